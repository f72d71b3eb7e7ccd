/*
 * Wraps a MoPubView as the "mopub" banner type, with separate phone and tablet ad units read from
 * app metadata. load picks the unit by device class when it first builds the view, tags the
 * request with the user's age and gender, and starts it. onBannerLoaded and onBannerFailed forward
 * the outcome to the manager listener. show places the view in the container and records a view
 * event.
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
import com.garlano.itunerlib.R;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

public class MopubBanner extends BannerBase implements MoPubView.BannerAdListener
{

    /**
     * Either unit may be null if metadata lacks it; only the one for the current device class is
     * checked.
     */
    private String mMopubPhoneBannerKey;
    private String mMopubTabletBannerKey;
    private MoPubView mBannerView;

    /**
     * Keys are read at construction; a missing metadata bundle leaves both of them null.
     */
    protected MopubBanner(Activity activity, ViewGroup container,
                          IManagerListener managerListener)
    {
        super("mopub", activity, container, managerListener);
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
        // Unlike the other types, the activity and container are checked before any key, so a
        // missing key with no container gives no callback.
        if (mActivity == null || mContainer == null) {
            return;
        }

        // The ad unit is chosen by device class when the view is first created. A missing key for
        // that class reports an error, and no view is kept.
        if (mBannerView == null) {
            mBannerView = new MoPubView(mActivity);
            if (MyApplication.getInstance().isTablet()) {
                if (mMopubTabletBannerKey == null || mMopubTabletBannerKey.isEmpty()) {
                    // Clearing the field lets a later load build the view again instead of reusing
                    // one with no ad unit.
                    mBannerView = null;
                    if (mManagerListener != null) {
                        mManagerListener.onLoadError();
                    }
                    return;
                }
                mBannerView.setAdUnitId(mMopubTabletBannerKey);
            } else {
                if (mMopubPhoneBannerKey == null || mMopubPhoneBannerKey.isEmpty()) {
                    mBannerView = null;
                    if (mManagerListener != null) {
                        mManagerListener.onLoadError();
                    }
                    return;
                }
                mBannerView.setAdUnitId(mMopubPhoneBannerKey);
            }
            mBannerView.setBannerAdListener(this);
        }

        clearContainer();
        // Keywords are set again on every load from the current user data; for age 30 and gender
        // "female" the string is "m_age:30,m_gender:f".
        mBannerView.setKeywords(String.format("m_age:%d,m_gender:%s", LoginUtils.getAge(),
                LoginUtils.getUserGender().charAt(0)));
        mBannerView.loadAd();
    }

    @Override
    public void loadKeys()
    {
        Bundle metadata = MyApplication.getInstance().getMetadataBundle();
        if (metadata != null) {
            mMopubPhoneBannerKey = metadata.getString(MyApplication.getInstance().
                    getString(R.string.manifest_key_pub_mopub_banner_phone));
            mMopubTabletBannerKey = metadata.getString(MyApplication.getInstance().
                    getString(R.string.manifest_key_pub_mopub_banner_tablet));
        }
    }

    /**
     * Click, expand and collapse events need no handling; only load outcomes matter to the
     * wrapper.
     */
    @Override
    public void onBannerClicked(MoPubView banner)
    {}

    @Override
    public void onBannerCollapsed(MoPubView banner)
    {}

    @Override
    public void onBannerExpanded(MoPubView banner)
    {}

    @Override
    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode)
    {
        // The failure is forwarded so the wrapper moves to the next type.
        Log.e("wow", "mopub ad error: " + errorCode.toString());
        if (mManagerListener != null) {
            mManagerListener.onLoadError();
        }
    }

    @Override
    public void onBannerLoaded(MoPubView banner)
    {
        // Success is forwarded so the wrapper calls show on this banner.
        Log.e("wow", "mopub banner loaded");
        if (mManagerListener != null) {
            mManagerListener.onLoadSuccess();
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
        AnalyticsManager.getInstance().reportEvent("VIEW_ADS", "BANNER", "MOPUB", 0L);
    }

}
