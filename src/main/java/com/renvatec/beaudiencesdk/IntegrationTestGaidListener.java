/*
 * Receives the advertising-ID result that runIntegrationTest requests through CheckGAITask and
 * reports each step under the "BeAudience Integration" log tag. Unlike BeAudienceImpl.log, these
 * Log.d calls print in every environment, production included. A successful ID lookup leads to a
 * coverage check with true as its second argument, where init passes false. Both the covered and
 * the not-covered outcome then collect the same test events; only a coverage error ends without
 * them.
 */
package com.renvatec.beaudiencesdk;

import android.content.Context;
import android.util.Log;

import com.renvatec.beaudiencesdk.model.CoverageManager;
import com.renvatec.beaudiencesdk.task.CheckGAITask;

/**
 * Integration-test flow: logs the advertising ID, then runs a coverage check and reports each
 * outcome to the debug log.
 */
final class IntegrationTestGaidListener implements CheckGAITask.OnGAIDListener {
    /**
     * runIntegrationTest passes the application context, so holding it across the asynchronous
     * callbacks keeps no activity alive.
     */
    final Context context;

    IntegrationTestGaidListener(Context context) {
        this.context = context;
    }

    /**
     * The flow stops here without a coverage check, so no test events are sent.
     */
    @Override
    public void onError() {
        Log.d("BeAudience Integration", "Error retrieving Google Advertising ID. Please retry the integration test.");
    }

    @Override
    public void onGoogleAdvID(String googleAdvId, boolean googleAdvIdOptOutEnabled) {
        Log.d("BeAudience Integration", "Google Advertising ID: " + googleAdvId);
        Log.d("BeAudience Integration", "Google Advertising ID is opted out: " + googleAdvIdOptOutEnabled);

        // An opted-out ID ends the test only when getTase() is 0; with any other value the test
        // continues despite the opt-out.
        if (googleAdvIdOptOutEnabled) {
            // This is the same opt-out test that OptOutAppOpenListener applies at app start, read
            // from the stored configuration.
            if (BeAudienceImpl.getBeAudienceConfiguration(context).getTase() == 0) {
                Log.d("BeAudience Integration",
                        "Go to Google Settings -> Ads, turn off Interest-base advertising and retry the integration test.");
                return;
            }
        }

        Log.d("BeAudience Integration", "Calling Examplecorp Server...: ");

        // Check if is necessary to continue or not...
        CoverageManager.get().checkCoverage(context, true,
                new CoverageManager.CoverageListener() {
                    @Override
                    public void onCountryCovered() {
                        Log.d("BeAudience Integration", "The SDK is working correctly.");
                        // Ten identical "Integration Test" events are collected in each successful
                        // outcome.
                        for(int i=0; i<10; i++) {
                            // Each call requests its own location, so the events are gathered one
                            // by one as locations arrive, and any of them is skipped when
                            // getTlowo() is 0 and no location is available.
                            BeAudienceImpl.collectCustomEvents(context,"Integration Test", null, null, null, null);
                        }

                        Log.d("BeAudience Integration", "Integration test completed.");
                        Log.d("BeAudience Integration", "*** WARNING *** " +
                                "Remember to switch environment to PRODUCTION before release on Play Store.");
                        Log.d("BeAudience Integration", "===========================================================");
                    }

                    @Override
                    public void onCountryNotCovered() {
                        Log.d("BeAudience Integration", "The SDK is working correctly.");
                        // A country that is not covered still counts as a passing test: the same
                        // ten events and messages follow, and tracking state is not changed here.
                        for(int i=0; i<10; i++) {
                            BeAudienceImpl.collectCustomEvents(context,"Integration Test", null, null, null, null);
                        }

                        Log.d("BeAudience Integration", "Integration test completed.");
                        Log.d("BeAudience Integration", "*** WARNING *** " +
                                "Remember to switch environment to PRODUCTION before release on Play Store.");
                        Log.d("BeAudience Integration", "===========================================================");
                    }

                    @Override
                    public void onError(String errorMessage) {
                        // This is the only outcome that sends no test events.
                        Log.d("BeAudience Integration", "An error has occurred: " + errorMessage);
                        Log.d("BeAudience Integration", "Please contact BeAudience support team at: onboarding@support.example");
                        Log.d("BeAudience Integration", "===========================================================");
                    }
                }
        );
    }
}
