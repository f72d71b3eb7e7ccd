package com.garlano.ituner.user;

import android.content.Context;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.openudid.OpenUDID_manager;
import com.garlano.ituner.preference.Preferences;
import com.garlano.itunerlib.R;

/**
 * The ids under which ads see the user: Google's advertising id, fetched at start, and the id
 * that the app makes itself (the open UDID).
 */
public class UserManager {

    private static UserManager sInstance;

    private final Context mContext;

    public static synchronized UserManager getInstance() {
        if (sInstance == null) {
            sInstance = new UserManager(MyApplication.getInstance());
        }
        return sInstance;
    }

    private UserManager(Context context) {
        mContext = context;
        new AdvertisingIdTask(this, context).execute();
    }

    /**
     * Google's advertising id; "" when the user limits ad tracking, null before it is known.
     */
    public String getGoogleAdvertisingIdentifier() {
        return Preferences.getStringSetting(R.string.pref_key_other_google_advertising_id);
    }

    public String getAppGeneratedAdvertisingId() {
        return OpenUDID_manager.getOpenUDID(mContext);
    }
}
