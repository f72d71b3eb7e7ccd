/*
 * Car grid screen of podcasts, whose entity is created on attach and filtered by the country from
 * Preferences.getDefaultCountry.
 */
package com.garlano.ituner.navigation.car;

import android.app.Activity;

import com.garlano.ituner.navigation.entities.PodcastEntity;
import com.garlano.ituner.preference.Preferences;

public class CarPodcastFragment extends CarGridPagerFragment {

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        mEntity = new PodcastEntity(activity, -1);
        mEntity.setFilters(null, Preferences.getDefaultCountry());
    }
}
