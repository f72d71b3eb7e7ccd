package com.smaato.soma.internal.requests.settings;

/**
 * What is known of the user, for targeting. No ad server is asked here, so it is not kept.
 */
public class UserSettings {

    public enum Gender {
        MALE,
        FEMALE
    }

    public void setUserGender(Gender gender) {
    }
}
