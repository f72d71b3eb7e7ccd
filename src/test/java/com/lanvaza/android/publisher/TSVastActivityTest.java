/*
 * Runs TSVastActivity directly on ad units parsed from small VAST documents, with no interstitial
 * request. The start helper sets close button, call-to-action and campaign goal values on top of
 * what parseVast returned. It then puts the unit in the launch intent and sets the activity up.
 * Tests start playback by calling the video view's prepared listener through its Robolectric
 * shadow. They then check beacon requests on the local ad server, or that a later preload still
 * completes.
 */
package com.lanvaza.android.publisher;

import static com.garlano.ituner.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.Button;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TSVastActivityTest extends AdServerTestBase {

    /** Starts the video activity on the ad unit of this VAST document. */
    ActivityController<TSVastActivity> start(String vast) {
        // The tests pass bare fragments with no Ad, InLine or Creative wrappers, and parseVast
        // must still find the elements.
        TSAdUnit unit = TSVastParser.parseVast(vast);
        unit.closeButtonAttributes = new TSCloseButtonAttributes(40, 40, 0);
        unit.callToActionText = "Learn More";
        unit.ctaTextColorString = "#009ACD";
        unit.campaignGoal = TSConstants.TSCampaignGoal.STANDARD;
        Intent intent = new Intent(activity, TSVastActivity.class).putExtra("adUnitParcel", unit).putExtra("adUnitIdParcel", "unit");
        return Robolectric.buildActivity(TSVastActivity.class, intent).setup();
    }

    @Test
    public void progressTrackerOfVideoWithoutDurationEndsOnCloseAndFreesLaterPreloads() {
        // This document has no Duration, so the progress tracker runs without a known length; the
        // pause must still end it.
        ActivityController<TSVastActivity> controller = start("<VAST><MediaFile>" + server.url() + "/video.mp4</MediaFile></VAST>");
        VideoView video = getField(controller.get(), "mVideoView");
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        controller.pause();

        // A preload started after that pause must still run to completion.
        server.putFile("/asset.png", new byte[] {1});
        boolean[] finished = new boolean[1];
        new TSAsyncPreloadingTask(activity, url -> finished[0] = true).execute(server.url() + "/asset.png", "unit");
        idleUntil(() -> finished[0]);
    }

    @Test
    public void indentedVastPlaysItsVideoAndSendsItsBeacons() {
        // Each URL sits on its own indented line, so the parsed values must have the whitespace
        // removed to be usable.
        ActivityController<TSVastActivity> controller = start("<VAST>\n  <Impression>\n    " + server.url() + "/imp\n  </Impression>\n"
                + "  <Tracking event=\"start\">\n    " + server.url() + "/start\n  </Tracking>\n"
                + "  <MediaFile>\n    " + server.url() + "/video.mp4\n  </MediaFile>\n</VAST>");
        VideoView video = getField(controller.get(), "mVideoView");
        // The video URI must equal the media URL exactly, with no leftover whitespace.
        assertEquals(server.url() + "/video.mp4", shadowOf(video).getVideoURIString());
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        controller.pause();
        idleUntil(() -> server.count("/imp") == 1 && server.count("/start") == 1);
    }

    @Test
    public void videoShorterThanASecondSendsItsQuartilesOnPlayAndReplay() {
        // 00:00:00.5 is half a second, shorter than one whole second, and only a midpoint beacon
        // is given.
        ActivityController<TSVastActivity> controller = start("<VAST><Duration>00:00:00.5</Duration><Tracking event='midpoint'>"
                + server.url() + "/midpoint</Tracking><MediaFile>" + server.url() + "/video.mp4</MediaFile></VAST>");
        TSVastActivity vast = controller.get();
        VideoView video = getField(vast, "mVideoView");
        // A real MediaPlayer is passed here instead of null.
        shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
        // Seeking to 500 ms, the full length, passes the midpoint at 250 ms. The midpoint beacon
        // must go out once, and mIsPlayingVideo must turn false.
        video.seekTo(500);
        idleUntil(() -> server.count("/midpoint") == 1 && !(boolean) getField(vast, "mIsPlayingVideo"));
        shadowOf(video).getOnCompletionListener().onCompletion(null);

        // Rewinding and pressing replay start the video again from zero.
        video.seekTo(0);
        ((Button) getField(vast, "mReplayButton")).performClick();
        // Reaching the end again must send the midpoint beacon a second time, so quartile tracking
        // starts over on replay.
        video.seekTo(500);
        idleUntil(() -> server.count("/midpoint") == 2);
        controller.pause();
    }
}
