package com.smaato.soma;

import android.util.Log;

import com.smaato.soma.bannerutilities.constant.Values;

/**
 * Runs one step of the SDK so that no failure in it reaches the app: execute() returns what
 * process() returns, or reports the failure and returns null.
 */
public abstract class CrashReportTemplate<T> {

    public CrashReportTemplate() {
    }

    public abstract T process() throws Exception;

    public T execute() {
        try {
            return process();
        } catch (Throwable t) {
            Log.e(Values.SOMA_TAG, "Caught and reported: " + t, t);
            return null;
        }
    }
}
