/*
 * Not a Google Mobile Ads type: the plain stand-in for the ad server behind the ad stand-ins
 * (com.google.android.gms.ads and the other ad SDKs' stand-ins), ad services that are not served
 * here. No ad is served: each load is answered later, on the main thread, with a failure. Only a
 * test's own call to setFill(true) makes loads succeed; setAppEvent gives the app event that a
 * filled PublisherAdView then sends. Each ad keeps its listener (type L) here, and the events it
 * sends reach the listener of the time they run, if there is one.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class StandInAdServer<L> {

    public interface Answer {
        void onAnswer(boolean filled);
    }

    /**
     * One event, or a run of them, that an ad sends to its listener.
     */
    public interface Event<L> {
        void send(L listener);
    }

    /**
     * The Google Mobile Ads stand-ins' failed load, and a shown interstitial's opening and closing.
     */
    public static final Event<AdListener> NETWORK_ERROR = listener -> listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
    public static final Event<AdListener> OPENED_AND_CLOSED = listener -> {
        listener.onAdOpened();
        listener.onAdClosed();
    };

    private static boolean sFill;
    private static String sAppEventName;
    private static String sAppEventData;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mPending;
    private L mListener;
    private boolean mLoaded;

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

    public void setListener(L listener) {
        mListener = listener;
    }

    /**
     * Answers one load later on the main thread; a new load replaces the one pending.
     */
    public void request(final Answer answer) {
        mLoaded = false;
        final boolean filled = sFill;
        later(() -> {
            mLoaded = filled;
            answer.onAnswer(filled);
        });
    }

    /**
     * Answers one load later with the filled or the failed event.
     */
    public void request(Event<L> filled, Event<L> failed) {
        request(answer -> send(answer ? filled : failed));
    }

    public void send(Event<L> event) {
        if (mListener != null) {
            event.send(mListener);
        }
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    /**
     * Shows a loaded ad once: its events (an interstitial's opening and closing) run later on the
     * main thread. False when no ad is loaded.
     */
    public boolean show(Event<L> events) {
        if (!mLoaded) {
            return false;
        }
        mLoaded = false;
        later(() -> send(events));
        return true;
    }

    private void later(Runnable event) {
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
