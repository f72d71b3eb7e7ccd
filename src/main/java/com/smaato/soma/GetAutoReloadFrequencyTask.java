/*
 * Returns the banner view's auto-reload frequency from inside a CrashReportTemplate.
 */
package com.smaato.soma;

class GetAutoReloadFrequencyTask extends CrashReportTemplate<Integer> {

	final BannerView bannerView;

	GetAutoReloadFrequencyTask(final BannerView bannerView) {
		this.bannerView = bannerView;
	}

	@Override
	public Integer process() throws Exception {
		return bannerView.getAutoReloadFrequency();
	}

}
