/* Stand-in for the aldupport support library (not served here): a small working replacement. */
package com.aldupport.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads an image from "file:///android_asset/..." (the app's assets) or any other "file://" path
 * (the disk) into an ImageView, which may be null, and hands the bitmap to the listener. While
 * loading, and when the image can't be read, the target shows the placeholder.
 */
public class Aldusso {
    private static final String FILE = "file://";
    private static final String ASSET = "/android_asset/";
    private final Context context;
    private String uri;
    private int placeholder;
    private AldussoListener listener;

    private Aldusso(Context context) {
        this.context = context;
    }

    public static Aldusso with(Context context) {
        return new Aldusso(context);
    }

    public Aldusso from(String uri) {
        this.uri = uri;
        return this;
    }

    public Aldusso placeholder(int resId) {
        this.placeholder = resId;
        return this;
    }

    public Aldusso withListener(AldussoListener listener) {
        this.listener = listener;
        return this;
    }

    public void into(ImageView target) {
        if (target != null && placeholder != 0) {
            target.setImageResource(placeholder);
        }
        Bitmap bitmap = load();
        if (bitmap == null) {
            return;
        }
        if (target != null) {
            target.setImageBitmap(bitmap);
        }
        if (listener != null) {
            listener.onImageListener(target, bitmap);
        }
    }

    private Bitmap load() {
        if (uri == null || !uri.startsWith(FILE)) {
            return null;
        }
        String path = uri.substring(FILE.length());
        try (InputStream in = path.startsWith(ASSET)
                ? context.getAssets().open(path.substring(ASSET.length()))
                : new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
