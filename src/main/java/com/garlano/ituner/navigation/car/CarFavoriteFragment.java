/*
 * Grid pager for favorites: on attach it sets mEntity to a FavoriteEntity of the favorites type,
 * which happens before onCreate starts the loader.
 */
package com.garlano.ituner.navigation.car;

import android.app.Activity;

import com.garlano.ituner.navigation.entities.FavoriteEntity;

public class CarFavoriteFragment extends CarGridPagerFragment {

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mEntity = new FavoriteEntity(activity,
                false,
                false,
                new int[]{FavoriteEntity.TYPE_FAVORITES},
                new int[]{0, 1},
                "Favorites",
                -1,
                -1);
    }
}
