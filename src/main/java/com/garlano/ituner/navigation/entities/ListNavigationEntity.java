package com.garlano.ituner.navigation.entities;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.garlano.ituner.navigation.fragments.NavigationListFragment;
import com.garlano.itunerlib.R;

/**
 * A level shown as a NavigationListFragment of icon-and-text rows, filterable, not refreshable and
 * titled by a string resource (an empty title without a context).
 */
public abstract class ListNavigationEntity<T extends NavigationEntityItem> extends NavigationEntity<T> {
    private static final long serialVersionUID = 1L;

    private final int mTitleResourceId;

    public ListNavigationEntity(Context context, int containerResourceId, int titleResourceId) {
        super(context, containerResourceId);
        mTitleResourceId = titleResourceId;
    }

    @Override
    public Fragment getFragment() {
        return new NavigationListFragment(this);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.row_icon_and_text;
    }

    @Override
    public boolean isFilterable() {
        return true;
    }

    @Override
    public boolean isRefreshable() {
        return false;
    }

    @Override
    public String getTitle() {
        Context context = getContext();
        return context == null ? "" : context.getString(mTitleResourceId);
    }
}
