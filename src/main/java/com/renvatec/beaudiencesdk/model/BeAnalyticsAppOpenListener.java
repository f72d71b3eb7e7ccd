/*
 * Coverage listener that resets the persisted app-open counter once a coverage check ends, whether
 * the country is covered, not covered or the check fails.
 */
package com.renvatec.beaudiencesdk.model;

import android.content.Context;

class BeAnalyticsAppOpenListener implements CoverageManager.CoverageListener {

    private final Context context;

    BeAnalyticsAppOpenListener(Context context) {
        this.context = context;
    }

    @Override
    public void onCountryCovered() {
        PersistenceManager.resetAppOpenCounter(context);
    }

    @Override
    public void onCountryNotCovered() {
        PersistenceManager.resetAppOpenCounter(context);
    }

    /**
     * The error text is ignored; a failure resets the counter just like a result.
     */
    @Override
    public void onError(String error) {
        PersistenceManager.resetAppOpenCounter(context);
    }
}
