/* Stand-in for the aldupport support library (not served here): a small working replacement. */
package com.aldupport.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface AldussoListener {
    void onImageListener(ImageView imageView, Bitmap bitmap);
}
