package com.smaato.soma;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A view that shows Smaato banners: its ad settings, its state and the banner on show (null until
 * one is received).
 */
public abstract class BaseView extends FrameLayout {

    private final AdSettings mAdSettings = new AdSettings();
    private final BannerState mBannerState = new BannerState(this);
    private BannerPackage mCurrentPackage;

    public BaseView(Context context) {
        super(context);
    }

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AdSettings getAdSettings() {
        return mAdSettings;
    }

    public BannerState getBannerState() {
        return mBannerState;
    }

    public BannerPackage getCurrentPackage() {
        return mCurrentPackage;
    }

    /**
     * Takes the messages of the banner on show (expand, close, resize).
     */
    public abstract Handler getBannerAnimatorHandler();
}
