/*
 * Lays out its children like a FrameLayout. It measures with the width constraint in place of the
 * height constraint, so its height comes out equal to its width.
 */
package com.renvalio.weddingphotocollage.custom_elements;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A FrameLayout whose height equals its width. */
public class SquareFrameLayout extends FrameLayout {
    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
