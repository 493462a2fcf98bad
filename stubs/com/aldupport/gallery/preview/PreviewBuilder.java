/* Stand-in for the aldupport support library (not served here): a small working replacement. */
package com.aldupport.gallery.preview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.aldupport.image.Aldusso;

import java.util.ArrayList;

/** Fills a GalleryPreview with one page a path and reports each page that the user turns to. */
public class PreviewBuilder {
    private final ArrayList<String> paths;
    private int placeholder;
    private int indicatorHeight;
    private int start;
    private OnPreviewItemSelect listener;

    private PreviewBuilder(ArrayList<String> paths) {
        this.paths = paths;
    }

    public static PreviewBuilder from(ArrayList<String> paths) {
        return new PreviewBuilder(paths);
    }

    public PreviewBuilder placeholder(int resId) {
        placeholder = resId;
        return this;
    }

    /** In dp. */
    public PreviewBuilder indicatorHeight(int height) {
        indicatorHeight = height;
        return this;
    }

    public PreviewBuilder startPreview(int position) {
        start = position;
        return this;
    }

    public PreviewBuilder withListener(OnPreviewItemSelect listener) {
        this.listener = listener;
        return this;
    }

    public void build(final GalleryPreview preview) {
        preview.indicatorHeight = Math.round(indicatorHeight * preview.getResources().getDisplayMetrics().density);
        preview.pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return paths.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView page = new ImageView(container.getContext());
                Aldusso.with(container.getContext()).from("file://" + paths.get(position)).placeholder(placeholder).into(page);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        preview.pager.setCurrentItem(start, false);
        preview.pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(preview, position);
            }
        });
        preview.showPosition(preview.pager.getCurrentItem());
    }

    private void select(GalleryPreview preview, int position) {
        preview.showPosition(position);
        if (listener != null) {
            listener.OnItemSelected(position);
        }
    }
}
