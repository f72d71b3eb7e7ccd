/*
 * Reads the advertising ID and limit-ad-tracking flag off the main thread. It tries Google Play
 * Services through reflection first, then falls back to the SDK's own AdvertisingIdClient. Each
 * successful path stores the flag in the default shared preferences under
 * "beaudience_is_gai_disabled". If both paths fail, it stores false and returns null.
 * onPostExecute hands the outcome to the optional listener on the UI thread.
 */
package com.renvatec.beaudiencesdk.task;

import android.content.Context;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.renvatec.beaudiencesdk.BeAudienceImpl;
import com.renvatec.beaudiencesdk.utils.AdvertisingIdClient;

import java.lang.reflect.Method;

/**
 * Task to retrieve GAID and check if user has enabled it in Android settings panel.
 *
 */
public class CheckGAITask extends AsyncTask<Void, Void, AdvertisingIdClient.AdInfo> {

    private final Context mContext;
    private final OnGAIDListener mListener;

    public interface OnGAIDListener {
        /**
         * The disabled argument receives the limit-ad-tracking flag, so true means the user has
         * limited ad tracking.
         */
        void onGoogleAdvID(String id, boolean disabled);

        void onError();
    }

    public CheckGAITask(Context context, OnGAIDListener listener) {
        mContext = context;
        mListener = listener;
    }


    @Override
    protected AdvertisingIdClient.AdInfo doInBackground(Void... voids) {
        try {
            // Support for google play services:
            // reflection is required because the sdk
            // is not using play services library as compile
            // dependency.
            Class<?> advertisingIdClientClass = Class.forName("com.google.android.gms.ads" +
                    ".identifier.AdvertisingIdClient");

            Method advertisingIdClientGetAdvertisingIdInfoMethod = advertisingIdClientClass
                    .getDeclaredMethod("getAdvertisingIdInfo", Context.class);

            // The null target works because getAdvertisingIdInfo is invoked as a static method.
            Object advertisingIdClientAdInfo = advertisingIdClientGetAdvertisingIdInfoMethod.invoke(null, mContext);

            Class<?> advertisingIdClientAdInfoClass = advertisingIdClientAdInfo.getClass();

            Method advertisingIdClientAdInfoIsLimitTrackingEnabled = advertisingIdClientAdInfoClass
                    .getDeclaredMethod("isLimitAdTrackingEnabled");

            // The flag is stored before the ID is read, so a failure in getId still leaves the
            // flag written even though control moves to the fallback.
            Boolean isLimitEnabled = (Boolean) advertisingIdClientAdInfoIsLimitTrackingEnabled.invoke
                    (advertisingIdClientAdInfo);

            PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                    .putBoolean("beaudience_is_gai_disabled", isLimitEnabled).apply();

            BeAudienceImpl.log("GAI Checker -> GAID Disabled: " + isLimitEnabled);

            Method advertisingIdClientAdInfoGetId = advertisingIdClientAdInfoClass
                    .getDeclaredMethod("getId");

            String gaid = (String) advertisingIdClientAdInfoGetId.invoke(advertisingIdClientAdInfo);

            BeAudienceImpl.log("GAI Checker -> GAID: " + gaid);
            return new AdvertisingIdClient.AdInfo(gaid, isLimitEnabled);
        } catch (Throwable e) {
            BeAudienceImpl.log("GAI Checker -> Google Play Services not available");
            BeAudienceImpl.log("GAI Checker -> Retrieve GAI from Google Play Store App");
        }
        // Try to check Google Play provider if Google Play Services is not available
        AdvertisingIdClient.AdInfo adInfo = null;
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo
                    (mContext);

            // If the fallback lookup returned null, this call throws, and the catch below treats
            // it like a missing Play Store app.
            final boolean isLimitEnabled = adInfo.isLimitAdTrackingEnabled();
            PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                    .putBoolean("beaudience_is_gai_disabled", isLimitEnabled).apply();

            BeAudienceImpl.log("GAI Checker -> GAI Disabled: " + isLimitEnabled);
        } catch (Throwable exception) {
            BeAudienceImpl.log("GAI Checker -> Google Play Store App not available");
            // Overwrites any earlier stored flag with false, so a stale true from a previous run
            // does not persist when no source answers.
            PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                    .putBoolean("beaudience_is_gai_disabled", false).apply();
            return null;
        }
        return adInfo;
    }


    @Override
    protected void onPostExecute(AdvertisingIdClient.AdInfo info) {
        super.onPostExecute(info);
        if (mListener != null) {
            // A null result means both lookups failed, so only onError is reported and no ID is
            // passed on.
            if (info == null) {
                mListener.onError();
            } else {
                mListener.onGoogleAdvID(info.getId(), info.isLimitAdTrackingEnabled());
            }
        }
    }

}
