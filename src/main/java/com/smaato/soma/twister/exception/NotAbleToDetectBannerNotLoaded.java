/*
 * Checked exception with the four usual Exception constructors, each handing its message, cause or
 * both straight to the superclass, so any thrower must declare it.
 */
package com.smaato.soma.twister.exception;

public class NotAbleToDetectBannerNotLoaded extends Exception {

    public NotAbleToDetectBannerNotLoaded() {
        super();
    }

    public NotAbleToDetectBannerNotLoaded(String message) {
        super(message);
    }

    public NotAbleToDetectBannerNotLoaded(String message, Throwable cause) {
        super(message, cause);
    }

    public NotAbleToDetectBannerNotLoaded(Throwable cause) {
        super(cause);
    }

}
