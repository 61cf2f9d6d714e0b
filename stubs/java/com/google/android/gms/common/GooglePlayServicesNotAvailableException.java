package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' GooglePlayServicesNotAvailableException (never thrown here:
 * the stand-ins are always available).
 */
public final class GooglePlayServicesNotAvailableException extends Exception {
}
