package com.google.firebase.crashlytics;

import android.util.Log;

/**
 * Stand-in for Firebase Crashlytics (no Firebase project here): nothing is reported; log lines go
 * to Android's log while collection is enabled.
 */
public final class FirebaseCrashlytics {
    private static FirebaseCrashlytics instance;
    private boolean collectionEnabled;

    private FirebaseCrashlytics() {
    }

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) {
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public void log(String message) {
        if (collectionEnabled) {
            Log.i("FirebaseCrashlytics", message);
        }
    }
}
