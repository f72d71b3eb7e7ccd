package com.garlano.ituner.activities;

import android.os.Bundle;

import com.garlano.ituner.navigation.drawer.NavigationDrawerFragment;
import com.garlano.itunerlib.R;

public class DrawerMainActivity extends BaseMainActivity {

    private static DrawerMainActivity sInstance;

    /**
     * The running phone main activity, or null when there is none.
     */
    public static DrawerMainActivity getInstance() {
        return sInstance;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_drawer_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        sInstance = this;
        super.onCreate(savedInstanceState);
    }

    /**
     * Back to the favorites home; when it already shows, it is built again only if reload is set.
     */
    public void goHome(boolean reload) {
        ((NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer))
                .selectItem(0, reload);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sInstance == this) {
            sInstance = null;
        }
    }
}
