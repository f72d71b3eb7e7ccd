package com.garlano.ituner;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.garlano.ituner.analytics.AnalyticsManager;
import com.garlano.ituner.billing.BillingManager;
import com.garlano.ituner.data.api.API;
import com.garlano.ituner.user.UserManager;
import com.garlano.ituner.version.VersionManager;

public class MyApplication extends Application {

    private static MyApplication sInstance;

    public static MyApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        AnalyticsManager.getInstance();
        UserManager.getInstance();
        VersionManager.getInstance();
        BillingManager.getInstance();
        if (isNetworkAvailable()) {
            API.syncWithServer(this);
        }
        // After the upload: this session's start goes up with its end, at the next start.
        AnalyticsManager.getInstance().recordSessionEvent(true);
    }

    /**
     * Tablets are devices whose smallest width is at least 600dp.
     */
    public boolean isTablet() {
        return getResources().getConfiguration().smallestScreenWidthDp >= 600
                || (getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * The application's meta-data from the manifest, or null when it has none.
     */
    public Bundle getMetadataBundle() {
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public LocalBroadcastManager getLocalBroadcastManager() {
        return LocalBroadcastManager.getInstance(this);
    }

    public String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
