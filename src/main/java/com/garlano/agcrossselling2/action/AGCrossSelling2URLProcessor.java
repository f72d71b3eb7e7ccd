package com.garlano.agcrossselling2.action;

/**
 * Opens the URL behind an in-app message's button.
 */
public interface AGCrossSelling2URLProcessor {
    void openURL(String url);
}
