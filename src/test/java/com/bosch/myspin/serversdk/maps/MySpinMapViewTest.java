/*
 * Checks that a MySpinMapView built on a Robolectric WebView loads the index page source and
 * registers the given handler under the name MySpinJavaScriptHandler. It also checks that the
 * view's WebViewClient serves the directions script only for that one name under the load's base
 * URL. Once the page finishes, the client chains the three init calls into one javascript: URL.
 */
package com.bosch.myspin.serversdk.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class MySpinMapViewTest {

    @Test
    public void thePageAndItsScriptsLoadIntoTheWebView() throws Exception {
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        // A null argument suffices, since the test only checks that this same handler object is
        // registered.
        MySpinJavaScriptHandler handler = new MySpinJavaScriptHandler(null);
        new MySpinMapView(webView, handler);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals(MySpinJavaScriptSource.mIndexSource, shadow.getLastLoadDataWithBaseURL().data);
        assertSame(handler, shadow.getJavascriptInterface("MySpinJavaScriptHandler"));

        WebViewClient client = shadow.getWebViewClient();
        String base = shadow.getLastLoadDataWithBaseURL().baseUrl;
        // The script URL is built on the base URL the page was loaded with, so it has the prefix
        // the client intercepts. The stream is then read byte by byte until read returns -1.
        InputStream script = client.shouldInterceptRequest(webView, base + "myspindirections.js").getData();
        ByteArrayOutputStream read = new ByteArrayOutputStream();
        for (int b = script.read(); b >= 0; b = script.read()) {
            read.write(b);
        }
        assertEquals(MySpinJavaScriptSource.mDirectionsSource, read.toString("utf-8"));
        // Any other name under the base yields null, which lets the WebView load it the usual way.
        assertNull(client.shouldInterceptRequest(webView, base + "other.js"));

        // Called directly, so the test decides when the page counts as finished. The expected URL
        // fixes both the order of the init functions and that they run in one load.
        client.onPageFinished(webView, base);
        assertEquals("javascript:mySpinMapOptionsInit();mySpinMapInit();mySpinPlacesInit();", shadow.getLastLoadedUrl());
    }
}
