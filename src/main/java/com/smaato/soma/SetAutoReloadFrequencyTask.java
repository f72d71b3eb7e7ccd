package com.smaato.soma;

import com.smaato.soma.bannerutilities.constant.Values;
import com.smaato.soma.internal.requests.RequestsBuilder;

/**
 * Stores a reload frequency in seconds and copies it to the request builder.
 */
class SetAutoReloadFrequencyTask extends CrashReportTemplate<Void> {

	final BannerView bannerView;
	private final int autoReloadFrequency;

	SetAutoReloadFrequencyTask(final BannerView bannerView, final int autoReloadFrequency) {
		this.bannerView = bannerView;
		this.autoReloadFrequency = autoReloadFrequency;
	}

	@Override
	public Void process() throws Exception {
		// Accepts 10 to 600 inclusive; 5 or 601 stores 60 instead.
		if (autoReloadFrequency >= Values.MIN_AUTO_RELOAD && autoReloadFrequency <= Values.MAX_AUTO_RELOAD) {
			bannerView.storeAutoReloadFrequency(autoReloadFrequency);
		} else {
			// if the specified auto reload frequency is out of range  just store the default one (60 sec)
			bannerView.storeAutoReloadFrequency(Values.DEFAULT_AUTO_RELOAD);
		}
		// update the RequestsBuilder as well
		RequestsBuilder.getInstance().setAutoReloadFrequency(bannerView.getAutoReloadFrequency());
		return null;
	}

}
