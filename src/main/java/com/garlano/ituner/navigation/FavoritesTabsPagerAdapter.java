/*
 * Supplies one pager page per favorite entity, each page being the fragment that entity returns.
 */
package com.garlano.ituner.navigation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.garlano.ituner.navigation.entities.FavoriteEntity;

public class FavoritesTabsPagerAdapter extends FragmentStatePagerAdapter {

    FavoriteEntity[] mEntities;

    public FavoritesTabsPagerAdapter(FragmentManager fm, FavoriteEntity[] entities) {
        super(fm);
        mEntities = entities;
    }

    @Override
    public int getCount() {
        // A null array yields zero pages, so the pager never requests an item and getItem never
        // indexes a null array.
        return mEntities == null ? 0 : mEntities.length;
    }

    @Override
    public Fragment getItem(int position) {
        return mEntities[position].getFragment();
    }
}
