/*
 * Stand-in for the car head unit and the launcher program on the phone that talks to it (a device
 * and another app, which cannot exist here). The SDK client binds to it; it connects and
 * disconnects, sends the screen size, touch arrays and voice-control states only when a caller
 * (a test) says so, takes the surface that the client attaches, and serves the cloud service,
 * which keeps the parameters that cross its Binder.
 */
package com.bosch.myspin.headunit;

import android.os.IBinder;
import android.view.View;

import com.bosch.myspin.serversdk.cloud.CloudService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HeadUnit {

    /**
     * What the launcher program calls on the SDK client that is bound to it
     */
    public interface Client {
        void onHeadUnitConnected(int width, int height);

        void onHeadUnitDisconnected();

        void onPointerData(int[] xValues, int[] yValues, int[] pressures, int[] sizes, int pointerCount);

        void onPointerReleased(int pointerId);

        void onVoiceControlStateChanged(int state, int statusCode);
    }

    private static HeadUnit instance;

    private Client client;
    private View surface;
    private final List<Map> cloudParams = new ArrayList<Map>();
    private final CloudService.CloudServiceStub cloudService = new CloudService.CloudServiceStub() {
        @Override
        public void sendParams(Map params) {
            synchronized (cloudParams) {
                cloudParams.add(params);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    };

    public static synchronized HeadUnit getInstance() {
        if (instance == null) {
            instance = new HeadUnit();
        }
        return instance;
    }

    /**
     * The launcher serves one app at a time: a new client replaces the one before.
     */
    public synchronized void bind(Client client) {
        this.client = client;
    }

    public synchronized void connect(int screenWidth, int screenHeight) {
        client.onHeadUnitConnected(screenWidth, screenHeight);
    }

    public synchronized void disconnect() {
        client.onHeadUnitDisconnected();
    }

    /**
     * Sends the pointers that touch the screen; the array index is the pointer id.
     */
    public synchronized void touch(int[] xValues, int[] yValues, int[] pressures, int[] sizes, int pointerCount) {
        client.onPointerData(xValues, yValues, pressures, sizes, pointerCount);
    }

    public synchronized void release(int pointerId) {
        client.onPointerReleased(pointerId);
    }

    public synchronized void voiceControl(int state, int statusCode) {
        client.onVoiceControlStateChanged(state, statusCode);
    }

    public synchronized void takeSurface(View surface) {
        this.surface = surface;
    }

    public synchronized View getSurface() {
        return surface;
    }

    public IBinder getCloudService() {
        return cloudService;
    }

    public List<Map> getCloudParams() {
        synchronized (cloudParams) {
            return new ArrayList<Map>(cloudParams);
        }
    }
}
