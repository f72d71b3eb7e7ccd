/*
 * Turns the request parameters and the device and app state into an ad-server query, sends it
 * through an async HTTP client, and parses the JSON reply into either an active-apps map or an ad
 * instance for a listener. This object is the response handler for every request it sends, so
 * onSuccess tells the two kinds of reply apart by trying the active-apps parse first. The listener
 * must be set with setPingerListener before requestAd or requestRetargetingMap, because both pull
 * their parameters from it. Beacons are sent without a handler, so their replies reach nobody.
 */
package com.lanvaza.android.publisher;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Pair;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class TSPinger extends AsyncHttpResponseHandler {

    /**
     * onRequestParams is pulled fresh on each requestAd or requestRetargetingMap call; the other
     * three callbacks are pushed from onSuccess and onFailure.
     */
    interface TSPingerListener {
        void onPingerReceiveAdInstance(TSAdInstance adInstance);
        void onPingerReceiveActiveApps(Map<String, String> activeApps);
        void onPingerFailure();
        TSRequestParams onRequestParams();
    }

    private AsyncHttpClient mHttpClient;
    private Context mContext;
    /**
     * Read once from a throwaway WebView; it is both the client's User-Agent header and the "ua"
     * query value.
     */
    private String mUserAgentString;
    private TSPingerListener mPingerListener;

    public TSPinger(Context context) {
        mContext = context;
        // If creating the WebView throws, neither the user agent nor the client is set, and later
        // sends only log from their catch blocks.
        try {
            WebView webView = new WebView(context);
            mUserAgentString = webView.getSettings().getUserAgentString();
            webView.destroy();
            mHttpClient = new AsyncHttpClient();
            mHttpClient.setUserAgent(mUserAgentString);
        }
        catch(Exception ex) {
            TSUtils.printDebugLog("Exception : " + ex.toString());
        }
    }

    void setPingerListener(TSPingerListener listener) {
        mPingerListener = listener;
    }

    /**
     * Posts with this object as handler, so the reply comes back through onSuccess or onFailure on
     * this same instance.
     */
    void sendRequest(String requestString) {

        if (requestString == null) {
            return;
        }

        try {
            TSUtils.printDebugLog(Thread.currentThread().getId() + ": " + "Sending ad request: " + requestString);

            mHttpClient.post(requestString, this);
        }
        catch(Exception ex) {
            TSUtils.printDebugLog("Exception : " + ex.toString());
        }
    }

    /**
     * A null handler means the beacon's reply is not parsed and no listener callback fires for it.
     */
    void sendBeacon(String urlToSend) {
        if (urlToSend == null) {
            return;
        }

        try {
            TSUtils.printDebugLog(Thread.currentThread().getId() + ": " + "Sending beacon: " + urlToSend);

            mHttpClient.post(urlToSend, null);
        }
        catch(Exception ex) {
            TSUtils.printDebugLog("Exception : " + ex.toString());
        }
    }

    /**
     * Builds the shared query for both the ad and retargeting endpoints; the base gets a trailing
     * "?" and each parameter is appended in the order shown.
     */
    private String getRequestParamString(String urlBase, TSRequestParams requestParams) {
        long timeStamp = System.currentTimeMillis();
        // The pair's first value is used as latitude and its second as longitude, though "long" is
        // appended before "lat".
        Pair<Double, Double> latLongPair = TSUtils.getLatLongPair(mContext);
        // Booleans go out as "1" or "0", and the timestamp is the current time in milliseconds,
        // for example 1700000000000.
        return new TSUtils.RequestUrlConstructor(urlBase + "?").addParameter("size", requestParams.adSize)
                .addParameter("os", "android")
                .addParameter("user", TSUtils.getBase64UserString(mContext))
                .addParameter("timestamp", timeStamp + "")
                .addParameter("locale", TSUtils.getLocale(mContext))
                .addParameter("osv", TSUtils.getAndroidVersion())
                .addParameter("ad_unit_id", requestParams.adUnitId)
                .addParameter("device", TSUtils.getDeviceType())
                .addParameter("ua", mUserAgentString)
                .addParameter("ip", TSUtils.getLocalIpAddress())
                .addParameter("conn",TSUtils.getInternetConnectionType(mContext))
                .addParameter("test", LanvaZaAds.getTestMode() ? "1" : "0")
                .addParameter("app_version", TSUtils.getAppVersion(mContext))
                .addParameter("sdk_version", "2.1.8")
                .addParameter("play_services_version", TSUtils.getGooglePlayServicesVersion())
                .addParameter("git", "f391ccea")
                .addParameter("screen_size", TSUtils.getScreenWidthAndHeight(mContext))
                .addParameter("api_level", Build.VERSION.SDK_INT + "")
                .addParameter("carrier", TSUtils.getCarrierName(mContext))
                .addParameter("long", latLongPair.second + "")
                .addParameter("lat", latLongPair.first + "")
                .addParameter("has_soft_keys", TSUtils.hasSoftKeys(mContext) ? "1" : "0")
                .addParameter("keywords", requestParams.keywordsString)
                .addParameter("active_apps", TSRetargetingHelper.getInstance(mContext).getActiveAppString())
                .addParameter("campaign_id", requestParams.campaignId)
                .toString();
    }

    /**
     * Returns null only for a null response; any other input yields an instance, and if parsing
     * throws partway, the fields and units already set are kept and the rest keep their defaults.
     */
    static TSAdInstance parseNonNullResponse(String response) {
        TSAdInstance adInstance = null;
        if (response != null) {
            adInstance = new TSAdInstance();
            try {
                Gson gson = new Gson();
                JsonParser parser = new JsonParser();
                JsonObject jsonObject = parser.parse(response).getAsJsonObject();
                // If "status" is absent, this yields null and the next call throws, so the outer
                // catch returns an instance with no fields parsed.
                JsonObject statusObject = jsonObject.getAsJsonObject("status");
                JsonPrimitive statusValueElement = statusObject.getAsJsonPrimitive("value");
                String statusValueString = gson.fromJson(statusValueElement, String.class);

                // non-status values
                JsonPrimitive fallBackUrlElement = jsonObject.getAsJsonPrimitive("fall_back_url");
                adInstance.fallBackUrl = gson.fromJson(fallBackUrlElement, String.class);

                // Missing values fall back to defaults: an expiry of Long.MAX_VALUE, a 10 loading
                // timeout, a 60 second refresh, and a size of 0 by 0.
                adInstance.expireTime = TSUtils.getLongWithDefault(gson, jsonObject, null, "expire_time", Long.MAX_VALUE);

                // adapter_name may be missing from the response
                JsonPrimitive adapterClassNameElement = jsonObject.getAsJsonPrimitive("adapter_name");
                adInstance.adapterClassName = gson.fromJson(adapterClassNameElement, String.class);

                JsonObject adapterData = jsonObject.getAsJsonObject("adapter_data");
                adInstance.adapterInfo = gson.fromJson(adapterData, HashMap.class);

                adInstance.loadingTimeOut = TSUtils.getIntegerWithDefault(gson, jsonObject, null, "loading_timeout", 10);

                // Gson gives null for an absent "adapter_data"; an empty map lets callers read
                // adapterInfo without a null check.
                if (adInstance.adapterInfo == null) { // make it empty map.
                    adInstance.adapterInfo = Collections.emptyMap();
                }

                adInstance.refreshInterval = TSUtils.getIntegerWithDefault(gson, jsonObject, null, "next_request_in_seconds", 60);

                adInstance.width = TSUtils.getIntegerWithDefault(gson, jsonObject, null, "width", 0);

                adInstance.height = TSUtils.getIntegerWithDefault(gson, jsonObject, null, "height", 0);

                // Units are parsed only when the status is exactly "ok"; any other status returns
                // the instance with its top-level fields but adds no units.
                if ("ok".equals(statusValueString)) {
                    // Get ad units from TS Server response
                    JsonArray adUnits = jsonObject.getAsJsonArray("ad_units");
                    // With no "ad_units" array, the instance goes back with no units added.
                    if (adUnits == null) {
                        return adInstance;
                    }

                    for (int i = 0; i < adUnits.size(); i++) {
                        TSAdUnit adUnit = new TSAdUnit();
                        // A non-object element makes this cast throw, which ends the loop in the
                        // outer catch while keeping the units added before it.
                        JsonObject adUnitObject = (JsonObject) adUnits.get(i);

                        // ad unit level values
                        JsonPrimitive verticalHtmlElement = adUnitObject.getAsJsonPrimitive("html_vertical");
                        String verticalHtml = gson.fromJson(verticalHtmlElement, String.class);

                        JsonPrimitive horizontalHtmlElement = adUnitObject.getAsJsonPrimitive("html_horizontal");
                        String horizontalHtml = gson.fromJson(horizontalHtmlElement, String.class);

                        JsonPrimitive lanvaZaImpressionUrlElement = adUnitObject.getAsJsonPrimitive("imp_url");
                        String lanvaZaImpressionUrlString = gson.fromJson(lanvaZaImpressionUrlElement, String.class);

                        JsonPrimitive lanvaZaClickUrlElement = adUnitObject.getAsJsonPrimitive("click_url");
                        String lanvaZaClickUrlString = gson.fromJson(lanvaZaClickUrlElement, String.class);

                        // For per-unit values, both the unit object and the top-level object are
                        // passed in as sources, along with the default used when the value is
                        // missing.
                        String ctaTextColorString = TSUtils.getStringWithDefault(gson, adUnitObject, jsonObject, "cta_text_color", TSAdUnit.DEFAULT_CTA_TEXT_COLOR_STRING);

                        boolean showToolBarBoolean = TSUtils.getBooleanWithDefault(gson, adUnitObject, jsonObject, "show_tool_bar", false);

                        String advertiserApp = TSUtils.getStringWithDefault(gson, adUnitObject, jsonObject, "adv_app", null);

                        String finalUrl = TSUtils.getStringWithDefault(gson, adUnitObject, jsonObject, "final_url", null);

                        String fullIntentActionName = TSUtils.getStringWithDefault(gson, adUnitObject, jsonObject, "full_intent_action", null);

                        String campaignGoalString = TSUtils.getStringWithDefault(gson, adUnitObject, jsonObject, "campaign_goal", null);

                        String packageName = TSUtils.getStringWithDefault(gson, adUnitObject, jsonObject, "package_name", null);

                        String callToActionText = TSUtils.getStringWithDefault(gson, adUnitObject, jsonObject, "call_to_action", TSAdUnit.DEFAULT_CALL_TO_ACTION_BUTTON_TEXT);

                        boolean muted = TSUtils.getBooleanWithDefault(gson, adUnitObject, jsonObject, "mute", true);

                        // Close button attributes are at two levels inside the response
                        JsonObject closeButtonAttributesObject;
                        // A unit's own "close_button" takes precedence; otherwise the top-level
                        // one is used, with 40 by 40 and the default wait time as fallbacks for
                        // missing fields.
                        if (adUnitObject.has("close_button")) {
                            closeButtonAttributesObject = adUnitObject.getAsJsonObject("close_button");
                        }
                        else {
                            closeButtonAttributesObject = jsonObject.getAsJsonObject("close_button");
                        }

                        int closeHeight = TSUtils.getIntegerWithDefault(gson, closeButtonAttributesObject, null, "height", 40);
                        int closeWidth = TSUtils.getIntegerWithDefault(gson, closeButtonAttributesObject, null, "width", 40);
                        int closeWaitTime = TSUtils.getIntegerWithDefault(gson, closeButtonAttributesObject, null, "wait_time", TSAdUnit.DEFAULT_CLOSE_BUTTON_WAIT_TIME_SEC);

                        TSCloseButtonAttributes closeButtonAttributes = new TSCloseButtonAttributes(closeWidth, closeHeight, closeWaitTime);

                        // A VAST payload replaces the fresh unit with the parser's result, and the
                        // assignments below then overwrite the same fields on that parsed object.
                        String vastString = TSUtils.getStringWithDefault(gson, adUnitObject, jsonObject, "vast", null);
                        if (vastString != null) {
                            adUnit = TSVastParser.parseVast(vastString);
                        }

                        adUnit.lanvaZaImpressionUrl = lanvaZaImpressionUrlString;
                        adUnit.lanvaZaClickUrl = lanvaZaClickUrlString;
                        adUnit.verticalHtml = verticalHtml;
                        adUnit.horizontalHtml = horizontalHtml;
                        adUnit.ctaTextColorString = ctaTextColorString;
                        adUnit.showToolBar = showToolBarBoolean;
                        adUnit.advertiserApp = advertiserApp;
                        adUnit.finalUrl = finalUrl;
                        // With no action given, the unit opens with ACTION_VIEW.
                        adUnit.fullIntentAction = fullIntentActionName == null ? Intent.ACTION_VIEW : fullIntentActionName;
                        adUnit.callToActionText = callToActionText;
                        adUnit.muted = muted;
                        adUnit.closeButtonAttributes = closeButtonAttributes;
                        // Each parse produces units whose impression is not yet sent, even if the
                        // server sent the same unit before.
                        adUnit.impressionSent = false;
                        adUnit.packageName = packageName;

                        try {
                            // The name is upper-cased with Locale.ENGLISH so that casing does not
                            // depend on the device locale, for example "standard" becomes
                            // STANDARD; an unknown name throws IllegalArgumentException and falls
                            // back to STANDARD.
                            adUnit.campaignGoal = campaignGoalString == null
                                    ? TSConstants.TSCampaignGoal.STANDARD : TSConstants.TSCampaignGoal.valueOf(campaignGoalString.toUpperCase(Locale.ENGLISH));
                        }
                        catch (IllegalArgumentException e) {
                            adUnit.campaignGoal = TSConstants.TSCampaignGoal.STANDARD;
                        }

                        adInstance.adUnits.add(adUnit);
                    }
                }
            } catch (Exception e) {
                TSUtils.printDebugLog("Parsing exception : " + e);
            }
        }

        return adInstance;
    }

    /**
     * Returns null for a null response, for JSON that is not an object, or when "active_apps" is
     * missing, since Gson maps a null element to null; a reply that is only an ad therefore yields
     * null here.
     */
    static Map<String, String> parseActiveApps(String response) {
        if (response == null) {
            return null;
        }
        try {
            JsonObject jsonObject = new JsonParser().parse(response).getAsJsonObject();
            JsonObject activeAppsObject = jsonObject.getAsJsonObject("active_apps");
            return new Gson().fromJson(activeAppsObject, Map.class);
        }
        catch (Exception ex) {
            TSUtils.printDebugLog("Parsing exception : " + ex);
            return null;
        }
    }

    /**
     * The two parses are tried in order: a reply holding "active_apps" counts as retargeting data
     * and skips ad parsing entirely.
     */
    @Override
    public void onSuccess(String response) {
        try {

            TSUtils.printDebugLog("connectionReceivedData:" + Thread.currentThread().getId() + ": " + response);

            // For the case where this request is for active apps
            Map<String, String> activeApps = TSPinger.parseActiveApps(response);
            // An empty but present "active_apps" object still counts as active-apps data, so it
            // never reaches the ad parse.
            if (activeApps != null) {
                if (mPingerListener != null) {
                    mPingerListener.onPingerReceiveActiveApps(activeApps);
                }
                return;
            }

            // For the case where this request is for ads
            TSAdInstance adInstance = TSPinger.parseNonNullResponse(response);
            // The instance is passed on even when it holds no units, for example for a non-"ok"
            // status, so the listener must check its contents.
            if (mPingerListener != null) {
                mPingerListener.onPingerReceiveAdInstance(adInstance);
            }
        }
        catch(Exception ex) {
            TSUtils.printDebugLog("Exception : " + ex.toString());
        }
    }

    /**
     * Only notifies the listener; nothing here retries the request.
     */
    @Override
    public void onFailure(Throwable error) {
        try {
            if (mPingerListener != null) {
                mPingerListener.onPingerFailure();
            }
        }
        catch(Exception ex) {
            TSUtils.printDebugLog("Exception : " + ex.toString());
        }
    }

    /**
     * A null or invalid parameter set sends nothing and fires no callback, so the caller hears no
     * failure; with no listener set, the call ends in the catch block.
     */
    void requestAd() {
        try {
            TSRequestParams requestParams = mPingerListener.onRequestParams();
            if (requestParams == null) {
                return;
            }

            if(!requestParams.isValid())
                return;

            // Goes through TSUtils.serverUrl before the query is added; the retargeting request
            // differs only in this path.
            String urlBase = TSUtils.serverUrl("https://ads03.adserver.example/ads/ad");
            String requestString = getRequestParamString(urlBase, requestParams);

            sendRequest(requestString);
        }
        catch(Exception ex) {
            TSUtils.printDebugLog("Exception : " + ex.toString());
        }
    }

    void requestRetargetingMap() {
        try {
            TSRequestParams requestParams = mPingerListener.onRequestParams();
            if (requestParams == null) {
                return;
            }

            if(!requestParams.isValid())
                return;

            // The reply is told apart in onSuccess by its "active_apps" object and goes to
            // onPingerReceiveActiveApps.
            String urlBase = TSUtils.serverUrl("https://ads03.adserver.example/ads/retargeting");
            String requestString = getRequestParamString(urlBase, requestParams);

            sendRequest(requestString);
        }
        catch(Exception ex) {
            TSUtils.printDebugLog("Exception : " + ex.toString());
        }
    }
}
