package com.cybenex.common.view;

import android.support.v4.view.ViewPager;

/**
 * Indicator tied to a ViewPager; it also listens for page changes so it can track the selected
 * page.
 */
public interface PageIndicator extends android.support.v4.view.ViewPager.OnPageChangeListener {

    /**
     * Bind the indicator to a ViewPager.
     *
     * @param view the {@code ViewPager}.
     */
    void setViewPager(ViewPager view);

    /**
     * Bind the indicator to a ViewPager.
     *
     * @param view    the {@code ViewPager}.
     * @param initialPosition the initial page index.
     */
    void setViewPager(ViewPager view, int initialPosition);

    /**
     * <p>Set the current page showing in the ViewPager.</p>
     *
     * @param item the item index.
     */
    void setCurrentItem(int item);

    /**
     * Set a page change listener which will receive forwarded events.
     *
     * @param listener Listener.
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * Notify the indicator that the fragment list has changed.
     */
    void notifyDataSetChanged();

}
