/*
 * Stand-in for Google Play services' PendingResult (com.google.android.gms.common.api), not served
 * here: the result of a call that a device or the data layer answers later. The callback runs on
 * the main thread once both the result and the callback are there.
 */
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class PendingResult<R extends Result> {

    private R mResult;
    private ResultCallback<? super R> mCallback;

    public PendingResult() {
    }

    public PendingResult(R result) {
        mResult = result;
    }

    public synchronized void setResultCallback(ResultCallback<? super R> callback) {
        mCallback = callback;
        deliver();
    }

    /**
     * Called by the side that answers (a device, the data layer), from any thread.
     */
    public synchronized void setResult(R result) {
        mResult = result;
        deliver();
    }

    private void deliver() {
        if (mResult == null || mCallback == null) {
            return;
        }
        final R result = mResult;
        final ResultCallback<? super R> callback = mCallback;
        mCallback = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
