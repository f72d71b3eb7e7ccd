package com.bosch.myspin.serversdk.maps;

import android.annotation.SuppressLint;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Shows the interactive map page in the app's WebView: it loads the page, serves its scripts from
 * {@link MySpinJavaScriptSource}, registers the bridge object and, once the page has loaded, sets
 * up the map and the place search. The page loads the Maps JavaScript API from the network.
 */
public class MySpinMapView extends MySpinJavaScriptSource {
    static final String BASE_URL = "file:///android_asset/myspin/";

    private final WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    public MySpinMapView(WebView webView, MySpinJavaScriptHandler handler) {
        this.webView = webView;
        final Map<String, String> scripts = new HashMap<String, String>();
        scripts.put(BASE_URL + "myspinmap.js", mMapSource);
        scripts.put(BASE_URL + "myspincircle.js", mCircleSource);
        scripts.put(BASE_URL + "myspinmarker.js", mMarkerSource);
        scripts.put(BASE_URL + "myspinpolygon.js", mPolygonSource);
        scripts.put(BASE_URL + "myspinpolyline.js", mPolylineSource);
        scripts.put(BASE_URL + "myspinlocation.js", mLocationSource);
        scripts.put(BASE_URL + "myspinplaces.js", mPlacesSource);
        scripts.put(BASE_URL + "myspindirections.js", mDirectionsSource);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(handler, "MySpinJavaScriptHandler");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                String script = scripts.get(url);
                if (script == null) {
                    return null;
                }
                try {
                    return new WebResourceResponse("application/javascript", "utf-8",
                            new ByteArrayInputStream(script.getBytes("utf-8")));
                } catch (UnsupportedEncodingException e) {
                    return null;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // the options come first: mySpinMapInit builds the map with them, and the place
                // search needs the map
                view.loadUrl("javascript:mySpinMapOptionsInit();mySpinMapInit();mySpinPlacesInit();");
            }
        });
        webView.loadDataWithBaseURL(BASE_URL, mIndexSource, "text/html", "utf-8", null);
    }

    /**
     * Runs one of the page's functions, e.g. "mySpinOnLocationChanged(48.1, 11.5, 20)"
     */
    public void execute(String script) {
        webView.loadUrl("javascript:" + script);
    }
}
