/*
 * Test helper that reaches the main activity the way a user does. It builds SplashActivity,
 * presses its skip button, and starts the activity the splash asked for with that same intent. It
 * then reads and clicks the list screens in the content frame and the drawer. Its static builders
 * insert countries, cities and radios, linking each radio to its city through a RadiosCitiesObject
 * row, so the browse screens have data to list. Callers move the screens on by idling the main
 * looper, through idle or the helpers that call it.
 */
package com.garlano.ituner.navigation;

import static com.garlano.ituner.TestSupport.idleUntil;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.garlano.ituner.activities.SplashActivity;
import com.garlano.ituner.data.database.DatabaseHelper;
import com.garlano.ituner.data.objects.CityObject;
import com.garlano.ituner.data.objects.CountryObject;
import com.garlano.ituner.data.objects.RadioObject;
import com.garlano.ituner.data.objects.RadiosCitiesObject;
import com.garlano.ituner.navigation.entities.NavigationEntityItem;
import com.garlano.itunerlib.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Drives the app as a user does (the splash's skip, then the main activity's screens) and fills
 * the catalogue that the screens list.
 */
public class AppDriver {

    /**
     * SplashActivity, skip, then the main activity that the splash opens, started.
     */
    public static <T extends FragmentActivity> T startMain(Class<T> mainClass) {
        return startMainController(mainClass).get();
    }

    /**
     * The same, with the controller that drives the main activity's lifecycle.
     */
    public static <T extends FragmentActivity> ActivityController<T> startMainController(Class<T> mainClass) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.skip_button).performClick();
        // The splash's started intent is reused, so the main activity receives whatever extras the
        // splash set.
        Intent next = shadowOf(splash).getNextStartedActivity();
        ActivityController<T> main = Robolectric.buildActivity(mainClass, next).setup();
        // Runs the work posted during setup before any test looks at the screens.
        idle();
        return main;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Fragment content(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * The list of the level that the content frame shows, once it holds count rows.
     */
    public static ListView list(final FragmentActivity activity, final int count) {
        // Polls until the content fragment exists, has a view and its list holds exactly count
        // rows, so a partly loaded list is never returned.
        idleUntil(() -> {
            Fragment fragment = content(activity);
            return fragment != null && fragment.getView() != null
                    && ((ListView) fragment.getView().findViewById(android.R.id.list)).getCount() == count;
        });
        return (ListView) content(activity).getView().findViewById(android.R.id.list);
    }

    /**
     * The drawer's list of the app's sections.
     */
    public static ListView drawer(FragmentActivity activity) {
        // The drawer fragment's root view is the list itself.
        return (ListView) activity.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
    }

    public static String title(ListView list, int position) {
        // Rows must be NavigationEntityItem; the title is taken with getTitle(false).
        return ((NavigationEntityItem) list.getItemAtPosition(position)).getTitle(false).toString();
    }

    public static void clickRow(ListView list, int position) {
        // Clicks by position with no row view and id 0, then idles so that the screen the click
        // opens is shown.
        list.performItemClick(null, position, 0);
        idle();
    }

    public static CountryObject country(long id, String code, String name) throws Exception {
        CountryObject country = new CountryObject();
        country.mId = id;
        country.mCode = code;
        country.mName = name;
        CountryObject.getDao().create(country);
        return country;
    }

    public static CityObject city(long id, String name, CountryObject country) throws Exception {
        CityObject city = new CityObject();
        city.mId = id;
        city.mName = name;
        city.mCountry = country.mId;
        CityObject.getDao().create(city);
        return city;
    }

    public static RadioObject radio(long id, String name, CityObject city) throws Exception {
        RadioObject radio = new RadioObject();
        radio.mId = id;
        radio.mName = name;
        // The radio takes its country from its city, so the two never disagree.
        radio.mCountry = city.mCountry;
        RadioObject.getDao().create(radio);
        // The radio belongs to its city only through this link row.
        RadiosCitiesObject link = new RadiosCitiesObject();
        link.mRadio = id;
        link.mCity = city.mId;
        DatabaseHelper.dao(RadiosCitiesObject.class).create(link);
        return radio;
    }
}
