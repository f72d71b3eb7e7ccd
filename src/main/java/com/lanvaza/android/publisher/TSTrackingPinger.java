/*
 * Sends one tracking ping per call in two phases. sendTrackingLink stores the ad unit id and asks
 * TSUtils to refresh the advertising id, passing this object as the listener. When that finishes,
 * onFetchAdvertisingIdCompleted builds a query URL of device, app and location details and posts
 * it with the async client, with this object as the response handler. onSuccess sets a
 * shared-preferences flag only for one exact response body, and failures are only logged. The user
 * agent is read once in the constructor and reused for every ping.
 */
package com.lanvaza.android.publisher;

import android.content.Context;
import android.os.Build;
import android.util.Pair;
import android.webkit.WebView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * Object that sends the tracking ping.
 */
public class TSTrackingPinger
        extends AsyncHttpResponseHandler
        implements TSUtils.AdvertisingIdTaskListener
{
    private Context mContext;
    private AsyncHttpClient mHttpClient;
    private String mUserAgentString;
    /**
     * Written by sendTrackingLink and read later in the advertising-id callback, so the ping
     * carries whichever id was passed last before that callback runs.
     */
    private String mAdUnitId;


    /**
     * Constructor.  Sets the HTTP client and user agent.
     *
     * @param context Owning context.
     */
    public TSTrackingPinger(Context context) {
        mContext = context;
        // A WebView is created only to read the platform's default user agent and is destroyed
        // right away. Because it is a WebView, the constructor should run on the main thread.
        WebView wv = new WebView(mContext);
        mUserAgentString = wv.getSettings().getUserAgentString();
        wv.destroy();
        mHttpClient = new AsyncHttpClient();
        // The same string is sent as the User-Agent header and again as the ua query parameter.
        mHttpClient.setUserAgent(mUserAgentString);
    }


    /**
     * Logs on request failure.
     *
     * @param e error
     */
    @Override
    public void onFailure(Throwable e) {
        try {
            TSUtils.printDebugLog("Failed to send tracking ping");
        } catch (Exception ex) {
            TSUtils.printDebugLog("Exception : " + ex.toString());
        }
    }


    /**
     * Called by TSUtils.updateAdvertisingId after sendTrackingLink starts the refresh; this is
     * where the ping is actually built and sent.
     */
    @Override
    public void onFetchAdvertisingIdCompleted() {
        try {
            long timeMillis = System.currentTimeMillis();

            // Location pair
            Pair latLongPair = TSUtils.getLatLongPair(mContext);

            // Each addParameter call returns the constructor, so the chain appends name/value
            // pairs after the trailing "?". Latitude comes from the pair's first element and
            // longitude from its second. The timestamp is wall-clock milliseconds taken at
            // callback time, and event and event_data are sent empty.
            TSUtils.RequestUrlConstructor reqUrlConst =
                    new TSUtils.RequestUrlConstructor(TSUtils.serverUrl("https://notify.example/ads/ping") + "?")
                    .addParameter("ad_unit_id",               mAdUnitId                                           )
                    .addParameter("os",                       "Android"                                           )
                    .addParameter("user",                     TSUtils.getBase64UserString(mContext)               )
                    .addParameter("timestamp",                "" + timeMillis                                     )
                    .addParameter("locale",                   TSUtils.getLocale(mContext)                         )
                    .addParameter("osv",                      TSUtils.getAndroidVersion()                         )
                    .addParameter("ua",                       mUserAgentString                                    )
                    .addParameter("ip",                       TSUtils.getLocalIpAddress()                         )
                    .addParameter("conn",                     TSUtils.getInternetConnectionType(mContext)         )
                    .addParameter("app_version",              TSUtils.getAppVersion(mContext)                     )
                    .addParameter("sdk_version",              "2.1.8"                                             )
                    .addParameter("play_services_version",    TSUtils.getGooglePlayServicesVersion()              )
                    .addParameter("git",                      "f391ccea"                                          )
                    .addParameter("screen_size",              TSUtils.getScreenWidthAndHeight(mContext)           )
                    .addParameter("api_level",                "" + Build.VERSION.SDK_INT                          )
                    .addParameter("carrier",                  TSUtils.getCarrierName(mContext)                    )
                    .addParameter("long",                     "" + latLongPair.second                             )
                    .addParameter("lat",                      "" + latLongPair.first                              )
                    .addParameter("has_soft_keys",            (TSUtils.hasSoftKeys(mContext)) ? "1" : "0"         )
                    .addParameter("device_type",              TSUtils.getDeviceType()                             )
                    .addParameter("lang",                     TSUtils.getLanguage()                               )
                    .addParameter("country",                  TSUtils.getCountry(mContext)                        )
                    .addParameter("event",                    ""                                                  )
                    .addParameter("event_data",               "");

            String reqUrl = reqUrlConst.toString();
            TSUtils.printDebugLog("Sending tracking link:" + reqUrl);
            // Passing this object as the handler routes the result to onSuccess or onFailure
            // below. All data travels in the URL, and no body is given.
            mHttpClient.post(reqUrl, this);
        } catch (Exception e) {
            // An exception anywhere while building or posting aborts this ping, and nothing here
            // retries it.
            TSUtils.printDebugLog("Exception : " + e.toString());
        }
    }


    /**
     * Processes response from the tracking ping
     * @param response response from the tracking ping
     */
    @Override
    public void onSuccess(String response) {
        try {
            TSUtils.printDebugLog("Tracking ping response: " + response);

            // Only an exact match after trimming counts. For example, "  {\"OK\"}\n" passes, but
            // {"OK":true} or a null response leaves the flag untouched.
            if (response != null &&
                    response.trim().equals("{\"OK\"}")) {
                TSUtils.printDebugLog("Tracking link received successfully. Setting trackingSent boolean to true");
                // commit writes synchronously. The TSAdsTrackingSent flag is never set on failure
                // or on any other response body.
                TSUtils.getTSSharedPreferences(mContext).edit().putBoolean("TSAdsTrackingSent", true).commit();
            }
        } catch (Exception e) {
            TSUtils.printDebugLog("Exception : " + e.toString());
        }
    }


    /**
     * Executes tracking ping request.
     */
    void sendTrackingLink(String adUnitId) {
        // The id must be stored before the refresh starts, because the URL is built later in the
        // callback.
        mAdUnitId = adUnitId;

        // Refreshes the advertising ID, then sends the tracking ping.
        TSUtils.updateAdvertisingId(mContext, this);
    }
}
