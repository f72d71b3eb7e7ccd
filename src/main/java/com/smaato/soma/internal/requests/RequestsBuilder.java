package com.smaato.soma.internal.requests;

/**
 * Holds what goes into the next ad requests: the auto-reload frequency in seconds, 0 when off.
 */
public class RequestsBuilder {

    private static final RequestsBuilder INSTANCE = new RequestsBuilder();

    private int mAutoReloadFrequency;

    public static RequestsBuilder getInstance() {
        return INSTANCE;
    }

    public void setAutoReloadFrequency(int seconds) {
        mAutoReloadFrequency = seconds;
    }
}
