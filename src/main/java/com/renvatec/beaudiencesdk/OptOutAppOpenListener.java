/*
 * Reacts to the result of a Google advertising ID check. When opt-out is enabled and the
 * configuration's getTase value is 0, it logs and sends a coverage ping for the opt-out device.
 */
package com.renvatec.beaudiencesdk;

import android.content.Context;

import com.renvatec.beaudiencesdk.model.BeAnalytics;
import com.renvatec.beaudiencesdk.task.CheckGAITask;

final class OptOutAppOpenListener implements CheckGAITask.OnGAIDListener {
    final Context context;

    OptOutAppOpenListener(Context context) {
        this.context = context;
    }

    @Override
    public void onError() {}

    @Override
    public void onGoogleAdvID(String googleAdvId, boolean googleAdvIdOptOutEnabled) {
        if (googleAdvIdOptOutEnabled) {
            if (BeAudienceImpl.getBeAudienceConfiguration(context).getTase() == 0) {
                BeAudienceImpl.log("Device with GoogleAdvertisingID with opt out. Increase app open.");
                new BeAnalytics().pingCoverageAfterXAppOpenFromOptout(context, googleAdvId);
                return;
            }
        }
    }
}
