package com.garlano.ituner.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.garlano.itunerlib.R;

public class TabletMainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tablet_main);
    }
}
