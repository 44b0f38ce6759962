/*
 * Supplies a ViewPager with one full-size ImageView per list item, created when the pager asks for
 * a page and removed when it drops it; the view itself serves as the page key. Loading the picture
 * is left to loadPreview, which each subclass implements.
 */
package com.jallerel.album.app.gallery;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Pager of full-screen pictures, one page per item; subclasses load an item's picture.
 */
public abstract class PreviewAdapter<T> extends PagerAdapter {

    private final Context mContext;
    private final ArrayList<T> mPreviewList;

    public PreviewAdapter(Context context, ArrayList<T> previewList) {
        this.mContext = context;
        this.mPreviewList = previewList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the pager shows no pages instead of failing.
        return mPreviewList == null ? 0 : mPreviewList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Matches because instantiateItem returns the ImageView itself as the page object.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The image is loaded before the view is attached, and the position is passed along for
        // subclasses that need it.
        loadPreview(imageView, mPreviewList.get(position), position);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    /**
     * Pages are rebuilt on notifyDataSetChanged, so an edited picture shows at once.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    protected abstract void loadPreview(ImageView imageView, T item, int position);
}
