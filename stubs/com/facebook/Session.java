/*
 * Stand-in for the Facebook SDK's Session (com.facebook), a sign-in service that is not served
 * here. Plain: no session opens by itself; a test's own call opens one with
 * setActiveSession(new Session(token, user)), and the lifecycle helpers' callbacks hear of it.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

public class Session {

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    private static Session sActiveSession;
    private static final List<StatusCallback> sCallbacks = new ArrayList<>();

    private final String mAccessToken;
    private final GraphUser mUser;
    private SessionState mState;

    /**
     * An opened session of the given user.
     */
    public Session(String accessToken, GraphUser user) {
        mAccessToken = accessToken;
        mUser = user;
        mState = SessionState.OPENED;
    }

    public static Session getActiveSession() {
        return sActiveSession;
    }

    /**
     * Makes the session the active one and tells the registered callbacks, on the main thread.
     */
    public static void setActiveSession(Session session) {
        sActiveSession = session;
        if (session != null) {
            session.notifyCallbacks();
        }
    }

    static void addCallback(StatusCallback callback) {
        if (!sCallbacks.contains(callback)) {
            sCallbacks.add(callback);
        }
    }

    static void removeCallback(StatusCallback callback) {
        sCallbacks.remove(callback);
    }

    private void notifyCallbacks() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (StatusCallback callback : new ArrayList<>(sCallbacks)) {
                    callback.call(Session.this, mState, null);
                }
            }
        });
    }

    public boolean isOpened() {
        return mState == SessionState.OPENED;
    }

    public SessionState getState() {
        return mState;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    GraphUser getUser() {
        return mUser;
    }

    public void closeAndClearTokenInformation() {
        mState = SessionState.CLOSED;
        notifyCallbacks();
    }
}
