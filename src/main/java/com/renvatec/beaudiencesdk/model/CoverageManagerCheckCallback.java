/*
 * Applies the server's coverage answer. It saves any returned configuration, sets the coverage
 * status on the CoverageManager, schedules a later check where needed and informs the optional
 * listener. A response with a Cs part counts as not covered and is rechecked after the delay that
 * part carries; no Cs part means covered. A null body is marked pending and retried after twelve
 * hours.
 */
package com.renvatec.beaudiencesdk.model;

import android.content.Context;

import com.renvatec.beaudiencesdk.api.BeApiException;
import com.renvatec.beaudiencesdk.model.wrapper.ServerResponseV2;
import com.renvatec.beaudiencesdk.task.LogTask;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Callback for checking coverage
 */
class CoverageManagerCheckCallback implements Callback<ServerResponseV2> {

    private final CoverageManager manager;
    private final Context context;
    private final CoverageManager.CoverageListener listener;

    CoverageManagerCheckCallback(CoverageManager manager, Context context, CoverageManager.CoverageListener listener) {
        this.manager = manager;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void success(ServerResponseV2 response, Response httpResponse) {
        if(response != null){
            if (response.getGs() != null) {
                PersistenceManager.setConfiguration(context, response.getGs());
            }
            if (response.getCs() != null){
                // not covered
                manager.setCoverageStatus(context, CoverageManager.CoverageStatus.PENDING);
                // getD() is taken as minutes: a D of 30 gives 30 * 60 * 1000 = 1,800,000 ms.
                manager.scheduleCheckCoverage(context, response.getCs().getD() * 60 * 1000);
                if (listener != null){
                    listener.onCountryNotCovered();
                }
            } else {
                manager.setCoverageStatus(context, CoverageManager.CoverageStatus.CHECKED);
                if (listener != null){
                    listener.onCountryCovered();
                }
            }
        } else {
            // A null body leaves the outcome unknown, so the status stays pending and a fixed
            // retry is set.
            manager.setCoverageStatus(context, CoverageManager.CoverageStatus.PENDING);
            scheduleRetry();
            if (listener != null) listener.onError("Server response is null");
        }
    }

    private void scheduleRetry() {
        // 720 minutes * 60 * 1000 = 43,200,000 ms.
        manager.scheduleCheckCoverage(context, 720 * 60 * 1000); //12 hours
    }

    @Override
    public void failure(RetrofitError error) {
        if (error != null){

            // Only 4xx client errors are sent to LogTask. 5xx and non-HTTP errors are not logged.
            // BeErrorHandler hands HTTP errors on as a BeApiException cause.
            if (error.getCause() instanceof BeApiException) {
                // client errors are logged
                int status = ((BeApiException) error.getCause()).getStatus();
                if (status >= 400 && status < 500) {
                    new LogTask(context, error.getMessage(), null).execute();
                }
            }
            // The listener hears of every failure, logged or not; unlike the null-body case, no
            // status change or retry is made here.
            if (listener != null) listener.onError(error.getMessage());
        } else {
            if (listener != null) listener.onError("Coverage failed and Retrofit error null");
        }
    }
}
