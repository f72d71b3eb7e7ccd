package com.bosch.myspin.serversdk.utils;

import android.util.Log;

/**
 * Debug log of the SDK, tagged per component.
 */
public class Logger {

    /**
     * The part of the SDK that writes a log line
     */
    public enum LogComponent {
        UI,
        TouchInjection,
        Keyboard
    }

    public static void logDebug(LogComponent component, String message) {
        Log.d("MySpin/" + component.name(), message);
    }
}
