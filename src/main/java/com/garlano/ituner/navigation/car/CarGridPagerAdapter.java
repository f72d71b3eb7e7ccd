/*
 * Splits a list of items into pages of eight for a ViewPager; each page is a CarGridFragment given
 * the full list and its page index.
 */
package com.garlano.ituner.navigation.car;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

import com.garlano.ituner.navigation.entities.FavoriteEntityItem;
import com.garlano.ituner.navigation.entities.NavigationEntityItem;

import java.util.ArrayList;
import java.util.List;

public class CarGridPagerAdapter extends FragmentStatePagerAdapter {

    private static final int NUM_OF_ITEMS = 8;
    public final List<NavigationEntityItem> mData = new ArrayList<>();

    public CarGridPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        // The page count rounds up: 17 items give ceil(17 / 8.0) = 3 pages, and an empty list
        // gives none.
        return (mData == null || mData.size() == 0) ? 0 : (int) Math.ceil(mData.size() / (float) NUM_OF_ITEMS);
    }

    @Override
    public Fragment getItem(int position) {
        return CarGridFragment.newInstance(mData, position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager rebuild every page on each data change, so pages show the
        // new list.
        return PagerAdapter.POSITION_NONE;
    }

    public void setData(List<NavigationEntityItem> data) {
        // A null list keeps the old items, but the pager is still notified.
        if (mData != null && data != null) {
            mData.clear();
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public int getItemPage(NavigationEntityItem playable) {
        if (playable != null) {
            for (int i = 0, length = mData.size(); i < length; i++) {
                NavigationEntityItem item = mData.get(i);
                if (item instanceof FavoriteEntityItem) {
                    item = ((FavoriteEntityItem) item).getItem();
                }
                if (item.equals(playable)) {
                    // Integer division gives the page: item 10 is on page 1. Returns -1 when the
                    // item is null or absent.
                    return i / NUM_OF_ITEMS;
                }
            }
        }
        return -1;
    }
}
