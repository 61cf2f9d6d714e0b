/*
 * Static helpers used across the app: toasts and dialogs, one shared progress dialog, connectivity
 * checks, system tones, per-trip alarms, text and number formatting, clipboard and dialer, and
 * marker bitmaps drawn on a canvas. The progress dialog is the only changing static state;
 * showDialogs2 and dissmissdialog go in pairs, and a new show first dismisses the previous dialog.
 * Trip alarms are keyed by the hash of the trip id, so setTripAlarm and cancelTripAlarm for the
 * same id reach the same PendingIntent.
 */
package driver.cab.com.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import org.joda.time.DateTime;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

import driver.cab.com.AlarmReceiver;
import driver.cab.com.MyApplication;
import driver.cab.com.R;

/**
 * Shared helpers: messages and dialogs, network state, tones, trip alarms, number and text
 * formatting, and the map marker images.
 */
public class Utils {

    private static final String TAG = "driver.cab.com";
    /**
     * At most one progress dialog is referenced at a time; it holds the context it was made with
     * until it is dismissed.
     */
    private static ProgressDialog progressDialog;

    public static void print(String message) {
        // String.valueOf turns a null message into the text "null" instead of throwing.
        Log.d(TAG, String.valueOf(message));
    }

    // ---- messages and dialogs ----

    public static void showError(View view, String message) {
        // A null view or message shows nothing; the view only supplies the context.
        if (view != null && message != null) {
            Toast.makeText(view.getContext(), message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * @param kind "ERROR", "WARNING" or "SUCCESS"; shown as the message's prefix for errors.
     */
    public static void showNotifier(Activity activity, String message, String kind) {
        if (activity == null || message == null) {
            return;
        }
        // Only ERROR, in any case, gets the prefix; WARNING, SUCCESS and unknown kinds show the
        // message as it is, all as the same long toast.
        String text = "ERROR".equalsIgnoreCase(kind) ? "Error: " + message : message;
        Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
    }

    /** Shows the app-wide blocking progress dialog. */
    public static void showDialogs2(Context context) {
        // Dismissing first keeps a second call from leaving the earlier dialog on screen with no
        // reference left to close it.
        dissmissdialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        // Not cancelable, so back cannot close it; only dissmissdialog does.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void dissmissdialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            // dismiss can throw when the dialog's activity is already gone; the error is logged
            // and the reference is still cleared.
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        progressDialog = null;
    }

    /**
     * A dialog whose OK button runs onOk (which dismisses it itself); a null cancelText shows no
     * cancel button.
     */
    public static AlertDialog showCommonDialog(Context context, String title, String message, String okText,
                                               String cancelText, View.OnClickListener onOk) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setCancelable(false).setPositiveButton(okText, null);
        if (cancelText != null) {
            builder.setNegativeButton(cancelText, (dialog, which) -> dialog.dismiss());
        }
        AlertDialog dialog = builder.create();
        dialog.show();
        // getButton returns the button only once the dialog is shown, which is why this comes
        // after show().
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(onOk);
        return dialog;
    }

    /**
     * On phones with a "protected apps" list (Huawei), asks once to add the app so its location
     * service keeps running. Returns the dialog, or null when nothing is shown.
     */
    public static AlertDialog isProtectedApp(final Activity activity) {
        final Intent intent = new Intent().setComponent(new ComponentName("com.huawei.systemmanager",
                "com.huawei.systemmanager.optimize.process.ProtectActivity"));
        // Returns null when the driver has already gone to settings from this prompt, or when the
        // device has no such settings screen.
        if (SharedPrefers.getBoolean(activity, "protected_app_asked", false)
                || activity.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
            return null;
        }
        // A one-element array lets the lambda reach the dialog, which is assigned only after
        // showCommonDialog returns.
        final AlertDialog[] shown = new AlertDialog[1];
        shown[0] = showCommonDialog(activity, "Protected Apps", "Please add this app to the protected apps so it keeps working in the background.",
                "Go to settings", "Cancel", v -> {
                    // The flag is saved only on "Go to settings"; Cancel leaves it unset, so the
                    // prompt appears again next time.
                    SharedPrefers.saveBoolean(activity, "protected_app_asked", true);
                    shown[0].dismiss();
                    // The dialog is dismissed before leaving so it does not stay attached to the
                    // activity.
                    activity.startActivity(intent);
                });
        return shown[0];
    }

    /** Asks to turn on the device's location (GPS). */
    public static void showLocationDialog(Context context) {
        new AlertDialog.Builder(context).setTitle("Location disabled")
                .setMessage("Please enable the location (GPS) of your device to go on.")
                .setPositiveButton("Settings", (dialog, which) ->
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)))
                .setNegativeButton("Cancel", null).show();
    }

