package com.garlano.ituner.ad;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.garlano.ituner.ad.audio.AudioAdBase;
import com.garlano.ituner.ad.audio.TritonSoundAd;
import com.garlano.ituner.ad.banners.BannerWrapper;
import com.garlano.ituner.ad.interstitials.InterstitialWrapper;
import com.garlano.ituner.data.api.API;
import com.garlano.ituner.version.VersionManager;

/**
 * Runs the ads of the main activity: the banner rotation in its ad container and the interstitial
 * cascade, in the priorities that the server gives, and the audio pre-roll, loaded ahead and
 * played before a playable opens.
 * Nothing starts in the paid build, or once the in-app purchase was made.
 */
public class AdManager {

    private static final String TAG = AdManager.class.getSimpleName();

    /**
     * Receives the server's ad priorities: the network types in order and the refresh times in
     * milliseconds.
     */
    public interface AdPrioritiesRetrivedListener {
        void onRetrieve(String[] bannerPriorities, String[] interstitialPriorities,
                        int bannerRefreshTime, int interstitialRefreshTime);

        void onError();
    }

    private static AdManager sInstance;

    private final BannerWrapper mBannerWrapper = new BannerWrapper();
    private final InterstitialWrapper mInterstitialWrapper = new InterstitialWrapper();

    private Activity mActivity;
    private ViewGroup mContainer;
    private boolean mStarted;

    private String[] mBannerPriorities;
    private String[] mInterstitialPriorities;
    private int mInterstitialRefreshTime;

    private AudioAdBase mAudioAd;
    private boolean mAudioAdLoaded;
    private boolean mAudioAdPlaying;
    private Runnable mAfterAudioAd;

    private final AdPrioritiesRetrivedListener mPrioritiesListener = new AdPrioritiesRetrivedListener() {
        @Override
        public void onRetrieve(String[] bannerPriorities, String[] interstitialPriorities,
                               int bannerRefreshTime, int interstitialRefreshTime) {
            mBannerPriorities = bannerPriorities;
            mInterstitialPriorities = interstitialPriorities;
            mInterstitialRefreshTime = interstitialRefreshTime;
            if (mStarted && !isOff()) {
                startAds();
            }
        }

        @Override
        public void onError() {
            // Asked again at the activity's next start.
            Log.e(TAG, "the ad priorities could not be retrieved");
        }
    };

    public static synchronized AdManager getInstance() {
        if (sInstance == null) {
            sInstance = new AdManager();
        }
        return sInstance;
    }

    /**
     * Ads are off in the paid build, and for good once the in-app purchase was made.
     */
    private static boolean isOff() {
        return !VersionManager.getInstance().isFree();
    }

    ////// LIFECYCLE (of the main activity) //////

    public void onCreate(Activity activity, ViewGroup container) {
        mActivity = activity;
        mContainer = container;
        mBannerWrapper.onCreate();
        mInterstitialWrapper.onCreate();
    }

    public void onStart(Activity activity) {
        if (activity != mActivity || isOff()) {
            return;
        }
        mStarted = true;
        if (mBannerPriorities == null) {
            API.getAdPriorities(activity, mPrioritiesListener);
        } else {
            startAds();
        }
    }

    private void startAds() {
        startBanners();
        mInterstitialWrapper.onStart(mActivity, mInterstitialPriorities, mInterstitialRefreshTime);
        loadPreRoll();
    }

    public void onStop(Activity activity) {
        if (activity != mActivity) {
            return;
        }
        mStarted = false;
        mBannerWrapper.onStop();
        mInterstitialWrapper.onStop();
    }

    /**
     * Stops every ad: both wrappers and an audio ad (the playable that waits for it then opens).
     * Called when the activity goes and after the in-app purchase.
     */
    public void onDestroy() {
        mStarted = false;
        mBannerWrapper.onDestroy();
        mInterstitialWrapper.onDestroy();
        finishAudioAd();
    }

    /**
     * The activity goes: its ads stop and it is let go.
     */
    public void onDestroy(Activity activity) {
        if (activity == mActivity) {
            onDestroy();
            mActivity = null;
            mContainer = null;
        }
    }

    /**
     * Counts a click towards the forced interstitial.
     */
    public void forceShowInterstitial() {
        mInterstitialWrapper.forceShowInterstitial();
    }

    ////// AUDIO PRE-ROLL //////

    /**
     * Loads the next audio pre-roll while ads run, so that it is ready when a playable opens; a
     * failed one is asked for again at the activity's next start.
     */
    private void loadPreRoll() {
        if (mAudioAd != null) {
            return;
        }
        final AudioAdBase[] ad = new AudioAdBase[1];
        ad[0] = new TritonSoundAd(mActivity, mContainer, new IManagerListener() {
            @Override
            public void onComplete() {
                if (ad[0] == mAudioAd) {
                    finishAudioAd();
                }
            }

            @Override
            public void onDismiss() {
            }

            @Override
            public void onLoadError() {
                if (ad[0] == mAudioAd) {
                    mAudioAd = null;
                }
            }

            @Override
            public void onLoadSuccess() {
                if (ad[0] == mAudioAd) {
                    mAudioAdLoaded = true;
                }
            }
        });
        mAudioAd = ad[0];
        mAudioAd.load();
    }

    /**
     * Plays the loaded audio pre-roll, its companion banner in the ad container in place of the
     * banners, and runs then when it ends. Returns false, without running then, while no pre-roll
     * is ready.
     */
    public boolean playPreRoll(Runnable then) {
        if (!mStarted || isOff() || !mAudioAdLoaded) {
            return false;
        }
        mAfterAudioAd = then;
        if (!mAudioAdPlaying) {
            mAudioAdPlaying = true;
            mBannerWrapper.onDestroy();
            mAudioAd.present();
        }
        return true;
    }

    private void finishAudioAd() {
        boolean played = mAudioAdPlaying;
        if (mAudioAd != null) {
            mAudioAd.destroy();
            mAudioAd = null;
        }
        mAudioAdLoaded = false;
        mAudioAdPlaying = false;
        if (played && mStarted && !isOff()) {
            startBanners();
            loadPreRoll();
        }
        Runnable then = mAfterAudioAd;
        mAfterAudioAd = null;
        if (then != null) {
            then.run();
        }
    }

    private void startBanners() {
        if (mAudioAdPlaying) {
            return;
        }
        mContainer.setVisibility(View.VISIBLE);
        mBannerWrapper.onStart(mActivity, mContainer, mBannerPriorities);
    }
}
