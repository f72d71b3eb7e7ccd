package com.garlano.ituner.activities;

import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.garlano.ituner.navigation.drawer.NavigationDrawerFragment;
import com.garlano.ituner.analytics.AnalyticsManager;
import com.garlano.ituner.navigation.fragments.PreferencesFragment;
import com.garlano.ituner.utils.Utils;
import com.garlano.itunerlib.R;

public class DrawerMainActivity extends AppCompatActivity {

    private static DrawerMainActivity sInstance;
    private ServiceConnection mServiceConnection;

    /**
     * The running phone main activity, or null when there is none.
     */
    public static DrawerMainActivity getInstance() {
        return sInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sInstance = this;
        setContentView(R.layout.activity_drawer_main);
        mServiceConnection = Utils.bindToService(this, null);
        if (savedInstanceState == null) {
            Utils.showCountryDialog(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsManager.getInstance().onActivityStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsManager.getInstance().onActivityResume(this);
    }

    @Override
    protected void onPause() {
        AnalyticsManager.getInstance().onActivityPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        AnalyticsManager.getInstance().onActivityStop(this);
        super.onStop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AnalyticsManager.getInstance().onConfigChanged(newConfig);
    }

    /**
     * Back to the favorites home; when it already shows, it is built again only if reload is set.
     */
    public void goHome(boolean reload) {
        ((NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer))
                .selectItem(0, reload);
    }

    /**
     * Shows the settings over the current screen; back returns to it.
     */
    public void goToSettings() {
        getFragmentManager().beginTransaction().replace(R.id.content_frame, new PreferencesFragment())
                .addToBackStack(null).commit();
    }

    @Override
    protected void onDestroy() {
        Utils.unbindFromService(this, mServiceConnection);
        if (sInstance == this) {
            sInstance = null;
        }
        super.onDestroy();
    }
}
