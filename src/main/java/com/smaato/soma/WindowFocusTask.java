package com.smaato.soma;

/**
 * Applies a window focus change to auto reload.
 */
class WindowFocusTask extends CrashReportTemplate<Void> {

	final BannerView bannerView;
	private final boolean hasWindowFocus;

	WindowFocusTask(final BannerView bannerView, final boolean hasWindowFocus) {
		this.bannerView = bannerView;
		this.hasWindowFocus = hasWindowFocus;
	}

	@Override
	public Void process() throws Exception {
		// Resumes only when focus is gained while paused; in every other case it pauses, even with
		// focus.
		if (hasWindowFocus && bannerView.isAutoReloadPaused()) {
            bannerView.resumeAutoReload();
        } else {
            bannerView.pauseAutoReload();
        }
		return null;
	}

}
