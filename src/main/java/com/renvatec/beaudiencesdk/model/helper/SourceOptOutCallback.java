/*
 * Wraps an optional caller Callback for the source opt-out request and passes success and failure
 * on to it before doing its own work. On success it only logs the status. On failure it sets the
 * beaudience_source_optout_sent preference to false and reports 4xx HTTP errors through LogTask.
 */
package com.renvatec.beaudiencesdk.model.helper;

import android.content.Context;
import android.preference.PreferenceManager;

import com.renvatec.beaudiencesdk.BeAudienceImpl;
import com.renvatec.beaudiencesdk.api.BeApiException;
import com.renvatec.beaudiencesdk.task.LogTask;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class SourceOptOutCallback implements Callback<Object> {

    final BeAudienceCustomResourcesHelper helper;
    final Callback callback;
    final Context context;

    SourceOptOutCallback(BeAudienceCustomResourcesHelper helper, Callback callback, Context context) {
        this.helper = helper;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void success(Object o, Response response) {
        // A null callback is allowed; the wrapper then only logs.
        if (callback != null)
            callback.success(o, response);

        BeAudienceImpl.log("SourceOptOut -> Response: " + response.getStatus());
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        if (callback != null)
            callback.failure(retrofitError);

        // The flag is reset on every failure, including a null error and non-HTTP failures, before
        // any status check.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("beaudience_source_optout_sent", false).apply();

        // The status is read only for HTTP errors. Only 4xx statuses are reported through LogTask;
        // 5xx and non-HTTP failures are not.
        // BeErrorHandler hands HTTP errors on as a BeApiException cause.
        boolean isHttpError = retrofitError != null && retrofitError.getCause() instanceof BeApiException;
        if (isHttpError) {
            // For example, a 404 is sent to LogTask with the cause attached, while a 503 or a
            // network failure is not reported.
            int status = ((BeApiException) retrofitError.getCause()).getStatus();
            if (status >= 400 && status < 500) {
                new LogTask(context,
                        "Error during source OptOut request: STATUS " + status,
                        retrofitError.getCause()).execute();
            }
        }
    }
}
