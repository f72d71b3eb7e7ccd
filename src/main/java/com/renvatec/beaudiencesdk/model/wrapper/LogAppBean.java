/*
 * A mutable log report made of a message, an optional payload and a stack trace. Each is set
 * separately and stays null until set.
 */
package com.renvatec.beaudiencesdk.model.wrapper;

/**
 * A log report for the backend.
 */
public class LogAppBean {

    private String message;
    private String payload;
    private String stackTrace;

    public LogAppBean() {
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public void setStackTrace(String stackTrace) {
        this.stackTrace = stackTrace;
    }
}
