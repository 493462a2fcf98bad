/*
 * Keeps a stack of photos, each a bitmap with a centre point and a scale, and paints them in list
 * order so later ones cover earlier ones. A touch down picks the topmost photo under the finger.
 * Later moves shift that photo by how far pointer 0 travelled since the last event. While two
 * fingers are down, moves instead set its scale from the ratio of the fingers' current distance to
 * their distance at the start. lastX, lastY, startSpan and startScale carry state from one touch
 * event to the next.
 */
package com.renvalio.weddingphotocollage.custom_elements;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Holds images drawn in the order they were loaded. One finger drags the topmost image under it
 * and selects it; two fingers scale the selected one. The selected image shows an outline.
 */
public class PhotoSortrView extends View {
    private final ArrayList<Photo> photos = new ArrayList<>();
    private final Paint outline = new Paint();
    private Photo selected;
    private float lastX;
    private float lastY;
    /**
     * A startSpan of 0 means no pinch is in progress, and ACTION_MOVE then won't scale.
     */
    private float startSpan;
    private float startScale;

    public PhotoSortrView(Context context, AttributeSet attrs) {
        super(context, attrs);
        outline.setStyle(Paint.Style.STROKE);
        outline.setStrokeWidth(4);
        outline.setColor(Color.WHITE);
    }

    /** Adds the image in the middle, half as large as the view, and selects it. */
    public void loadImages(Context context, Bitmap bitmap) {
        // If the view is not yet laid out, its size is 0, so the photo sits at (0, 0) with scale
        // 1.
        Photo photo = new Photo(bitmap, getWidth() / 2f, getHeight() / 2f);
        int side = Math.min(getWidth(), getHeight());
        if (side > 0) {
            // Example: a 1000 by 800 view gives side 800, so a 100 by 100 bitmap gets scale 800 /
            // 2 / 100 = 4 and is drawn 400 pixels wide.
            photo.scale = side / 2f / Math.max(bitmap.getWidth(), bitmap.getHeight());
        }
        photos.add(photo);
        selected = photo;
        invalidate();
    }

    public void unloadImages() {
        photos.clear();
        selected = null;
        invalidate();
    }

    public void deseletAllImages() {
        selected = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Photo photo : photos) {
            RectF bounds = photo.bounds();
            canvas.drawBitmap(photo.bitmap, null, bounds, null);
            if (photo == selected) {
                canvas.drawRect(bounds, outline);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                selected = null;
                // Searching from the end finds the topmost hit first, and the loop stops once one
                // is found; a tap on empty space leaves nothing selected.
                for (int i = photos.size() - 1; i >= 0 && selected == null; i--) {
                    if (photos.get(i).bounds().contains(event.getX(), event.getY())) {
                        selected = photos.get(i);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (selected != null && event.getPointerCount() == 2) {
                    startSpan = span(event);
                    startScale = selected.scale;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (selected == null) {
                    break;
                }
                // Example: fingers 200 apart at the start with scale 1, and now 300 apart, give
                // scale 1.5. The startSpan check also avoids dividing by zero.
                if (event.getPointerCount() >= 2 && startSpan > 0) {
                    selected.scale = startScale * span(event) / startSpan;
                } else if (event.getPointerCount() == 1) {
                    selected.x += event.getX() - lastX;
                    selected.y += event.getY() - lastY;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                startSpan = 0;
                // Go on dragging from the finger that stays, without a jump.
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(stays);
                lastY = event.getY(stays);
                invalidate();
                // Returning early skips the update below, which would read pointer 0 even when
                // that is the finger lifting.
                return true;
        }
        lastX = event.getX();
        lastY = event.getY();
        invalidate();
        return true;
    }

    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static class Photo {
        final Bitmap bitmap;
        float x;
        float y;
        float scale = 1;

        Photo(Bitmap bitmap, float x, float y) {
            this.bitmap = bitmap;
            this.x = x;
            this.y = y;
        }

        /**
         * Example: a 100 by 50 bitmap at scale 2 centred on (300, 300) gives left 200, top 250,
         * right 400 and bottom 350.
         */
        RectF bounds() {
            float halfWidth = bitmap.getWidth() * scale / 2;
            float halfHeight = bitmap.getHeight() * scale / 2;
            return new RectF(x - halfWidth, y - halfHeight, x + halfWidth, y + halfHeight);
        }
    }
}
