/* Stand-in for the aldupport support library (not served here): a small working replacement. */
package com.aldupport.gallery;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.aldupport.image.Aldusso;

import java.util.List;

/** One image a path, loaded from "file://" + path; getItem gives the path. */
public class GalleryAdapter extends BaseAdapter {
    private final List<String> paths;
    private final int placeholder;
    private final int height;
    private final int frame;

    GalleryAdapter(List<String> paths, int placeholder, int height, int frame) {
        this.paths = paths;
        this.placeholder = placeholder;
        this.height = height;
        this.frame = frame;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public String getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView image = convertView != null ? (ImageView) convertView : new ImageView(parent.getContext());
        image.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
        image.setAdjustViewBounds(true);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setPadding(frame, frame, frame, frame);
        Aldusso.with(parent.getContext()).from("file://" + getItem(position)).placeholder(placeholder).into(image);
        return image;
    }
}
