/*
 * Generates ORMLite's table configuration file for the app's persisted model classes. It runs as a
 * standalone main program, not inside the app. It reads the annotations of each class in MODELS
 * and writes a raw resource that the app can load, so that database setup avoids reflective
 * annotation processing at runtime.
 */
package com.garlano.ituner.data.database;

import com.garlano.ituner.data.objects.AppPlaybackEventsObject;
import com.garlano.ituner.data.objects.AppSearchEventsObject;
import com.garlano.ituner.data.objects.AppSongEventsObject;
import com.garlano.ituner.data.objects.AppUsageEventsObject;
import com.garlano.ituner.data.objects.BundledMusic;
import com.garlano.ituner.data.objects.CityObject;
import com.garlano.ituner.data.objects.CountryObject;
import com.garlano.ituner.data.objects.GenreObject;
import com.garlano.ituner.data.objects.MusicObject;
import com.garlano.ituner.data.objects.OperationObject;
import com.garlano.ituner.data.objects.PodcastObject;
import com.garlano.ituner.data.objects.RadioListDetailObject;
import com.garlano.ituner.data.objects.RadioListObject;
import com.garlano.ituner.data.objects.RadioObject;
import com.garlano.ituner.data.objects.RadiosCitiesObject;
import com.garlano.ituner.data.objects.RadiosGenresObject;
import com.garlano.ituner.data.objects.RecordObject;
import com.garlano.ituner.data.objects.SettingObject;
import com.garlano.ituner.data.objects.StateObject;
import com.garlano.ituner.data.objects.StreamObject;
import com.garlano.ituner.data.objects.UserSelectedEntitiesObject;
import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

import java.io.File;

public class DatabaseConfigUtil extends OrmLiteConfigUtil {

    /**
     * Only classes listed here get an entry in the generated file. A new persisted model must be
     * added and the program rerun, or its table configuration will be missing.
     */
    public static final Class<?>[] MODELS = {
            AppPlaybackEventsObject.class,
            AppSearchEventsObject.class,
            AppUsageEventsObject.class,
            BundledMusic.class,
            CityObject.class,
            CountryObject.class,
            GenreObject.class,
            MusicObject.class,
            OperationObject.class,
            PodcastObject.class,
            RadioObject.class,
            RadiosCitiesObject.class,
            RadiosGenresObject.class,
            RecordObject.class,
            SettingObject.class,
            StateObject.class,
            StreamObject.class,
            UserSelectedEntitiesObject.class,
            AppSongEventsObject.class,
            RadioListObject.class,
            RadioListDetailObject.class
    };

    public static void main(String[] args) throws Exception {
        // The output path is relative, so main must be run from the directory that contains the
        // iTunerLib module, or the file is written to the wrong place.
        writeConfigFile(new File("iTunerLib/src/main/res/raw/ormlite_config.txt"), MODELS);
    }

}
