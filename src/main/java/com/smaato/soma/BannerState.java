package com.smaato.soma;

import android.widget.FrameLayout;

/**
 * Whether a banner view is shown at banner size or expanded.
 */
public class BannerState {

    private final BaseView mView;
    private boolean mExpanded;

    BannerState(BaseView view) {
        mView = view;
    }

    public void transitionExpandBanner() {
        mExpanded = true;
    }

    /**
     * A rich-media ad was resized when it expanded, so it is set back to the banner's size.
     */
    public void transitionCloseOrmma() {
        if (mExpanded && mView.getCurrentPackage() != null) {
            mView.getCurrentPackage().getView().setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        mExpanded = false;
    }

    public void transitionCloseNoOrmma() {
        mExpanded = false;
    }
}
