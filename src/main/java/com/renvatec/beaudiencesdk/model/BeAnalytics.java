package com.renvatec.beaudiencesdk.model;

import android.content.Context;

import com.renvatec.beaudiencesdk.BeAudienceImpl;
import com.renvatec.beaudiencesdk.task.CheckGAITask;

/**
 * Counts app opens and forces a coverage check again once a count is reached.
 */
public class BeAnalytics {

    public BeAnalytics() {
    }

    /**
     * Counts an app open of a user who limits ad tracking; after the configured number of opens
     * the coverage is checked again and the counter reset.
     */
    public void pingCoverageAfterXAppOpenFromOptout(Context context, String googleAdvId) {
        int opens = PersistenceManager.increaseAppOpenCounter(context);
        if (opens >= BeAudienceImpl.getBeAudienceConfiguration(context).getAoc()) {
            BeAudienceImpl.log("BeAnalytics -> " + opens + " app opens with opt out. Check coverage.");
            CoverageManager.get().checkCoverage(context, true, new BeAnalyticsAppOpenListener(context));
        }
    }

    /**
     * Counts an init; after the configured number the coverage, which a covered country does not
     * ask for on its own, is checked again and the counter reset.
     */
    public void pingCoverageAfterXAppOpen(Context context) {
        int opens = PersistenceManager.increaseCoverageCounter(context);
        if (opens >= BeAudienceImpl.getBeAudienceConfiguration(context).getCoc()) {
            BeAudienceImpl.log("BeAnalytics -> " + opens + " app opens. Check coverage.");
            new CheckGAITask(context, new BeAnalyticsGaidListener(context)).execute();
        }
    }
}
