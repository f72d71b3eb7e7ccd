/*
 * Robolectric tests of CarModeActivity's tabs (stations, recents, search, podcasts) and its player
 * bar, plus a check of the analytics upload at the next start. setUp stores two countries and ten
 * radios: nine in the US with ids 1 to 9, and one in France with id 10. Each radio has a stream at
 * the loopback "/live" URL, which ShadowMediaPlayer reports as one hour long. The tab helper
 * creates the activity on first use and switches tabs by tag. cell finds an item's view by title,
 * and player clicks a bar button and hands any started-service intent to the service. Playback is
 * checked through the shared static MediaService.sService, so tearDown takes the activity through
 * pause, stop and destroy.
 */
package com.garlano.ituner.navigation.car;

import static com.garlano.ituner.TestSupport.idleUntil;
import static com.garlano.ituner.navigation.AppDriver.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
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

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.TestMyApplication;
import com.garlano.ituner.activities.CarModeActivity;
import com.garlano.ituner.activities.DrawerMainActivity;
import com.garlano.ituner.analytics.AnalyticsManager;
import com.garlano.ituner.data.TestServer;
import com.garlano.ituner.data.objects.AppPlaybackEventsObject;
import com.garlano.ituner.data.objects.AppSearchEventsObject;
import com.garlano.ituner.data.objects.AppSongEventsObject;
import com.garlano.ituner.data.objects.AppUsageEventsObject;
import com.garlano.ituner.data.objects.CountryObject;
import com.garlano.ituner.data.objects.PodcastObject;
import com.garlano.ituner.data.objects.RadioObject;
import com.garlano.ituner.data.objects.StreamObject;
import com.garlano.ituner.media.service.MediaService;
import com.garlano.ituner.navigation.AppDriver;
import com.garlano.ituner.navigation.entities.NavigationEntityItem;
import com.garlano.itunerlib.R;
import com.garlano.player.LoopbackServer;

import org.json.JSONArray;
import org.json.JSONObject;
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
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import apiserver.ApiServer;

