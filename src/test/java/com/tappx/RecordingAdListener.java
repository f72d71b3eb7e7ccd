/*
 * Extends AdListener and appends one word per callback to a public list, adding the error code on
 * failure, so tests can compare the whole sequence with a single assertEquals.
 */
package com.tappx;

import com.google.android.gms.ads.AdListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: records the events that an ad reports, in order.
 */
public class RecordingAdListener extends AdListener {

    public final List<String> events = new ArrayList<String>();

    @Override
    public void onAdClosed() {
        events.add("closed");
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // Failures keep their code so that tests can tell apart the failure for a blank key from
        // the one after a load.
        events.add("failed " + errorCode);
    }

    @Override
    public void onAdLoaded() {
        events.add("loaded");
    }

    @Override
    public void onAdOpened() {
        events.add("opened");
    }
}
