/*
 * Wraps an Amazon AdLayout as the "amazon" banner type, keyed by an app key read from app
 * metadata. The constructor reads the key, and load registers it with the Amazon SDK and starts a
 * request on a view it creates once. The listener tells the manager listener whether the ad
 * loaded, so the wrapper can show this banner or try another type. show then puts the view in the
 * container and records a view event.
 */
package com.garlano.ituner.ad.banners;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DefaultAdListener;
import com.garlano.ituner.MyApplication;
import com.garlano.ituner.ad.IManagerListener;
import com.garlano.ituner.analytics.AnalyticsManager;
import com.garlano.itunerlib.R;

public class AmazonBanner extends BannerBase
{
    private String mAmazonAppKey;
    private AdLayout mBannerView;

    /**
     * Both callbacks only forward to the manager listener; the error message is logged for
     * failures.
     */
    private DefaultAdListener mAdListener = new DefaultAdListener()
    {
        @Override
        public void onAdFailedToLoad(Ad ad, AdError error)
        {
            Log.e(this.getClass().getName(), "Amazon ad banner error: " + error.getMessage());
            if (mManagerListener != null) {
                mManagerListener.onLoadError();
            }
        }

        @Override
        public void onAdLoaded(Ad ad, AdProperties properties)
        {
            Log.e(this.getClass().getName(), "Amazon banner loaded");
            if (mManagerListener != null) {
                mManagerListener.onLoadSuccess();
            }
        }
    };

    protected AmazonBanner(Activity activity, ViewGroup container,
                           IManagerListener managerListener)
    {
        super("amazon", activity, container, managerListener);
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
        // A missing key is reported as a load error, so the wrapper moves on without waiting for
        // the SDK.
        if (mAmazonAppKey == null || mAmazonAppKey.isEmpty()) {
            if (mManagerListener != null) {
                mManagerListener.onLoadError();
            }
            return;
        }

        // Returns with no callback when there is no activity or container.
        if (mActivity == null || mContainer == null) {
            return;
        }

        // Set on every load, before the view exists, because the key goes through a static SDK
        // call rather than onto the view.
        AdRegistration.setAppKey(mAmazonAppKey);

        if (mBannerView == null) {
            // Full container width, with the height taken from the ad's own content.
            LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            mBannerView = new AdLayout(mActivity);
            mBannerView.setLayoutParams(adParams);
            mBannerView.setListener(mAdListener);
        }

        // The container stays empty while the request runs; the view goes back in only through
        // show after a success.
        clearContainer();
        mBannerView.loadAd();
    }

    @Override
    public void loadKeys()
    {
        Bundle metadata = MyApplication.getInstance().getMetadataBundle();
        if (metadata != null) {
            mAmazonAppKey = metadata.getString(MyApplication.getInstance().
                    getString(R.string.manifest_key_pub_amazon));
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
        AnalyticsManager.getInstance().reportEvent("VIEW_ADS", "BANNER", "AMAZON", 0L);
    }

}
