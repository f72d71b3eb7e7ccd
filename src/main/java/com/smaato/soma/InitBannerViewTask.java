/*
 * Runs the banner view's initialization inside a CrashReportTemplate and returns nothing.
 */
package com.smaato.soma;

class InitBannerViewTask extends CrashReportTemplate<Void> {

	final BannerView bannerView;

	InitBannerViewTask(final BannerView bannerView) {
		this.bannerView = bannerView;
	}

	@Override
	public Void process() throws Exception {
		bannerView.initBannerView();
        return null;
	}

}
