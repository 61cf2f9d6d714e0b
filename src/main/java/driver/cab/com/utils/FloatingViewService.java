/*
 * Runs a foreground service that floats a small app icon over other apps and removes it on
 * request. Each start first puts the service in the foreground with a low-importance notification,
 * then reads the integer extra. SHOW adds the bubble through the window manager; any other value,
 * or a missing intent or extra, stops the service. The bubble and window manager fields are shared
 * by showBubble and onDestroy, and onDestroy removes the overlay however the service ends: by
 * HIDE, by a tap on the bubble or by the system.
 */
package driver.cab.com.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.core.app.NotificationCompat;

import driver.cab.com.R;

/**
 * The bubble shown over other apps while the app is in the background. Extra "floating_actions":
 * SHOW (9876) puts the bubble up; a tap on it brings the app back. HIDE (5432, the app is back in
 * front) removes it and stops the service.
 */
public class FloatingViewService extends Service {

    /**
     * Values of the floating_actions extra; onStartCommand compares only against SHOW, so HIDE or
     * any other number stops the service.
     */
    public static final int SHOW = 9876;
    public static final int HIDE = 5432;
    private static final String CHANNEL_ID = "floating_view";
    private static final int NOTIFICATION_ID = 3;
    /**
     * Set only in showBubble, just before the bubble is added; onDestroy relies on it whenever
     * bubble is non-null.
     */
    private WindowManager windowManager;
    /**
     * Non-null only while the overlay view is attached (a failed add resets it), and it also
     * guards against adding a second bubble.
     */
    private ImageView bubble;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Called before the action is checked, so the service is in the foreground on every start,
        // even one that stops at once.
        startForeground(NOTIFICATION_ID, buildNotification());
        // A null intent or a missing extra falls back to HIDE, so the service stops rather than
        // showing a bubble.
        int action = intent == null ? HIDE : intent.getIntExtra("floating_actions", HIDE);
        if (action == SHOW) {
            showBubble();
        } else {
            stopForeground(true);
            stopSelf();
        }
        // START_NOT_STICKY: if the process is killed the service is not recreated, so the bubble
        // does not come back by itself.
        return START_NOT_STICKY;
    }

    private android.app.Notification buildNotification() {
        // Channels exist only from API 26; creating the same channel id again on each start keeps
        // the existing channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        return new NotificationCompat.Builder(this, CHANNEL_ID).setSmallIcon(Utils.getNotificationIcon())
                .setContentTitle(getString(R.string.app_name)).setContentText("Running in the background").build();
    }

    private void showBubble() {
        // A second SHOW while the bubble is up does nothing.
        if (bubble != null) {
            return;
        }
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        bubble = new ImageView(this);
        bubble.setImageResource(R.mipmap.ic_neighbourhood_driver);
        // A tap brings the app's launch task to the front and stops the service, whose onDestroy
        // then removes the bubble.
        bubble.setOnClickListener(v -> {
            Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
            if (launch != null) {
                startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
            }
            stopSelf();
        });
        // Overlays need TYPE_APPLICATION_OVERLAY from API 26; older versions use TYPE_PHONE.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        // FLAG_NOT_FOCUSABLE leaves key input with the app underneath; the bubble only takes taps.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        // Anchored at the top-left corner, 200 pixels down.
        params.y = 200;
        try {
            windowManager.addView(bubble, params);
        } catch (RuntimeException e) {
            // Overlay permission withdrawn meanwhile.
            bubble = null;
        }
    }

    @Override
    public void onDestroy() {
        // The null check covers a start that never showed the bubble and a SHOW whose addView
        // failed.
        if (bubble != null) {
            windowManager.removeView(bubble);
            bubble = null;
        }
        super.onDestroy();
    }
}
