/*
 * Holds the FavoriteEntity tabs in the order given and hands them to FavoritesTabsFragment through
 * getEntitiesList. It has no rows of its own, is neither filterable nor refreshable, and is titled
 * with the app name.
 */
package com.garlano.ituner.navigation.entities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.garlano.ituner.navigation.fragments.FavoritesTabsFragment;
import com.garlano.itunerlib.R;

import java.util.List;

/**
 * The favorites screen with one tab per FavoriteEntity; each tab loads its own lists.
 */
public class FavoriteTabsEntity extends NavigationEntity<FavoriteEntityItem> {
    private static final long serialVersionUID = -1320951370514573627L;

    private final FavoriteEntity[] mEntities;

    public FavoriteTabsEntity(Context context, int containerResourceId, FavoriteEntity... entities) {
        super(context, containerResourceId);
        // The varargs array is stored as passed, so tab order is argument order; home passes
        // radios, then records.
        mEntities = entities;
    }

    public FavoriteEntity[] getEntitiesList() {
        return mEntities;
    }

    @Override
    public List<FavoriteEntityItem> getEntityItems(Bundle extras) {
        // Returns null, not an empty list, because the rows come from each tab's own entity.
        return null;
    }

    @Override
    public Fragment getFragment() {
        return new FavoritesTabsFragment(this);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.favorite_icon;
    }

    @Override
    public boolean isFilterable() {
        return false;
    }

    @Override
    public boolean isRefreshable() {
        return false;
    }

    @Override
    public String getTitle() {
        Context context = getContext();
        // Empty when the context was dropped by serialisation.
        return context == null ? "" : context.getString(R.string.app_name);
    }
}
