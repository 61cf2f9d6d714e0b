/*
 * Builds and posts a delivery-status notification whose tap opens DeliveryHistoryActivity on top
 * of its declared parent stack.
 */
package driver.cab.com;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import driver.cab.com.communication.response.GCMResponse;
import driver.cab.com.ui.DeliveryHistoryActivity;
import driver.cab.com.utils.Utils;

class NotificationHandler {

    /**
     * A fixed id means each new notification replaces one still showing instead of stacking.
     */
    public static final int JOB_CODE = 239945;


    public static void showDeliverynotification(Context context, GCMResponse data) {

        // Waits 1000 ms, then vibrates for 1000 ms.
        long[] pattern = {1000, 1000};

        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_neighbourhood_driver);

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle()
                .setBigContentTitle(context.getString(R.string.app_name))
                .bigText("Delivery Status:   " + data.getType());


        // Channel id "1" must match the channel created below on Android O and later.
        NotificationCompat.Builder notification = new NotificationCompat.Builder(context, "1");

        notification.setSmallIcon(Utils.getNotificationIcon()).setContentTitle(context.getString(R.string.app_name))
                .setContentText("Delivery:  " + data.getMessage()).setAutoCancel(true)
                .setVibrate(pattern)
                .setLargeIcon(bitmap).setStyle(bigTextStyle);

        Intent intent = new Intent(context, DeliveryHistoryActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(DeliveryHistoryActivity.class);
        stackBuilder.addNextIntent(intent);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across notifications,
        // updating it in place.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        notification.setContentIntent(pendingIntent);


        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // This code is for, if device have OREO or new version
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The incoming message becomes the channel name; posting with an existing channel id
            // updates that channel rather than adding another.
            NotificationChannel channel = new NotificationChannel("1", data.getMessage(), NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
        notificationManager.notify(JOB_CODE, notification.build());
    }

}
