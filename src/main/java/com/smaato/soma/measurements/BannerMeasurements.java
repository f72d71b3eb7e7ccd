package com.smaato.soma.measurements;

/**
 * Counts the clicks on banners.
 */
public class BannerMeasurements {

    private static final BannerMeasurements INSTANCE = new BannerMeasurements();

    private int mClicks;

    public static BannerMeasurements getInstance() {
        return INSTANCE;
    }

    public void didClick() {
        mClicks++;
    }
}
