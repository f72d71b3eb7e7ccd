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
		// Resumes when focus is gained while paused, and pauses when focus is lost.
		if (hasWindowFocus && bannerView.isAutoReloadPaused()) {
            bannerView.resumeAutoReload();
        } else if (!hasWindowFocus) {
            bannerView.pauseAutoReload();
        }
		return null;
	}

}
