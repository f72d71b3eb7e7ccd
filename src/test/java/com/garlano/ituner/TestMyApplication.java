package com.garlano.ituner;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.support.v4.content.LocalBroadcastManager;

import com.garlano.ituner.media.service.MediaService;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app as Robolectric runs it in the tests: binding MediaService hands out a created service,
 * as the system would (Robolectric alone hands out none). Each test gets a new local broadcast
 * manager, as a new process would, so the receivers of an earlier test's activities are gone.
 */
public class TestMyApplication extends MyApplication {

    @Override
    public void onCreate() {
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        super.onCreate();
        MediaService service = Robolectric.buildService(MediaService.class).create().get();
        shadowOf(this).setComponentNameAndServiceForBindService(
                new ComponentName(this, MediaService.class), service.onBind(null));
    }
}
