package com.renvatec.beaudiencesdk.model.helper;

import android.content.Context;
import android.preference.PreferenceManager;

import com.renvatec.beaudiencesdk.model.manager.RetrofitManager;
import com.renvatec.beaudiencesdk.model.wrapper.GeoLocationStats;
import com.renvatec.beaudiencesdk.task.CheckGAITask;
import com.google.gson.JsonObject;

import retrofit.Callback;

/**
 * Sends the requests that go beside tracking: the geolocation stats and the source opt-out.
 */
public class BeAudienceCustomResourcesHelper {

    private static BeAudienceCustomResourcesHelper instance;

    public static synchronized BeAudienceCustomResourcesHelper get() {
        if (instance == null) {
            instance = new BeAudienceCustomResourcesHelper();
        }
        return instance;
    }

    /**
     * Sends the geolocation stats once the advertising id is known.
     *
     * @param withLocation whether the last known position goes with them.
     */
    public void trackGeoStats(Context context, boolean withLocation) {
        GeoLocationStats stats = GeoLocationStats.build(context, withLocation);
        new CheckGAITask(context, new GeoStatsGaidListener(this, stats)).execute();
    }

    /**
     * Tells the server that this app opts out as a source of data. The opt-out is marked as sent
     * and unmarked if the request fails.
     *
     * @param callback told the outcome too; may be null.
     */
    public void sourceOptOut(Context context, Callback callback) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("beaudience_source_optout_sent", true).apply();
        JsonObject body = new JsonObject();
        body.addProperty("packageName", context.getPackageName());
        RetrofitManager.get().sourceOptOut(RetrofitManager.createRawBodyFromJson(body.toString()),
                new SourceOptOutCallback(this, callback, context.getApplicationContext()));
    }
}
