/*
 * Dialog button listener whose only action is to close the dialog that was clicked.
 */
package com.garlano.ituner.navigation.entities;

import android.content.DialogInterface;

class RadioEntityDismissListener implements DialogInterface.OnClickListener {
    final RadioEntity radioEntity;

    RadioEntityDismissListener(RadioEntity radioEntity) {
        this.radioEntity = radioEntity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
