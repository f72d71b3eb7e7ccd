/*
 * Not a Google Mobile Ads type: the plain stand-in for the ad server behind the Google Mobile Ads
 * stand-ins (com.google.android.gms.ads), an ad service that is not served here. No ad is served:
 * each load is answered later, on the main thread, with a failure (ERROR_CODE_NETWORK_ERROR). Only
 * a test's own call to setFill(true) makes loads succeed; setAppEvent gives the app event that a
 * filled PublisherAdView then sends.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class StandInAdServer {

    public interface Answer {
        void onAnswer(boolean filled);
    }

    private static boolean sFill;
    private static String sAppEventName;
    private static String sAppEventData;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mPending;

    public static void setFill(boolean fill) {
        sFill = fill;
    }

    public static void setAppEvent(String name, String data) {
        sAppEventName = name;
        sAppEventData = data;
    }

    public static String getAppEventName() {
        return sAppEventName;
    }

    public static String getAppEventData() {
        return sAppEventData;
    }

    /**
     * Answers one request later on the main thread; a new request replaces the one pending.
     */
    public void request(final Answer answer) {
        cancel();
        final boolean filled = sFill;
        mPending = new Runnable() {
            @Override
            public void run() {
                mPending = null;
                answer.onAnswer(filled);
            }
        };
        mHandler.post(mPending);
    }

    /**
     * Runs an ad's later event (an interstitial's opening and closing) on the main thread.
     */
    public void later(Runnable event) {
        cancel();
        mPending = event;
        mHandler.post(event);
    }

    public void cancel() {
        if (mPending != null) {
            mHandler.removeCallbacks(mPending);
            mPending = null;
        }
    }
}
