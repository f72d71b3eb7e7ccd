package com.garlano.ituner.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garlano.ituner.MyApplication;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {

    @Test
    public void theAdvertisingIdIsFetchedAndKept() throws Exception {
        UserManager manager = UserManager.getInstance();
        new AdvertisingIdTask(manager, MyApplication.getInstance()).execute();
        for (int i = 0; i < 500 && manager.getGoogleAdvertisingIdentifier() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(MyApplication.getInstance()).getId(),
                manager.getGoogleAdvertisingIdentifier());
    }
}
