/*
 * Stand-in for Google Mobile Ads' AdRequest (com.google.android.gms.ads), an ad service that is not
 * served here: the targeting of one request, which no ad server is asked with and so is not kept,
 * and the error codes of a failed load.
 */
package com.google.android.gms.ads;

import java.util.Date;

public class AdRequest {

    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;

    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;

    private AdRequest() {
    }

    public static final class Builder {
        public Builder setGender(int gender) {
            return this;
        }

        public Builder setBirthday(Date birthday) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
