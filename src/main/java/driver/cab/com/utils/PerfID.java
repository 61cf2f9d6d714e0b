package driver.cab.com.utils;

import android.content.Context;

/**
 * Keeps the push-messaging token and the device id last sent to the server.
 */
public class PerfID {

    public static void persistToken(Context context, String token) {
        SharedPrefers.saveString(context, "push_token", token);
    }

    public static void persistDevId(Context context, String deviceId) {
        SharedPrefers.saveString(context, "device_id", deviceId);
    }
}
