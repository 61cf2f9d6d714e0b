/*
 * Returns the Settings.Secure ANDROID_ID, read through the given context's content resolver, as
 * this device's identifier.
 */
package driver.cab.com.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * Identifies this device to the server.
 */
public class DataUpdateFlags {

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
