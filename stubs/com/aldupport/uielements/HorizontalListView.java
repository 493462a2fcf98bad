/* Stand-in for the aldupport support library (not served here): a small working replacement. */
package com.aldupport.uielements;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.aldupport.image.Aldusso;

/**
 * A horizontally scrolling row of thumbnails, one a path. A null path shows the placeholder. A tap
 * calls the listener with the tapped position; there is no AdapterView, so its first argument is
 * null.
 */
public class HorizontalListView extends HorizontalScrollView {
    private final LinearLayout row;
    private String[] paths;
    private int placeholder;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        addView(row);
    }

    public HorizontalListView from(String[] paths) {
        this.paths = paths;
        return this;
    }

    public HorizontalListView placeholder(int resId) {
        this.placeholder = resId;
        return this;
    }

    public void init(final AdapterView.OnItemClickListener listener) {
        row.removeAllViews();
        if (paths == null) {
            return;
        }
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < paths.length; i++) {
            final int position = i;
            ImageView thumbnail = new ImageView(getContext());
            thumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Aldusso.with(getContext()).from("file://" + paths[i]).placeholder(placeholder).into(thumbnail);
            thumbnail.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(null, v, position, position);
                }
            });
            row.addView(thumbnail, new LinearLayout.LayoutParams(size, size));
        }
    }
}
