/*
 * Collects, once at construction, what the targeting needs: build and locale values, the user
 * agent, display metrics, connection type, the first non-loopback IPv4 address, SIM and network
 * operator data, and the package name and app label. Anything that cannot be read falls back to
 * "", or to "NONE" for the connection. The advertising id is read on a background thread started
 * last, so its two volatile fields stay "" and false until that thread finishes. The getters only
 * return the stored values.
 */
package com.tappx;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;

/**
 * A snapshot of the device, app and telephony data sent as targeting, taken once; TAPPXAds.ClearData
 * drops it. The advertising id is read on its own thread and stays empty until it is known.
 */
class _DeviceInfo {

    private final String mTappxKey;
    /**
     * Build and locale values are fixed when the object is made; a later locale change is not
     * seen.
     */
    private final String mManufacturer = Build.MANUFACTURER;
    private final String mModel = Build.MODEL;
    private final String mOSVersion = Build.VERSION.RELEASE;
    private final String mLanguage = Locale.getDefault().getLanguage();
    private final String mCountryCode = Locale.getDefault().getCountry();
    private final String mUserAgent = System.getProperty("http.agent", "");
    private final String mConnectionType;
    private final String mDisplayWidth;
    private final String mDisplayHeight;
    private final String mDisplayDensity;
    private final String mIpAddress;
    private String mSimOperatorCode = "";
    private String mSimOperatorName = "";
    private String mSimOperatorCountry = "";
    private String mNetworkOperatorCode = "";
    private String mNetworkOperatorName = "";
    private String mNetworkOperatorCountry = "";
    private final String mBundle;
    private final String mAppName;
    private volatile String mAdvertisingId = "";
    private volatile boolean mAdvertisingIdIsLimited = false;

    _DeviceInfo(String key, Context context) {
        // A null key is stored as "".
        mTappxKey = (key == null) ? "" : key;
        // Only the application context is captured by the background thread below, not the context
        // passed in.
        final Context appContext = context.getApplicationContext();

        DisplayMetrics metrics = _Utils.DisplayInfo(context);
        // If metrics are null, all three fields are ""; otherwise they hold numbers as text, such
        // as "1080" or "2.0".
        mDisplayWidth = (metrics == null) ? "" : metrics.widthPixels + "";
        mDisplayHeight = (metrics == null) ? "" : metrics.heightPixels + "";
        mDisplayDensity = (metrics == null) ? "" : metrics.density + "";

        // Stays "NONE" with no active network, a network not connected, or any exception while
        // asking, such as a null service.
        String connection = "NONE";
        try {
            NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (network != null && network.isConnected()) {
                // The network's type name, such as "WIFI" or "MOBILE".
                connection = network.getTypeName();
            }
        } catch (Exception e) {
            // no network state: the connection stays unknown
        }
        mConnectionType = connection;
        mIpAddress = readIpAddress();

        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without a telephony service, the six operator fields keep "".
        if (telephony != null) {
            mSimOperatorCode = _Utils.GetString(telephony.getSimOperator(), "");
            mSimOperatorName = _Utils.GetString(telephony.getSimOperatorName(), "");
            mSimOperatorCountry = _Utils.GetString(telephony.getSimCountryIso(), "");
            mNetworkOperatorCode = _Utils.GetString(telephony.getNetworkOperator(), "");
            mNetworkOperatorName = _Utils.GetString(telephony.getNetworkOperatorName(), "");
            mNetworkOperatorCountry = _Utils.GetString(telephony.getNetworkCountryIso(), "");
        }

        mBundle = context.getPackageName();
        // loadLabel gives a CharSequence; GetString turns it into the stored label with "" as the
        // fallback.
        mAppName = _Utils.GetString(context.getApplicationInfo().loadLabel(context.getPackageManager()), "");

        // Play services answers the advertising id only off the main thread; it is looked up by
        // name, so an app without that library just sends an empty id.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Object info = readAdvertisingIdInfo(appContext);
                    Method getId = info.getClass().getMethod("getId");
                    Method isLimited = info.getClass().getMethod("isLimitAdTrackingEnabled");
                    // The limited flag is written before the id, so another thread may briefly see
                    // the flag with an empty id. Both fields are volatile, so other threads see
                    // these writes.
                    mAdvertisingIdIsLimited = (Boolean) isLimited.invoke(info);
                    mAdvertisingId = _Utils.GetString((String) getId.invoke(info), "");
                } catch (Throwable e) {
                    // no advertising id: it stays empty
                }
            }
        }).start();
    }

    /**
     * Play services' advertising id info, looked up by name; it answers only off the main thread.
     */
    static Object readAdvertisingIdInfo(Context context) throws Exception {
        // If the class is absent, Class.forName throws, and the caller's catch of Throwable keeps
        // the id empty.
        Class<?> client = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
        return client.getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context);
    }

    private static String readIpAddress() {
        try {
            // Returns the first IPv4 address found in interface order; IPv6 and loopback addresses
            // are skipped. A null interface list throws inside Collections.list and ends in "".
            for (NetworkInterface network : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(network.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no interfaces to read
        }
        return "";
    }

    String getManufacturer() { return mManufacturer; }
    String getModel() { return mModel; }
    String getOS() { return "Android"; }
    String getOSVersion() { return mOSVersion; }
    String getLanguage() { return mLanguage; }
    String getConnectionType() { return mConnectionType; }
    String getDisplayWidth() { return mDisplayWidth; }
    String getDisplayHeight() { return mDisplayHeight; }
    String getDisplayDensity() { return mDisplayDensity; }
    /**
     * False, and the id "", until the background lookup completes, and for good if it fails.
     */
    boolean getAdvertisingIdIsLimited() { return mAdvertisingIdIsLimited; }
    String getAdvertisingId() { return mAdvertisingId; }
    String getTappxKey() { return mTappxKey; }
    String getUserAgent() { return mUserAgent; }
    String getIpAddress() { return mIpAddress; }
    String getCountryCode() { return mCountryCode; }
    String getSimOperatorCode() { return mSimOperatorCode; }
    String getSimOperatorName() { return mSimOperatorName; }
    String getSimOperatorCountry() { return mSimOperatorCountry; }
    String getNetworkOperatorCode() { return mNetworkOperatorCode; }
    String getNetworkOperatorName() { return mNetworkOperatorName; }
    String getNetworkOperatorCountry() { return mNetworkOperatorCountry; }
    String getBundle() { return mBundle; }
    String getAppName() { return mAppName; }
}
