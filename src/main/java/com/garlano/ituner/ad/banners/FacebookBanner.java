/*
 * Shows a Facebook ads AdView as the "facebook" banner type, with the placement key read from app
 * metadata. The class is its own ad listener. load creates the view once, with a size chosen by
 * device class, and starts a request. onAdLoaded and onError pass the outcome to the manager
 * listener, and show puts the view into the container and records a view event.
 */
package com.garlano.ituner.ad.banners;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.ad.IManagerListener;
import com.garlano.ituner.analytics.AnalyticsManager;
import com.garlano.itunerlib.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public class FacebookBanner extends BannerBase implements AdListener
{
    private static final String TAG = FacebookBanner.class.getSimpleName();

    private String mFacebookBannerKey;
    private AdView mBannerView;
    /**
     * Set by the first destroy that releases a view, so a repeated destroy call only clears the
     * container.
     */
    private boolean mDestroyed = false;

    protected FacebookBanner(Activity activity,
                             ViewGroup container,
                             IManagerListener managerListener)
    {
        super("facebook", activity, container, managerListener);
        loadKeys();
    }

    @Override
    public void destroy()
    {
        super.destroy();
        if (mBannerView != null && !mDestroyed) {
            mBannerView.destroy();
            mBannerView = null;
            mDestroyed = true;
        }
    }

    @Override
    public void load()
    {
        // A missing key reports a load error right away, so the wrapper tries the next type.
        if (mFacebookBannerKey == null || mFacebookBannerKey.isEmpty()) {
            if (mManagerListener != null) {
                mManagerListener.onLoadError();
            }
            return;
        }

        // Returns without any callback when the activity or container is absent.
        if (mActivity == null || mContainer == null) {
            return;
        }

        if (mBannerView == null) {
            // Height 90 on tablets and 50 on phones.
            AdSize adSize;
            if (MyApplication.getInstance().isTablet()) {
                adSize = AdSize.BANNER_HEIGHT_90;
            } else {
                adSize = AdSize.BANNER_HEIGHT_50;
            }
            // Key and size are fixed at construction, so later loads reuse them.
            mBannerView = new AdView(mActivity, mFacebookBannerKey, adSize);
            mBannerView.setAdListener(this);
        }

        clearContainer();
        mBannerView.loadAd();
    }

    @Override
    public void loadKeys()
    {
        Bundle metadata = MyApplication.getInstance().getMetadataBundle();
        if (metadata != null) {
            mFacebookBannerKey = metadata.getString(MyApplication.getInstance().
                    getString(R.string.manifest_key_pub_facebook_banner));
        }
    }

    @Override
    public void show()
    {
        if (mContainer == null || mBannerView == null) {
            return;
        }

        clearContainer();
        mContainer.addView(mBannerView);
        AnalyticsManager.getInstance().reportEvent("VIEW_ADS", "BANNER", "FACEBOOK", 0L);
    }

    /**
     * Clicks need no handling here.
     */
    @Override
    public void onAdClicked(Ad ad)
    {
    }

    @Override
    public void onAdLoaded(Ad ad)
    {
        Log.e(TAG, "Facebook banner loaded");
        if (mManagerListener != null) {
            mManagerListener.onLoadSuccess();
        }
    }

    @Override
    public void onError(Ad ad, AdError error)
    {
        // Failures go to the manager listener, which moves the wrapper on to the next type.
        Log.e(TAG, "Facebook banner error: " + error.getErrorMessage());
        if (mManagerListener != null) {
            mManagerListener.onLoadError();
        }
    }

}
