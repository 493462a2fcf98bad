/* Stand-in for the aldupport support library (not served here): a small working replacement. */
package com.aldupport.gallery.preview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

/** A slider of images with a thin bar along its foot that shows the position. */
public class GalleryPreview extends FrameLayout {
    final ViewPager pager;
    private final Paint indicatorPaint = new Paint();
    int indicatorHeight;
    int position;

    public GalleryPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager);
        indicatorPaint.setColor(0xFF3F51B5);
    }

    void showPosition(int position) {
        this.position = position;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        if (count > 0) {
            float width = (float) getWidth() / count;
            canvas.drawRect(width * position, getHeight() - indicatorHeight, width * (position + 1), getHeight(), indicatorPaint);
        }
    }
}
