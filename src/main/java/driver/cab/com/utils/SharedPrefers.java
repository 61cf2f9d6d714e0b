/*
 * Reads and writes typed values in one private preferences file, and stores the accident report
 * being filled in as a Gson JSON string under its own key. Every write uses apply, which updates
 * memory at once and writes to disk asynchronously.
 */
package driver.cab.com.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import driver.cab.com.AccidentialReoprtingModule.models.AccidentalReport;

/**
 * The app's general settings and small cached values, in one SharedPreferences file.
 */
public class SharedPrefers {

    private static final String PREFS = "driver_prefs";
    private static final String KEY_ACCIDENTAL_REPORT = "accidental_report";

    /**
     * Looked up on every call; the platform returns the same cached instance for the same file
     * name.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static void saveLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void saveString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * @return the report being filled in, or null when none is saved.
     */
    public static AccidentalReport getAccidentalReport(Context context) {
        String json = getString(context, KEY_ACCIDENTAL_REPORT, null);
        // With nothing saved the result is null, not an empty report.
        return json == null ? null : new Gson().fromJson(json, AccidentalReport.class);
    }

    public static void saveAccidentalReport(Context context, AccidentalReport report) {
        // Saving a null report stores a null string, which SharedPreferences treats as removing
        // the key, so the next read returns null.
        saveString(context, KEY_ACCIDENTAL_REPORT, report == null ? null : new Gson().toJson(report));
    }
}
