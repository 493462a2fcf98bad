/*
 * Two static wrappers: screen width is read through Utils, and resizing stretches to exactly width
 * by height with filtering, without keeping the aspect ratio.
 */
package com.renvalio.weddingphotocollage.utils;

import android.content.Context;
import android.graphics.Bitmap;

public class BitmapHelper {
    public static int getScreenWidth(Context context) {
        return Utils.getScreenWidth(context);
    }

    /** The bitmap scaled to width by height. */
    public static Bitmap resizeBitmmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
