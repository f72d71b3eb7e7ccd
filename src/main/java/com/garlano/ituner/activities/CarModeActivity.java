package com.garlano.ituner.activities;

import android.content.ServiceConnection;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;

import com.garlano.ituner.navigation.car.CarFavoriteFragment;
import com.garlano.ituner.navigation.car.CarPodcastFragment;
import com.garlano.ituner.navigation.car.CarRecentFragment;
import com.garlano.ituner.navigation.car.CarSearchFragment;
import com.garlano.ituner.navigation.car.CarStationsFragment;
import com.garlano.ituner.utils.Utils;
import com.garlano.itunerlib.R;

/**
 * Car mode: the stations, favorites, recents, podcasts and search tabs over the car player bar.
 * Started by an explicit intent.
 */
public class CarModeActivity extends FragmentActivity {

    private ServiceConnection mServiceConnection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car);
        mServiceConnection = Utils.bindToService(this, null);

        // The tabs' fragments go into the tab content, where a podcast's episodes open over them.
        FragmentTabHost tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        tabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        tabHost.addTab(tabHost.newTabSpec("stations").setIndicator(getString(R.string.trans_car_tab_stations)),
                CarStationsFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec("favorites").setIndicator(getString(R.string.trans_car_tab_favorites)),
                CarFavoriteFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec("recents").setIndicator(getString(R.string.trans_car_tab_recents)),
                CarRecentFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec("podcasts").setIndicator(getString(R.string.trans_car_tab_podcasts)),
                CarPodcastFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec("search").setIndicator(getString(R.string.trans_title_search)),
                CarSearchFragment.class, null);
    }

    @Override
    protected void onDestroy() {
        Utils.unbindFromService(this, mServiceConnection);
        super.onDestroy();
    }
}
