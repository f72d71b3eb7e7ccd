/*
 * Receives calls from the map page's scripts and passes each one unchanged to a single
 * MapListener. The method names here are the names the page calls, and the listener methods are
 * what the app implements. Each bridge method forwards exactly one call with the same arguments
 * and adds no checks or threading of its own.
 */
package com.bosch.myspin.serversdk.maps;

import android.webkit.JavascriptInterface;

/**
 * The object that the map page calls as window.MySpinJavaScriptHandler. It hands each call on to
 * the app's listener, on the WebView's bridge thread.
 */
public class MySpinJavaScriptHandler {

    /**
     * Hears the map page: clicks, drags and camera changes of the map, marker events and the
     * results of a place search
     */
    public interface MapListener {
        void onMapClick(double lat, double lng);

        void onMapDrag();

        void onMapDragEnd();

        void onMapDragStart();

        void onCameraChange(double lat, double lng, double bearing, double tilt, double zoom);

        void onMarkerClick(int id, double lat, double lng);

        void onMarkerDragStart(int id, double lat, double lng);

        void onMarkerDragEnd(int id, double lat, double lng);

        void onMarkerDrag(int id, double lat, double lng);

        void onSearchResult(String address, String name, double lat, double lng);

        void onSearchForPlacesFinished(String status);
    }

    /**
     * Set once in the constructor and used by every bridge method without a null check, so it must
     * be non-null before the handler is registered with the WebView.
     */
    private final MapListener listener;

    public MySpinJavaScriptHandler(MapListener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void mySpinMapOnClick(double lat, double lng) {
        listener.onMapClick(lat, lng);
    }

    @JavascriptInterface
    public void mySpinMapOnMapDrag() {
        listener.onMapDrag();
    }

    @JavascriptInterface
    public void mySpinMapOnMapDragEnd() {
        listener.onMapDragEnd();
    }

    @JavascriptInterface
    public void mySpinMapOnMapDragStart() {
        listener.onMapDragStart();
    }

    /**
     * Passes the camera state in the page's order: position first, then bearing, tilt and zoom.
     */
    @JavascriptInterface
    public void mySpinMapOnCameraChange(double lat, double lng, double bearing, double tilt, double zoom) {
        listener.onCameraChange(lat, lng, bearing, tilt, zoom);
    }

    @JavascriptInterface
    public void mySpinMarkerOnMarkerClick(int id, double lat, double lng) {
        listener.onMarkerClick(id, lat, lng);
    }

    @JavascriptInterface
    public void mySpinMarkerOnMarkerDragStart(int id, double lat, double lng) {
        listener.onMarkerDragStart(id, lat, lng);
    }

    @JavascriptInterface
    public void mySpinMarkerOnMarkerDragEnd(int id, double lat, double lng) {
        listener.onMarkerDragEnd(id, lat, lng);
    }

    @JavascriptInterface
    public void mySpinMarkerOnMarkerDrag(int id, double lat, double lng) {
        listener.onMarkerDrag(id, lat, lng);
    }

    /**
     * Called once for each place of a search; the listener receives the address before the name,
     * the same order as the page sends them.
     */
    @JavascriptInterface
    public void mySpinAddSearchResult(String address, String name, double lat, double lng) {
        listener.onSearchResult(address, name, lat, lng);
    }

    @JavascriptInterface
    public void mySpinOnSearchForPlacesFinished(String status) {
        listener.onSearchForPlacesFinished(status);
    }
}
