package com.garlano.ituner;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;

import com.garlano.ituner.media.service.MediaService;

import org.robolectric.Robolectric;

/**
 * The app as Robolectric runs it in the tests: binding MediaService hands out a created service,
 * as the system would (Robolectric alone hands out none).
 */
public class TestMyApplication extends MyApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        MediaService service = Robolectric.buildService(MediaService.class).create().get();
        shadowOf(this).setComponentNameAndServiceForBindService(
                new ComponentName(this, MediaService.class), service.onBind(null));
    }
}
