/*
 * Checked exception with the four usual Exception constructors, each handing its message, cause or
 * both straight to the superclass, so callers must catch or declare it.
 */
package com.smaato.soma.twister.exception;

public class NotAbleToDetectBannerLoaded extends Exception {
    public NotAbleToDetectBannerLoaded() {
        super();
    }

    public NotAbleToDetectBannerLoaded(String message) {
        super(message);
    }

    public NotAbleToDetectBannerLoaded(String message, Throwable cause) {
        super(message, cause);
    }

    public NotAbleToDetectBannerLoaded(Throwable cause) {
        super(cause);
    }
}
