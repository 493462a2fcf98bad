/* Stand-in for the aldupport support library (not served here): a small working replacement. */
package com.aldupport.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** A grid of images. */
public class GalleryView extends GridView {
    public GalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
