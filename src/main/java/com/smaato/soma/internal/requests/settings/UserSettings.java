package com.smaato.soma.internal.requests.settings;

/**
 * What is known of the user, for targeting.
 */
public class UserSettings {

    public enum Gender {
        MALE,
        FEMALE
    }

    private Gender mUserGender;

    public void setUserGender(Gender gender) {
        mUserGender = gender;
    }
}
