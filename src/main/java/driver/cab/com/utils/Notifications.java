/*
 * Posts a high-priority, auto-cancelling notification whose tap starts the given activity intent,
 * with the full message shown in the expanded big-text style.
 */
package driver.cab.com.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * Posts a general notification that opens the given intent.
 */
public class Notifications {

    private static final String CHANNEL_ID = "general";
    /**
     * Counter shared by all calls, starting at 1000; within one process run each notification gets
     * a fresh id, so a new one does not replace an earlier one.
     */
    private static int nextId = 1000;

    public static void showNotification(Context context, String title, String message, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from API 26; once created, a channel keeps its importance, so
            // changing IMPORTANCE_HIGH here does not affect an existing install.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "General", NotificationManager.IMPORTANCE_HIGH));
        }
        int id = nextId++;
        // Using the id as request code keeps each PendingIntent distinct, so FLAG_UPDATE_CURRENT
        // does not overwrite the extras of an earlier notification's intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(Utils.getNotificationIcon()).setContentTitle(title).setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setPriority(NotificationCompat.PRIORITY_HIGH).setAutoCancel(true).setContentIntent(pendingIntent);
        manager.notify(id, builder.build());
    }
}
