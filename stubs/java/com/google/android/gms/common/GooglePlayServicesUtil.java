package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/**
 * Stand-in for Google Play services' GooglePlayServicesUtil: the stand-ins need no Play services
 * app, so they are always available.
 */
public final class GooglePlayServicesUtil {
    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /** The codes the user can fix by installing, updating or enabling Play services. */
    public static boolean isUserRecoverableError(int errorCode) {
        return errorCode == ConnectionResult.SERVICE_MISSING
                || errorCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
                || errorCode == ConnectionResult.SERVICE_DISABLED
                || errorCode == ConnectionResult.SERVICE_INVALID;
    }

    /** A dialog telling the user about the error, or null for SUCCESS. */
    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        if (errorCode == ConnectionResult.SUCCESS) {
            return null;
        }
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services error " + errorCode)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
