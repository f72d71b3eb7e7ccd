package com.renvatec.beaudiencesdk.model;

import android.content.Context;

import com.renvatec.beaudiencesdk.model.wrapper.GeoLocationStats;
import com.renvatec.beaudiencesdk.task.CheckGAITask;

/**
 * Used by the {@link BeAnalytics} class
 * to receive the Google AdvId before checking coverage
 */
class BeAnalyticsGaidListener implements CheckGAITask.OnGAIDListener {

    private final Context context;

    BeAnalyticsGaidListener(Context context) {
        this.context = context;
    }

    /**
     * The stats built here never reach checkCoverage, which only gets the context, the force flag
     * and the reset listener.
     */
    @Override
    public void onGoogleAdvID(String googleAdvID, boolean isOptOutEnabled) {
        //Build a Geolocation Stats with the advertising id
        GeoLocationStats stats = GeoLocationStats.build(context, false);
        stats.setGoogleAid(googleAdvID);
        stats.setIsGAIDOptout(isOptOutEnabled);
        // Passing true forces the check, and the reset listener clears the coverage counter on any
        // result.
        CoverageManager.get().checkCoverage(context, true, new BeAnalyticsCoverageResetListener(context));

    }

    @Override
    public void onError() {
        // Without an advertising id no check runs, and the counter is still reset.
        PersistenceManager.resetCoverageCounter(context);
    }
}
