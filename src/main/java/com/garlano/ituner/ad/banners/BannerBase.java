/*
 * Holds what every banner type shares (type name, activity, container and manager listener) and
 * declares the load, loadKeys and show steps each subclass fills in. Factory maps a type string to
 * a concrete subclass. The wrapper then drives it: load, wait for a manager-listener callback,
 * then show.
 */
package com.garlano.ituner.ad.banners;

import android.app.Activity;
import android.view.ViewGroup;

import com.garlano.ituner.ad.IManagerListener;
import com.garlano.itunerlib.R;

public abstract class BannerBase
{

    protected final String mType;
    protected final Activity mActivity;
    protected final ViewGroup mContainer;

    protected final IManagerListener mManagerListener;

    protected BannerBase(String type, Activity activity, ViewGroup container,
                         IManagerListener managerListener)
    {
        mType = type;
        mActivity = activity;
        mContainer = container;
        mManagerListener = managerListener;
    }

    /**
     * Removes every child view, not only this banner's, so whatever the container held before is
     * gone.
     */
    public void clearContainer()
    {
        if (mContainer != null) {
            mContainer.removeAllViews();
        }
    }

    /**
     * Subclasses call this first and then release their own ad view.
     */
    public void destroy()
    {
        clearContainer();
    }

    public String getType()
    {
        return mType;
    }

    public abstract void load();
    public abstract void loadKeys();
    public abstract void show();

    public static class Factory
    {
        /**
         * Both "admob_2" and "admob" give an AdMobBanner, differing only in the string resource
         * that names the metadata key. Any other string throws IllegalArgumentException, which the
         * wrapper catches to skip that entry.
         */
        public static BannerBase createInstance(String type, Activity activity,
                                                ViewGroup layout, IManagerListener managerListener)
                throws IllegalArgumentException
        {
            if (type.equals("facebook")) {
                return new FacebookBanner(activity, layout, managerListener);
            }
            if (type.equals("smaato")) {
                return new SmaatoBanner(activity, layout, managerListener);
            }
            if (type.equals("mopub")) {
                return new MopubBanner(activity, layout, managerListener);
            }
            if (type.equals("amazon")) {
                return new AmazonBanner(activity, layout, managerListener);
            }
            if (type.equals("admob_2")) {
                return new AdMobBanner(activity, layout, managerListener,
                        R.string.manifest_key_pub_admob_banner);
            }
            if (type.equals("admob")) {
                return new AdMobBanner(activity, layout, managerListener,
                        R.string.manifest_key_pub_admob_premium_banner);
            }
            if (type.equals("tappx")) {
                return new TappxBanner(activity, layout, managerListener);
            }
            throw new IllegalArgumentException();
        }
    }

}
