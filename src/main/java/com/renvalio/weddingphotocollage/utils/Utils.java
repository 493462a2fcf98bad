/*
 * Static helpers that decode an image file shrunk to fit a box, read the display size in pixels,
 * and show a long toast.
 */
package com.renvalio.weddingphotocollage.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

public class Utils {
    /** The image file decoded and scaled down, keeping its shape, to fit width by height. */
    public static Bitmap loadBitmap(String path, int width, int height) {
        // A missing or unreadable file yields null, which the caller must handle.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        // Example: a 4000 by 3000 image fit into 1000 by 1000 gives scale min(0.25, 0.333) = 0.25,
        // so 1000 by 750. A scale of 1 or more returns the image unchanged, so it is never
        // enlarged.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        if (scale >= 1) {
            return bitmap;
        }
        // Math.max(1, ...) keeps each side at least one pixel, because a zero size would make
        // createScaledBitmap fail.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
