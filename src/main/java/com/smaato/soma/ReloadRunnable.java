/*
 * Loads a new banner and, while auto-reload stays active, posts itself again on the view, forming
 * a repeating reload loop.
 */
package com.smaato.soma;

import com.smaato.soma.bannerutilities.constant.Values;

class ReloadRunnable implements Runnable {

	final BannerView bannerView;

	ReloadRunnable(final BannerView bannerView) {
		this.bannerView = bannerView;
	}

	@Override
	public void run() {
		new CrashReportTemplate<Void>() {

			@Override
			public Void process() throws Exception {
				// Clears any pending copy of the reload runnable from the animator handler before
				// loading.
				bannerView.getBannerAnimatorHandler().removeCallbacks(
						bannerView.getReloadRunnable());
				bannerView.asyncLoadNewBanner();
				if (bannerView.isAutoReloadActive()) {
					// The delay is the frequency scaled by SECONDS_TO_MILLSECONDS; when
					// auto-reload is inactive nothing is posted and the loop stops.
					bannerView
							.postDelayed(
									bannerView.getReloadRunnable(),
									bannerView.getAutoReloadFrequency() * Values.SECONDS_TO_MILLSECONDS);
				}
				return null;
			}
		}.execute();
	}

}
