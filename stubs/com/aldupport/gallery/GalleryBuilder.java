/* Stand-in for the aldupport support library (not served here): a small working replacement. */
package com.aldupport.gallery;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Fills a GalleryView with images of the given paths and routes taps and long presses. */
public class GalleryBuilder {
    private final List<String> paths;
    private int placeholder;
    private int height = 300;
    private int frame = 4;
    private OnGalleryImageClick listener;
    private GalleryView view;

    private GalleryBuilder(List<String> paths) {
        this.paths = paths;
    }

    public static GalleryBuilder from(ArrayList<String> paths) {
        return new GalleryBuilder(paths);
    }

    public static GalleryBuilder from(String[] paths) {
        return new GalleryBuilder(Arrays.asList(paths));
    }

    public GalleryBuilder placeholder(int resId) {
        placeholder = resId;
        return this;
    }

    public GalleryBuilder withListener(OnGalleryImageClick listener) {
        this.listener = listener;
        return this;
    }

    public GalleryBuilder to(GalleryView view) {
        this.view = view;
        return this;
    }

    /** The item height: a LayoutParams constant or pixels. */
    public GalleryBuilder height(int height) {
        this.height = height;
        return this;
    }

    /** The padding around each item; 0 for none. */
    public GalleryBuilder frame(int frame) {
        this.frame = frame;
        return this;
    }

    public void build() {
        final GalleryAdapter adapter = new GalleryAdapter(paths, placeholder, height, frame);
        view.setAdapter(adapter);
        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                listener.onImageClick(position, adapter.getItem(position));
            }
        });
        view.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View item, int position, long id) {
                listener.onImageLongClick(position, adapter.getItem(position));
                return true;
            }
        });
    }
}
