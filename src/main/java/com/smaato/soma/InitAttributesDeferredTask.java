/*
 * Initializes the banner view first, then applies the given layout attributes, passing 0 as the
 * second argument.
 */
package com.smaato.soma;

import android.util.AttributeSet;

class InitAttributesDeferredTask extends CrashReportTemplate<Void> {

	final BannerView bannerView;
	private final AttributeSet attrs;

	InitAttributesDeferredTask(final BannerView bannerView,
							   final AttributeSet attrs) {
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
