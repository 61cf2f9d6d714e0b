package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' GooglePlayServicesRepairableException (never thrown here:
 * the stand-ins are always available).
 */
public class GooglePlayServicesRepairableException extends Exception {
}
