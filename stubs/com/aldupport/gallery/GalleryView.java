/* Stand-in for the aldupport support library (not served here): a small working replacement. */
package com.aldupport.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu.ContextMenuInfo;
import android.widget.GridView;

/** A grid of images. A context menu opened after a long press carries the pressed item. */
public class GalleryView extends GridView {
    ContextMenuInfo longPressedInfo;

    public GalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ContextMenuInfo getContextMenuInfo() {
        return longPressedInfo != null ? longPressedInfo : super.getContextMenuInfo();
    }
}
