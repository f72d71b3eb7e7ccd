/*
 * Coverage listener whose three callbacks all do the same thing: reset the persisted coverage
 * counter through PersistenceManager, using the context stored at construction.
 */
package com.renvatec.beaudiencesdk.model;

import android.content.Context;

/**
 * Listener passed to {@link CoverageManager} during
 * onGoogleAdvId callback to reset coverage
 */
class BeAnalyticsCoverageResetListener implements CoverageManager.CoverageListener {

    private final Context context;

    BeAnalyticsCoverageResetListener(Context context) {
        this.context = context;
    }

    @Override
    public void onCountryCovered() {
        PersistenceManager.resetCoverageCounter(context);
    }

    @Override
    public void onCountryNotCovered() {
        PersistenceManager.resetCoverageCounter(context);
    }

    /**
     * The error message is not used; a failed check clears the counter exactly as a covered or
     * uncovered result does.
     */
    @Override
    public void onError(String error) {
        PersistenceManager.resetCoverageCounter(context);
    }

}
