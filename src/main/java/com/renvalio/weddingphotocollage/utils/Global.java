package com.renvalio.weddingphotocollage.utils;

import android.app.Application;
import android.graphics.Bitmap;

/**
 * The app's Application: holds the picture chosen in the gallery for the preview, and the path of
 * a finished picture.
 */
public class Global extends Application {
    private String galleryPicturePath;
    private Bitmap galleryPicture;
    private String finishedPicturePath;

    public void setGalleryPicturePath(String galleryPicturePath) {
        this.galleryPicturePath = galleryPicturePath;
    }

    public String getGalleryPicturePath() {
        return galleryPicturePath;
    }

    public void setGalleryPicture(Bitmap galleryPicture) {
        this.galleryPicture = galleryPicture;
    }

    public String getFinishedPicturePath() {
        return finishedPicturePath;
    }
}
