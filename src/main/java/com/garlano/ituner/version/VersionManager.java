package com.garlano.ituner.version;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.data.api.API;
import com.garlano.ituner.preference.Preferences;
import com.garlano.itunerlib.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * What this build of the app offers (free or paid, its features, its expansion file, its store
 * page) and the ad settings that the server sends: in-house banners and interstitial pacing.
 */
public class VersionManager {

    private static final String TAG = VersionManager.class.getSimpleName();

    /**
     * Receives the server's ad settings as they came.
     */
    public interface AdSettingsRetrievedListener {
        void onRetrieved(JSONObject settings);
    }

    /**
     * A banner of the app's own, shown when no ad network fills the slot.
     */
    public static class InHouseBanner {
        public long mId;
        public String mUrl;
        public String mImageUrl;
    }

    private static VersionManager sInstance;

    private final Context mContext;
    private final Random mRandom = new Random();
    private List<InHouseBanner> mInHouseBanners = new ArrayList<InHouseBanner>();
    private int mMinimumListenTime;
    private int mShowInterstitialEvery = 1;

    private final AdSettingsRetrievedListener mAdSettingsListener = new AdSettingsRetrievedListener() {
        @Override
        public void onRetrieved(JSONObject settings) {
            setAdSettings(settings);
        }
    };

    public static synchronized VersionManager getInstance() {
        if (sInstance == null) {
            sInstance = new VersionManager(MyApplication.getInstance());
        }
        return sInstance;
    }

    private VersionManager(Context context) {
        mContext = context;
        API.getAdSettings(context, mAdSettingsListener);
    }

    /**
     * Takes the ad settings; a missing field keeps its current value, a bad banner is skipped.
     */
    void setAdSettings(JSONObject settings) {
        if (settings == null) {
            return;
        }
        mMinimumListenTime = settings.optInt("minimum_listen_time", mMinimumListenTime);
        mShowInterstitialEvery = Math.max(1, settings.optInt("show_interstitial_every", mShowInterstitialEvery));
        JSONArray banners = settings.optJSONArray("inhouse_banners");
        if (banners != null) {
            List<InHouseBanner> list = new ArrayList<InHouseBanner>();
            for (int i = 0; i < banners.length(); i++) {
                JSONObject json = banners.optJSONObject(i);
                if (json == null || json.optString("url").isEmpty() || json.optString("image_url").isEmpty()) {
                    Log.e(TAG, "skipping in-house banner " + i);
                    continue;
                }
                InHouseBanner banner = new InHouseBanner();
                banner.mId = json.optLong("id");
                banner.mUrl = json.optString("url");
                banner.mImageUrl = json.optString("image_url");
                list.add(banner);
            }
            mInHouseBanners = list;
        }
    }

    /**
     * One of the in-house banners at random, or null when there is none.
     */
    public InHouseBanner getRandomInHouseBanner() {
        List<InHouseBanner> banners = mInHouseBanners;
        return banners.isEmpty() ? null : banners.get(mRandom.nextInt(banners.size()));
    }

    /**
     * The listening time (as stored under pref_key_other_played_time) before interstitials are
     * forced; 0 turns them off.
     */
    public int getMinimumListenTime() {
        return mMinimumListenTime;
    }

    /**
     * Every how many counted clicks an interstitial shows; at least 1.
     */
    public int getShowInterstitialEvery() {
        return mShowInterstitialEvery;
    }

    public int getExpansionVersion() {
        return mContext.getResources().getInteger(R.integer.version_expansion_version);
    }

    public long getExpansionFilesize() {
        return Long.parseLong(mContext.getString(R.string.version_expansion_filesize));
    }

    /**
     * The free build, as long as the in-app purchase was not made.
     */
    public boolean isFree() {
        return mContext.getResources().getBoolean(R.bool.version_free)
                && !Preferences.getBooleanSetting(R.string.pref_key_other_did_buy_inapp, false);
    }

    public boolean isPodcastAvailable() {
        return mContext.getResources().getBoolean(R.bool.version_podcast_available);
    }

    public boolean isRecordAvailable() {
        return mContext.getResources().getBoolean(R.bool.version_record_available);
    }

    public boolean canBuySongs() {
        return mContext.getResources().getBoolean(R.bool.version_can_buy_songs);
    }

    /**
     * The app's page in the store.
     */
    public String getAppUrl() {
        return mContext.getString(R.string.version_app_url, mContext.getPackageName());
    }

    /**
     * Offers the full version, whose store page holds the feature that was asked for.
     */
    public void showConversionDialog(final Activity activity, boolean cancelable) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.trans_conversion_title)
                .setMessage(R.string.trans_conversion_message)
                .setCancelable(cancelable)
                .setPositiveButton(R.string.trans_conversion_get, (dialog, which) -> {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getAppUrl()));
                    if (intent.resolveActivity(activity.getPackageManager()) != null) {
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
