package com.smaato.soma.measurements;

/**
 * Told of the clicks on banners; no measurement is sent from here, so they are not counted.
 */
public class BannerMeasurements {

    private static final BannerMeasurements INSTANCE = new BannerMeasurements();

    public static BannerMeasurements getInstance() {
        return INSTANCE;
    }

    public void didClick() {
    }
}
