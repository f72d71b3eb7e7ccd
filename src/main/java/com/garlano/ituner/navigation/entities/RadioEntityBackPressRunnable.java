/*
 * Runnable that, when run, first triggers back navigation in the given activity and then shows a
 * dialog from the stored builder.
 */
package com.garlano.ituner.navigation.entities;

import android.app.Activity;
import android.app.AlertDialog;

class RadioEntityBackPressRunnable implements Runnable {
    final RadioEntity radioEntity;
    final Activity activity;
    final AlertDialog.Builder builder;

    RadioEntityBackPressRunnable(RadioEntity radioEntity, Activity activity, AlertDialog.Builder builder) {
        this.radioEntity = radioEntity;
        this.activity = activity;
        this.builder = builder;
    }

    @Override
    public void run() {
        activity.onBackPressed();
        // Builder.show creates a new dialog on every run.
        builder.show();
    }
}
