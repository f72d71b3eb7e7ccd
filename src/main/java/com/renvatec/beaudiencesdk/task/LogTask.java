package com.renvatec.beaudiencesdk.task;

import android.content.Context;
import android.os.AsyncTask;

import com.renvatec.beaudiencesdk.BeAudienceImpl;
import com.renvatec.beaudiencesdk.BuildConfig;
import com.renvatec.beaudiencesdk.model.manager.RetrofitManager;
import com.renvatec.beaudiencesdk.model.wrapper.LogAppBean;

import java.util.Arrays;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Task used to send to backend a LogBean.
 * Used to report details of an error or just an info message.
 *
 */
public class LogTask extends AsyncTask<Void, Void, Void> {

    private final Context mContext;
    private final String mMessage;
    private final Throwable mException;
    private final String mPayload;

    /**
     * Construct the task for sending a simple log message to backend.
     *
     * @param context
     *         Android Context.
     * @param message
     *         Message to send to backend.
     * @param payload
     *         Payload of the message.
     * @param exception
     *         Exception thrown.
     */
    public LogTask(Context context, String message, String payload, Throwable exception) {
        mContext = context;
        mMessage = message;
        mException = exception;
        mPayload = payload;
    }

    /**
     * Construct the task for sending a simple log message to backend.
     *
     * @param context
     *         Android Context.
     * @param message
     *         Message to send to backend.
     * @param exception
     *         Exception thrown that will be reported.
     */
    public LogTask(Context context, String message, Throwable exception) {
        mContext = context;
        mMessage = message;
        mException = exception;
        // Payload stays null when this constructor is used.
        mPayload = null;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Check if current SDK's version is still supported
        if (BuildConfig.SDK_VERSION_INT < BeAudienceImpl.getBeAudienceConfiguration(mContext).getAlve()) {
            return null;
        }

        final LogAppBean logBean = new LogAppBean();
        logBean.setMessage(mMessage);
        logBean.setPayload(mPayload);
        if (mException != null) {
            // Only the stack frames are sent, as "[a.B.c(B.java:10), ...]". The exception message
            // and cause are not included.
            logBean.setStackTrace(Arrays.toString(mException.getStackTrace()));
        }

        // The outcome is only logged. A failed report is not retried or queued by this task.
        RetrofitManager.get().sendLogReport(logBean, new Callback<Object>() {
            @Override
            public void success(Object o, Response response) {
                BeAudienceImpl.log("Log report sent!");
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                BeAudienceImpl.log("Failed to send log report.");
            }
        });
        return null;
    }
}