    /** Asks to grant the location permission in the app's settings. */
    public static void showLocationDialogTwo(Context context) {
        new AlertDialog.Builder(context).setTitle("Location permission")
                .setMessage("Please allow this app to use your location to go on.")
                .setPositiveButton("Settings", (dialog, which) -> context.startActivity(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null))))
                .setNegativeButton("Cancel", null).show();
    }

    public static void hideKeyboard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The window token tells the input method which window to hide the keyboard from.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void setTextViewDrawableColor(TextView textView, int colorRes) {
        int color = ContextCompat.getColor(textView.getContext(), colorRes);
        // getCompoundDrawables gives left, top, right and bottom, with null for absent ones;
        // SRC_IN keeps each drawable's shape and fills it with the one color.
        for (Drawable drawable : textView.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            }
        }
    }

    /** Converts a size in dp to pixels of this screen. */
    public static int pxToDp(Context context, int dp) {
        // Multiplies by the display density and rounds: 10 dp at density 2.75 is 27.5, rounded to
        // 28 pixels.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    // ---- network ----

    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean hasInternet(Context context) {
        return isInternetAvailable(context);
    }

    /** Online means a network and a connected socket. */
    public static boolean isOnline(Context context, boolean socketConnected) {
        // The socket flag is checked first, so a false flag returns false without asking the
        // system.
        return socketConnected && isInternetAvailable(context);
    }

    // ---- tones ----

    private static void play(Context context, int type) {
        // Any failure to look up or play a tone is logged and swallowed, so a tone cannot break
        // the caller.
        try {
            Uri uri = RingtoneManager.getDefaultUri(type);
            // The default URI can be null when no sound is set for that type; then nothing plays.
            Ringtone ringtone = uri == null ? null : RingtoneManager.getRingtone(context, uri);
            if (ringtone != null) {
                ringtone.play();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This and the next four tones all use the default notification sound; only the dispatch tone
     * and the reminders differ.
     */
    public static void playTone(Context context) {
        play(context, RingtoneManager.TYPE_NOTIFICATION);
    }

    public static void playReadyTripTone(Context context) {
        play(context, RingtoneManager.TYPE_NOTIFICATION);
    }

    public static void playMarkReadyTone(Context context) {
        play(context, RingtoneManager.TYPE_NOTIFICATION);
    }

    public static void playStatusChangeTone(Context context) {
        play(context, RingtoneManager.TYPE_NOTIFICATION);
    }

    public static void playAssignedTripTone(Context context) {
        play(context, RingtoneManager.TYPE_NOTIFICATION);
    }

    /** An incoming dispatch call rings. */
    public static void playDispatchTripTone(Context context) {
        play(context, RingtoneManager.TYPE_RINGTONE);
    }

    /** Reminders 30 and 15 minutes before an assigned trip use the alarm sound. */
    public static void playAssignedTripAlert30Tone(Context context) {
        play(context, RingtoneManager.TYPE_ALARM);
    }

    public static void playAssignedTripAlert15Tone(Context context) {
        play(context, RingtoneManager.TYPE_ALARM);
    }

    // ---- notifications and alarms ----

    public static int getNotificationIcon() {
        return R.mipmap.ic_neighbourhood_driver;
    }

    private static PendingIntent tripAlarmIntent(Context context, String tripId, String tripJson) {
        // Each alarm fires AlarmReceiver; the trip JSON goes along as an extra only when one is
        // given.
        Intent intent = new Intent(context, AlarmReceiver.class);
        if (tripJson != null) {
            intent.putExtra("intentFlagAlram", tripJson);
        }
        // The request code is the hash of the trip id, so each trip has its own PendingIntent and
        // FLAG_UPDATE_CURRENT replaces the extra of an existing one. String.valueOf makes a null
        // id hash as the text "null".
        return PendingIntent.getBroadcast(context, String.valueOf(tripId).hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /** Reminds the driver at the given time that the trip has not been started. */
    public static void setTripAlarm(Context context, String tripId, String tripJson, DateTime when) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP takes wall-clock milliseconds and wakes the device; set replaces an earlier
        // alarm for the same PendingIntent.
        alarmManager.set(AlarmManager.RTC_WAKEUP, when.getMillis(), tripAlarmIntent(context, tripId, tripJson));
    }

    public static void cancelTripAlarm(Context context, String tripId) {
        // Built without JSON: PendingIntent matching ignores extras, so this finds the one
        // setTripAlarm made for the same id.
        PendingIntent pendingIntent = tripAlarmIntent(context, tripId, null);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent);
        // Cancelling the PendingIntent itself as well means a later getBroadcast for this id
        // creates a new one.
        pendingIntent.cancel();
    }

    /** Makes the dashboard reload its counters (trip history) on its next refresh. */
    public static void refreshTripHistory() {
        SharedPrefers.saveLong(MyApplication.getApplication(), "lastDashboardUpdateTime", 0);
    }

    // ---- text and numbers ----

    public static String everyFirstLetterOfWordCap(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        StringBuilder result = new StringBuilder();
        // Splits the trimmed text on runs of whitespace, upper-cases each word's first character,
        // lower-cases the rest and joins the words with single spaces. Example: "  jOHN   smith "
        // gives "John Smith".
        for (String word : text.trim().split("\\s+")) {
            // A text of only spaces trims to "" and splits into one empty word, which is skipped
            // here.
            if (word.isEmpty()) {
                continue;
            }
            result.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1).toLowerCase(Locale.US)).append(' ');
        }
        // The final trim drops the space added after the last word.
        return result.toString().trim();
    }

    public static String roundTwoDigits(double value) {
        // Locale.US keeps a dot as the decimal separator whatever the device language; 3.14159
        // gives "3.14".
        return String.format(Locale.US, "%.2f", value);
    }

    public static double roundToFourDigit(double value) {
        // Rounds to four decimals by scaling: 1.234567 becomes 12345.67, rounds to 12346, then
        // divides back to 1.2346.
        return Math.round(value * 10000d) / 10000d;
    }

    /** The label of a job type. */
    public static String getjob(String jobType) {
        if (jobType == null) {
            return "";
        }
        // Matching ignores case; any other type falls back to word capitalization, so "private
        // ride" gives "Private Ride".
        switch (jobType.toLowerCase(Locale.US)) {
            case "cooperate":
                return "Corporate";
            case "takemehome":
                return "Take Me Home";
            default:
                return everyFirstLetterOfWordCap(jobType);
        }
    }

    /** A stored trip's offline flag (1 = changed offline, not yet synced). */
    public static boolean getOffline(int offline) {
        // Any value other than 1 counts as synced.
        return offline == 1;
    }

    // ---- clipboard and phone ----

    public static void setClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        Toast.makeText(context, "Copied to clipboard", Toast.LENGTH_SHORT).show();
    }

    public static void copyToClipboard(Context context, String text) {
        setClipboard(context, text);
    }

    /** Opens the dialer with the number. */
    public static void call(Context context, String number) {
        // A null or empty number does nothing; ACTION_DIAL only opens the dialer with the number
        // filled in and needs no call permission.
        if (!TextUtils.isEmpty(number)) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
            // NEW_TASK lets callers pass a non-activity context.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    // ---- map ----

    /** The map icon of a vehicle type. */
    public static int getCarDrawable(String driverCar) {
        // Compares against string resources through the application context, so the labels follow
        // the app's language.
        Context context = MyApplication.getApplication();
        if (driverCar == null) {
            // Null and any unmatched type both end with the standard cab icon.
            return R.drawable.standarcab;
        } else if (driverCar.equalsIgnoreCase(context.getString(R.string.stretcher))
                || driverCar.equalsIgnoreCase(context.getString(R.string.stretcher_simple))) {
            return R.drawable.ic_strecher;
        } else if (driverCar.equalsIgnoreCase(context.getString(R.string.premium))) {
            return R.drawable.premiumcab;
        } else if (driverCar.equalsIgnoreCase(context.getString(R.string.suv))) {
            return R.drawable.plus_veh;
        } else if (driverCar.equalsIgnoreCase(context.getString(R.string.plus))) {
            return R.drawable.wav_new_active;
        }
        return R.drawable.standarcab;
    }

    /** Street-level zoom; also the padding in pixels when fitting bounds. */
    public static int getZoomMapPX() {
        return 15;
    }

    /** Zoom that shows about 50 miles around a point. */
    public static float getZoomMap50Miles() {
        return 9f;
    }

    /** A ready trip (client name on green). */
    public static Bitmap readyTripCustomMarker(Context context, String name) {
        return labelMarker(context, name, Color.rgb(46, 160, 67));
    }

    /** A trip ready for more than 30 minutes (client name on red). */
    public static Bitmap readyTripPost30CustomMarker(Context context, String name) {
        return labelMarker(context, name, Color.rgb(211, 47, 47));
    }

    /** An approaching trip with the time left (orange). */
    public static Bitmap approachingTripMarker(Context context, String timeLeft) {
        return labelMarker(context, timeLeft, Color.rgb(245, 124, 0));
    }

    public static Bitmap busyDriverCustomMarker(Context context, String imageUrl) {
        return driverMarker(context, Color.rgb(211, 47, 47));
    }

    public static Bitmap freeDriverCustomMarker(Context context, String imageUrl) {
        return driverMarker(context, Color.rgb(46, 160, 67));
    }

    public static Bitmap offlineDriverCustomMarker(Context context, String imageUrl) {
        return driverMarker(context, Color.GRAY);
    }

    private static Bitmap labelMarker(Context context, String text, int color) {
        // Every size scales with screen density: at density 2 the text is 24 px and the padding 12
        // px.
        float density = context.getResources().getDisplayMetrics().density;
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(12 * density);
        String label = text == null ? "" : text;
        int pad = Math.round(6 * density);
        // Width is the text width plus padding on both sides, and never less than twice the
        // padding, so an empty label still gives a valid bitmap. Example: a 60 px label with 12 px
        // padding gives 84 px.
        int width = Math.max(Math.round(textPaint.measureText(label)) + 2 * pad, 2 * pad);
        // Height fits one text size plus padding above and below: at density 2 that is 24 + 24 =
        // 48 px.
        int height = Math.round(12 * density) + 2 * pad;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
        background.setColor(color);
        // The corner radius equals the padding, which gives a rounded, pill-like box.
        canvas.drawRoundRect(new RectF(0, 0, width, height), pad, pad, background);
        // Text starts at the left padding, and half the descent lifts the baseline so the letters
        // stay inside the bottom padding.
        canvas.drawText(label, pad, height - pad - textPaint.descent() / 2, textPaint);
        return bitmap;
    }

    private static Bitmap driverMarker(Context context, int color) {
        // A 24 dp square, 72 px at density 3.
        int size = Math.round(24 * context.getResources().getDisplayMetrics().density);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setColor(color);
        // A colored disc inset by an eighth of the size over the white disc leaves a white ring
        // that wide, 9 px at 72 px.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f - size / 8f, paint);
        return bitmap;
    }

    /**
     * Shows the straight-line distance between the two points in miles and the drive time at an
     * average 30 mph.
     */
    public static void getLocationDistance(TextView eta, double lat1, double lng1, double lat2, double lng2) {
        float[] meters = new float[1];
        // distanceBetween writes the great-circle distance in meters into the first array element.
        Location.distanceBetween(lat1, lng1, lat2, lng2, meters);
        // 1609.344 meters make one statute mile.
        double miles = meters[0] / 1609.344;
        // At 30 mph the minutes are miles times 2, rounded, with a minimum of 1: 4.2 miles gives
        // 8.4, shown as 8 mins, and 0.1 mile gives 1.
        long minutes = Math.max(1, Math.round(miles / 30d * 60d));
        if (eta != null) {
            eta.setText(roundTwoDigits(miles) + " miles, " + minutes + " mins");
        }
    }

    // ---- misc ----

    public static String convertBitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // NO_WRAP keeps the Base64 on one line, without line breaks.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** The bitmap at half its width and height, as Base64 PNG. */
    public static String convertBitmapToHalfBase64(Bitmap bitmap) {
        // Halving uses integer division with a floor of 1 pixel, so a 1×1 bitmap stays 1×1;
        // filtering smooths the downscale.
        Bitmap half = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 2), Math.max(1, bitmap.getHeight() / 2), true);
        return convertBitmapToBase64(half);
    }

    public static int getVersionCode(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    }
}
