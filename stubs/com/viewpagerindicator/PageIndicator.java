/*
 * Stand-in for com.viewpagerindicator.PageIndicator of the ViewPagerIndicator library, which no
 * registry serves as a jar: only the member that the project calls.
 */
package com.viewpagerindicator;

import android.support.v4.view.ViewPager;

/**
 * A view that shows which page of a ViewPager is current.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

    void setViewPager(ViewPager view);
}
