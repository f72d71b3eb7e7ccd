/*
 * Runs one HTTP request to the URL in the background, counts any status from 1 to 399 as
 * reachable, and reports the result to the listener from onPostExecute. onPreExecute posts a
 * delayed message to a TimeoutHandler, and onPostExecute removes that message.
 */
package com.garlano.ituner.utils;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Tests whether a URL answers within a timeout; the listener hears onTrue or onFalse once.
 * TimeoutHandler cancels the test when the time is up.
 */
public class ReachabilityTestTask extends AsyncTask<Void, Void, Boolean> {

    public interface OnResultListener {
        void onTrue();

        void onFalse();
    }

    private final String mUrl;
    private final int mTimeoutMs;
    final OnResultListener onResultListener;
    private TimeoutHandler mTimeoutHandler;

    public ReachabilityTestTask(String url, int timeoutMs, OnResultListener listener) {
        mUrl = url;
        mTimeoutMs = timeoutMs;
        onResultListener = listener;
    }

    @Override
    protected void onPreExecute() {
        mTimeoutHandler = new TimeoutHandler(this);
        mTimeoutHandler.sendEmptyMessageDelayed(0, mTimeoutMs);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
            connection.setConnectTimeout(mTimeoutMs);
            connection.setReadTimeout(mTimeoutMs);
            // getResponseCode returns -1 for a reply that is not valid HTTP, which counts as
            // unreachable; a 404 or 500 does too, while a 2xx or 3xx counts as reachable.
            int code = connection.getResponseCode();
            connection.disconnect();
            return code > 0 && code < 400;
        } catch (IOException e) {
            // Any connection error, a timeout included, counts as unreachable.
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean reachable) {
        // If the task is cancelled, AsyncTask calls onCancelled instead of this method, so the
        // listener hears nothing from here.
        mTimeoutHandler.removeMessages(0);
        if (onResultListener != null) {
            if (reachable) {
                onResultListener.onTrue();
            } else {
                onResultListener.onFalse();
            }
        }
    }
}
