/*
 * Connects one Application to the head unit. The constructor registers for activity lifecycle
 * callbacks and binds to HeadUnit. Every HeadUnit callback is posted to the main looper, so the
 * shared state here changes only on the UI thread. There the client records the screen size,
 * attaches the surface, passes pointer data to TouchHandler and voice states to the app's
 * listener. On disconnect it tears down the keyboard, the surface and the touches before notifying
 * listeners. The current activity, the connected flag and the screen size are read directly by
 * KeyboardHandler and TouchHandler.
 */
package com.bosch.myspin.serversdk.service.client;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.bosch.myspin.headunit.HeadUnit;
import com.bosch.myspin.serversdk.VoiceControlListener;
import com.bosch.myspin.serversdk.cloud.CloudService;

/**
 * The app's side of the connection to the head unit. It hears the head unit through the launcher
 * program on the phone and hands each event to the UI thread: the connection, the pointer data
 * and the voice-control state. It follows the app's started activity, which the surface, the
 * touches and the keyboard go to.
 */
public class MySpinServiceClient implements Application.ActivityLifecycleCallbacks, HeadUnit.Client {
    final Application application;
    final ConnectionStateNotifier connectionStateNotifier = new ConnectionStateNotifier();
    final GlSurfaceViewHandler glSurfaceViewHandler = new GlSurfaceViewHandler();
    final TouchHandler touchHandler = new TouchHandler(this);
    final KeyboardHandler keyboardHandler = new KeyboardHandler(this);
    /**
     * Marks the connection live and hooks the started activity's text fields; when no activity is
     * current, onActivityStarted does the hooking later.
     */
    final ConnectionHandler connectionHandler = new ConnectionHandler() {
        @Override
        public void onConnected() {
            connected = true;
            if (activity != null) {
                keyboardHandler.install(activity.getWindow().getDecorView());
            }
        }
    };
    /**
     * The last started activity that has not stopped, or null; while it is null, touches and the
     * keyboard go nowhere.
     */
    Activity activity;
    /**
     * Set true only by connectionHandler and false only on disconnect; showKeyboard and
     * onActivityStarted read it.
     */
    boolean connected;
    int screenWidth;
    int screenHeight;
    VoiceControlListener voiceControlListener;
    /**
     * Posted pointer runnables reach the client through this holder rather than holding this.
     */
    private final ClientHolder holder = new ClientHolder();
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    public MySpinServiceClient(Application application) {
        this.application = application;
        holder.client = this;
        application.registerActivityLifecycleCallbacks(this);
        HeadUnit.getInstance().bind(this);
    }

    public Application getApplication() {
        return application;
    }

    public ConnectionStateNotifier getConnectionStateNotifier() {
        return connectionStateNotifier;
    }

    public void setVoiceControlListener(VoiceControlListener listener) {
        voiceControlListener = listener;
    }

    public CloudService getCloudService() {
        return CloudService.CloudServiceStub.asInterface(HeadUnit.getInstance().getCloudService());
    }

    void handlePointer(int pointerId) {
        touchHandler.onPointerReleased(pointerId);
    }

    @Override
    public void onHeadUnitConnected(final int width, final int height) {
        // The size is posted before the surface runnable, so on the single main-thread queue it is
        // set before the surface attachment runs.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                screenWidth = width;
                screenHeight = height;
            }
        });
        uiHandler.post(new GlSurfaceAttachRunnable(this));
    }

    @Override
    public void onHeadUnitDisconnected() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // connected goes false first, so a later keyboard request returns early in
                // showKeyboard; listeners hear DISCONNECTED only after the keyboard, surface and
                // touches are cleared.
                connected = false;
                keyboardHandler.hideKeyboard();
                if (activity != null) {
                    keyboardHandler.uninstall(activity.getWindow().getDecorView());
                }
                glSurfaceViewHandler.remove();
                touchHandler.clear();
                connectionStateNotifier.setState(ConnectionState.DISCONNECTED);
            }
        });
    }

    @Override
    public void onPointerData(int[] xValues, int[] yValues, int[] pressures, int[] sizes, int pointerCount) {
        // Pointer data and releases share the main-thread queue, so a release is handled after any
        // data posted before it.
        uiHandler.post(new PointerDataRunnable(holder, xValues, yValues, pressures, sizes, pointerCount));
    }

    @Override
    public void onPointerReleased(int pointerId) {
        uiHandler.post(new IntArgRunnable(holder, pointerId));
    }

    @Override
    public void onVoiceControlStateChanged(final int state, final int statusCode) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Voice states that arrive before the app registers a listener are dropped.
                if (voiceControlListener != null) {
                    voiceControlListener.onVoiceControlStateChanged(state, statusCode);
                }
            }
        });
    }

    @Override
    public void onActivityStarted(Activity activity) {
        this.activity = activity;
        // While connected, each newly started activity gets its own surface, replacing the one on
        // the previous activity, and has its text fields hooked.
        if (connected) {
            glSurfaceViewHandler.add((ViewGroup) activity.getWindow().getDecorView().getRootView(), activity);
            keyboardHandler.install(activity.getWindow().getDecorView());
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Android starts the next activity before stopping the previous one, so only a stop of the
        // current activity clears it.
        if (this.activity == activity) {
            keyboardHandler.hideKeyboard();
            this.activity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
