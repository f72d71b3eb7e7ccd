package com.tappx;

import com.google.android.gms.ads.AdListener;

/**
 * Kept in an ad view's tag: the caller's listener for that view.
 */
class _TappxAdTagInfo {

    private AdListener mAdListener;

    _TappxAdTagInfo() {
    }

    AdListener getAdListener() {
        return mAdListener;
    }

    void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }
}
