/*
 * Forwards listener registration and banner loads to an ad downloader, and schedules automatic
 * reloads by posting a reload runnable on its handler. The constructors, the auto-reload setters
 * and the window events each hand their work to a task object run through execute(). The
 * package-private methods here are the state those tasks read and change. Auto reload counts as
 * active only when it is enabled and not paused. Resuming cancels any pending reload before
 * posting a new one one frequency later.
 */
package com.smaato.soma;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.smaato.soma.bannerutilities.constant.Values;
import com.smaato.soma.internal.requests.RequestsBuilder;

/**
 * A Smaato banner: loads banners for its ad settings and, with auto reload on, loads a new one
 * every auto-reload frequency (seconds) while its window is visible and focused. Auto reload starts
 * off.
 */
public class BannerView extends BaseView {

    /**
     * Stays 1 until initBannerView reads the display density.
     */
    float mDensity = 1f;
    /**
     * Field initialisers run after super(), so getContext already returns the constructor's
     * context here.
     */
    private final AdDownloaderInterface mAdDownloader = new AdDownloader(getContext());
    private final Runnable mReloadRunnable = new ReloadRunnable(this);
    /**
     * Stays null until initBannerView runs. resumeAutoReload, pauseAutoReload and cancelReload
     * dereference it, so initBannerView must run before them.
     */
    private Handler mBannerAnimatorHandler;
    private boolean mAutoReloadEnabled = false;
    private boolean mAutoReloadPaused = false;
    /**
     * Seconds between reloads. It holds Values.DEFAULT_AUTO_RELOAD until storeAutoReloadFrequency
     * replaces it.
     */
    private int mAutoReloadFrequency = Values.DEFAULT_AUTO_RELOAD;

    public BannerView(Context context) {
        super(context);
        new InitBannerViewTask(this).execute();
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new InitAttributesTask(this, attrs).execute();
    }

    public BannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        new InitAttributesDeferredTask(this, attrs).execute();
    }

    void initBannerView() {
        mDensity = getResources().getDisplayMetrics().density;
        mBannerAnimatorHandler = new BannerHandler(this, this);
    }

    /**
     * A layout gives the ids as the attributes publisherId and adspaceId.
     */
    void initAttributes(AttributeSet attrs, int defStyle) {
        if (attrs != null) {
            // The attributes are read without a namespace and default to 0 when absent. The int is
            // widened to the long that the setters take.
            getAdSettings().setPublisherId(attrs.getAttributeIntValue(null, "publisherId", 0));
            getAdSettings().setAdspaceId(attrs.getAttributeIntValue(null, "adspaceId", 0));
        }
    }

    public void addAdListener(AdListenerInterface listener) {
        mAdDownloader.addAdListener(listener);
    }

    public void asyncLoadNewBanner() {
        mAdDownloader.asyncLoadNewBanner();
    }

    // ---------------------------------------------------------------------------- auto reload

    public void setAutoReload(boolean enabled) {
        new AutoReloadEnabledTask(this, enabled).execute();
    }

    /**
     * In seconds, 10 to 600; any other value sets the default, 60.
     */
    public void setAutoReloadFrequency(int seconds) {
        new SetAutoReloadFrequencyTask(this, seconds).execute();
    }

    void setAutoReloadEnabled(boolean enabled) {
        mAutoReloadEnabled = enabled;
    }

    public boolean isAutoReloadEnabled() {
        return mAutoReloadEnabled;
    }

    public int getAutoReloadFrequency() {
        return mAutoReloadFrequency;
    }

    void storeAutoReloadFrequency(int seconds) {
        mAutoReloadFrequency = seconds;
    }

    /**
     * Tells the request builder the frequency that the next requests run at (0 when off).
     */
    void updateAutoReloadState(boolean enabled) {
        // With a 30-second frequency, enabling passes 30 and disabling passes 0. The stored
        // frequency itself is left unchanged.
        RequestsBuilder.getInstance().setAutoReloadFrequency(enabled ? mAutoReloadFrequency : 0);
    }

    boolean isAutoReloadPaused() {
        return mAutoReloadPaused;
    }

    boolean isAutoReloadActive() {
        // An ad that is enabled but paused counts as inactive.
        return mAutoReloadEnabled && !mAutoReloadPaused;
    }

    /**
     * Schedules the next reload one frequency from now, if auto reload is on.
     */
    void resumeAutoReload() {
        // The pause flag is cleared even when auto reload is disabled, so a later enable is not
        // treated as paused.
        mAutoReloadPaused = false;
        // Cancelling first keeps at most one reload pending, so repeated resumes do not stack
        // reloads.
        cancelReload();
        if (mAutoReloadEnabled) {
            // The frequency is in seconds and postDelayed takes milliseconds, hence the conversion
            // factor.
            mBannerAnimatorHandler.postDelayed(mReloadRunnable, mAutoReloadFrequency * Values.SECONDS_TO_MILLSECONDS);
        }
    }

    void pauseAutoReload() {
        mAutoReloadPaused = true;
        cancelReload();
    }

    private void cancelReload() {
        mBannerAnimatorHandler.removeCallbacks(mReloadRunnable);
        // Removing the runnable from the view's own queue as well covers any post made through the
        // view rather than the handler.
        removeCallbacks(mReloadRunnable);
    }

    Runnable getReloadRunnable() {
        return mReloadRunnable;
    }

    @Override
    public Handler getBannerAnimatorHandler() {
        return mBannerAnimatorHandler;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        new WindowFocusTask(this, hasWindowFocus).execute();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Only VISIBLE leads to a resume. INVISIBLE and GONE both pause.
        if (visibility == View.VISIBLE) {
            new ResumeIfPausedTask(this).execute();
        } else {
            new PauseTask(this).execute();
        }
    }
}
