/*
 * Applies an auto-reload on/off setting to a banner view: it stores the flag, then either resumes
 * reloading or sets the request frequency to zero and pauses, and finally reports the resulting
 * state back to the view.
 */
package com.smaato.soma;

import com.smaato.soma.debug.Debugger;
import com.smaato.soma.internal.requests.RequestsBuilder;

class AutoReloadEnabledTask extends CrashReportTemplate<Void> {

	final BannerView bannerView;
	private final boolean autoReloadEnabled;

	AutoReloadEnabledTask(final BannerView bannerView, final boolean autoReloadEnabled) {
		this.bannerView = bannerView;
		this.autoReloadEnabled = autoReloadEnabled;
	}

	@Override
	public Void process() throws Exception {
		Debugger.methodStart(new Object(){});
		bannerView.setAutoReloadEnabled(autoReloadEnabled);

		// Branches on the value read back from the view rather than the constructor argument, so
		// the view's stored state decides.
		if (bannerView.isAutoReloadEnabled()) {
            bannerView.resumeAutoReload();
        } else {
            RequestsBuilder.getInstance().setAutoReloadFrequency(0);
            bannerView.pauseAutoReload();
        }

		bannerView.updateAutoReloadState(bannerView.isAutoReloadEnabled());
		return null;
	}

}
