/*
 * Holds a reference to its banner view and adds no behavior.
 */
package com.smaato.soma;

class BannerViewHelperTwo {

    final BannerView bannerView;

    BannerViewHelperTwo(final BannerView bannerView) {
        this.bannerView = bannerView;
    }
}
