/*
 * Logs the result of the geolocation stats upload that GeoStatsGaidListener starts. It logs the
 * HTTP status on success and the error message on failure, ignores the response body and changes
 * no state.
 */
package com.renvatec.beaudiencesdk.model.helper;

import com.renvatec.beaudiencesdk.BeAudienceImpl;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class GeoStatsCallback implements Callback<Object> {

    final GeoStatsGaidListener listener;

    GeoStatsCallback(GeoStatsGaidListener listener) {
        this.listener = listener;
    }

    @Override
    public void success(Object o, Response response) {
        BeAudienceImpl.log("BeAudienceCustomResourceHelper -> TrackGeoStats response: " + response.getStatus());
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        // A null error is dropped without any log line.
        if (retrofitError == null)
            return;

        BeAudienceImpl.log("BeAudienceCustomResourceHelper -> TrackGeoStats response: " + retrofitError.getMessage());
    }
}
