package com.renvalio.weddingphotocollage.utils;

public class AppConstant {
    /** Set when the preview is opened from the gallery. */
    public static boolean FROM_GALLERY = false;
}
