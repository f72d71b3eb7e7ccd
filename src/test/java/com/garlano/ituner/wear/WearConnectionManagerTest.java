/*
 * Binds the media service as the app's activities do and checks the watch data items it keeps
 * through the wearable data API. A local HTTP server serves a small PNG as a radio logo. Once the
 * radio is a favorite, the favorites item must list it with its id and name and carry its image as
 * an asset keyed by the id. Once it plays, the metadata item must carry its title. waitFor mixes
 * real sleeps with simulated clock steps because the image download runs on other threads.
 */
package com.garlano.ituner.wear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.data.objects.RadioObject;
import com.garlano.ituner.data.objects.UserSelectedEntitiesObject;
import com.garlano.ituner.media.service.MediaService;
import com.garlano.ituner.utils.Utils;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Wearable;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The player service, bound as the activities bind it, keeps the watch's data items: the favorite
 * radios with their images, and what plays.
 */
@RunWith(RobolectricTestRunner.class)
public class WearConnectionManagerTest {

    /** A 2x2 PNG. */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEUlEQVR4nGP4z8DA8B+MgBgAHfAD/dPQfSYAAAAASUVORK5CYII=";

    /**
     * Created and started inside the test; tearDown stops it with no delay.
     */
    private HttpServer mServer;

    @After
    public void tearDown() {
        mServer.stop(0);
    }

    /**
     * Polls up to 500 times, 20 ms apart, so about ten seconds, then asserts so that a timeout
     * fails the test.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            // A real sleep lets background threads, such as the image download, make progress.
            Thread.sleep(20);
            // Picasso batches its results on its own looper, which waits for the clock
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(condition.getAsBoolean());
    }

    private static DataMap watch(String path) {
        // Reads the data map the wearable API keeps for a path, as the watch would see it.
        return Wearable.DataApi.getWatchItem(path);
    }

    @Test
    public void aNewFavoriteAndWhatPlaysReachTheWatch() throws Exception {
        final byte[] png = Base64.decode(PNG, Base64.DEFAULT);
        // Port 0 lets the system pick a free port, which is read back when building the image URL.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/logo.png", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png);
            }
        });
        mServer.start();
        // Binding sets the service's static instance once the main looper has run.
        Utils.bindToService(MyApplication.getInstance(), null);
        shadowOf(Looper.getMainLooper()).idle();
        MediaService service = MediaService.sService;
        // Before any favorite exists, the favorites item already holds an empty list.
        assertEquals(0, watch(WearConnectionManager.PATH_FAVORITES).getDataMapArrayList("favorites").size());

        RadioObject radio = new RadioObject();
        radio.mId = 42;
        radio.mName = "Radio Forty-Two";
        radio.mImageUrl = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/logo.png";
        RadioObject.getDao().create(radio);
        // Making the radio a favorite must push it to the watch, together with its image fetched
        // from the local server.
        UserSelectedEntitiesObject.createFavorite(MyApplication.getInstance(), radio);
        // The asset appears only once the image has been downloaded, so the test waits for the
        // asset rather than for the list.
        waitFor(() -> watch(WearConnectionManager.PATH_FAVORITES).getAsset("42") != null);
        DataMap favorite = watch(WearConnectionManager.PATH_FAVORITES).getDataMapArrayList("favorites").get(0);
        assertEquals(42, favorite.getLong("id"));
        assertEquals("Radio Forty-Two", favorite.getString("name"));
        // The asset must hold the downloaded bytes, not be empty.
        assertTrue(watch(WearConnectionManager.PATH_FAVORITES).getAsset("42").getData().length > 0);

        service.open(radio);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Radio Forty-Two", watch(WearConnectionManager.PATH_METADATA).getString("title"));
        // Stops the playback started above.
        service.stop();
    }
}
