/*
 * Stand-in for the MoPub SDK (com.mopub.mobileads), an ad service that is not served here: an empty banner view whose loads the StandInAdServer of the Google Mobile Ads stand-ins
 * answers (a failure, unless a test's own StandInAdServer.setFill(true) fills it).
 */
package com.mopub.mobileads;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.ads.StandInAdServer;

public class MoPubView extends FrameLayout {

    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }

    private final StandInAdServer<BannerAdListener> mServer = new StandInAdServer<>();

    public MoPubView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setBannerAdListener(BannerAdListener listener) {
        mServer.setListener(listener);
    }

    public void setKeywords(String keywords) {
    }

    public void loadAd() {
        mServer.request(listener -> listener.onBannerLoaded(this), listener -> listener.onBannerFailed(this, MoPubErrorCode.NETWORK_INVALID_STATE));
    }

    public void destroy() {
        mServer.cancel();
    }
}
