package com.lanvaza.android.publisher;

import static com.garlano.ituner.TestSupport.idleUntil;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.content.Intent;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TSVastActivityTest extends AdServerTestBase {

    @Test
    public void progressTrackerOfVideoWithoutDurationEndsOnCloseAndFreesLaterPreloads() {
        TSAdUnit unit = TSVastParser.parseVast("<VAST><MediaFile>" + server.url() + "/video.mp4</MediaFile></VAST>");
        unit.closeButtonAttributes = new TSCloseButtonAttributes(40, 40, 0);
        unit.callToActionText = "Learn More";
        unit.ctaTextColorString = "#009ACD";
        unit.campaignGoal = TSConstants.TSCampaignGoal.STANDARD;
        Intent intent = new Intent(activity, TSVastActivity.class).putExtra("adUnitParcel", unit).putExtra("adUnitIdParcel", "unit");
        ActivityController<TSVastActivity> controller = Robolectric.buildActivity(TSVastActivity.class, intent).setup();
        VideoView video = getField(controller.get(), "mVideoView");
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        controller.pause();

        server.putFile("/asset.png", new byte[] {1});
        boolean[] finished = new boolean[1];
        new TSAsyncPreloadingTask(activity, url -> finished[0] = true).execute(server.url() + "/asset.png", "unit");
        idleUntil(() -> finished[0]);
    }
}
