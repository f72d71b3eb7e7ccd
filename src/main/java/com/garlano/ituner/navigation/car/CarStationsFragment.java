package com.garlano.ituner.navigation.car;

import android.app.Activity;

import com.garlano.ituner.navigation.entities.RadioEntity;
import com.garlano.ituner.preference.Preferences;

/**
 * Radio stations fragment for the car interface, filtered by the default country
 */
public class CarStationsFragment extends CarGridPagerFragment {

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mEntity = new RadioEntity(activity, -1);
        mEntity.setFilters(null, Preferences.getDefaultCountry());
    }

}
