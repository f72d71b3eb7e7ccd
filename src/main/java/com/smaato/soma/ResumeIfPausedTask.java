/*
 * Resumes auto-reload only when the banner view reports it paused; otherwise it does nothing.
 */
package com.smaato.soma;

class ResumeIfPausedTask extends CrashReportTemplate<Void> {

	final BannerView bannerView;

	ResumeIfPausedTask(final BannerView bannerView) {
		this.bannerView = bannerView;
	}

	@Override
	public Void process() throws Exception {
		if (bannerView.isAutoReloadPaused()) {
			bannerView.resumeAutoReload();
		}
		return null;
	}

}
