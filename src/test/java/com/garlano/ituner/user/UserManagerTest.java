/*
 * Runs the advertising-id task for the user manager singleton, waits until the manager holds an
 * id, and checks that the id equals the one the advertising id client gives for the app.
 */
package com.garlano.ituner.user;

import static com.garlano.ituner.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;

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
        // The task finishes asynchronously, so the test waits until the id is set before
        // comparing.
        idleUntil(() -> manager.getGoogleAdvertisingIdentifier() != null);

        assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(MyApplication.getInstance()).getId(),
                manager.getGoogleAdvertisingIdentifier());
    }
}
