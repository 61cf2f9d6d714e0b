/*
 * Builds local reminder notifications. Both public helpers format a message and hand it to notify,
 * which on Android O and later first creates a high-importance channel, then posts a notification
 * that opens MainScreenActivity when tapped. Each kind of reminder has a fixed id, so a new
 * reminder of one kind replaces the one already on screen instead of adding a second. onBind
 * returns null, so the service cannot be bound.
 */
package driver.cab.com.aero1;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;

import driver.cab.com.DynamicFareModule.models.TripInfo;
import driver.cab.com.ui.MainScreenActivity;
import driver.cab.com.utils.Utils;

/**
 * Push-message service of the app, and the reminder notifications the alarms post.
 */
public class MyFirebaseMessagingService extends Service {

    private static final String CHANNEL_ID = "reminders";
    /**
     * The same id is also the PendingIntent request code, so the two kinds keep separate pending
     * intents.
     */
    private static final int TRIP_START_ID = 4101;
    private static final int FARE_ESTIMATION_ID = 4102;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** "Did you forget to START the trip?" for the trip (TripInfo JSON); opens the main screen. */
    public static void showTripStartNotification2(Context context, String tripJson) {
        String message = "Did you forget to START the trip?";
        // Malformed JSON throws a RuntimeException from Gson and null JSON gives a null trip;
        // either way the plain question is posted without a pickup.
        try {
            TripInfo trip = new Gson().fromJson(tripJson, TripInfo.class);
            if (trip != null && trip.getJobOriginAddress() != null) {
                message += " Pickup: " + trip.getJobOriginAddress();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        notify(context, TRIP_START_ID, "Trip Reminder", message);
    }

    /** Reminds to finish the fare estimation of a job (member name and address). */
    public static void showJobFareEstimationNotification(Context context, String state, String jobId, String name, String address) {
        // A missing part is left out: name "A" with a null address gives "A, ", and both null give
        // an empty text.
        notify(context, FARE_ESTIMATION_ID, "Fare Estimation", (name == null ? "" : name + ", ") + (address == null ? "" : address));
    }

    private static void notify(Context context, int id, String title, String message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists keeps its user settings, so this can run
            // before every post.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Reminders", NotificationManager.IMPORTANCE_HIGH));
        }
        Intent intent = new Intent(context, MainScreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_UPDATE_CURRENT refreshes the intent stored under this request code; FLAG_IMMUTABLE
        // keeps the receiver from changing it.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        manager.notify(id, new NotificationCompat.Builder(context, CHANNEL_ID).setSmallIcon(Utils.getNotificationIcon())
                .setContentTitle(title).setContentText(message).setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setPriority(NotificationCompat.PRIORITY_HIGH).setAutoCancel(true).setContentIntent(pendingIntent).build());
    }
}
