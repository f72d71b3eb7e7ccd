package com.garlano.ituner.navigation.car;

import static com.garlano.ituner.TestSupport.idleUntil;
import static com.garlano.ituner.navigation.AppDriver.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garlano.ituner.TestMyApplication;
import com.garlano.ituner.activities.CarModeActivity;
import com.garlano.ituner.data.objects.CountryObject;
import com.garlano.ituner.data.objects.PodcastObject;
import com.garlano.ituner.data.objects.RadioObject;
import com.garlano.ituner.data.objects.StreamObject;
import com.garlano.ituner.media.service.MediaService;
import com.garlano.ituner.navigation.AppDriver;
import com.garlano.ituner.navigation.entities.NavigationEntityItem;
import com.garlano.itunerlib.R;
import com.garlano.player.LoopbackServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/**
 * Car mode as a driver uses it: the tabs of CarModeActivity over the player bar, with radios and
 * a podcast feed that the loopback server streams.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestMyApplication.class)
public class CarModeTest {

    private LoopbackServer mServer;
    private String mLive;
    private ActivityController<CarModeActivity> mController;
    private CarModeActivity mCar;

    @Before
    public void setUp() throws Exception {
        mServer = new LoopbackServer();
        mLive = mServer.stream("/live", "audio-bytes".getBytes());
        String live = mLive;
        ShadowMediaPlayer.setMediaInfoProvider(source ->
                source.equals(DataSource.toDataSource(live)) ? new ShadowMediaPlayer.MediaInfo(3600000, 0) : null);
        CountryObject us = AppDriver.country(1, "us", "United States");
        AppDriver.country(2, "fr", "France");
        for (int i = 1; i <= 9; i++) {
            radio(i, "Radio " + i, us.mId, mLive);
        }
        radio(10, "Radio Paris", 2, mLive);
    }

    @After
    public void tearDown() {
        // Its fragments stop listening to the player, which later tests share.
        if (mController != null) {
            mController.pause().stop().destroy();
        }
        mServer.close();
    }

    private static void radio(long id, String name, long country, String url) throws Exception {
        RadioObject radio = new RadioObject();
        radio.mId = id;
        radio.mName = name;
        radio.mOrd = (int) id;
        radio.mCountry = country;
        RadioObject.getDao().create(radio);
        StreamObject stream = new StreamObject();
        stream.mId = id;
        stream.mRadio = id;
        stream.mUrl = url;
        StreamObject.getDao().create(stream);
    }

    private View tab(String tag) throws Exception {
        if (mCar == null) {
            mController = Robolectric.buildActivity(CarModeActivity.class).setup();
            mCar = mController.get();
        }
        ((FragmentTabHost) mCar.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
        idle();
        return mCar.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private ViewPager pager(View grid, int pages) throws Exception {
        ViewPager pager = grid.findViewById(R.id.pager);
        idleUntil(() -> pager.getAdapter().getCount() == pages);
        return pager;
    }

    /** The view (cell, row) whose tag is the item with that title. */
    private static View cell(View view, String title) {
        Object tag = view.getTag();
        if (tag instanceof NavigationEntityItem) {
            return title.equals(((NavigationEntityItem) tag).getTitle(false).toString()) ? view : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = cell(((ViewGroup) view).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void waitForPlaying(String title) throws Exception {
        idleUntil(() -> MediaService.sService.isPlaying()
                && MediaService.sService.getCurrentPlayable().getTitle(false).toString().equals(title));
    }

    /** A tap on the player bar; the system hands the command that it starts to the service. */
    private void player(int id) {
        mCar.findViewById(id).performClick();
        Intent command = shadowOf(mCar.getApplication()).getNextStartedService();
        if (command != null) {
            MediaService.sService.onStartCommand(command, 0, 1);
        }
        idle();
    }

    @Test
    public void stationsPageThroughTheCountrysRadiosAndATapPlaysOne() throws Exception {
        View grid = tab("stations");
        ViewPager pager = pager(grid, 2);
        View previousPage = grid.findViewById(R.id.ib_car_prev_page);
        View nextPage = grid.findViewById(R.id.ib_car_next_page);
        assertFalse(previousPage.isEnabled());
        assertTrue(nextPage.isEnabled());
        assertNull(cell(grid, "Radio Paris"));

        nextPage.performClick();
        idle();
        assertEquals(1, pager.getCurrentItem());
        assertFalse(nextPage.isEnabled());

        View cell = cell(pager, "Radio 9");
        cell.performClick();
        waitForPlaying("Radio 9");
        assertTrue(cell.isSelected());
        assertFalse(cell(pager, "Radio 8").isSelected());
        assertEquals(8, CarPlaylistManager.getInstance().getPrevious(MediaService.sService.getCurrentPlayable()).getId());

        assertTrue(cell(pager(tab("recents"), 1), "Radio 9").isSelected());
    }

    @Test
    public void playerBarStepsThroughTheStationsAndTheGridFollows() throws Exception {
        ViewPager pager = pager(tab("stations"), 2);
        cell(pager, "Radio 8").performClick();
        waitForPlaying("Radio 8");
        assertEquals("RADIO 8", ((TextView) mCar.findViewById(R.id.tv_car_title)).getText().toString());

        player(R.id.ib_car_next);
        assertEquals(1, pager.getCurrentItem());
        waitForPlaying("Radio 9");
        assertEquals(View.GONE, mCar.findViewById(R.id.tv_car_status).getVisibility());
        assertFalse(mCar.findViewById(R.id.ib_car_next).isEnabled());

        player(R.id.ib_car_previous);
        assertEquals(0, pager.getCurrentItem());
        waitForPlaying("Radio 8");

        player(R.id.ib_car_stop);
        assertTrue(MediaService.sService.isStoped());
        assertEquals(View.VISIBLE, mCar.findViewById(R.id.ib_car_play).getVisibility());
        player(R.id.ib_car_play);
        waitForPlaying("Radio 8");
    }

    @Test
    public void aStationThatCantPlayShowsTheError() throws Exception {
        radio(11, "Radio 11", 1, mServer.url("/gone"));
        pager(tab("stations"), 2).setCurrentItem(1);
        idle();
        cell(mCar.findViewById(R.id.pager), "Radio 11").performClick();
        idleUntil(() -> MediaService.sService.isStoped());

        assertEquals("This station can't be played right now.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchFindsARadioByNameAndATapPlaysIt() throws Exception {
        View search = tab("search");
        EditText text = search.findViewById(R.id.et_search);
        ListView results = search.findViewById(R.id.lv_search_results);
        // a search asked for while the first (empty) load runs is dropped
        idleUntil(() -> search.findViewById(R.id.tv_bg_text).getVisibility() == View.VISIBLE);
        text.setText("paris");
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntil(() -> results.getCount() == 1);
        assertEquals(View.GONE, search.findViewById(R.id.tv_bg_text).getVisibility());

        results.performItemClick(null, 0, 0);
        waitForPlaying("Radio Paris");
    }

    @Test
    public void aPodcastOpensItsEpisodesWhichPlayAndSeekWhileHeld() throws Exception {
        PodcastObject podcast = new PodcastObject();
        podcast.mId = 5;
        podcast.mName = "Morning Show";
        podcast.mImageUrl = mServer.url("/art/100x100bb.jpg");
        podcast.mFeedUrl = mServer.serve("/feed.xml", "<rss><channel>"
                + "<item><title>Monday</title><enclosure url=\"" + mLive + "\"/></item>"
                + "<item><title>Tuesday</title><enclosure url=\"" + mLive + "\"/></item></channel></rss>");
        PodcastObject.getDao().create(podcast);
        View grid = tab("podcasts");
        cell(pager(grid, 1), "Morning Show").performClick();
        idle();

        Fragment details = mCar.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent);
        assertTrue(details instanceof CarPodcastDetailFragment);
        ListView episodes = details.getView().findViewById(R.id.lv_episodes);
        idleUntil(() -> episodes.getCount() == 2);
        episodes.performItemClick(null, 1, 1);
        waitForPlaying("Tuesday");

        View fastForward = mCar.findViewById(R.id.ib_car_fast_forward);
        fastForward.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
        fastForward.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        int position = MediaService.sService.getCurrentPosition();
        assertTrue("at " + position, position >= 6000 && position < 7000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(MediaService.sService.getCurrentPosition() < 7000);

        details.getView().findViewById(R.id.ib_car_back).performClick();
        idle();
        assertFalse(details.isAdded());
        assertTrue(cell(grid, "Morning Show").isSelected());
    }

    @Test
    public void aPodcastWithoutArtworkOpensItsEpisodesWithThePlaceholder() throws Exception {
        PodcastObject podcast = new PodcastObject();
        podcast.mId = 6;
        podcast.mName = "Night Show";
        podcast.mFeedUrl = mServer.serve("/feed.xml", "<rss><channel>"
                + "<item><title>Monday</title><enclosure url=\"" + mLive + "\"/></item></channel></rss>");
        PodcastObject.getDao().create(podcast);
        cell(pager(tab("podcasts"), 1), "Night Show").performClick();
        idle();

        View details = mCar.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent).getView();
        ListView episodes = details.findViewById(R.id.lv_episodes);
        idleUntil(() -> episodes.getCount() == 1);
        ImageView icon = details.findViewById(R.id.iv_icon);
        assertEquals(R.drawable.placeholder_radios, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }
}
