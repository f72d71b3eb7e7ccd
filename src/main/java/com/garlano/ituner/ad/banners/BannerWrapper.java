/*
 * Rotates banner ads in one container through a priority list of type names. onStart stores the
 * activity, container and list and starts from the first entry. Each banner's manager-listener
 * callbacks drive the loop: a success shows that banner and a failure advances to the next entry.
 * When the index wraps back to the first entry, an in-house banner image may fill the container,
 * and the first type is retried only after the refresh delay. A separate reset handler reloads
 * from the first entry after each reset interval, and onStop or onDestroy end the rotation through
 * the running state.
 */
package com.garlano.ituner.ad.banners;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.ad.IManagerListener;
import com.garlano.ituner.analytics.AnalyticsManager;
import com.garlano.ituner.version.VersionManager;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class BannerWrapper
{

    // Default cycling refresh time, in milliseconds.
    private static final int DEFAULT_REFRESH_TIME = 20000;

    // Reset time, in milliseconds.
    private static final int RESET_TIME = 300000;

    private static final String TAG = BannerWrapper.class.getSimpleName();

    public enum State
    {
        NotRunning,
        Running
    }

    /**
     * Load, loadNextBanner and showBanner check this; once NotRunning, the next such step stops
     * the rotation instead of going on.
     */
    private State mState = State.NotRunning;

    /**
     * One listener is shared by every banner the wrapper creates, so its callbacks act on the
     * wrapper's current index and banner.
     */
    private IManagerListener mManagerListener;

    // Activity that belongs to the banner wrapper.
    private Activity mActivity;

    // Banner container.
    private ViewGroup mContainer;

    // Current banner.
    private BannerBase mBanner;

    // Banner handler, for refresh time.
    private Handler mHandler;

    // Reset handler.
    private Handler mResetHandler;

    // Current banner position on array.
    private int mCurrentType = 0;

    // Array of types of banners, for priority.
    private String[] mPriorities;

    // The in-house banner's image target, kept here while it loads (Picasso holds it only weakly).
    private Target mInHouseTarget;

    /**
     * Only load errors and successes matter here; onComplete and onDismiss are ignored.
     */
    public BannerWrapper()
    {
        mManagerListener = new IManagerListener()
        {
            @Override
            public void onComplete() {}

            @Override
            public void onDismiss() {}

            @Override
            public void onLoadError()
            {
                loadNextBanner();
            }

            @Override
            public void onLoadSuccess()
            {
                showBanner();
            }
        };
    }

    private void destroyBanner() {
        if (mBanner != null) {
            mBanner.destroy();
            mBanner = null;
        }
    }

    private boolean isRunning()
    {
        return mState == State.Running;
    }

    /**
     * Starts a fresh pass from the first entry: stopAdRotation resets the index to 0 and drops
     * both handlers, so earlier delayed loads and resets cannot fire afterwards. An unknown first
     * type falls through to loadNextBanner, and a new reset is scheduled either way.
     */
    private void load() {
        if (mActivity == null || mPriorities.length == 0 || mContainer == null || !isRunning()) {
            stopAdRotation();
            return;
        }

        stopAdRotation();
        destroyBanner();
        try {
            mBanner = BannerBase.Factory.createInstance(mPriorities[mCurrentType], mActivity, mContainer, mManagerListener);
            mBanner.load();
        } catch (IllegalArgumentException e) {
            loadNextBanner();
        }

        scheduleReset();
    }

    /**
     * Called on a load error. With three entries the index goes 0 to 1 to 2 and back to 0;
     * reaching 0 means a full pass has failed.
     */
    private void loadNextBanner()
    {
        if (mActivity == null || mPriorities.length == 0 || mContainer == null || !isRunning()) {
            stopAdRotation();
            return;
        }

        // Forward to next banner, taking into account the banner array length.
        mCurrentType = (mCurrentType >= mPriorities.length - 1) ? 0 : mCurrentType + 1;

        // Destroy current banner
        if (mBanner != null) {
            mBanner.destroy();
            mBanner = null;
        }

        try {
            // Index 0 here means every entry has just been tried without success.
            if (mCurrentType == 0) {
                // Load in-house 'banner'
                final VersionManager.InHouseBanner banner = VersionManager.getInstance().getRandomInHouseBanner();
                if (banner != null) {
                    final ImageView inHouseBannerView = new ImageView(mActivity);
                    inHouseBannerView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    // 50 dp on phones and 90 dp on tablets, converted to pixels with the screen
                    // density; for example 50 dp at density 2.0 gives 100 px.
                    int dipHeight = MyApplication.getInstance().isTablet() ? 90 : 50;
                    int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipHeight, mActivity.getResources().getDisplayMetrics());
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                    inHouseBannerView.setLayoutParams(params);

                    inHouseBannerView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                                viewIntent.setData(Uri.parse(banner.mUrl));
                                mActivity.startActivity(viewIntent);
                                AnalyticsManager.getInstance().reportEvent("CUSTOM_BANNER_CLICKED", banner.mId + "", "", 0L);
                            } catch (Exception e) {
                                Log.e(TAG, "error when clicking inhouse banner", e);
                            }
                        }
                    });

                    // The image view is placed before the bitmap arrives, so it stays blank until
                    // the download completes.
                    mContainer.removeAllViews();
                    mContainer.addView(inHouseBannerView);

                    mInHouseTarget = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            inHouseBannerView.setImageBitmap(bitmap);
                            // The view event is recorded only once the image is shown; a failed
                            // download leaves the view empty and records nothing.
                            AnalyticsManager.getInstance().reportEvent("VIEW_ADS", "BANNER", "CUSTOM_IN_HOUSE_BANNER", 0L);
                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {

                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {

                        }
                    };
                    Picasso.with(mActivity).load(banner.mImageUrl).into(mInHouseTarget);

                }

                // A missing ad is counted only when the network is up, so offline gaps are not
                // reported as unserved ads.
                if (MyApplication.getInstance().isNetworkAvailable()) {
                    AnalyticsManager.getInstance().reportEvent("NO_AD_SERVED", "BANNER", "", 0L);
                }
            }

            // Create banner instance.
            mBanner = BannerBase.Factory.createInstance(mPriorities[mCurrentType], mActivity, mContainer, mManagerListener);

            // Dropping the old handler's callbacks leaves a single pending load.
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
                mHandler = null;
            }
            mHandler = new Handler();

            Runnable loadRunnable = new Runnable() {
                @Override
                public void run() {
                    // Execute load method.
                    mBanner.load();
                }
            };

            // After a full failed pass, the first type is retried after DEFAULT_REFRESH_TIME (20
            // s) so the in-house banner stays visible. Otherwise the next type loads right away,
            // on the next turn of the message loop.
            mHandler.postDelayed(loadRunnable, mCurrentType == 0 ? DEFAULT_REFRESH_TIME : 0);
        } catch (IllegalArgumentException e) {
            // An unknown type is skipped by moving on to the next index; at index 0 (the pass
            // wrapped) only after DEFAULT_REFRESH_TIME, as for a known type, so that a list of
            // unknown types alone does not recurse without end.
            if (mCurrentType != 0) {
                loadNextBanner();
                return;
            }
            mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadNextBanner();
                }
            }, DEFAULT_REFRESH_TIME);
        }
    }

    ////// LIFECYCLE //////

    public void onCreate()
    {
    }

    /**
     * Stops the rotation and releases the current banner; only onStart resumes it.
     */
    public void onDestroy()
    {
        mState = State.NotRunning;
        stopAdRotation();
        destroyBanner();
    }

    /**
     * Must run before any other step, since load and the callbacks read these fields; calling it
     * again restarts from the first entry.
     */
    public void onStart(Activity activity, ViewGroup container,
                        String[] priorities)
    {
        mActivity = activity;
        mContainer = container;
        mPriorities = priorities;
        mState = State.Running;
        load();
    }

    /**
     * Only flips the state: queued callbacks are not removed, and the rotation stops at the next
     * step that checks the state.
     */
    public void onStop()
    {
        mState = State.NotRunning;
    }

    /**
     * Clears pending resets and posts a new one RESET_TIME (5 min) after the latest load.
     */
    private void scheduleReset()
    {
        if (mResetHandler == null) {
            mResetHandler = new Handler();
        }
        mResetHandler.removeCallbacksAndMessages(null);

        Runnable resetRunnable = new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "BannerWrapper reset!");
                // load first stops the rotation, which drops the reset handler, and then schedules
                // a new reset itself.
                load();
                if (mResetHandler != null) {
                    mResetHandler.postDelayed(this, RESET_TIME);
                }
            }
        };
        mResetHandler.postDelayed(resetRunnable, RESET_TIME);
    }

    /**
     * On success the index returns to 0, so a later failure of the shown banner moves to entry 1.
     */
    private void showBanner()
    {
        if (mActivity == null || mPriorities.length == 0 || mContainer == null || !isRunning()) {
            stopAdRotation();
            return;
        }

        Log.e(TAG, "showing " + mPriorities[mCurrentType] + " banner");
        mBanner.show();
        mCurrentType = 0;
    }

    /**
     * Also resets the index, so each stop makes the next load begin at the first entry.
     */
    private void stopAdRotation()
    {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mResetHandler != null) {
            mResetHandler.removeCallbacksAndMessages(null);
            mResetHandler = null;
        }
        mCurrentType = 0;
    }

}
