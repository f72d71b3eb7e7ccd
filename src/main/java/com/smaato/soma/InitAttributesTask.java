/*
 * Runs banner view initialization, followed by attribute setup from the given AttributeSet with 0
 * as the second argument.
 */
package com.smaato.soma;

import android.util.AttributeSet;

class InitAttributesTask extends CrashReportTemplate<Void> {

	final BannerView bannerView;
	private final AttributeSet attrs;

	InitAttributesTask(final BannerView bannerView, final AttributeSet attrs) {
		this.bannerView = bannerView;
		this.attrs = attrs;
	}

	@Override
	public Void process() throws Exception {
		bannerView.initBannerView();
		bannerView.initAttributes(attrs, 0);
        return null;
	}

}
