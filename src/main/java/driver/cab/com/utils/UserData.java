/*
 * Stores the signed-in driver's state in a private preferences file: two User snapshots as Gson
 * JSON, plain strings for the tokens and booleans for the job flags. read and write are the shared
 * path for the JSON and token keys. persistProfileUpdate instead edits the stored profile as a
 * JSON tree, so a partial update overlays the stored profile rather than replacing it. Job flags
 * are only read and cleared here.
 */
package driver.cab.com.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

import driver.cab.com.communication.models.User;

/**
 * The signed-in driver: the user from sign-in, the profile info kept up to date by the server,
 * the auth token (null = signed out) and the current job flags.
 */
public class UserData {

    private static final String PREFS = "user_data";
    private static final String KEY_USER = "user";
    private static final String KEY_PROFILE = "profile_info";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_PAYMENT_TOKEN = "one_time_payment_token";
    private static final String KEY_JOB_ACTIVE = "job_active";
    private static final String KEY_COMPANY_JOB = "company_job";
    private static final String KEY_HANDS_ON_ASSIST = "hands_on_assist";
    /**
     * One Gson instance serves every conversion; Gson keeps no per-call state, so sharing it is
     * fine.
     */
    private static final Gson GSON = new Gson();

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static User read(Context context, String key) {
        String json = prefs(context).getString(key, null);
        // A missing key gives null; sign-in data and profile info both deserialize to the same
        // User type.
        return json == null ? null : GSON.fromJson(json, User.class);
    }

    private static void write(Context context, String key, String value) {
        // A null value removes the key, which is how persistUser(null) and persistToken(null)
        // clear state.
        prefs(context).edit().putString(key, value).apply();
    }

    public static User getUser(Context context) {
        return read(context, KEY_USER);
    }

    public static void persistUser(Context context, User user) {
        write(context, KEY_USER, user == null ? null : GSON.toJson(user));
    }

    public static User getProfileInfo(Context context) {
        return read(context, KEY_PROFILE);
    }

    public static void persistProfileInfo(Context context, User user) {
        write(context, KEY_PROFILE, user == null ? null : GSON.toJson(user));
    }

    /**
     * Merges the fields the update carries into the stored profile info, so fields it lacks
     * (e.g. the auth token) keep their stored values.
     */
    public static void persistProfileUpdate(Context context, User user) {
        // A null update leaves the stored profile untouched rather than clearing it.
        if (user == null) {
            return;
        }
        String old = prefs(context).getString(KEY_PROFILE, null);
        // The stored profile is the base object; with none stored, the update alone becomes the
        // profile.
        JsonObject merged = old == null ? new JsonObject() : JsonParser.parseString(old).getAsJsonObject();
        // Each top-level field of the update replaces the stored field of the same name, and
        // nested objects are replaced whole, not merged. Gson leaves null fields out of the tree
        // by default, so those fields keep their stored values. Example: stored {name:A, token:T}
        // plus update {name:B} gives {name:B, token:T}.
        for (Map.Entry<String, JsonElement> field : GSON.toJsonTree(user).getAsJsonObject().entrySet()) {
            merged.add(field.getKey(), field.getValue());
        }
        write(context, KEY_PROFILE, merged.toString());
    }

    public static String getToken(Context context) {
        return prefs(context).getString(KEY_TOKEN, null);
    }

    public static void persistToken(Context context, String token) {
        write(context, KEY_TOKEN, token);
    }

    public static void persistOneTimePaymentToken(Context context, String token) {
        write(context, KEY_PAYMENT_TOKEN, token);
    }

    public static boolean isJobeActive(Context context) {
        return prefs(context).getBoolean(KEY_JOB_ACTIVE, false);
    }

    public static boolean isCompanyJobFlag(Context context) {
        return prefs(context).getBoolean(KEY_COMPANY_JOB, false);
    }

    public static void clearJob(Context context) {
        // Both job flags are removed in one edit, so both then read back as false.
        prefs(context).edit().remove(KEY_JOB_ACTIVE).remove(KEY_COMPANY_JOB).apply();
    }

    public static void clearHandsOnAssistFlag(Context context) {
        prefs(context).edit().remove(KEY_HANDS_ON_ASSIST).apply();
    }
}
