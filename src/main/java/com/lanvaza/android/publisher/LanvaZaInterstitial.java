/*
 * Runs the load-and-show cycle for one interstitial ad unit and reports each outcome to a
 * LanvaZaInterstitialListener. requestAd first refreshes the advertising ID. When that completes,
 * the pinger is asked for an ad instance. The response is filtered, and the adapter class it names
 * is built by reflection as the preloaded interstitial, with a loading timeout armed. showAd moves
 * that preloaded adapter into the showing slot. A dismissal, from the adapter or from a local
 * broadcast, can start the next request. The time flag mHasNoPendingRequest and the flag
 * mHasLoadedAd are shared by all these steps and decide whether a request may be sent or an ad
 * shown.
 */
package com.lanvaza.android.publisher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements all three listener interfaces, so the advertising-ID task, the pinger and the adapter
 * interstitial all report back into this one object.
 */
public class LanvaZaInterstitial implements TSPinger.TSPingerListener,
        TSUtils.AdvertisingIdTaskListener,
        TSInterstitial.TSInterstitialListener
{
    private final Context mContext;

    private final String mAdUnitId;

    private TSKeywordMap mKeywordMap;

    private String mCampaignId;

    /**
     * Fetches ad instances. It is null after destroy, and onFetchAdvertisingIdCompleted then
     * reports INTERNAL_ERROR.
     */
    private TSPinger mPinger;

    /**
     * Used only by sendBeacon to fire impression URLs.
     */
    private TSPinger mBeaconPinger;

    /**
     * When true, the constructor requests an ad at once and every dismissal tries to request the
     * next one.
     */
    private boolean mShouldGetNextAd;

    /**
     * ALWAYS_VALID means no request is in flight. A sent request sets it to now plus 90 seconds,
     * so an unanswered request stops blocking new ones after that time.
     */
    private TSTimeFlag mHasNoPendingRequest;

    private boolean mHasLoadedAd;

    /**
     * The last response accepted from the pinger. A non-null fallBackUrl on it makes a load
     * failure retry instead of reporting.
     */
    private TSAdInstance mAdInstance;

    /**
     * The adapter currently being shown, taken from mNextInterstitial in showAd.
     */
    private TSInterstitial mInterstitial;

    /**
     * The preloaded adapter. It is built in onPingerReceiveAdInstance and is usable only while
     * mHasLoadedAd is true.
     */
    private TSInterstitial mNextInterstitial;

    private LanvaZaInterstitialListener mListener;

    /**
     * Set when the adapter reports it is shown, and cleared on dismissal. It gates the broadcast
     * receiver.
     */
    private boolean mIsShowingAd;

    private boolean mIsDestroyed;

    /**
     * Created for each load attempt and null when no timeout is armed.
     */
    private Handler mLoadingTimeoutHandler;

    private Runnable mLoadingTimeoutRunnable;

    /**
     * Handles local "com.lanvaza.publisher.CLOSE" broadcasts, so a dismissal can arrive from
     * outside the adapter.
     */
    private BroadcastReceiver mAdMessageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                // Broadcasts are ignored unless this instance is currently showing an ad.
                if(!mIsShowingAd) {
                    return;
                }

                String message = intent.getStringExtra("TS_MESSAGE");
                String adUnitId = intent.getStringExtra("TS_AD_UNIT_ID");

                if(message != "TS_DISMISS_AD" || !mAdUnitId.equals(adUnitId)) {
                    return;
                }

                // Uses the same dismissal path as the adapter callback, including the automatic
                // next request.
                onInterstitialDismissed();

            } catch (Exception e) {
                TSUtils.printDebugLog("Exception : " + e.toString());
            }
        }
    };

    /**
     * These convenience constructors default shouldGetNextAd to true and the keyword map to null.
     */
    public LanvaZaInterstitial(Context context, String adUnitId) {
        this(context, adUnitId, true, null);
    }
    
    public LanvaZaInterstitial(Context context, String adUnitId, TSKeywordMap keywordMap) {
        this(context, adUnitId, true, keywordMap);
    }

    public LanvaZaInterstitial(Context context, String adUnitId, boolean shouldGetNextAd) {
        this(context, adUnitId, shouldGetNextAd, null);
    }

    public LanvaZaInterstitial(Context context, String adUnitId, boolean shouldGetNextAd, TSKeywordMap keywordMap) {
        // LocalBroadcastManager comes from the support library, so construction fails outright
        // when that library is absent.
        if(!TSUtils.checkAndroidSupportV4()) throw new ExceptionInInitializerError(TSErrorCode.MISSING_ANDROID_SUPPORT.toString());
        
        TSRetargetingHelper.startHelper(context);

        mContext = context;
        mAdUnitId = adUnitId;
        mKeywordMap = keywordMap;

        mPinger = new TSPinger(context);
        mPinger.setPingerListener(this);

        mBeaconPinger = new TSPinger(context);

        mShouldGetNextAd = shouldGetNextAd;

        mBeaconPinger = new TSPinger(context);

        mHasNoPendingRequest = TSTimeFlag.ALWAYS_VALID;
        mHasLoadedAd = false;
        mAdInstance = null;
        mIsShowingAd = false;
        mIsDestroyed = false;

        mLoadingTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                onInterstitialTimedOut();
            }
        };

        // Starts with an empty cache subfolder for this ad unit ID. destroy clears the same
        // folder.
        TSCacheManager.clearCacheSubFolder(mContext, mAdUnitId);
        // A null listener refreshes the advertising ID without triggering an ad request.
        TSUtils.updateAdvertisingId(mContext, null);

        // Registered here and unregistered only in destroy.
        LocalBroadcastManager.getInstance(mContext).registerReceiver
                (mAdMessageReceiver, new IntentFilter("com.lanvaza.publisher.CLOSE"));

        if(!TSUtils.isGooglePlayServicesAvailable(mContext)) {
            TSUtils.printDebugLog("Missing required Google Play Services library");
        }
        
        // Runs last, after every field is set, because the request calls back into this object.
        if(mShouldGetNextAd) {
            requestAd();
        }
    }

    /**
     * Instantiates the adapter through its no-argument constructor and wires this object as its
     * listener. Any exception here, including the IllegalStateException for a null class, reaches
     * the outer catch of onPingerReceiveAdInstance and is reported as NO_VALID_AD.
     */
    private TSInterstitial buildInterstitialFromCustomClass(Class<?> adapterClass) throws InstantiationException, IllegalAccessException {
        if (adapterClass == null) {
            throw new IllegalStateException();
        }
        TSInterstitial interstitial = (TSInterstitial) adapterClass.newInstance();
        interstitial.mInterstitialListener = this;
        return interstitial;
    }

    /**
     * Chooses the full-screen size from device class and current orientation. For example, a phone
     * in landscape gives "480x320". The size is re-evaluated on every request.
     */
    private String getRequestAdSize() {

        boolean isPortrait = TSUtils.isOrientationPortrait(mContext);
        boolean isTablet = TSUtils.isTablet(mContext);

        if (isTablet) {
            if (isPortrait) {
                return "768x1024";
            }
            else {
                return "1024x768";
            }
        }
        else {
            if (isPortrait) {
                return "320x480";
            }
            else {
                return "480x320";
            }
        }
    }

    /**
     * Fires when the loading timeout expires. It goes through the normal failure path, so a
     * fallback URL is still tried.
     */
    private void onInterstitialTimedOut(){
        TSUtils.printDebugLog("Interstitial has timed out. Discarding and resetting.");
        onInterstitialFailedToLoad(TSErrorCode.AD_LOADING_TIMEOUT);
    }

    /**
     * Makes the same connectivity and pending checks as requestAd, but with no reset and no
     * callbacks. It guards the automatic requests.
     */
    private boolean shouldSendAdRequest() {
        // Do not send request if no internet connection is currently available
        if(!internetIsActive()) {
            return false;
        }

        // Do not send request if there is a pending request
        if(!mHasNoPendingRequest.isValidAtTime(System.currentTimeMillis()))
            return false;

        return true;
    }

    /**
     * Sets mIsDestroyed first, so later requestAd and showAd calls refuse. Adapter listeners are
     * detached so their late callbacks no longer reach this object. Any exception is only logged.
     */
    public void destroy(){
        try {
            mIsDestroyed = true;

            mListener = null;
            if(mInterstitial != null) {
                mInterstitial.mInterstitialListener = null;
            }
            if(mNextInterstitial != null) {
                mNextInterstitial.mInterstitialListener = null;
            }
            mNextInterstitial = null;
            mInterstitial = null;

            mPinger = null;
            mBeaconPinger = null;
            TSCacheManager.clearCacheSubFolder(mContext, mAdUnitId);
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mAdMessageReceiver);
            TSRetargetingHelper.destroy(mContext);
        } catch (Exception e) {
            TSUtils.printDebugLog("Exception : " + e.toString());
        }
    }

    boolean internetIsActive() {

        String  internetConnectionType = TSUtils.getInternetConnectionType(mContext);

        // Any connection type other than "NONE" counts as online
        if(  internetConnectionType != "NONE") {
            return true;
        }

        return false;
    }

    /**
     * Called at both load outcomes so the timeout runnable cannot fire after a result has already
     * arrived.
     */
    void invalidateTimeoutHandler() {
        if(mLoadingTimeoutHandler != null) {
            mLoadingTimeoutHandler.removeCallbacks(mLoadingTimeoutRunnable);
            mLoadingTimeoutHandler = null;
        }
    }

    /**
     * True only with a connection, a preloaded adapter, the loaded flag set, and the current epoch
     * milliseconds still before the instance's expireTime.
     */
    public boolean isReady() {
        return internetIsActive() &&
                mNextInterstitial != null &&
                mHasLoadedAd &&
                System.currentTimeMillis() < mNextInterstitial.mAdInstance.expireTime;
    }

    @Override
    public void onFetchAdvertisingIdCompleted() {
        try {
            if(mPinger != null) {
                // Drops the previous instance and loaded flag before the new request goes out.
                resetAttributes();
                // Marks a request pending for 90000 ms. For example, a request sent at t=1000
                // blocks new requests until t=91000 unless a result clears the flag earlier.
                mHasNoPendingRequest = new TSTimeFlag(System.currentTimeMillis() + 90000L);
                mPinger.requestAd();
            }
            else {
                // Reached after destroy has nulled the pinger.
                onInterstitialFailedToLoad(TSErrorCode.INTERNAL_ERROR);
            }
        }
        catch (Exception e) {
            TSUtils.printDebugLog("Exception : " + e.toString());
        }
    }

    @Override
    public void onInterstitialDismissed() {
        try {
            mIsShowingAd = false;

            // The next ad is requested before the listener hears of the dismissal.
            if(shouldSendAdRequest() && mShouldGetNextAd) {

                requestAd();
            }

            if(mListener != null) {
                mListener.onInterstitialDismissed(this);
            }
        } catch(Exception e) {
            TSUtils.printDebugLog("Exception : " + e.toString());
        }
    }

    /**
     * If the current instance carries a fallback URL, the pinger requests it and the method
     * returns without resetting or notifying the listener, so the pending flag stays set. The new
     * response then replaces mAdInstance.
     */
    @Override
    public void onInterstitialFailedToLoad(TSErrorCode errorCode) {
        try {
            invalidateTimeoutHandler();
            TSUtils.printDebugLog("Interstitial failed to load: " + errorCode.toString());
            if(mAdInstance != null && mAdInstance.fallBackUrl != null) {
                TSUtils.printDebugLog("Interstitial failed to load and fallback url is present. Using fallback url");
                if(mPinger != null) {
                    mPinger.sendRequest(mAdInstance.fallBackUrl);
                }
                return;
            }
        } catch(Exception e) {
            TSUtils.printDebugLog("Exception : " + e.toString());
        }

        // Sits outside the try, so the listener is still told of the failure after a logged
        // exception.
        resetAttributes();
        if(mListener != null) {
            mListener.onInterstitialFailedToLoad(this, errorCode);
        }
    }

    @Override
    public void onInterstitialLoaded() {
        try {
            invalidateTimeoutHandler();
            // Clears the pending flag so that isReady, requestAd and showAd can see the loaded ad.
            mHasNoPendingRequest = TSTimeFlag.ALWAYS_VALID;
            mHasLoadedAd = true;
            if(mListener != null) {
                mListener.onInterstitialLoaded(this);
            }
        } catch(Exception e) {
            TSUtils.printDebugLog("Exception : " + e.toString());
            // An exception thrown by the listener becomes an INTERNAL_ERROR failure. Unless a
            // fallback URL exists, that failure also resets the loaded flag.
            onInterstitialFailedToLoad(TSErrorCode.INTERNAL_ERROR);
        }
    }

    @Override
    public void onInterstitialShown() {
        try {
            mIsShowingAd = true;
            // The impression beacon is read from mAdInstance and fires on each shown callback.
            sendBeacon();
            if(mListener != null) {
                mListener.onInterstitialShown(this);
            }
        } catch(Exception e) {
            TSUtils.printDebugLog("Exception : " + e.toString());
        }

    }

    @Override
    public void onPingerFailure() {
        try {
            TSUtils.printDebugLog(Thread.currentThread().getId() + ": "
                    + "Connection failed! Clearing pending request");
            // Resetting first nulls mAdInstance, so a connection failure never takes the fallback
            // URL path.
            resetAttributes();
            onInterstitialFailedToLoad(TSErrorCode.CONNECTION_FAILURE);
        }
        catch (Exception e) {
            TSUtils.printDebugLog("Exception : " + e.toString());
        }
    }

    @Override
    public void onPingerReceiveActiveApps(Map<String, String> activeApps) {
        // Active-app data is not used by interstitials.
        return;
    }

    @Override
    public void onPingerReceiveAdInstance(TSAdInstance adInstance) {
        try {

            // Rejected units are collected first and removed afterwards, because removing them
            // inside the for-each loop would throw ConcurrentModificationException.
            List<TSAdUnit> removableList = new ArrayList<TSAdUnit>();

            for(TSAdUnit adUnit: adInstance.adUnits) {
                if(TSUtils.shouldAdBeRejected(adUnit, mContext)) {
                    removableList.add(adUnit);
                }
            }
            adInstance.adUnits.removeAll(removableList);

            mAdInstance = adInstance;
            // Validity is checked after filtering, so it sees only the units that were kept.
            if (!mAdInstance.isValid()) {
                onInterstitialFailedToLoad(TSErrorCode.NO_VALID_AD);
                return;
            }

            // The name from the response is mapped to a full class path and loaded by reflection.
            // A missing class is reported as INVALID_CLASS.
            String fullClass = TSUtils.getFullClassPathFromName(mAdInstance.adapterClassName);
            try {
                Class<?> adapterClass = Class.forName(fullClass);
                TSUtils.printDebugLog("adapter class to be used: " + fullClass);
                mNextInterstitial = buildInterstitialFromCustomClass(adapterClass);
                mNextInterstitial.mAdInstance = adInstance;
                mNextInterstitial.mAdUnitId = mAdUnitId;
                mNextInterstitial.mContext = mContext;
                mNextInterstitial.mExtraParameters = adInstance.adapterInfo;
                // The Handler binds to the current thread's looper. The timeout is armed before
                // requestInterstitial, so it covers the whole adapter load.
                mLoadingTimeoutHandler =  new Handler();
                // loadingTimeOut is in seconds. For example, 15 gives a delay of 15000 ms.
                mLoadingTimeoutHandler.postDelayed(mLoadingTimeoutRunnable, adInstance.loadingTimeOut * 1000);
                mNextInterstitial.requestInterstitial();
            } catch (ClassNotFoundException e) {
                TSUtils.printDebugLog(adInstance.adapterClassName + " class not found (" + fullClass +
                        "). Please make sure you have included the right files.");
                onInterstitialFailedToLoad(TSErrorCode.INVALID_CLASS);
            }
        } catch (Exception e) {
            TSUtils.printDebugLog("Exception : " + e.toString());
            // Any other failure while handling the response is reported as NO_VALID_AD.
            onInterstitialFailedToLoad(TSErrorCode.NO_VALID_AD);
        }
    }

    @Override
    public TSRequestParams onRequestParams() {
        try {
            TSRequestParams params = new TSRequestParams();

            params.adSize = getRequestAdSize();
            params.keywordsString = mKeywordMap == null ? "" : mKeywordMap.toString();
            params.adUnitId = mAdUnitId;
            params.campaignId = mCampaignId;

            return params;
        } catch (Exception e) {
            TSUtils.printDebugLog("Exception : " + e.toString());
            return null;
        }
    }

    /**
     * Returns true in two cases: when a ready ad is re-announced to the listener, or when the
     * advertising-ID refresh has been started. The actual fetch happens later in
     * onFetchAdvertisingIdCompleted.
     */
    public boolean requestAd() {
        try {
            if (mIsDestroyed) {
                TSUtils.printDebugLog("Cannot request ad for destroyed " + LanvaZaInterstitial.class.getSimpleName());
                return false;
            }

            // If ad is already prefetched, return it
            if(isReady() && mHasNoPendingRequest.isValidAtTime(System.currentTimeMillis())) {
                TSUtils.printDebugLog("Already has an ad. Returning preloaded ad.");
                if(mListener != null) {
                    mListener.onInterstitialLoaded(this);
                }
                return true;
            }

            // Do not send request if no internet connection is currently available. Resetting
            // first nulls mAdInstance, so this failure never takes the fallback URL path.
            if(!internetIsActive()) {
                TSUtils.printDebugLog("Internet connection is not available.");
                resetAttributes();
                onInterstitialFailedToLoad(TSErrorCode.NO_INTERNET);
                return false;
            }

            // Do not send request if there is a pending request
            if(!mHasNoPendingRequest.isValidAtTime(System.currentTimeMillis())) {
                TSUtils.printDebugLog("An ad is currently loading. Cannot send another request.");
                return false;
            }

            // Passing this makes completion of the ID refresh send the ad request.
            TSUtils.updateAdvertisingId(mContext, this);

            return true;
        } catch(Exception e) {
            TSUtils.printDebugLog("Exception : " + e.toString());
            return false;
        }
    }

    /**
     * Leaves mNextInterstitial in place. A stale adapter is then ignored because mHasLoadedAd is
     * false.
     */
    void resetAttributes() {
        try {
            mAdInstance = null;
            mHasLoadedAd = false;
            mHasNoPendingRequest = TSTimeFlag.ALWAYS_VALID;
        } catch (Exception e) {
            TSUtils.printDebugLog("Exception : " + e.toString());
        }
    }

    /**
     * Fires the single ad unit's impression URL and marks it sent. A null mAdInstance throws here,
     * and the exception is only logged.
     */
    void sendBeacon() {
        try {
            if(mAdInstance.getSingleAdUnit() != null && mBeaconPinger != null) {
                mBeaconPinger.sendBeacon(mAdInstance.getSingleAdUnit().lanvaZaImpressionUrl);
                mAdInstance.getSingleAdUnit().impressionSent = true;
            }
        } catch (Exception e) {
            TSUtils.printDebugLog("Exception : " + e.toString());
        }
    }

    /**
     * Read when onRequestParams builds the next request.
     */
    public void setCampaignId(String campaignId) {
        mCampaignId = campaignId;
    }

    public void setListener(LanvaZaInterstitialListener listener) {
        this.mListener = listener;
    }

    /**
     * Checks run in this order: destroyed, ad unit ID, connectivity, pending request, loaded flag,
     * expiry. Returns true only after the adapter has been told to show.
     */
    public boolean showAd() {
        try {
            if (mIsDestroyed) {
                TSUtils.printDebugLog("Cannot show ad for destroyed " + LanvaZaInterstitial.class.getSimpleName());
                return false;
            }

            if(mAdUnitId == null || "".equals(mAdUnitId)) {
                TSUtils.printDebugLog("Invalid ad unit ID.");
                return false;
            }

            // Do not send request if no internet connection is currently available. Here and
            // below, resetting first nulls mAdInstance, so these failures, which are no load
            // failures, never take the fallback URL path.
            if(!internetIsActive()) {
                TSUtils.printDebugLog("Internet connection is not available.");
                resetAttributes();
                onInterstitialFailedToLoad(TSErrorCode.NO_INTERNET);
                return false;
            }

            // Do not send request if there is a pending request
            if(!mHasNoPendingRequest.isValidAtTime(System.currentTimeMillis())) {
                TSUtils.printDebugLog("An ad is currently loading. Cannot send another request.");
                return false;
            }

            // If no ad has been loaded, then send request then return.
            if(!mHasLoadedAd) {
                TSUtils.printDebugLog("No Valid ad ready to be displayed.");
                resetAttributes();
                onInterstitialFailedToLoad(TSErrorCode.NO_VALID_AD);
                if(shouldSendAdRequest()) {
                    requestAd();
                }
                return false;
            }

            // If loaded ad has expired, then send request then return.
            if(System.currentTimeMillis() > mNextInterstitial.mAdInstance.expireTime) {
                TSUtils.printDebugLog("The preloaded ad has expired. Sending another request.");
                resetAttributes();
                onInterstitialFailedToLoad(TSErrorCode.AD_EXPIRED);
                if(!shouldSendAdRequest()) {
                    return false;
                }
                requestAd();
                return false;
            }

            // Show the preloaded ad
            mInterstitial = mNextInterstitial;
            mNextInterstitial = null;
            mInterstitial.showInterstitial();
            mHasLoadedAd = false;
            mHasNoPendingRequest = TSTimeFlag.ALWAYS_VALID;
            return true;
        } catch(Exception e) {
            // Any exception while showing is logged and reported as INTERNAL_ERROR through the
            // failure path.
            TSUtils.printDebugLog(e.getMessage());
            TSUtils.printDebugLog("Error showing ad. Pending request cleared");
            onInterstitialFailedToLoad(TSErrorCode.INTERNAL_ERROR);
            return false;
        }
    }

}
