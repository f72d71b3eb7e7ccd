package com.garlano.ituner.ad.audio;

import android.app.Activity;
import android.view.ViewGroup;

import com.garlano.ituner.ad.IManagerListener;

/**
 * Base for one audio ad network. load() ends in onLoadSuccess or onLoadError, present() plays the
 * ad (with its companion banner in the container) and the end of playback gives onComplete.
 */
public abstract class AudioAdBase {

    protected final Activity mActivity;
    protected final ViewGroup mContainer;
    protected final IManagerListener mListener;

    protected AudioAdBase(Activity activity, ViewGroup container, IManagerListener listener) {
        mActivity = activity;
        mContainer = container;
        mListener = listener;
    }

    public abstract void load();

    public abstract void present();

    public abstract void destroy();

    public abstract void confirmImpression();
}
