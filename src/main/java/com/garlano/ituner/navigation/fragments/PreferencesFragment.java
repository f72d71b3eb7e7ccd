/*
 * Builds the settings screen from R.xml.preferences and keeps it current. The country list is
 * filled once in onCreate. The version summary, the login summary and the start-radio list are
 * rebuilt in each onStart, and again between onStart and onStop whenever PreferencesReceiver gets
 * one of the local broadcasts registered there. Clicks on the login, version and rate entries are
 * handled here, and other clicks go to the superclass. A lifecycle callback on the activity's
 * support FragmentManager, registered in onCreate and removed in onDestroy, closes this screen
 * when a support fragment's view is created in its container.
 */
package com.garlano.ituner.navigation.fragments;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.activities.RegisterActivity;
import com.garlano.ituner.analytics.CustomRater;
import com.garlano.ituner.data.objects.CountryObject;
import com.garlano.ituner.data.objects.Playable;
import com.garlano.ituner.data.objects.RadioObject;
import com.garlano.ituner.data.objects.UserSelectedEntitiesObject;
import com.garlano.ituner.media.service.MediaService;
import com.garlano.ituner.preference.ExpandableListPreference;
import com.garlano.ituner.preference.ImageListPreference;
import com.garlano.ituner.preference.Preferences;
import com.garlano.ituner.utils.LoginUtils;
import com.garlano.ituner.version.VersionManager;
import com.garlano.itunerlib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings: the default country, the radio at start, the account, the version, support, the
 * terms of use and the rate prompt. PreferencesReceiver keeps them up to date while they show.
 */
public class PreferencesFragment extends PreferenceFragment {

    /**
     * One receiver for the fragment's life; onStart registers it and onStop unregisters it, as a
     * pair.
     */
    private final PreferencesReceiver mReceiver = new PreferencesReceiver(this);

    /**
     * A screen that the menu opens in the same container takes the settings' place.
     */
    private final FragmentManager.FragmentLifecycleCallbacks mContentCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
            // A fragment with the same container id as this one has just made its view, so the top
            // entry of this fragment's own back stack is popped. The false flag limits this to
            // fragments of the activity's manager, not their children.
            if (f.getId() == getId()) {
                getFragmentManager().popBackStack();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preferences must exist before find is used, here and in every later setup method.
        addPreferencesFromResource(R.xml.preferences);
        ((FragmentActivity) getActivity()).getSupportFragmentManager()
                .registerFragmentLifecycleCallbacks(mContentCallbacks, false);
        setupCountryPreference();
    }

