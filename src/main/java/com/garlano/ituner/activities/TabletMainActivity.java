package com.garlano.ituner.activities;

import com.garlano.itunerlib.R;

public class TabletMainActivity extends BaseMainActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tablet_main;
    }
}
