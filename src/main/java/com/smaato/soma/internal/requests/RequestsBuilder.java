package com.smaato.soma.internal.requests;

/**
 * Takes what goes into the next ad requests: the auto-reload frequency in seconds, 0 when off. No
 * ad server is asked here, so it is not kept.
 */
public class RequestsBuilder {

    private static final RequestsBuilder INSTANCE = new RequestsBuilder();

    public static RequestsBuilder getInstance() {
        return INSTANCE;
    }

    public void setAutoReloadFrequency(int seconds) {
    }
}
