/*
 * Keeps one Volley queue tied to the MyApplication instance that created it.
 */
package com.garlano.ituner.data;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.garlano.ituner.MyApplication;

/**
 * The app's one Volley queue, made on first use for the running application.
 */
public class RequestsManager {

    private static RequestsManager sInstance;

    private final MyApplication mApplication;
    private final RequestQueue mRequestQueue;

    private RequestsManager(MyApplication application) {
        mApplication = application;
        // Volley.newRequestQueue creates and starts the queue at once.
        mRequestQueue = Volley.newRequestQueue(application);
    }

    public static synchronized RequestsManager getInstance() {
        MyApplication app = MyApplication.getInstance();
        // A different application object gets a new manager and a new queue. The old queue is
        // simply dropped.
        if (sInstance == null || sInstance.mApplication != app) {
            sInstance = new RequestsManager(app);
        }
        return sInstance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        mRequestQueue.add(request);
    }
}
