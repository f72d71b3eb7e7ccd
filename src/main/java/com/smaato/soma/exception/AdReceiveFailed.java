package com.smaato.soma.exception;

/**
 * Thrown by a listener that could not take a received banner.
 */
public class AdReceiveFailed extends Exception {

    public AdReceiveFailed(String message) {
        super(message);
    }
}
