/*
 * Stand-in for Google Play services' Status (com.google.android.gms.common.api), not served here:
 * a status code (0 is success) and its message.
 */
package com.google.android.gms.common.api;

public class Status implements Result {

    public static final int SUCCESS = 0;
    public static final int ERROR = 13;

    private final int mStatusCode;
    private final String mStatusMessage;

    public Status(int statusCode, String statusMessage) {
        mStatusCode = statusCode;
        mStatusMessage = statusMessage;
    }

    public boolean isSuccess() {
        return mStatusCode == SUCCESS;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public String getStatusMessage() {
        return mStatusMessage;
    }

    @Override
    public Status getStatus() {
        return this;
    }
}
