/*
 * Dialog button listener that starts the stored intent from the stored activity and then closes
 * the dialog.
 */
package com.garlano.ituner.navigation.entities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

class RadioEntityStartActivityListener implements DialogInterface.OnClickListener {
    final RadioEntity radioEntity;
    final Intent intent;
    final Activity activity;

    RadioEntityStartActivityListener(RadioEntity radioEntity, Activity activity, Intent intent) {
        this.radioEntity = radioEntity;
        this.activity = activity;
        this.intent = intent;
    }

    public void onClick(DialogInterface dialog, int which) {
        // The activity is started before dismissing, so the dialog stays up until the launch call
        // returns.
        activity.startActivity(intent);
        dialog.dismiss();
    }
}
