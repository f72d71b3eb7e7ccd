package com.smaato.soma.debug;

import android.util.Log;

import com.smaato.soma.bannerutilities.constant.Values;

/**
 * Traces the SDK's steps when the SOMA log tag is set to VERBOSE.
 */
public class Debugger {

    /**
     * The marker is an anonymous object made in the method that is traced.
     */
    public static void methodStart(Object marker) {
        if (Log.isLoggable(Values.SOMA_TAG, Log.VERBOSE)) {
            Log.v(Values.SOMA_TAG, "start " + marker.getClass().getEnclosingMethod());
        }
    }
}
