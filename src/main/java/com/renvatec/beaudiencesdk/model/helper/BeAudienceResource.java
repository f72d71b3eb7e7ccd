package com.renvatec.beaudiencesdk.model.helper;

import android.content.Context;

import com.renvatec.beaudiencesdk.BeAudienceImpl;
import com.renvatec.beaudiencesdk.model.manager.RetrofitManager;
import com.renvatec.beaudiencesdk.model.wrapper.TrackRequest;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Uploads the batches of collected information.
 */
public class BeAudienceResource {

    private static BeAudienceResource instance;

    public static synchronized BeAudienceResource get() {
        if (instance == null) {
            instance = new BeAudienceResource();
        }
        return instance;
    }

    public void track(Context context, TrackRequest request) {
        RetrofitManager.get().track(request, new Callback<Object>() {
            @Override
            public void success(Object o, Response response) {
                BeAudienceImpl.log("BeAudienceResource -> Track response: " + response.getStatus());
            }

            @Override
            public void failure(RetrofitError error) {
                BeAudienceImpl.log("BeAudienceResource -> Track failed: " + error.getMessage());
            }
        });
    }
}
