package driver.cab.com.utils;

import android.text.TextUtils;

import driver.cab.com.MyApplication;

/**
 * Server addresses. The server is the system property "driver.server" when set, else the one
 * chosen in dev mode (pref "is_ip"), else LIVE_IP. The REST base and the socket use it.
 */
public class APIUtils {

    public static final String LIVE_IP = "https://nemtpanel.example.com";
    public static final String DEV_IP = "https://dev.example.com";
    public static final String SERVER_IP = serverAddress();
    /** Retrofit base: absolute paths ("/api/...") ignore its path, relative ones go under /api/. */
    public static final String SERVER_URL = SERVER_IP + "/api/";
    public static final String BASE_URL = SERVER_IP + "/";

    private static String serverAddress() {
        String ip = System.getProperty("driver.server");
        if (TextUtils.isEmpty(ip) && MyApplication.getApplication() != null) {
            ip = SharedPrefers.getString(MyApplication.getApplication(), "is_ip", "");
        }
        ip = TextUtils.isEmpty(ip) ? LIVE_IP : ip;
        return ip.endsWith("/") ? ip.substring(0, ip.length() - 1) : ip;
    }
}
