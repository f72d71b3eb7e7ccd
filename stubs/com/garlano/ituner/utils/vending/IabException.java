/*
 * Part of the stand-in for the in-app billing helper and the store billing service behind it (a billing service, not served here): a billing call that failed.
 */
package com.garlano.ituner.utils.vending;

public class IabException extends Exception {

    public IabException(String message) {
        super(message);
    }
}