    @Override
    public void onDestroy() {
        ((FragmentActivity) getActivity()).getSupportFragmentManager()
                .unregisterFragmentLifecycleCallbacks(mContentCallbacks);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Shown over the screen in the same container, which it hides.
        view.setBackgroundColor(Color.WHITE);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshed first: broadcasts sent while stopped (e.g. under the register screen) were missed.
        setupVersionPreference();
        updateLoginState(this);
        updateFavorites(this);
        IntentFilter filter = new IntentFilter();
        // Any of these actions reaches the receiver; LocalBroadcastManager only delivers
        // broadcasts sent within this app's process.
        for (String action : new String[]{"com.garlano.ituner.inappsuccess", LoginUtils.LOGGED_IN,
                LoginUtils.LOGGING_IN, LoginUtils.LOGGED_OUT, "com.apgeneration.ituner.playstatechanged",
                "com.garlano.ituner.UserSelectedEntities.recentsUpdated",
                "com.garlano.ituner.UserSelectedEntities.favoritesUpdated"}) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver, filter);
    }

    @Override
    public void onStop() {
        // Unregistered before super, mirroring onStart, so no broadcast reaches a stopped
        // fragment.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
        super.onStop();
    }

    private Preference find(int keyResId) {
        // Keys are string resource ids; the preference is looked up by the resource's text.
        return findPreference(getString(keyResId));
    }

    private void setupCountryPreference() {
        List<CountryObject> countries = CountryObject.getAll();
        CharSequence[] entries = new CharSequence[countries.size()];
        CharSequence[] values = new CharSequence[entries.length];
        CharSequence[] images = new CharSequence[entries.length];
        // The three arrays are parallel: index i holds one country's name, code and image. A
        // missing image becomes an empty string so every slot holds a value.
        for (int i = 0; i < entries.length; i++) {
            CountryObject country = countries.get(i);
            entries[i] = country.mName;
            values[i] = country.mCode;
            images[i] = country.mImageUrl == null ? "" : country.mImageUrl;
        }
        ImageListPreference preference = (ImageListPreference) find(R.string.pref_key_default_country);
        preference.setEntries(entries);
        preference.setEntryValues(values);
        preference.setEntryImages(images);
    }

    void setupVersionPreference() {
        // The free or full label is formatted with the app's version name as its argument.
        find(R.string.pref_key_version).setSummary(getString(VersionManager.getInstance().isFree()
                ? R.string.trans_settings_version_free : R.string.trans_settings_version_full,
                MyApplication.getInstance().getVersionName()));
    }

    static void updateLoginState(PreferencesFragment fragment) {
        // A logged-in user is shown by the stored user name; otherwise the not-logged text is
        // shown.
        fragment.find(R.string.pref_key_login).setSummary(LoginUtils.isLogged()
                ? fragment.getString(R.string.trans_settings_logged_in_as,
                Preferences.getStringSetting(R.string.pref_key_other_login_user_name))
                : fragment.getString(R.string.trans_login_not_logged));
    }

    /**
     * Play state changes and favorites changes both rebuild the whole start-radio list, since the
     * playing radio, the favorites and the recents all feed it.
     */
    static void updatePlayState(PreferencesFragment fragment) {
        fragment.setupRadioPreference();
    }

    static void updateFavorites(PreferencesFragment fragment) {
        fragment.setupRadioPreference();
    }

    /**
     * The radio at start is none, the radio playing now, a favorite or a recent radio.
     */
    private void setupRadioPreference() {
        List<CharSequence> entries = new ArrayList<>();
        List<CharSequence> values = new ArrayList<>();
        List<CharSequence> groups = new ArrayList<>();
        List<CharSequence> images = new ArrayList<>();
        // Four parallel lists; the first entry is always the none choice, with value "0" and no
        // group or image.
        entries.add(getString(R.string.trans_settings_none));
        values.add("0");
        groups.add("");
        images.add("");
        List<Playable> radios = new ArrayList<>();
        List<CharSequence> radioGroups = new ArrayList<>();
        // The radio playing now comes first, without a group, only when the service instance
        // exists and its current playable is a RadioObject.
        if (MediaService.sService != null && MediaService.sService.getCurrentPlayable() instanceof RadioObject) {
            radios.add(MediaService.sService.getCurrentPlayable());
            radioGroups.add("");
        }
        // Kind 0 is labeled favorites and kind 1 recents; a null result counts as no entries.
        for (int kind = 0; kind < 2; kind++) {
            List<UserSelectedEntitiesObject> selected = UserSelectedEntitiesObject.getAll(kind, new int[]{0});
            for (UserSelectedEntitiesObject item : selected == null ? new ArrayList<UserSelectedEntitiesObject>() : selected) {
                radios.add(item.getDBObject());
                radioGroups.add(getString(kind == 0 ? R.string.trans_multiple_list_favorites
                        : R.string.trans_multiple_list_recents));
            }
        }
        // radios and radioGroups grow together, so index i pairs a radio with its group label; a
        // null radio is skipped along with its label, which keeps the four output lists aligned.
        // Example: a playing radio, two favorites and one recent give five entries, with none
        // first.
        for (int i = 0; i < radios.size(); i++) {
            Playable radio = radios.get(i);
            if (radio != null) {
                entries.add(radio.getTitle(false));
                values.add(String.valueOf(radio.getId()));
                groups.add(radioGroups.get(i));
                images.add(radio.getImageURL() == null ? "" : radio.getImageURL());
            }
        }
        ExpandableListPreference preference = (ExpandableListPreference) find(R.string.pref_key_start_radio);
        preference.setEntries(entries.toArray(new CharSequence[0]));
        preference.setEntryValues(values.toArray(new CharSequence[0]));
        preference.setEntryGroups(groups.toArray(new CharSequence[0]));
        preference.setEntryImages(images.toArray(new CharSequence[0]));
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        String key = preference.getKey();
        if (getString(R.string.pref_key_login).equals(key)) {
            // Logging out sends LOGGED_OUT, which the receiver registered in onStart hears.
            // Otherwise the register screen opens and stops this fragment, so onStart refreshes
            // the screen on return.
            if (LoginUtils.isLogged()) {
                LoginUtils.logout(getActivity());
            } else {
                startActivity(new Intent(getActivity(), RegisterActivity.class));
            }
            return true;
        } else if (getString(R.string.pref_key_version).equals(key) && VersionManager.getInstance().isFree()) {
            VersionManager.getInstance().showConversionDialog(getActivity(), true);
            return true;
        } else if (getString(R.string.pref_key_rate).equals(key)) {
            new CustomRater(getActivity()).show();
            return true;
        }
        // Returning true above marks the click handled; other keys get the default behavior.
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }
}
