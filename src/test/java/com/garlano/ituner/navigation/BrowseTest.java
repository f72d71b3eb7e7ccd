/*
 * Walks the browse screens of DrawerMainActivity over a small catalogue: two countries, with one
 * city and radio in the United States and two cities each holding a radio in France. Each test
 * starts from the drawer's second row, the countries level. The tests check drilling down to a
 * radio that then plays, searching, switching a row off, and the fallback when a level has no
 * radios. AppDriver.list serves as the wait, so each step goes on only once the expected row count
 * shows.
 */
package com.garlano.ituner.navigation;

import static com.garlano.ituner.TestSupport.idleUntil;
import static com.garlano.ituner.navigation.AppDriver.city;
import static com.garlano.ituner.navigation.AppDriver.clickRow;
import static com.garlano.ituner.navigation.AppDriver.country;
import static com.garlano.ituner.navigation.AppDriver.drawer;
import static com.garlano.ituner.navigation.AppDriver.list;
import static com.garlano.ituner.navigation.AppDriver.radio;
import static com.garlano.ituner.navigation.AppDriver.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.garlano.ituner.TestMyApplication;
import com.garlano.ituner.activities.DrawerMainActivity;
import com.garlano.ituner.data.objects.CountryObject;
import com.garlano.ituner.media.service.MediaService;
import com.garlano.ituner.navigation.entities.NavigationEntityItem;
import com.garlano.ituner.navigation.entities.RadioEntity;
import com.garlano.ituner.navigation.fragments.FavoritesTabsFragment;
import com.garlano.itunerlib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestMyApplication.class)
public class BrowseTest {

    private DrawerMainActivity mMain;

    @Before
    public void setUp() throws Exception {
        // France has two cities, Paris and Paris Nord, with one radio each; the United States has
        // one city with one radio.
        CountryObject us = country(1, "us", "United States");
        CountryObject fr = country(2, "fr", "France");
        radio(100, "Boston Jazz", city(10, "Boston", us));
        radio(200, "Radio Paris", city(20, "Paris", fr));
        radio(201, "Paris Rock", city(21, "Paris Nord", fr));
        mMain = AppDriver.startMain(DrawerMainActivity.class);
    }

    @Test
    public void countryThenCityThenARadioPlaysIt() throws Exception {
        // Drawer row 1 opens the countries level.
        clickRow(drawer(mMain), 1);
        ListView countries = list(mMain, 2);
        // Two countries, with France expected first.
        assertEquals("France", title(countries, 0));

        clickRow(countries, 0);
        // France's two cities, with Paris first.
        ListView cities = list(mMain, 2);
        assertEquals("Paris", title(cities, 0));

        clickRow(cities, 0);
        ListView radios = list(mMain, 1);
        assertEquals("Radio Paris", title(radios, 0));

        clickRow(radios, 0);
        // The click plays Radio Paris, id 200.
        assertEquals(200, MediaService.sService.getCurrentPlayable().getId());

        // Back leaves the radios and returns to a level with two rows.
        mMain.onBackPressed();
        AppDriver.idle();
        list(mMain, 2);
    }

    @Test
    public void typingFiltersTheListAndClearingShowsItAll() throws Exception {
        clickRow(drawer(mMain), 1);
        list(mMain, 2);
        EditText search = (EditText) AppDriver.content(mMain).getView().findViewById(R.id.et_search);
        // Upper-case "FRA" is expected to match France alone, leaving one row.
        search.setText("FRA");
        assertEquals("France", title(list(mMain, 1), 0));
        // Clearing the text brings back both countries.
        search.setText("");
        list(mMain, 2);
    }

    @Test
    public void aRowsToggleSwitchesItsItemOffAndTheRedrawnRowShowsIt() throws Exception {
        clickRow(drawer(mMain), 1);
        ListView countries = list(mMain, 2);
        // The toggle in the first drawn row, France's.
        ToggleButton toggle = (ToggleButton) countries.getChildAt(0).findViewById(R.id.tb_enabled);
        assertTrue(toggle.isChecked());
        toggle.performClick();
        AppDriver.idle();
        // Only the first item is switched off; the second keeps its state.
        assertFalse(((NavigationEntityItem) countries.getItemAtPosition(0)).isEnabled());
        assertTrue(((NavigationEntityItem) countries.getItemAtPosition(1)).isEnabled());
        // A row view built from scratch shows the toggle unchecked, so the adapter draws from the
        // item's state and not from the old view.
        assertFalse(((ToggleButton) countries.getAdapter().getView(0, null, countries)
                .findViewById(R.id.tb_enabled)).isChecked());
    }

    @Test
    public void aLevelWithoutRadiosGoesBackAndOffersTheNetworkSettings() throws Exception {
        CountryObject us = CountryObject.getByCode("us");
        RadioEntity radios = new RadioEntity(mMain, R.id.content_frame);
        // A radios level filtered to Salem, a city inserted here without radios.
        radios.setFilters(null, city(11, "Salem", us));
        NavigationManager.getInstance().showFragment(mMain.getSupportFragmentManager(), radios);
        // Waits for the dialog whose message is the empty-radios string; other dialogs are
        // ignored.
        idleUntil(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && mMain.getString(R.string.trans_radios_empty)
                    .equals(shadowOf(dialog).getMessage().toString());
        });
        // By then the screen has gone back to the favourites tabs.
        assertTrue(AppDriver.content(mMain) instanceof FavoritesTabsFragment);
        // The positive button is expected to open the system's wireless settings.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(mMain).getNextStartedActivity().getAction());
    }
}
