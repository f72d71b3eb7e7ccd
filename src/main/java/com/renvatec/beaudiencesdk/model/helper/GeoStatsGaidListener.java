/*
 * Fills in a GeoLocationStats record once CheckGAITask reports the Google advertising ID, then
 * posts the record as a JSON body to the geolocation endpoint. When the ID is usable, it writes
 * the ID and opt-out flag into the stats object it holds and sends that object with a
 * GeoStatsCallback that only logs the outcome. An error or an empty ID sends nothing.
 */
package com.renvatec.beaudiencesdk.model.helper;

import com.renvatec.beaudiencesdk.BeAudienceImpl;
import com.renvatec.beaudiencesdk.model.manager.RetrofitManager;
import com.renvatec.beaudiencesdk.model.wrapper.GeoLocationStats;
import com.renvatec.beaudiencesdk.task.CheckGAITask;

/**
 * Listener for the to-be-retrieved googleAdvertisingId which will be added to {@link GeoLocationStats}
 */
class GeoStatsGaidListener implements CheckGAITask.OnGAIDListener {

    final GeoLocationStats stats;
    final BeAudienceCustomResourcesHelper helper;

    GeoStatsGaidListener(BeAudienceCustomResourcesHelper helper, GeoLocationStats stats) {
        this.helper = helper;
        this.stats = stats;
    }

    @Override
    public void onGoogleAdvID(String googleAdvertisingId, boolean isOptOutEnabled) {
        // A null or empty ID drops the stats instead of uploading them without an ID.
        if (googleAdvertisingId == null || googleAdvertisingId.equals(""))
            return;

        this.stats.setGoogleAid(googleAdvertisingId);
        this.stats.setIsGAIDOptout(isOptOutEnabled);

        // RetrofitManager.setupRetrofit must have run first, because get() returns the api it
        // builds. The body is the stats' toString() output, sent as JSON.
        RetrofitManager.get().geolocation(
                RetrofitManager.createRawBodyFromJson(this.stats.toString()), new GeoStatsCallback(this));
    }

    @Override
    public void onError() {
        BeAudienceImpl.log("BeAudienceCustomResourceHelper -> Failed to retrieve GoogleAdvertisingID");
    }
}
