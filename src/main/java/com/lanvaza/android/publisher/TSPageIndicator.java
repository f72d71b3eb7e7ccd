package com.lanvaza.android.publisher;

import android.support.v4.view.ViewPager;

/**
 * The TSPageIndicator protocol uses ViewPager OnPageChangeListener to notify clients when
 * the data set is changed to bind with the TSCarouselInlineAd view.
 */
public interface TSPageIndicator extends ViewPager.OnPageChangeListener {

    /**
     * Bind the page indicator to the view pager.
     *
     * @param view The view pager instance to bind
     */
    void setViewPager(ViewPager view);

    /**
     * Bind the page indicator to the view pager.
     *
     * @param view The view pager instance to bind
     * @param initialPosition The initial position of the view in the view pager
     */
    void setViewPager(ViewPager view, int initialPosition);

    /**
     * Set the current page of the indicator.
     *
     * @param item The page position to bind
     */
    void setCurrentItem(int item);

    /**
     * Add a listener which notifies that the page has changed.
     *
     * @param listener Listener instance to attach to the page indicator
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * Notify the view that the dataset has changed.
     */
    void notifyDataSetChanged();
}
