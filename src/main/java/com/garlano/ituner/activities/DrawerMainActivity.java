package com.garlano.ituner.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.garlano.itunerlib.R;

public class DrawerMainActivity extends AppCompatActivity {

    private static DrawerMainActivity sInstance;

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
    }

    @Override
    protected void onDestroy() {
        if (sInstance == this) {
            sInstance = null;
        }
        super.onDestroy();
    }
}
