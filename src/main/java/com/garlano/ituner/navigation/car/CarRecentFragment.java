/*
 * Car grid screen of recents, built on a FavoriteEntity limited to FavoriteEntity.TYPE_RECENTS.
 */
package com.garlano.ituner.navigation.car;

import android.app.Activity;

import com.garlano.ituner.navigation.entities.FavoriteEntity;

public class CarRecentFragment extends CarGridPagerFragment {

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        mEntity = new FavoriteEntity(activity,
                false,
                false,
                new int[] {FavoriteEntity.TYPE_RECENTS},
                new int[] {0, 1},
                "Recents",
                -1,
                -1);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarting the loader on each start reloads the list every time the screen becomes
        // visible again.
        restartLoader();
    }
}
