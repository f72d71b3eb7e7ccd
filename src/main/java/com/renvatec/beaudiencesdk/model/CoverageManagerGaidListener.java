/*
 * Links the advertising-id lookup to the coverage check. With an id, it builds geolocation stats
 * that carry the id and the opt-out flag and passes them to the manager. If the lookup fails, it
 * asks for the check with no stats. In both cases the listener given at construction is passed on
 * to checkCoverage.
 */
package com.renvatec.beaudiencesdk.model;

import android.content.Context;

import com.renvatec.beaudiencesdk.model.wrapper.GeoLocationStats;
import com.renvatec.beaudiencesdk.task.CheckGAITask;

/**
 * Receive the Google AdvId for
 * the {@link CoverageManager} before checking coverage
 */
class CoverageManagerGaidListener implements CheckGAITask.OnGAIDListener {

    private final CoverageManager manager;
    private final Context context;
    private final CoverageManager.CoverageListener listener;

    CoverageManagerGaidListener(CoverageManager manager, Context context, CoverageManager.CoverageListener listener) {
        this.manager = manager;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onGoogleAdvID(String googleAdvID, boolean isOptOutEnabled) {
        //Build a Geolocation Stats with the advertising id
        GeoLocationStats stats = GeoLocationStats.build(context, true);
        stats.setGoogleAid(googleAdvID);
        stats.setIsGAIDOptout(isOptOutEnabled);

        manager.checkCoverage(context, stats, listener);

    }

    @Override
    public void onError() {
        // The check is still requested, with null stats in place of the missing advertising id.
        manager.checkCoverage(context, null, listener);
    }
}
