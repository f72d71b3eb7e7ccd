/*
 * Pauses the banner view's auto-reload inside a CrashReportTemplate and returns null.
 */
package com.smaato.soma;

class PauseTask extends CrashReportTemplate<Void> {

	final BannerView bannerView;

	PauseTask(final BannerView bannerView) {
		this.bannerView = bannerView;
	}

	@Override
	public Void process() throws Exception {
		bannerView.pauseAutoReload();
        return null;
	}

}
