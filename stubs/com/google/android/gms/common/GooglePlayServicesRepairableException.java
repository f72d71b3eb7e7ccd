/*
 * Stand-in for Google Play services' exception (com.google.android.gms.common): Play services is
 * there but needs an update.
 */
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {

    public GooglePlayServicesRepairableException(String message) {
        super(message);
    }
}
