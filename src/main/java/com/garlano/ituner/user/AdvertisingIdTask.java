/*
 * Looks up the Google Play advertising ID off the main thread and saves it to preferences.
 * doInBackground asks Play services for the ID info and keeps the ID only when the user has not
 * limited ad tracking. onPostExecute then stores the result, so a caller just executes the task
 * once.
 */
package com.garlano.ituner.user;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.garlano.ituner.preference.Preferences;
import com.garlano.itunerlib.R;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

class AdvertisingIdTask extends AsyncTask<Void, Void, String> {

    final Context context;
    final UserManager userManager;

    AdvertisingIdTask ( UserManager userManager, Context context ) {
        super ();
        this.userManager = userManager;
        this.context = context;
    }

    @Override
    protected String doInBackground ( Void ... params ) {

        String advertisingId = null;

        try {

            // This call blocks, so it runs in doInBackground rather than on the UI thread.
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo ( this.context );

            if ( !info.isLimitAdTrackingEnabled () ) {
                advertisingId = info.getId ();
            }

        } catch ( GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException | IOException e ) {
            // Any lookup failure is only logged, and the task then returns null.
            Log.e ( "UserManager", "initAdvertisingIdentifier", e );
        }

        return advertisingId;
    }

    @Override
    protected void onPostExecute ( String advertisingId ) {
        // A null ID, from limited tracking or a failure, is saved as an empty string and replaces
        // any earlier stored ID.
        Preferences.setStringSetting (
                R.string.pref_key_other_google_advertising_id,
                advertisingId == null ? "" : advertisingId );
    }
}
