/*
 * Turns messages posted to a banner's handler into banner state transitions, animations and layout
 * changes, pausing auto-reload on expand and resuming it on close. Each message is handled inside
 * a CrashReportTemplate, and only while the parent view is still reachable through a weak
 * reference built lazily from the parent field. The message code selects the branch; arg1 and arg2
 * carry the new size for a resize and are passed through to the animator for an expand.
 */
package com.smaato.soma;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.FrameLayout;

import com.smaato.soma.bannerutilities.BannerAnimator;
import com.smaato.soma.bannerutilities.constant.Values;
import com.smaato.soma.measurements.BannerMeasurements;

import java.lang.ref.WeakReference;

class BannerHandler extends Handler {
    // the banner view owning this handler
    private final BannerView bannerView;
    private WeakReference<BaseView> mParentRef = null;
    /**
     * Strong reference kept alongside the weak one; the weak reference is built from it on first
     * use.
     */
    private BaseView parent = null;

    BannerHandler(final BannerView bannerView, final BaseView v) {
        this.bannerView = bannerView;
        parent = v;
    }

    /**
     * Creates the weak reference on the first call and returns that same instance afterwards.
     */
    protected WeakReference<BaseView> getParentRef() {
        if (mParentRef == null) {
            mParentRef = new WeakReference<BaseView>(parent);
        }

        return mParentRef;
    }

    @Override
    public void handleMessage(final Message msg) {
        super.handleMessage(msg);
        new CrashReportTemplate<Void>() {
            @Override
            public Void process() throws Exception {
                final BaseView banView = getParentRef().get();
                // A message is dropped without effect once the parent view has been collected.
                if (banView != null) {
                    if (msg.what == Values.MESSAGE_EXPAND) {
                        banView.getBannerState().transitionExpandBanner();
                        BannerAnimator.getInstance().expandView(msg.arg1,
                                msg.arg2,
                                bannerView.getCurrentPackage(), banView,
                                bannerView.mDensity);
                        bannerView.pauseAutoReload();
                        BannerMeasurements.getInstance().didClick();
                        bannerView.pauseAutoReload();
                    } else if (msg.what == Values.MESSAGE_CLOSE) {
                        // Picks the close transition by whether the parent's current package is
                        // ORMMA.
                        if (banView.getCurrentPackage().isOrmma()) {
                            banView.getBannerState().transitionCloseOrmma();
                        } else {
                            banView.getBannerState().transitionCloseNoOrmma();
                        }
                        bannerView.resumeAutoReload();
                    } else if (msg.what == Values.MESSAGE_RESIZE) {
                        Log.e(getClass().getCanonicalName(), "resize");
                        // A resize replaces the layout params of the current package's view, with
                        // arg1 as width and arg2 as height, and then requests a new layout.
                        bannerView.getCurrentPackage().getView().setLayoutParams(
                                new FrameLayout.LayoutParams(msg.arg1, msg.arg2));
                        bannerView.getCurrentPackage().getView().requestLayout();
                    } else if (msg.what == Values.MESSAGE_GP_RUNNING) {
                        BannerAnimator.getInstance().setGooglePlayBanner(true);
                        banView.getBannerState().transitionCloseOrmma();
                    }
                }
                return null;
            }
        }.execute();
    }

}
