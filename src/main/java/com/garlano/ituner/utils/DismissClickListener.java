/*
 * Dialog button handler that closes the dialog whichever button was pressed.
 */
package com.garlano.ituner.utils;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
