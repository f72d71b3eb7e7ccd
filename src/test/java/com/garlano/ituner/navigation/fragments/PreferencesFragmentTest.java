/*
 * Exercises the settings fragment inside the main activity. setUp seeds two countries, starts the
 * activity and presses the first-start dialog's positive button, so the fragment sits in
 * content_frame before each test. The click helper finds a root preference by its displayed title,
 * clicks it and returns the latest dialog; find looks a preference up by key. The tests cover the
 * country picker, the start-radio picker fed by favorites and the player, login and logout, the
 * purchase broadcast, pages shown in dialogs and the rate prompt.
 */
package com.garlano.ituner.navigation.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.ExpandableListView;

import com.garlano.ituner.TestMyApplication;
import com.garlano.ituner.activities.DrawerMainActivity;
import com.garlano.ituner.activities.RegisterActivity;
import com.garlano.ituner.data.objects.BundledMusic;
import com.garlano.ituner.data.objects.CountryObject;
import com.garlano.ituner.data.objects.RadioObject;
import com.garlano.ituner.data.objects.UserSelectedEntitiesObject;
import com.garlano.ituner.media.service.MediaService;
import com.garlano.ituner.navigation.AppDriver;
import com.garlano.ituner.preference.ExpandableListPreference;
import com.garlano.ituner.preference.Preferences;
import com.garlano.ituner.utils.LoginUtils;
import com.garlano.itunerlib.R;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The settings screen, opened from the first start's dialog, and each kind of preference on it.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferencesFragmentTest {

    /**
     * Kept so a test can drive the lifecycle, such as stopping and restarting the activity around
     * a login.
     */
    private ActivityController<DrawerMainActivity> mController;
    private DrawerMainActivity mMain;
    /**
     * Taken from content_frame in setUp; the test that starts a second main activity reassigns it,
     * and mMain as well.
     */
    private PreferencesFragment mSettings;

    @Before
    public void setUp() throws Exception {
        // Both countries are stored before the activity starts, so the country picker lists
        // exactly two entries.
        AppDriver.country(1, "us", "United States");
        AppDriver.country(2, "de", "Germany");
        mController = Robolectric.buildActivity(DrawerMainActivity.class).setup();
        mMain = mController.get();
        // The first start offers the settings; its Settings button opens them.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the button's work, and executing pending transactions commits the fragment,
        // so the lookup below finds it.
        shadowOf(Looper.getMainLooper()).idle();
        mMain.getFragmentManager().executePendingTransactions();
        mSettings = (PreferencesFragment) mMain.getFragmentManager().findFragmentById(R.id.content_frame);
        assertNotNull(mSettings);
    }

    /**
     * Clicks each root item whose title equals the given string. If none matches, nothing is
     * clicked, and the returned dialog is whichever one was shown last, possibly an older one.
     */
    private AlertDialog click(int titleResId) {
        PreferenceScreen screen = mSettings.getPreferenceScreen();
        for (int i = 0; i < screen.getRootAdapter().getCount(); i++) {
            if (((Preference) screen.getRootAdapter().getItem(i)).getTitle().equals(mMain.getString(titleResId))) {
                // Passes i as both position and id, as a list click would.
                screen.onItemClick(null, null, i, i);
            }
        }
        // Idles so a dialog opened by the click is shown before the latest one is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Looks up by key, not title, so the result does not depend on the displayed text.
     */
    private Preference find(int keyResId) {
        return mSettings.findPreference(mMain.getString(keyResId));
    }

    @Test
    public void aScreenFromTheMenuTakesTheSettingsPlace() {
        // Going home replaces the settings, and content_frame then holds no fragment at all.
        mMain.goHome(true);
        shadowOf(Looper.getMainLooper()).idle();
        mMain.getFragmentManager().executePendingTransactions();
        assertNull(mMain.getFragmentManager().findFragmentById(R.id.content_frame));
    }

    @Test
    public void theCountryIsChosenFromTheCatalogue() {
        AlertDialog dialog = click(R.string.trans_settings_country);
        // Two rows, one for each country seeded in setUp.
        assertEquals(2, dialog.getListView().getAdapter().getCount());
        // Row 0 yields "de" even though Germany was seeded second.
        dialog.getListView().performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("de", Preferences.getStringSetting(R.string.pref_key_default_country));
        assertEquals("Germany", find(R.string.pref_key_default_country).getSummary());
    }

    @Test
    public void onALaterStartTheMenuOpensTheSettingsWhoseCountryChangesTheLists() throws Exception {
        // Each country gets one radio in its own city, so the list shown after the country change
        // tells which country is active.
        AppDriver.radio(100, "Boston Jazz", AppDriver.city(10, "Boston", CountryObject.getByCode("us")));
        AppDriver.radio(200, "Berlin Rock", AppDriver.city(20, "Berlin", CountryObject.getByCode("de")));
        // A second main activity, on which the options menu rather than the first-start dialog
        // opens the settings.
        mMain = AppDriver.startMain(DrawerMainActivity.class);
        Menu menu = shadowOf(mMain).getOptionsMenu();
        // The first menu item opens the settings; its fragment is committed by the pending
        // transactions that run next.
        menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
        mMain.getFragmentManager().executePendingTransactions();
        mSettings = (PreferencesFragment) mMain.getFragmentManager().findFragmentById(R.id.content_frame);
        // Row 0 is Germany, as in the catalogue test.
        click(R.string.trans_settings_country).getListView().performItemClick(null, 0, 0);
        AppDriver.idle();

        // Opens drawer row 3. The first row of list 1 must then be Berlin, not Boston, so the
        // lists follow the new country.
        AppDriver.clickRow(AppDriver.drawer(mMain), 3);
        assertEquals("Berlin", AppDriver.title(AppDriver.list(mMain, 1), 0));
    }

    @Test
    @Config(application = TestMyApplication.class)
    public void aNewFavoriteChosenAsTheRadioAtStartPlaysOnTheNextStart() throws Exception {
        // The radio is saved to the database before it becomes a favorite, so the picker can list
        // it.
        RadioObject radio = new RadioObject();
        radio.mId = 7;
        radio.mName = "Radio Seven";
        RadioObject.getDao().create(radio);
        // Favoriting it places it under the Favorites group of the start-radio picker.
        UserSelectedEntitiesObject.createFavorite(mMain, radio);
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = click(R.string.trans_settings_start_radio);
        ExpandableListView list = (ExpandableListView) dialog.findViewById(R.id.lvExp);
        // Group "" (None) starts expanded, Favorites collapsed.
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        list.expandGroup(1);
        // Flat positions count group headers and the children of expanded groups. With Favorites
        // expanded, position 3 is the one favorite row, as the stored id "7" confirms.
        list.performItemClick(null, 3, 3);
        assertEquals("7", Preferences.getStringSetting(R.string.pref_key_start_radio));

        // A fresh start must read the start-radio setting and open that radio in the media
        // service.
        AppDriver.startMain(DrawerMainActivity.class);
        assertEquals(7, MediaService.sService.getCurrentPlayable().getId());
    }

    @Test
    @Config(application = TestMyApplication.class)
    public void theRadioAtStartOffersTheItemPlayingNowOnlyWhenItIsARadio() throws Exception {
        // Kept so its entries can be reread after each playback change without clicking it.
        ExpandableListPreference preference = (ExpandableListPreference) find(R.string.pref_key_start_radio);
        // Playing a radio adds it twice to the entries: once as the item playing now and once
        // among the recents.
        MediaService.sService.open(AppDriver.radio(7, "Radio Seven", AppDriver.city(10, "Boston", CountryObject.getByCode("us"))));
        shadowOf(Looper.getMainLooper()).idle();
        // None, the radio playing now and the same radio among the recents.
        assertEquals(3, preference.getEntries().length);

        // Bundled music is not a radio, so the playing-now entry drops out, leaving None and the
        // radio from the recents.
        MediaService.sService.open(BundledMusic.get(1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("None", "Radio Seven"), Arrays.asList(preference.getEntries()));
    }

    @Test
    public void theAccountLogsInAndOut() {
        // With nobody logged in, the account item starts the register screen.
        click(R.string.trans_settings_account);
        assertEquals(RegisterActivity.class.getName(),
                shadowOf(mMain).getNextStartedActivity().getComponent().getClassName());

        // The register screen covers the settings while the user logs in.
        mController.pause().stop();
        // Stores the user name and token as a login would, while the activity is stopped.
        Preferences.setStringSetting(R.string.pref_key_other_login_user_name, "Ann");
        LoginUtils.setUserToken(mMain, "token");
        shadowOf(Looper.getMainLooper()).idle();
        // Restarting and resuming is when the account summary must pick up the logged-in name.
        mController.restart().resume();
        assertEquals(mMain.getString(R.string.trans_settings_logged_in_as, "Ann"), find(R.string.pref_key_login).getSummary());

        // A second click while logged in logs out, and the summary returns to the not-logged text.
        click(R.string.trans_settings_account);
        assertEquals(mMain.getString(R.string.trans_login_not_logged), find(R.string.pref_key_login).getSummary());
    }

    @Test
    public void thePurchaseTurnsTheVersionFull() {
        assertTrue(find(R.string.pref_key_version).getSummary().toString().endsWith("free version"));
        // The purchase flag is stored before the broadcast, so the summary refreshed on the
        // broadcast sees the full version.
        Preferences.setBooleanSetting(R.string.pref_key_other_did_buy_inapp, true);
        LocalBroadcastManager.getInstance(mMain).sendBroadcast(new Intent("com.garlano.ituner.inappsuccess"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(find(R.string.pref_key_version).getSummary().toString().endsWith("full version"));
    }

    @Test
    public void supportShowsItsPageAndWritesAMail() {
        AlertDialog dialog = click(R.string.trans_settings_support);
        WebView page = (WebView) dialog.findViewById(R.id.webview);
        // The support page carries the locale as a query parameter.
        assertEquals("http://localhost:8080/support?locale=en_US", shadowOf(page).getLastLoadedUrl());
        // The positive button starts a chooser whose wrapped intent, under EXTRA_INTENT, is the
        // mail to write.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent mail = shadowOf(mMain).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getDataString().startsWith("mailto:"));
    }

    @Test
    public void theTermsShowTheirPage() {
        WebView page = (WebView) click(R.string.trans_settings_terms).findViewById(R.id.webview);
        assertEquals(mMain.getString(R.string.url_terms), shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void rateShowsTheRatePrompt() {
        // The previous latest dialog is kept to prove that the click opened a new one.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        AlertDialog prompt = click(R.string.trans_settings_rate);
        assertTrue(prompt != before && prompt.isShowing());
        // The prompt is a list dialog with exactly two items.
        assertEquals(2, shadowOf(prompt).getItems().length);
    }
}
