package com.garlano.agcrossselling2.context;

import android.content.Context;

/**
 * Holds the context that the SDK works in: the activity that started it last, which its dialogs need.
 */
public class AGCrossSelling2ContextManager {
    private static final AGCrossSelling2ContextManager SINGLETON = new AGCrossSelling2ContextManager();

    private volatile Context currentContext;

    public static AGCrossSelling2ContextManager getSingletonObject() {
        return SINGLETON;
    }

    public Context getCurrentContext() {
        return currentContext;
    }

    public void setCurrentContext(Context context) {
        currentContext = context;
    }
}
