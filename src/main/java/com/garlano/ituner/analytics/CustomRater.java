/*
 * Shows a dialog that asks the user to rate the app and, on the first item, opens the app's store
 * URL taken from VersionManager. show builds the dialog only when that URL is present. One shared
 * listener field handles a click on either item and dismisses the dialog in every case.
 */
package com.garlano.ituner.analytics;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.garlano.ituner.version.VersionManager;

public class CustomRater {

    /**
     * These indices follow the order of the array given to setItems, so a click on the first item
     * arrives as which == 0.
     */
    private static final int RATE_IT = 0;
    private static final int NO_THANKS = 1;

    private final Context mContext;

    public CustomRater(Context context) {
        mContext = context;
    }

    public void show() {
        String marketUrl = VersionManager.getInstance().getAppUrl();
        // With no URL the rate item would have nothing to open, so no dialog is shown at all.
        if (marketUrl == null || marketUrl.isEmpty()) {
            return;
        }

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        dialogBuilder.setTitle("Give us your love with a good rate");
        dialogBuilder.setItems(new CharSequence[]{"Rate MyTuner", "No, thanks"}, mOnClickListener);
        // The dialog cannot be closed with back or an outside touch, so the user has to pick one
        // of the two items.
        dialogBuilder.setCancelable(false);

        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
    }

    private DialogInterface.OnClickListener mOnClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case RATE_IT:
                    PackageManager packageManager = mContext.getPackageManager();
                    // The URL is read again at click time; it is not the value checked in show.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(VersionManager.getInstance().getAppUrl()));
                    // resolveActivity returns null when no installed activity can view the URI,
                    // and skipping startActivity in that case avoids an ActivityNotFoundException.
                    if (intent.resolveActivity(packageManager) != null) {
                        mContext.startActivity(intent);
                    }
                    break;
            }
            // Every other index, including the second item, falls through to here and only closes
            // the dialog.
            dialog.dismiss();
        }
    };
}
