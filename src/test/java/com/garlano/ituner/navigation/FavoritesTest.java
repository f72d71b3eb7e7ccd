/*
 * Checks the favourites on the home screen. A favourite radio shows in the favourites row, plays
 * on a click and is removed through the long-press dialog, and the home's tabs move the pager. A
 * favourite podcast opens the episodes its RSS feed lists. Favourites are created with
 * UserSelectedEntitiesObject before the main activity starts. row finds the horizontal list inside
 * whichever FavoritesFragment page is visible.
 */
package com.garlano.ituner.navigation;

import static com.garlano.ituner.TestSupport.idleUntil;
import static com.garlano.ituner.navigation.AppDriver.city;
import static com.garlano.ituner.navigation.AppDriver.country;
import static com.garlano.ituner.navigation.AppDriver.radio;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.TestMyApplication;
import com.garlano.ituner.activities.DrawerMainActivity;
import com.garlano.ituner.data.objects.PodcastObject;
import com.garlano.ituner.data.objects.RadioObject;
import com.garlano.ituner.data.objects.UserSelectedEntitiesObject;
import com.garlano.ituner.media.service.MediaService;
import com.garlano.ituner.navigation.fragments.FavoritesFragment;
import com.garlano.itunerlib.R;
import com.garlano.player.LoopbackServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import it.sephiroth.android.library.widget.HListView;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestMyApplication.class)
public class FavoritesTest {

    /**
     * The horizontal list of the home's row at the given place (0 recents, 1 favorites, ...).
     */
    private static HListView row(DrawerMainActivity main, int place) {
        // Searches the content fragment's child fragments for the FavoritesFragment page the user
        // sees.
        for (Fragment page : AppDriver.content(main).getChildFragmentManager().getFragments()) {
            if (page instanceof FavoritesFragment && page.getUserVisibleHint()) {
                ViewGroup home = (ViewGroup) page.getView().findViewById(R.id.home_container);
                // The home container's children are offset by one, so place 0 is its second child.
                return (HListView) home.getChildAt(place + 1).findViewById(R.id.hlv_favorites);
            }
        }
        // Fails the test when no visible home page is found.
        throw new AssertionError("no home page");
    }

    @Test
    public void theHomeShowsAFavoriteThatPlaysOnAClickAndGoesOnALongPress() throws Exception {
        RadioObject radio = radio(100, "Boston Jazz", city(10, "Boston", country(1, "us", "United States")));
        // Created before the activity starts, so the home loads it on its first show.
        UserSelectedEntitiesObject.createFavorite(MyApplication.getInstance(), radio);
        final DrawerMainActivity main = AppDriver.startMain(DrawerMainActivity.class);

        // Row 1 holds the favourites; the wait ends once the one favourite is drawn.
        idleUntil(() -> row(main, 1).getChildCount() == 1);
        View favorite = row(main, 1).getChildAt(0);
        // The title is shown in upper case.
        assertEquals("BOSTON JAZZ", ((TextView) favorite.findViewById(R.id.tv_title)).getText().toString());

        favorite.performClick();
        assertEquals(100, MediaService.sService.getCurrentPlayable().getId());

        // The long press is handled and opens a dialog whose first item removes the favourite.
        assertTrue(favorite.performLongClick());
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        idleUntil(() -> row(main, 1).getChildCount() == 0);
        assertFalse(UserSelectedEntitiesObject.isFavorite(radio));

        View tabsScreen = AppDriver.content(main).getView();
        TabHost tabs = (TabHost) tabsScreen.findViewById(R.id.tabhost);
        // Two tabs, and choosing the second moves the pager to page 1.
        assertEquals(2, tabs.getTabWidget().getTabCount());
        tabs.setCurrentTab(1);
        assertEquals(1, ((ViewPager) tabsScreen.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void aFavoritePodcastOpensItsEpisodesFromItsFeed() throws Exception {
        LoopbackServer server = new LoopbackServer();
        PodcastObject podcast = new PodcastObject();
        podcast.mId = 5;
        podcast.mName = "Talk";
        // The feed lists two items, and the second has no enclosure, so only the first is expected
        // as an episode.
        podcast.mFeedUrl = server.serve("/feed.xml", "<rss><channel><item><title>First</title><enclosure url=\""
                + server.url("/1.mp3") + "\"/></item><item><title>No audio</title></item></channel></rss>");
        // The podcast is stored before it is made a favourite.
        PodcastObject.getDao().create(podcast);
        UserSelectedEntitiesObject.createFavorite(MyApplication.getInstance(), podcast);
        final DrawerMainActivity main = AppDriver.startMain(DrawerMainActivity.class);
        idleUntil(() -> row(main, 1).getChildCount() == 1);

        row(main, 1).getChildAt(0).performClick();
        AppDriver.idle();
        // One row, since the item without audio is left out.
        ListView episodes = AppDriver.list(main, 1);
        assertEquals("First", AppDriver.title(episodes, 0));
        AppDriver.clickRow(episodes, 0);
        // The clicked episode becomes what the service plays.
        assertEquals("First", MediaService.sService.getCurrentPlayable().getTitle(false).toString());
        server.close();
    }
}
