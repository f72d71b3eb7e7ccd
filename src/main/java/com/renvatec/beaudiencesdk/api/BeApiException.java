package com.renvatec.beaudiencesdk.api;

/**
 * An HTTP error answered by the backend, with its status code.
 */
public class BeApiException extends RuntimeException {

    private final int status;

    public BeApiException(String message, int status) {
        super(message);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