/**
 * Car mode as a driver uses it: the tabs of CarModeActivity over the player bar, with radios and
 * a podcast feed that the loopback server streams.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestMyApplication.class)
public class CarModeTest {

    private LoopbackServer mServer;
    private String mLive;
    /**
     * Stays null until a test first calls tab, which is why tearDown checks it.
     */
    private ActivityController<CarModeActivity> mController;
    private CarModeActivity mCar;

    @Before
    public void setUp() throws Exception {
        mServer = new LoopbackServer();
        mLive = mServer.stream("/live", "audio-bytes".getBytes());
        // The provider lambda captures this local, so it keeps matching this test's live URL.
        String live = mLive;
        ShadowMediaPlayer.setMediaInfoProvider(source ->
                source.equals(DataSource.toDataSource(live)) ? new ShadowMediaPlayer.MediaInfo(3600000, 0) : null);
        CountryObject us = AppDriver.country(1, "us", "United States");
        AppDriver.country(2, "fr", "France");
        // Nine US radios fill the stations grid across two pages, with Radio 9 on the second
        // (index 1).
        for (int i = 1; i <= 9; i++) {
            radio(i, "Radio " + i, us.mId, mLive);
        }
        // Radio Paris belongs to France (id 2). It stays out of the US stations grid, but search
        // still finds it.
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

    /**
     * Stores a radio and a stream with the same id. That is why the analytics test expects the
     * same number for radio_id and stream_id.
     */
    private static void radio(long id, String name, long country, String url) throws Exception {
        RadioObject radio = new RadioObject();
        radio.mId = id;
        radio.mName = name;
        // The order equals the id, so Radio 8 comes just before Radio 9 in the grid and the car
        // playlist.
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
            // setup() runs the activity through create, start and resume. Later calls reuse the
            // same activity.
            mController = Robolectric.buildActivity(CarModeActivity.class).setup();
            mCar = mController.get();
        }
        ((FragmentTabHost) mCar.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
        // Running the looper lets the tab's fragment transaction finish. Without it
        // findFragmentByTag can return null and getView would throw.
        idle();
        return mCar.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private ViewPager pager(View grid, int pages) throws Exception {
        ViewPager pager = grid.findViewById(R.id.pager);
        // Pages load after the tab appears, so this waits for the exact page count instead of
        // reading it once.
        idleUntil(() -> pager.getAdapter().getCount() == pages);
        return pager;
    }

    /** The view (cell, row) whose tag is the item with that title. */
    private static View cell(View view, String title) {
        // This is a depth-first search in child order and returns the first match, or null when
        // none matches.
        Object tag = view.getTag();
        if (tag instanceof NavigationEntityItem) {
            // A tagged view that doesn't match returns null at once, and its children are not
            // searched.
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
        // Checking the title too keeps a radio that is still playing from an earlier tap from
        // satisfying the wait.
        idleUntil(() -> MediaService.sService.isPlaying()
                && MediaService.sService.getCurrentPlayable().getTitle(false).toString().equals(title));
    }

    /** A tap on the player bar; the system hands the command that it starts to the service. */
    private void player(int id) {
        mCar.findViewById(id).performClick();
        // getNextStartedService returns null when the click started nothing, and then only the
        // looper runs.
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
        // On the first page previous is disabled and next is enabled.
        assertFalse(previousPage.isEnabled());
        assertTrue(nextPage.isEnabled());
        assertNull(cell(grid, "Radio Paris"));

        nextPage.performClick();
        idle();
        assertEquals(1, pager.getCurrentItem());
        // On the last page the next-page button turns disabled.
        assertFalse(nextPage.isEnabled());

        View cell = cell(pager, "Radio 9");
        cell.performClick();
        waitForPlaying("Radio 9");
        // Only the tapped cell is selected; its neighbor Radio 8 is not.
        assertTrue(cell.isSelected());
        assertFalse(cell(pager, "Radio 8").isSelected());
        // The car playlist follows the grid order, so the item before Radio 9 has id 8.
        assertEquals(8, CarPlaylistManager.getInstance().getPrevious(MediaService.sService.getCurrentPlayable()).getId());

        // The recents tab, on one page, also marks the playing Radio 9 as selected.
        assertTrue(cell(pager(tab("recents"), 1), "Radio 9").isSelected());

        // a page given no list shows its rows of empty cells
        CarGridFragment empty = CarGridFragment.newInstance(null, 0);
        // commitNow builds the fragment's view at once, so it can be inspected without idling.
        mCar.getSupportFragmentManager().beginTransaction().add(empty, null).commitNow();
        // With a null list the grid still holds ROW_COUNT rows of empty cells.
        assertEquals(CarGridFragment.ROW_COUNT, ((ViewGroup) empty.getView().findViewById(R.id.ll_grid_container)).getChildCount());
    }

    @Test
    public void playerBarStepsThroughTheStationsAndTheGridFollows() throws Exception {
        ViewPager pager = pager(tab("stations"), 2);
        cell(pager, "Radio 8").performClick();
        waitForPlaying("Radio 8");
        // The bar shows the playing title in upper case.
        assertEquals("RADIO 8", ((TextView) mCar.findViewById(R.id.tv_car_title)).getText().toString());

        player(R.id.ib_car_next);
        // Stepping to Radio 9 moves the grid to the page that holds it.
        assertEquals(1, pager.getCurrentItem());
        waitForPlaying("Radio 9");
        // The status line is hidden once the next station plays.
        assertEquals(View.GONE, mCar.findViewById(R.id.tv_car_status).getVisibility());
        // Radio 9 is the last station, so next turns disabled.
        assertFalse(mCar.findViewById(R.id.ib_car_next).isEnabled());

        player(R.id.ib_car_previous);
        assertEquals(0, pager.getCurrentItem());
        waitForPlaying("Radio 8");

        player(R.id.ib_car_stop);
        // Stop takes effect as soon as the command is handed over, and the play button reappears.
        assertTrue(MediaService.sService.isStoped());
        assertEquals(View.VISIBLE, mCar.findViewById(R.id.ib_car_play).getVisibility());
        player(R.id.ib_car_play);
        waitForPlaying("Radio 8");
    }

    @Test
    public void aStationThatCantPlayShowsTheError() throws Exception {
        // url() only builds a URL and serves nothing at "/gone", so the media player has no info
        // for it. As the eleventh in order, Radio 11 lands on page 1.
        radio(11, "Radio 11", 1, mServer.url("/gone"));
        pager(tab("stations"), 2).setCurrentItem(1);
        idle();
        cell(mCar.findViewById(R.id.pager), "Radio 11").performClick();
        idleUntil(() -> MediaService.sService.isStoped());

        // A station that fails to play gives this toast.
        assertEquals("This station can't be played right now.", ShadowToast.getTextOfLatestToast());
    }

    /** Runs the search on the search tab, once its earlier load has finished; its one result. */
    private ListView search(String terms) throws Exception {
        View search = tab("search");
        EditText text = search.findViewById(R.id.et_search);
        ListView results = search.findViewById(R.id.lv_search_results);
        // a search asked for while a load runs (the first, empty one too) is dropped
        idleUntil(() -> search.findViewById(R.id.tv_bg_text).getVisibility() == View.VISIBLE || results.getCount() > 0);
        text.setText(terms);
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The title match is lower-cased, so callers pass lower-case terms. Exactly one result
        // must be shown.
        idleUntil(() -> results.getCount() == 1 && ((NavigationEntityItem) results.getItemAtPosition(0))
                .getTitle(false).toString().toLowerCase().contains(terms));
        // The empty-state text is hidden once results are shown.
        assertEquals(View.GONE, search.findViewById(R.id.tv_bg_text).getVisibility());
        return results;
    }

    @Test
    public void searchFindsARadioByNameAndATapPlaysIt() throws Exception {
        // performItemClick takes the view (null here), the position and the row id.
        search("paris").performItemClick(null, 0, 0);
        waitForPlaying("Radio Paris");
    }

    @Test
    public void playbacksSongsSearchesAndTheSessionAreUploadedAtTheNextStart() throws Exception {
        // A local API server collects the uploaded events; the finally block stops it even when an
        // assertion fails.
        ApiServer api = TestServer.start();
        try {
            // This provider gives an hour of media info to every source, including the "/jazz"
            // stream added next.
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
            // The third argument is the metadata text the jazz stream carries. It comes back as
            // the song event's metadata.
            radio(11, "Jazz Radio", 1, mServer.stream("/jazz", "audio-bytes".getBytes(), "Jazz Quartet - Blue Train"));
            // A main activity is started so that finishing and destroying it below ends the first
            // run before the restart.
            ActivityController<DrawerMainActivity> main = AppDriver.startMainController(DrawerMainActivity.class);
            search("jazz").performItemClick(null, 0, 0);
            // A song is current only once the stream's metadata has been read. The song event
            // depends on it.
            idleUntil(() -> MediaService.sService.getCurrentMusic() != null);
            // The second search and play give the second playback and search events checked below.
            search("paris").performItemClick(null, 0, 0);
            waitForPlaying("Radio Paris");
            main.get().finish();
            main.pause().stop().destroy();

            // the next start, in a new process: its AnalyticsManager counts a new session
            ReflectionHelpers.setStaticField(AnalyticsManager.class, "sInstance", null);
            // Running onCreate again on the same application acts as the next start, which sends
            // the stored events.
            MyApplication.getInstance().onCreate();
            // The wait ends when the server has received a batch and the local playback table has
            // been emptied.
            idleUntil(() -> !api.mEvents.isEmpty() && AppPlaybackEventsObject.getAll().isEmpty());

            JSONObject sent = api.mEvents.get(0);
            JSONArray playback = sent.getJSONArray("playback");
            // There are two playbacks in play order: the jazz radio (11), then Radio Paris (10).
            assertEquals(2, playback.length());
            JSONObject jazz = playback.getJSONObject(0);
            assertEquals(List.of(11, 11, true, true), List.of(jazz.getInt("radio_id"), jazz.getInt("stream_id"),
                    jazz.getBoolean("success"), jazz.getBoolean("has_metadata")));
            assertTrue(jazz.has("connecting_date") && jazz.has("start_date") && jazz.has("end_date"));
            assertEquals(10, playback.getJSONObject(1).getInt("radio_id"));
            // One song event is sent, tied to radio 11 and carrying the stream's metadata text.
            JSONObject song = sent.getJSONArray("songs").getJSONObject(0);
            assertEquals(List.of(11, 900, true, "Jazz Quartet - Blue Train"), List.of(song.getInt("radio_id"),
                    song.getInt("song_id"), song.getBoolean("was_zapping"), song.getString("metadata")));
            JSONObject searched = sent.getJSONArray("searches").getJSONObject(0);
            // The first search records its terms, the activity it came from and the country code
            // "us".
            assertEquals(List.of("jazz", "CarModeActivity", "us"), List.of(searched.getString("search_terms"),
                    searched.getString("searched_from"), searched.getString("country_code")));
            assertEquals(2, sent.getJSONArray("searches").length());
            JSONArray usage = sent.getJSONArray("usage");
            // The finished run uploads as a single usage entry with a start and an end.
            assertEquals(1, usage.length());
            assertTrue(usage.getJSONObject(0).has("start_date") && usage.getJSONObject(0).has("end_date"));
            // Uploaded song and search events are deleted locally.
            assertTrue(AppSongEventsObject.getAll().isEmpty() && AppSearchEventsObject.getAll().isEmpty());
            // what stays is the new session's start
            assertTrue(AppUsageEventsObject.getAll().get(0).mStartup);
        } finally {
            api.stop();
        }
    }

    @Test
    public void aPodcastOpensItsEpisodesWhichPlayAndSeekWhileHeld() throws Exception {
        PodcastObject podcast = new PodcastObject();
        podcast.mId = 5;
        podcast.mName = "Morning Show";
        // Only the path matters here. The next test, whose podcast has no image URL, checks the
        // placeholder instead.
        podcast.mImageUrl = mServer.url("/art/100x100bb.jpg");
        // serve returns the feed's URL. Both episodes point at the live stream, so either can
        // play.
        podcast.mFeedUrl = mServer.serve("/feed.xml", "<rss><channel>"
                + "<item><title>Monday</title><enclosure url=\"" + mLive + "\"/></item>"
                + "<item><title>Tuesday</title><enclosure url=\"" + mLive + "\"/></item></channel></rss>");
        PodcastObject.getDao().create(podcast);
        View grid = tab("podcasts");
        // A tap on a podcast replaces the tab content with its detail fragment.
        cell(pager(grid, 1), "Morning Show").performClick();
        idle();

        Fragment details = mCar.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent);
        assertTrue(details instanceof CarPodcastDetailFragment);
        ListView episodes = details.getView().findViewById(R.id.lv_episodes);
        idleUntil(() -> episodes.getCount() == 2);
        // Position 1 is the second item, "Tuesday".
        episodes.performItemClick(null, 1, 1);
        waitForPlaying("Tuesday");

        View fastForward = mCar.findViewById(R.id.ib_car_fast_forward);
        fastForward.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // A 350 ms hold must land the position between 6000 and 7000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
        fastForward.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        int position = MediaService.sService.getCurrentPosition();
        assertTrue("at " + position, position >= 6000 && position < 7000);
        // After release, 300 ms more looper time must not reach 7000 ms, so seeking stops with the
        // release.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(MediaService.sService.getCurrentPosition() < 7000);
        // a hold whose gesture is cancelled (the parent takes it over) stops as a release does
        fastForward.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        fastForward.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        position = MediaService.sService.getCurrentPosition();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(MediaService.sService.getCurrentPosition() < position + 2000);

        // the episodes' scroll buttons stop on a cancel, and when the screen is left while held
        View scrollDown = details.getView().findViewById(R.id.ib_scroll_down);
        // The fragment's private handler is read so the test can check its queued scroll messages,
        // which use what 2.
        Handler scrolls = ReflectionHelpers.getField(details, "mScrollHandler");
        scrollDown.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        scrollDown.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        // A cancel leaves no scroll message queued.
        assertFalse(scrolls.hasMessages(2));
        // A press with no release, then leaving through back, must still clear the queued scroll
        // messages.
        scrollDown.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        details.getView().findViewById(R.id.ib_car_back).performClick();
        idle();
        assertFalse(details.isAdded());
        assertFalse(scrolls.hasMessages(2));
        // Back on the grid, the opened podcast's cell stays selected.
        assertTrue(cell(grid, "Morning Show").isSelected());
    }

    @Test
    public void aPodcastWithoutArtworkOpensItsEpisodesWithThePlaceholder() throws Exception {
        PodcastObject podcast = new PodcastObject();
        podcast.mId = 6;
        podcast.mName = "Night Show";
        // No mImageUrl is set here, unlike the previous test.
        podcast.mFeedUrl = mServer.serve("/feed.xml", "<rss><channel>"
                + "<item><title>Monday</title><enclosure url=\"" + mLive + "\"/></item></channel></rss>");
        PodcastObject.getDao().create(podcast);
        cell(pager(tab("podcasts"), 1), "Night Show").performClick();
        idle();

        View details = mCar.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent).getView();
        ListView episodes = details.findViewById(R.id.lv_episodes);
        idleUntil(() -> episodes.getCount() == 1);
        ImageView icon = details.findViewById(R.id.iv_icon);
        // getCreatedFromResId shows the icon's drawable was built from the placeholder_radios
        // resource.
        assertEquals(R.drawable.placeholder_radios, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }
}
