/*
 * Looks up song details on the server for each string passed to execute, one blocking POST at a
 * time on the task's background thread. Each request carries a country code and either a song id
 * or the metadata text, and waits up to ten seconds for a MusicObject array. The first element, or
 * null, goes to the listener on that same background thread, so a listener that touches the UI
 * must post to the main thread itself.
 */
package com.garlano.ituner.media;

import android.content.Context;
import android.os.AsyncTask;

import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.garlano.ituner.data.DataObjectRequest;
import com.garlano.ituner.data.RequestsManager;
import com.garlano.ituner.data.objects.MusicObject;
import com.garlano.ituner.preference.Preferences;
import com.garlano.itunerlib.R;

import java.util.HashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Fetches the info of each song in turn on the background thread, either by song id or by the
 * metadata text a radio sends ("artist - title"), and hands each result (null when none) to the
 * listener.
 */
public class GetSongInfoTask extends AsyncTask<String, Void, Void> {

    private static final String PARAM_COUNTRY = "country";
    private static final String PARAM_SONG_ID = "song_id";
    private static final String PARAM_METADATA = "metadata";

    private final Context mContext;
    private final boolean mById;
    private String mCountryCode;
    private final MetadataRetrieverPreparedListener mListener;

    public GetSongInfoTask(Context context, boolean byId, String countryCode, MetadataRetrieverPreparedListener listener) {
        mContext = context;
        mById = byId;
        mCountryCode = countryCode;
        mListener = listener;
    }

    @Override
    protected Void doInBackground(String... songs) {
        // A null or empty country falls back to the stored default-country preference, which is
        // "us" when unset; the chosen value is kept for the later songs.
        if (mCountryCode == null || mCountryCode.isEmpty())
            mCountryCode = Preferences.getStringSetting(R.string.pref_key_default_country, "us");

        final String requestURL = mContext.getString(R.string.url_song_info);

        for (String song : songs) {
            HashMap<String, String> params = new HashMap<>();
            params.put(PARAM_COUNTRY, mCountryCode);
            // mById picks the parameter name, e.g. song_id=123 or metadata="Artist - Title".
            params.put(mById ? PARAM_SONG_ID : PARAM_METADATA, song);

            RequestFuture<MusicObject[]> future = RequestFuture.newFuture();
            // The future is both the response listener and the error listener of the request, so
            // the loop can block on it below; caching is off so that each lookup reaches the
            // server.
            DataObjectRequest<MusicObject[]> request = new DataObjectRequest<>(Request.Method.POST, requestURL,
                    MusicObject[].class, new HashMap<String, String>(), params, future, future);
            request.setShouldCache(false);
            RequestsManager.getInstance().addToRequestQueue(request);

            MusicObject music = null;
            try {
                // A timeout, an interruption, a failed request or an empty array all leave music
                // null.
                MusicObject[] musics = future.get(10, TimeUnit.SECONDS);
                if (musics != null && musics.length > 0)
                    music = musics[0];
            } catch (InterruptedException | ExecutionException | TimeoutException e) {
                e.printStackTrace();
            }
            // Called once for each song, in order, even with null.
            mListener.onMetadataRetrieverPrepared(music);
        }
        return null;
    }

    public interface MetadataRetrieverPreparedListener {
        void onMetadataRetrieverPrepared(MusicObject musicObject);
    }
}
