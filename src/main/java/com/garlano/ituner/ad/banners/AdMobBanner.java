/*
 * Wraps a Google AdMob AdView as one banner type in the rotation, reading its ad unit from app
 * metadata under a key named by a string resource passed in. The constructor reads the key. load
 * builds the view once, clears the container and requests an ad. The listener then reports success
 * or failure to the manager listener, and show places the loaded view in the container and records
 * a view event.
 */
package com.garlano.ituner.ad.banners;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.ad.IManagerListener;
import com.garlano.ituner.analytics.AnalyticsManager;
import com.garlano.ituner.utils.LoginUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdMobBanner extends BannerBase
{
    /**
     * Null until loadKeys finds metadata; a null or empty value makes load report an error at
     * once.
     */
    private String mAdMobBannerKey;
    private AdView mBannerView;

    /**
     * String resource whose text is the metadata key name; the factory passes different resources
     * for the "admob" and "admob_2" types.
     */
    private final int mKeyStringId;

    /**
     * Forwards load outcomes to the manager listener, so the wrapper either shows this banner or
     * moves on to the next type; the mediation adapter name is only logged.
     */
    private AdListener mAdListener = new AdListener()
    {
        @Override
        public void onAdFailedToLoad(int errorCode)
        {
            String adapter = "NULL";
            if (mBannerView != null) {
                adapter = mBannerView.getMediationAdapterClassName();
            }

            Log.e(this.getClass().getName(), "AdMob ad banner error(" + adapter + "): " + errorCode);
            if (mManagerListener != null) {
                mManagerListener.onLoadError();
            }
        }

        @Override
        public void onAdLoaded()
        {
            String adapter = "NULL";
            if (mBannerView != null) {
                adapter = mBannerView.getMediationAdapterClassName();
            }

            Log.e(this.getClass().getName(), "AdMob banner loaded: " + adapter);
            if (mManagerListener != null) {
                mManagerListener.onLoadSuccess();
            }
        }
    };

    protected AdMobBanner(Activity activity, ViewGroup container,
                          IManagerListener managerListener, int adMobKeyStringRes)
    {
        // The type string is "admob_2" whichever key resource is given, so getType never returns
        // "admob".
        super("admob_2", activity, container, managerListener);
        mKeyStringId = adMobKeyStringRes;
        loadKeys();
    }

    @Override
    public void destroy()
    {
        super.destroy();
        if (mBannerView != null) {
            mBannerView.destroy();
            mBannerView = null;
        }
    }

    @Override
    public void load()
    {
        if (mAdMobBannerKey == null || mAdMobBannerKey.isEmpty()) {
            if (mManagerListener != null) {
                mManagerListener.onLoadError();
            }
            return;
        }

        // A missing activity or container returns with no callback at all, unlike the missing-key
        // case above.
        if (mActivity == null || mContainer == null) {
            return;
        }

        // The view is built once and reused by later load calls; its ad unit and size are fixed
        // when it is created.
        if (mBannerView == null) {
            mBannerView = new AdView(mActivity);
            mBannerView.setAdListener(mAdListener);
            mBannerView.setAdUnitId(mAdMobBannerKey);

            if (MyApplication.getInstance().isTablet()) {
                mBannerView.setAdSize(AdSize.LEADERBOARD);
            } else {
                mBannerView.setAdSize(AdSize.BANNER);
            }
        }

        clearContainer();
        AdRequest.Builder requestBuilder = new AdRequest.Builder();
        // Any gender value other than "female" is sent as male.
        int gender = (LoginUtils.getUserGender().equals("female")) ?
                AdRequest.GENDER_FEMALE : AdRequest.GENDER_MALE;
        requestBuilder = requestBuilder.setGender(gender).setBirthday(LoginUtils.getBirthday());
        mBannerView.loadAd(requestBuilder.build());
    }

    @Override
    public void loadKeys()
    {
        Bundle metadata = MyApplication.getInstance().getMetadataBundle();
        if (metadata != null) {
            mAdMobBannerKey = metadata.getString(MyApplication.getInstance().getString(mKeyStringId));
        }
    }

    @Override
    public void show()
    {
        if (mContainer == null || mBannerView == null) {
            return;
        }

        // Emptying the container first leaves this banner as its only child.
        clearContainer();
        mContainer.addView(mBannerView);
        AnalyticsManager.getInstance().reportEvent("VIEW_ADS", "BANNER", "ADMOB", 0L);
    }

}
