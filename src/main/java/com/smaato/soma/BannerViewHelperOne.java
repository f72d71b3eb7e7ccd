/*
 * Holds a reference to its banner view and adds no behavior.
 */
package com.smaato.soma;

class BannerViewHelperOne {

    final BannerView bannerView;

    BannerViewHelperOne(final BannerView bannerView) {
        this.bannerView = bannerView;
    }
}
