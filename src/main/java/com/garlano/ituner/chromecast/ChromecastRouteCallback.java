/*
 * Links media router selection to the cast manager. Selecting a route records the cast device from
 * the route extras and the route id, then launches the receiver.
 */
package com.garlano.ituner.chromecast;

import android.support.v7.media.MediaRouter;

import com.google.android.gms.cast.CastDevice;

class ChromecastRouteCallback extends MediaRouter.Callback {

    ChromecastManager manager;

    ChromecastRouteCallback(ChromecastManager manager) {
        this.manager = manager;
    }

    @Override
    public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo info) {
        super.onRouteSelected(router, info);
        manager.mSelectedDevice = CastDevice.getFromBundle(info.getExtras());
        manager.mRouteId = info.getId();
        manager.launchReceiver();
    }

    @Override
    public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo info) {
        // Device and route are cleared before teardown, and observers are notified last, so they
        // see the fully cleared state.
        super.onRouteUnselected(router, info);
        manager.mSelectedDevice = null;
        manager.mRouteId = null;
        manager.teardown();
        manager.notifyStateChanged();
    }
}
