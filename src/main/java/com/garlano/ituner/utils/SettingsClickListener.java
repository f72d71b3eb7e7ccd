/*
 * Dialog button handler that opens the settings screen on the hosting main activity, whichever
 * button was pressed.
 */
package com.garlano.ituner.utils;

import android.app.Activity;
import android.content.DialogInterface;

import com.garlano.ituner.activities.DrawerMainActivity;
import com.garlano.ituner.activities.TabletMainActivity;

final class SettingsClickListener implements DialogInterface.OnClickListener {

    final Activity activity;

    SettingsClickListener ( Activity activity ) {
        this.activity = activity;
    }

    @Override
    public void onClick ( DialogInterface dialogInterface, int which ) {

        // Only these two activity types provide goToSettings, so a click from any other activity
        // does nothing.
        if ( activity instanceof DrawerMainActivity ) {
            DrawerMainActivity act = (DrawerMainActivity) activity;
            act.goToSettings () ;
        } else if ( activity instanceof TabletMainActivity ) {
            TabletMainActivity act = (TabletMainActivity) activity;
            act.goToSettings();
        }
    }
}
