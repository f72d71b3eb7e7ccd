/*
 * A menu row with a fixed title that, when clicked, hands its entity to the next entity as filters
 * and shows the next entity's fragment through NavigationManager. It has no image or subtitle and
 * is always enabled. On each click, an optional screen name is reported to AnalyticsManager.
 */
package com.garlano.ituner.navigation.entities;

import android.support.v4.app.FragmentActivity;

import com.garlano.ituner.analytics.AnalyticsManager;
import com.garlano.ituner.navigation.NavigationManager;

public class MenuEntityItem extends NavigationEntityItem {

    private static final long serialVersionUID = -6478152735923245228L;

    private final String mScreenName;
    private final String mTitle;
    private final NavigationEntity<? extends NavigationEntityItem> mEntity;
    private final NavigationEntity<? extends NavigationEntityItem> mNextEntity;

    public MenuEntityItem(String screenName, String title,
                          NavigationEntity<? extends NavigationEntityItem> entity,
                          NavigationEntity<? extends NavigationEntityItem> nextEntity) {
        mScreenName = screenName;
        mTitle = title;
        mEntity = entity;
        mNextEntity = nextEntity;
    }

    @Override
    public String getImageURL() {
        return "";
    }

    @Override
    public String getSearchString() {
        // Search uses the title as given, not uppercased.
        return getTitle(false).toString();
    }

    @Override
    public CharSequence getSubTitle(boolean uppercase) {
        return "";
    }

    @Override
    public CharSequence getTitle(boolean uppercase) {
        return mTitle;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void setEnabled(boolean enabled) {

    }

    @Override
    public void onClick(FragmentActivity activity) {
        // Filters are set before showFragment so the next level builds its list with them; a null
        // or empty screen name skips the analytics report.
        mNextEntity.setFilters(mEntity);
        NavigationManager.getInstance().showFragment(activity.getSupportFragmentManager(),
                mNextEntity);
        if(mScreenName != null && !mScreenName.isEmpty()) {
            AnalyticsManager.getInstance().reportScreenView(mScreenName);
        }
    }
}
