package com.bosch.myspin.serversdk.utils;

import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps the app's own listeners of the views whose listeners the SDK replaces, so that the SDK
 * listeners can forward the events to them.
 */
public class ViewListenerRegistry {
    private static ViewListenerRegistry instance;

    private final Map<View, View.OnFocusChangeListener> focusListeners =
            new WeakHashMap<View, View.OnFocusChangeListener>();
    private final Map<View, View.OnTouchListener> touchListeners =
            new WeakHashMap<View, View.OnTouchListener>();

    public static synchronized ViewListenerRegistry getInstance() {
        if (instance == null) {
            instance = new ViewListenerRegistry();
        }
        return instance;
    }

    public void registerOnFocusChangeListener(View view, View.OnFocusChangeListener listener) {
        focusListeners.put(view, listener);
    }

    /**
     * Android gives no view's touch listener back, so the app registers its own here to keep
     * hearing touches while the SDK keyboard handles the view.
     */
    public void registerOnTouchListener(View view, View.OnTouchListener listener) {
        touchListeners.put(view, listener);
    }

    public View.OnFocusChangeListener getOnFocusChangeListener(View view) {
        return focusListeners.get(view);
    }

    public View.OnTouchListener getOnTouchListener(View view) {
        return touchListeners.get(view);
    }
}
