/*
 * Stand-in for Google Play services' ConnectionResult (com.google.android.gms.common), not served
 * here: why a GoogleApiClient could not connect. No caller reads it.
 */
package com.google.android.gms.common;

public class ConnectionResult {
}
