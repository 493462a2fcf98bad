/* Stand-in for the aldupport support library (not served here): a small working replacement. */
package com.aldupport.uielements;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A crop frame laid over an image, which the user moves with a finger. setRatio(-1, -1, ...) takes
 * the whole view; w, h the largest centred frame of that shape. Resizing by hand is not offered.
 */
public class CropTools extends View {
    private final RectF frame = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int ratioWidth = -1;
    private int ratioHeight = -1;
    private float lastX;
    private float lastY;

    public CropTools(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRatio(int width, int height, boolean resizable) {
        ratioWidth = width;
        ratioHeight = height;
        placeFrame();
    }

    /** The part of the bitmap under the frame, the frame taken as a fraction of this view. */
    public Bitmap setCrop(Bitmap bitmap) {
        float scaleX = (float) bitmap.getWidth() / getWidth();
        float scaleY = (float) bitmap.getHeight() / getHeight();
        int left = Math.round(frame.left * scaleX);
        int top = Math.round(frame.top * scaleY);
        int width = Math.min(Math.round(frame.width() * scaleX), bitmap.getWidth() - left);
        int height = Math.min(Math.round(frame.height() * scaleY), bitmap.getHeight() - top);
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placeFrame();
    }

    private void placeFrame() {
        float width = getWidth();
        float height = getHeight();
        if (ratioWidth > 0 && ratioHeight > 0) {
            height = Math.min(height, width * ratioHeight / ratioWidth);
            width = height * ratioWidth / ratioHeight;
        }
        frame.set(0, 0, width, height);
        frame.offset((getWidth() - width) / 2, (getHeight() - height) / 2);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = Math.max(-frame.left, Math.min(event.getX() - lastX, getWidth() - frame.right));
            float dy = Math.max(-frame.top, Math.min(event.getY() - lastY, getHeight() - frame.bottom));
            frame.offset(dx, dy);
            invalidate();
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x88000000);
        canvas.drawRect(0, 0, getWidth(), frame.top, paint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(Color.WHITE);
        canvas.drawRect(frame, paint);
    }
}
