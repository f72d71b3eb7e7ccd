/*
 * Stand-in for the support library's MediaRouter (android.support.v7.media, mediarouter-v7), which
 * no registry serves. It finds no routes by itself: a route is offered by the caller of
 * selectRoute (the route chooser; here a test), and goes with unselect.
 */
package android.support.v7.media;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class MediaRouter {

    public static final int UNSELECT_REASON_DISCONNECTED = 1;

    private static MediaRouter sInstance;

    private final List<Callback> mCallbacks = new ArrayList<Callback>();
    private RouteInfo mSelectedRoute;

    public static synchronized MediaRouter getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MediaRouter();
        }
        return sInstance;
    }

    /**
     * The selector asks for discovery of its routes; no discovery is done here.
     */
    public void addCallback(MediaRouteSelector selector, Callback callback) {
        if (!mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public void removeCallback(Callback callback) {
        mCallbacks.remove(callback);
    }

    public void selectRoute(RouteInfo route) {
        if (route == mSelectedRoute) {
            return;
        }
        unselect(UNSELECT_REASON_DISCONNECTED);
        mSelectedRoute = route;
        for (Callback callback : new ArrayList<Callback>(mCallbacks)) {
            callback.onRouteSelected(this, route);
        }
    }

    public void unselect(int reason) {
        RouteInfo route = mSelectedRoute;
        if (route == null) {
            return;
        }
        mSelectedRoute = null;
        for (Callback callback : new ArrayList<Callback>(mCallbacks)) {
            callback.onRouteUnselected(this, route);
        }
    }

    public static class RouteInfo {

        private final String mId;
        private final Bundle mExtras;

        /**
         * A route to a device; for a cast device its extras hold the CastDevice.
         */
        public RouteInfo(String id, Bundle extras) {
            mId = id;
            mExtras = extras;
        }

        public String getId() {
            return mId;
        }

        public Bundle getExtras() {
            return mExtras;
        }
    }

    public abstract static class Callback {

        public void onRouteSelected(MediaRouter router, RouteInfo route) {
        }

        public void onRouteUnselected(MediaRouter router, RouteInfo route) {
        }
    }
}
