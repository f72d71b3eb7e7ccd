package com.garlano.ituner.utils;

/**
 * Callbacks for the end of a login attempt, success or failure.
 */
public interface LoginListener {
    public void onSuccess();
    public void onFail();
}
