/*
 * Fetches podcast info for each given id on a background thread and hands every returned podcast
 * to the listener. Each id gets its own POST request carrying the country and id, queued through
 * the shared request manager, and the loop blocks on its result before moving to the next id. A
 * failed or timed-out request is printed and skipped, so later ids are still fetched.
 */
package com.garlano.ituner.media;

import android.content.Context;
import android.os.AsyncTask;

import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.garlano.ituner.data.DataObjectRequest;
import com.garlano.ituner.data.RequestsManager;
import com.garlano.ituner.data.objects.PodcastObject;
import com.garlano.ituner.preference.Preferences;
import com.garlano.itunerlib.R;

import java.util.HashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class GetPodcastInfoTask extends AsyncTask<String, Void, Void> {

    private Context mContext;

    private String mCountryCode;

    private PodcastRetrieverPreparedListener mListener;

    public GetPodcastInfoTask(Context context, String countryCode, PodcastRetrieverPreparedListener listener) {
        mContext = context;
        mCountryCode = countryCode;
        mListener = listener;
    }

    private static final String PARAM_COUNTRY = "country";
    private static final String PARAM_PODCAST_ID = "podcast_id";

    @Override
    protected Void doInBackground(String... podCastIds) {

        // A missing or empty country falls back to the stored default, or "us"; the field is
        // overwritten, so every id uses the same country.
        if (mCountryCode == null || mCountryCode.isEmpty())
            mCountryCode = Preferences.getStringSetting(R.string.pref_key_default_country, "us");

        final String requestURL = mContext.getString(R.string.url_podcast_info);

        for (String podCastId : podCastIds) {

            HashMap<String, String> params = new HashMap<>();

            // Put data retrieving keys
            params.put(PARAM_COUNTRY, mCountryCode);
            params.put(PARAM_PODCAST_ID, podCastId);

            RequestFuture<PodcastObject[]> future = RequestFuture.newFuture();
            // The future is both the success and the error listener, so get() below returns the
            // parsed array or throws ExecutionException carrying the request error.
            DataObjectRequest<PodcastObject[]> dataObjectRequest = new DataObjectRequest<>(Request.Method.POST, requestURL, PodcastObject[].class, new HashMap<String, String>(), params, future, future);

            dataObjectRequest.setShouldCache(false);
            RequestsManager.getInstance().addToRequestQueue(dataObjectRequest);

            try {
                // Blocks this worker thread for up to ten seconds; a null array gives no
                // callbacks.
                PodcastObject[] podcasts = future.get(10, TimeUnit.SECONDS);
                if (podcasts != null)
                    for (PodcastObject podcast : podcasts)
                        mListener.onPodcastRetrieverPrepared(podcast);
            } catch (InterruptedException | ExecutionException | TimeoutException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Called from the background thread, once per podcast, not on the UI thread.
     */
    public interface PodcastRetrieverPreparedListener {
        void onPodcastRetrieverPrepared(PodcastObject podcastObjectInfo);
    }
}
