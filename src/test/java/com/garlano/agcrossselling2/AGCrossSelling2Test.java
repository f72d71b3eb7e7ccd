/*
 * Drives the cross-selling SDK under Robolectric and checks the pings that reach a
 * CrossSellingServer. Each test starts a server, points AGCrossSelling2Utils.AGCS2_REMOTE_URL at
 * its ping URL and builds the adapter with 42 and "sender". The server records each ping as a map
 * of query keys, and the tests select pings by their p value through server.pings(type). idleUntil
 * spins the main looper until an expected ping shows up. A barrier goal makes earlier pings
 * countable, and tearDown empties the SDK queue before stopping the server.
 */
package com.garlano.agcrossselling2;

import static com.garlano.ituner.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;

import com.garlano.agcrossselling2.utils.AGCrossSelling2Utils;
import com.garlano.agcrossselling2.utils.FileUtils;
import com.garlano.ituner.analytics.adapters.AGCrossSellingAdapter;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import crosssellingserver.CrossSellingServer;

/**
 * Drives the cross-selling SDK as the app does, through AGCrossSellingAdapter, against the
 * replacement server on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class AGCrossSelling2Test {
    private CrossSellingServer server;
    private AGCrossSellingAdapter adapter;
    private Activity activity;

    @Before
    public void setUp() throws IOException {
        // A new server for every test, so pings from an earlier test never show up in this one's
        // lists.
        server = new CrossSellingServer();
        // Set before the adapter exists and before any resume, so the SDK's first request already
        // goes to this test's server.
        AGCrossSelling2Utils.AGCS2_REMOTE_URL = server.pingUrl();
        adapter = new AGCrossSellingAdapter(42L, "sender");
        // A plain activity is enough: the adapter only needs something to resume with, and the
        // shadow records the activities and broadcasts it starts.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws InterruptedException {
        // Waits for the SDK's queue to empty before the server stops, so no queued request runs
        // against a stopped server.
        drainQueue();
        server.stop();
    }

    private void drainQueue() throws InterruptedException {
        // The latch opens when the SDK's queue reaches this runnable, after the tasks posted ahead
        // of it. The wait is bounded by 10 seconds and fails the test if exceeded.
        CountDownLatch latch = new CountDownLatch(1);
        AGCrossSelling2.postSafeRunnableInAGCS2Queue(latch::countDown);
        assertTrue(latch.await(10, TimeUnit.SECONDS));
    }

    /** Requests go out one at a time in order, so once goal 99's ping arrives, every earlier one has. */
    private void sendBarrierGoal() {
        // No other test goal uses id 99, so a pg ping with gi=99 can only come from this barrier.
        adapter.reportGoal("barrier", 99);
        idleUntil(() -> server.pings("pg").stream().anyMatch(p -> "99".equals(p.get("gi"))));
    }

    private void startSession() {
        adapter.onActivityResume(activity);
        // Waiting for the one ps ping also covers the pi ping, because ps follows from pi's reply.
        idleUntil(() -> server.pings("ps").size() == 1);
    }

    /**
     * Encodes a blank RGB image as PNG bytes. The portrait (40x80) and landscape (80x40) images
     * differ only in shape.
     */
    private static byte[] png(int width, int height) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    @Test
    public void resumeSendsTheInitialPingAndTheIdsInTheReplyLeadToOneSessionPing() throws Exception {
        startSession();
        Map<String, String> initial = server.pings().get(0);
        assertEquals("pi", initial.get("p"));
        assertEquals("42", initial.get("a"));
        // The first ping goes out with an empty i. The session ping then carries i=1, the value
        // the server's reply supplied.
        assertEquals("", initial.get("i"));
        assertEquals("1", initial.get("ou"));
        Map<String, String> session = server.pings().get(1);
        assertEquals("ps", session.get("p"));
        assertEquals("1", session.get("i"));
        // Only the length of dm is checked: 16 characters.
        assertEquals(16, session.get("dm").length());

        // A second resume with the session already open must send neither pi nor ps again. The
        // barrier makes sure any such ping would already have been counted.
        adapter.onActivityResume(activity);
        sendBarrierGoal();
        assertEquals(1, server.pings("pi").size());
        assertEquals(1, server.pings("ps").size());
    }

    @Test
    public void changedUserInfoSendsAnUpdatePing() throws Exception {
        startSession();
        Locale before = Locale.getDefault();
        try {
            // Locale.FRANCE becomes fr_FR as a string, which is the lc value expected in the pu
            // ping. The finally block restores the old default so later tests in the same JVM keep
            // it.
            Locale.setDefault(Locale.FRANCE);
            // Resuming after the locale change leads the SDK to send a pu ping carrying the new
            // locale.
            adapter.onActivityResume(activity);
            idleUntil(() -> server.pings("pu").size() == 1);
            assertEquals("fr_FR", server.pings("pu").get(0).get("lc"));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void aGoalIsPingedOnce() throws Exception {
        startSession();
        adapter.reportGoal("favorite", 2);
        adapter.reportGoal("favorite", 2);
        sendBarrierGoal();
        List<Map<String, String>> goals = server.pings("pg");
        // The duplicate goal 2 is dropped. The two pg pings are goal 2 and then the barrier's goal
        // 99, in the order they were sent.
        assertEquals(2, goals.size());
        assertEquals("2", goals.get(0).get("gi"));
    }

    @Test
    public void aFailedRequestIsKeptOnDiskAndRetried() throws Exception {
        // While the server refuses, the pi request fails. It is saved to the requests file as a
        // JSON list of query strings, which is why the entry is checked for the text p=pi.
        server.setAvailable(false);
        adapter.onActivityResume(activity);
        idleUntil(() -> server.refusedPings().size() == 1);
        List<String> saved = new Gson().fromJson(FileUtils.loadStringFromFileWithName(AGCrossSelling2Utils.AGCS2_REMOTE_REQUESTS_FILENAME), List.class);
        assertEquals(1, saved.size());
        assertTrue(saved.get(0).contains("p=pi"));
        server.setAvailable(true);
        // Resume is called on every poll, giving the SDK repeated chances to resend the saved
        // request until a ps ping arrives.
        idleUntil(() -> {
            adapter.onActivityResume(activity);
            return server.pings("ps").size() == 1;
        });
        // The retried pi is sent once, with exactly the keys of the refused one, and it is the
        // first ping the server accepts.
        assertEquals(1, server.pings("pi").size());
        assertEquals(server.refusedPings().get(0), server.pings().get(0));
    }

    @Test
    public void aNewMatrixPicksThePingKeysAndItsIdIsSentOnce() throws Exception {
        Map<String, Object> flags = new HashMap<>();
        // The matrix flags each key per ping type, 1 to send and 0 to drop. Here ps keeps a, i, mx
        // and p and loses k, and pg keeps gi, mx and p.
        flags.put("ps", Map.of("a", 1, "i", 1, "mx", 1, "p", 1, "k", 0));
        flags.put("pg", Map.of("gi", 1, "mx", 1, "p", 1));
        server.setMatrix(Map.of("data", List.of(flags), "id", 9));
        startSession();
        Map<String, String> session = server.pings("ps").get(0);
        // mx carries the matrix id 9 on the first ping after the matrix arrives, and is empty on
        // later pings such as the barrier pg.
        assertEquals(Map.of("a", "42", "i", "1", "mx", "9", "p", "ps"), session);
        sendBarrierGoal();
        assertEquals(Map.of("gi", "99", "mx", "", "p", "pg"), server.pings("pg").get(0));
    }

    private Map<String, Object> imageMessage() throws IOException {
        Map<String, Object> message = new HashMap<>();
        message.put("id", 7);
        // Type 3 and trigger_type 1 come back in the tracking ping as mt and tt. The button
        // identifiers come back as mb.
        message.put("type", 3);
        message.put("trigger_type", 1);
        message.put("portrait_url", server.putImage("portrait.png", png(40, 80)));
        message.put("landscape_url", server.putImage("landscape.png", png(80, 40)));
        message.put("action_url", "https://shop.example/app");
        message.put("action_button_identifier", "buy");
        message.put("dismiss_button_identifier", "close");
        return message;
    }

    private Dialog showImageMessage() throws Exception {
        server.addMessage(imageMessage());
        startSession();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Only portrait.png is fetched at first, matching the orientation the activity starts in.
        assertEquals(List.of("portrait.png"), server.imageRequests());
        return ShadowDialog.getLatestDialog();
    }

    /** Whether a shown message still listens for rotations (only an unfinished one does). */
    private boolean hearsRotations() {
        // sendBroadcast returns whether any registered receiver matched the intent. So false means
        // the message has unregistered its rotation receiver.
        return LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(AGCrossSelling2Utils.AGCS2_ORIENTATION_CHANGED_INTENT_ACTION_NAME));
    }

    @Test
    public void anImageMessageIsShownAndItsClickOpensTheUrlAndSendsATrackingPing() throws Exception {
        Dialog dialog = showImageMessage();
        // The dialog's content view holds one layout, and the first child of that layout is the
        // clickable image.
        ViewGroup layout = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        layout.getChildAt(0).performClick();
        // the SDK's queue thread dismisses the dialog through the main looper
        idleUntil(() -> server.pings("pt").size() == 1 && !dialog.isShowing());
        // After the click the message is finished, so it no longer listens for rotations.
        assertFalse(hearsRotations());
        Map<String, String> tracking = server.pings("pt").get(0);
        // m is the message id, and mb is the action button's identifier, buy.
        assertEquals("7", tracking.get("m"));
        assertEquals("buy", tracking.get("mb"));
        assertEquals("3", tracking.get("mt"));
        assertEquals("1", tracking.get("tt"));
        // The click opens action_url with ACTION_VIEW from the activity.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://shop.example/app", opened.getDataString());
    }

    @Test
    public void rotationShowsTheImageForTheNewOrientationUntilTheMessageIsDismissed() throws Exception {
        Dialog dialog = showImageMessage();
        // Switching to landscape and passing the new configuration makes the still-shown message
        // fetch landscape.png, the second image request.
        RuntimeEnvironment.setQualifiers("+land");
        adapter.onConfigChanged(activity.getResources().getConfiguration());
        idleUntil(() -> server.imageRequests().size() == 2 && dialog.isShowing());
        assertEquals("landscape.png", server.imageRequests().get(1));

        // Cancelling counts as a dismissal and is tracked with the dismiss identifier close.
        dialog.cancel();
        idleUntil(() -> server.pings("pt").size() == 1);
        assertEquals("close", server.pings("pt").get(0).get("mb"));
        assertFalse(hearsRotations());
        // A rotation back to portrait after dismissal must fetch nothing. The main looper and the
        // SDK queue are drained twice in turn, in case work passes between them, before the image
        // count is checked to still be 2.
        RuntimeEnvironment.setQualifiers("+port");
        adapter.onConfigChanged(activity.getResources().getConfiguration());
        shadowOf(Looper.getMainLooper()).idle();
        drainQueue();
        shadowOf(Looper.getMainLooper()).idle();
        drainQueue();
        assertEquals(2, server.imageRequests().size());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aSystemMessageButtonOpensItsUrlAndReportsItsId() throws Exception {
        Map<String, Object> message = new HashMap<>();
        message.put("id", 8);
        message.put("type", 0);
        message.put("title", "New app");
        message.put("message", "Try our other radio app");
        // The type 0 button shows as the positive button and the type 1 button as the negative
        // one.
        message.put("buttons", List.of(Map.of("type", 0, "id", 5, "txt", "Get it", "action", "https://shop.example/other"),
                Map.of("type", 1, "id", 6, "txt", "No thanks", "action", "")));
        server.addMessage(message);
        startSession();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No thanks", alert.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Clicking the positive button reports that button's id, 5, as mb and the message type 0
        // as mt. It also opens the button's action URL.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> server.pings("pt").size() == 1);
        assertEquals("5", server.pings("pt").get(0).get("mb"));
        assertEquals("0", server.pings("pt").get(0).get("mt"));
        assertEquals("https://shop.example/other", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
