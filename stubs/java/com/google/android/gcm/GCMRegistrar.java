package com.google.android.gcm;

import android.content.Context;

/**
 * Stand-in for the legacy GCM client's GCMRegistrar (GCM is gone): unregistering forgets the
 * registration id kept in the app's "com.google.android.gcm" preferences, as GCMRegistrar did.
 */
public final class GCMRegistrar {
    private GCMRegistrar() {
    }

    public static void unregister(Context context) {
        context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE)
                .edit().remove("regId").apply();
    }
}
