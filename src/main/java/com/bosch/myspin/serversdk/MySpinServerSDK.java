package com.bosch.myspin.serversdk;

import android.app.Application;

import com.bosch.myspin.serversdk.cloud.CloudService;
import com.bosch.myspin.serversdk.service.client.MySpinServiceClient;

/**
 * What a host app calls to use the head unit: it registers its application once, then the
 * listeners that hear the connection and the voice control.
 */
public class MySpinServerSDK {

    /**
     * Hears the head unit connect (true) and disconnect (false)
     */
    public interface ConnectionStateListener {
        void onConnectionStateChanged(boolean isConnected);
    }

    private static MySpinServerSDK instance;
    private MySpinServiceClient client;

    public static synchronized MySpinServerSDK getInstance() {
        if (instance == null) {
            instance = new MySpinServerSDK();
        }
        return instance;
    }

    /**
     * Binds the app to the head unit through the launcher program and follows its activities.
     */
    public synchronized void registerApplication(Application application) {
        if (client == null || client.getApplication() != application) {
            client = new MySpinServiceClient(application);
        }
    }

    public void registerConnectionStateListener(ConnectionStateListener listener) {
        client.getConnectionStateNotifier().addListener(listener);
    }

    public void unregisterConnectionStateListener(ConnectionStateListener listener) {
        client.getConnectionStateNotifier().removeListener(listener);
    }

    public void registerVoiceControlListener(VoiceControlListener listener) {
        client.setVoiceControlListener(listener);
    }

    /**
     * @return the cloud service of the launcher program, reached over its Binder
     */
    public CloudService getCloudService() {
        return client.getCloudService();
    }
}
