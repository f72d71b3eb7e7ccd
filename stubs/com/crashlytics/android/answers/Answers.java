/*
 * Stand-in for Crashlytics Answers (com.crashlytics.android.answers), an analytics service that is
 * not served here. Plain: it keeps the login events that it is given.
 */
package com.crashlytics.android.answers;

import java.util.ArrayList;
import java.util.List;

public class Answers {

    private static final Answers sInstance = new Answers();

    private final List<LoginEvent> mLoginEvents = new ArrayList<>();

    public static Answers getInstance() {
        return sInstance;
    }

    public void logLogin(LoginEvent event) {
        mLoginEvents.add(event);
    }

    public List<LoginEvent> getLoginEvents() {
        return mLoginEvents;
    }
}
