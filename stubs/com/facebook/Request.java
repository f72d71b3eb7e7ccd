/*
 * Stand-in for the Facebook SDK's Request (see Session): the "me" request answers, later on the
 * main thread, with the user of the session it is made for, or with an error when that session is
 * not open.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

public class Request {

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    private final Session mSession;
    private final GraphUserCallback mCallback;

    private Request(Session session, GraphUserCallback callback) {
        mSession = session;
        mCallback = callback;
    }

    public static Request newMeRequest(Session session, GraphUserCallback callback) {
        return new Request(session, callback);
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mSession != null && mSession.isOpened() && mSession.getUser() != null) {
                    mCallback.onCompleted(mSession.getUser(), new Response(null));
                } else {
                    mCallback.onCompleted(null, new Response(new FacebookRequestError("session not open")));
                }
            }
        });
    }
}
