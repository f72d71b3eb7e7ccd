package com.smaato.soma.bannerutilities;

import android.view.Gravity;
import android.widget.FrameLayout;

import com.smaato.soma.BannerPackage;
import com.smaato.soma.BaseView;
import com.smaato.soma.toaster.CloseButtonView;

/**
 * Expands a banner on show. It is told when a banner opened Google Play, but as nothing asks,
 * that is not kept.
 */
public class BannerAnimator {

    private static final BannerAnimator INSTANCE = new BannerAnimator();

    public static BannerAnimator getInstance() {
        return INSTANCE;
    }

    /**
     * Resizes the banner to width x height dp and puts a close button over it, which sends the
     * close message to the view's handler.
     */
    public void expandView(int width, int height, BannerPackage bannerPackage, BaseView parent, float density) {
        bannerPackage.getView().setLayoutParams(new FrameLayout.LayoutParams((int) (width * density), (int) (height * density)));
        parent.addView(new CloseButtonView(parent.getContext(), parent.getBannerAnimatorHandler()),
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public void setGooglePlayBanner(boolean googlePlayBanner) {
    }
}
