package com.lanvaza.android.publisher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Singleton managing retargeting requests.  Sends requests based on screen state.
 */
class TSRetargetingHelper implements TSPinger.TSPingerListener {

    /**
     * 300000 ms = 5 min between retargeting map requests while the timer runs.
     */
    private static final int REFRESH_RATE_MS = 300000;  // 5min

    /**
     * Created on the first getInstance call and never cleared, not even by destroy.
     */
    private static TSRetargetingHelper mInstance = null;

    private Context mContext;
    private BroadcastReceiver mScreenStateReceiver;
    private Handler mHandler;
    private Runnable mRefreshRunnable;
    private TSPinger mPinger;
    private List<String> mActiveApps = new ArrayList<String>();


    /**
     * Default constructor.
     * Sets context and creates the pinger.
     *
     * @param context
     */
    protected TSRetargetingHelper(Context context) {
        mContext = context;
        mPinger = new TSPinger(context);
        mPinger.setPingerListener(this);
    }


    /**
     * Cancels refresh timer.
     * Called when screen is off.
     */
    private void cancelRefreshTimer() {
        try {
            if (mHandler != null) {
                TSUtils.printDebugLog("Removing refresh timer.");
                mHandler.removeCallbacks(mRefreshRunnable);
                // Both are cleared because startSchedulingRequest only starts a new chain when
                // both are null, so the next user-present broadcast can resume requests.
                mRefreshRunnable = null;
                mHandler = null;
            }
        } catch (Exception e) {
            TSUtils.printDebugLog("Exception : " + e.toString());
        }
    }


    /**
     * Destroys instance of TSRetargetingHelper singleton.
     * If present, cancels refresh timer and unregisters broadcast receivers.
     *
     * @param context
     */
    static void destroy(Context context) {
        try {
            // getInstance creates the instance if none exists yet, so destroy always has one to
            // act on. A later startHelper reuses this same instance.
            TSRetargetingHelper.getInstance(context).cancelRefreshTimer();
            TSRetargetingHelper.getInstance(context).unregisterScreenStateBroadcastReceiver();
        } catch (Exception e)  {
            TSUtils.printDebugLog("Exception:" + e.toString());
        }
    }


    /**
     * Sets up the singleton.
     *
     * @param context
     * @return
     */
    static TSRetargetingHelper getInstance(Context context) {

        // Only the first caller's context is kept; contexts passed on later calls are ignored.
        if (mInstance == null) {
            mInstance = new TSRetargetingHelper(context);
        }

        return mInstance;
    }


    /**
     * Registers broadcast receiver for screen state.
     * Schedules or cancels timer depending on if UI is visible on screen.
     */
    private void registerScreenStateBroadcastReceiver() {
        try {
            // Only register once.
            if (mScreenStateReceiver == null) {
                mScreenStateReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        String action = intent.getAction();
                        // USER_PRESENT fires after unlock, not at screen-on, so requests resume
                        // only once the user unlocks.
                        if (Intent.ACTION_USER_PRESENT.equals(action)) {
                            startSchedulingRequest();
                        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                            cancelRefreshTimer();
                        }
                    }
                };

                IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
                filter.addAction(Intent.ACTION_USER_PRESENT);
                mContext.registerReceiver(mScreenStateReceiver, filter);
            }
        } catch (Exception e) {
            TSUtils.printDebugLog("Exception:" + e.toString());
        }
    }


    /**
     * Sends a retargeting request and starts the repeating refresh timer.
     */
    private void sendRetargetingRequest() {
        try {
            TSUtils.printDebugLog("Sending retargeting map request.");

            mPinger.requestRetargetingMap();

            // The Handler binds to the calling thread's looper; without one, construction throws
            // and no refresh is scheduled. The runnable calls back into this method, so each round
            // posts the next one 5 min later until cancelRefreshTimer removes it.
            mHandler = new Handler();
            mHandler.postDelayed(mRefreshRunnable, REFRESH_RATE_MS);
        } catch (Exception e) {
            TSUtils.printDebugLog("Exception : " + e.toString());
        }
    }


    /**
     * Static method to call to start the helper.
     * @param context
     */
    static void startHelper(Context context)
    {
        // The first request is sent at once, before the receiver exists. Calling startHelper again
        // is a no-op while a timer runs or a receiver is registered.
        TSRetargetingHelper.getInstance(context).startSchedulingRequest();
        TSRetargetingHelper.getInstance(context).registerScreenStateBroadcastReceiver();
    }


    /**
     * Schedules retargeting map request.
     */
    private void startSchedulingRequest() {
        try {

            // Guards against a second, parallel timer chain, e.g. a USER_PRESENT broadcast with no
            // SCREEN_OFF before it.
            if (mRefreshRunnable == null && mHandler == null) {
                mRefreshRunnable = new Runnable() {
                    @Override
                    public void run() {
                        sendRetargetingRequest();
                    }
                };

                sendRetargetingRequest();
            }
        } catch (Exception e) {
            TSUtils.printDebugLog("Exception : " + e.toString());
        }
    }


    /**
     * Unregisters screen state broadcast receiver.
     */
    private void unregisterScreenStateBroadcastReceiver() {
        try {
            if (mContext == null || mScreenStateReceiver == null) {
                return;
            }

            try {
                mContext.unregisterReceiver(mScreenStateReceiver);
                // Cleared only after a successful unregister; a non-null receiver blocks any new
                // registration.
                mScreenStateReceiver = null;
            } catch (Exception e) {
                TSUtils.printDebugLog("Failed to unregister screen state receiver (never registered).");
            }
        } catch (Exception e) {
            TSUtils.printDebugLog("Exception:" + e.toString());
        }
    }

    String getActiveAppString() {

        // Keys of installed active apps, comma-joined, e.g. ["a","b"] gives "a,b"; empty string
        // when none.
        return TextUtils.join(",", mActiveApps);
    }


    /**
     * Logs pinger failure.
     *
     */
    @Override
    public void onPingerFailure() {
        TSUtils.printDebugLog("Pinger Failure");
    }


    /**
     * Pinger listener method for getting active apps list.
     * Filters for output relevant to current device via TSUtils package checking function.
     * @param resDict Takes the HashMap obtained from the server.
     */
    @Override
    public void onPingerReceiveActiveApps(Map<String, String> resDict) {
        try {
            List<String> activeAppKeys = new ArrayList<String>();

            // Each value is a package name checked on this device; the key, not the package, is
            // what gets kept.
            for (String key : resDict.keySet()) {
                String packageName = resDict.get(key);
                if (TSUtils.isPackageInstalled(packageName, mContext)) {
                    activeAppKeys.add(key);
                }
            }

            // Replaced wholesale only after the whole map is read; if the loop throws, the
            // previous list stays.
            mActiveApps = new ArrayList<String>(activeAppKeys);

        } catch (Exception e) {
            TSUtils.printDebugLog("Exception : " + e.toString());
        }
    }


    /**
     * Not used for retargeting.
     */
    @Override
    public void onPingerReceiveAdInstance(TSAdInstance adInstance) { }


    /**
     * Supplies placeholder request parameters for retargeting requests.
     * @return
     */
    @Override
    public TSRequestParams onRequestParams() {

        try {
            // Placeholder values exist only so isValid passes; an empty keywords string is
            // accepted.
            TSRequestParams reqParams = new TSRequestParams();

            // Can't be null, so just fill it.
            reqParams.adUnitId = "DONTCARE";
            reqParams.keywordsString = "";

            return reqParams;
        } catch (Exception e) {
            TSUtils.printDebugLog("Exception : " + e.toString());
            return  null;
        }
    }
}
