/*
 * Turns a scheduled alarm broadcast into a driver notification, taking one of two routes depending
 * on the Intent extras. When a non-empty "sdffhr" extra is present, the job fields are passed to
 * the fare-estimation notification. Otherwise it plays a tone, reads the trip from JSON, and shows
 * the trip-start notification. When the app appears to be in front, it also posts the trip to a
 * main-thread Handler, which raises an app-level reminder alert. After that, the alarm for that
 * trip is cancelled.
 */
package driver.cab.com;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;

import driver.cab.com.DynamicFareModule.models.TripInfo;
import driver.cab.com.aero1.MyFirebaseMessagingService;
import driver.cab.com.utils.Utils;

import java.util.List;

public class AlarmReceiver extends BroadcastReceiver {

    static Handler mHandler;

    @Override
    public void onReceive(Context context, Intent intent) {
        setAlarmAction(context, intent);
    }

    /**
     * A null Intent does nothing; the branch is chosen only by whether stJobId is non-empty.
     */
    private void setAlarmAction(Context context, Intent intent) {

        if (intent != null) {

            String stJobId = intent.getStringExtra("sdffhr");
            String stJobName = intent.getStringExtra("mem_name");
            String stJobAdd = intent.getStringExtra("mem_add");

            if (stJobId != null && stJobId.length() > 0) {

                // Missing state defaults to 0 and is passed on as its decimal string, e.g. 3
                // becomes "3".
                int tripMsgJobState = intent.getIntExtra("intentFlagAlram", 0);
                MyFirebaseMessagingService.showJobFareEstimationNotification(context, String.valueOf(tripMsgJobState),
                        stJobId, stJobName, stJobAdd);


            } else {

                Log.i("SET NEW ALARM", "in service");
                Utils.playReadyTripTone(MyApplication.getApplication());
                // In this branch the same "intentFlagAlram" key holds a JSON string, not an int;
                // Gson yields null when the extra is absent.
                String json = intent.getStringExtra("intentFlagAlram");
                TripInfo tripInfo = new Gson().fromJson(json, TripInfo.class);

                // Bound to the main looper so handleMessage, and the alert it raises, run on the
                // UI thread rather than the receiver's caller thread; the handler is replaced on
                // every broadcast.
                mHandler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {

                        TripInfo tripInfo1 = (TripInfo) msg.obj;

                        MyApplication.showApplicationLevelAlertForTripStart("Trip Reminder", "Did you forget to START the trip?", false, tripInfo1);
                    }
                };

                // Every path shows the same notification; only a foreground app with a parsed trip
                // also posts the in-app alert.
                if (isAppInForeground(context) || MyApplication.isActivityVisible()) {
                    if (tripInfo != null ) {
                        MyFirebaseMessagingService.showTripStartNotification2(context, intent.getStringExtra("intentFlagAlram"));
                        mHandler.obtainMessage(1, tripInfo).sendToTarget();
                    } else {
                        MyFirebaseMessagingService.showTripStartNotification2(context, intent.getStringExtra("intentFlagAlram"));
                    }
                } else {
                    MyFirebaseMessagingService.showTripStartNotification2(context, intent.getStringExtra("intentFlagAlram"));
                }
                // Cancelling by trip id is skipped when the JSON did not parse into a trip.
                if (tripInfo != null) {
                    Utils.cancelTripAlarm(context, tripInfo.getId());
                }
            }
        }
    }

    private void showAlert(final Activity context, String msg) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final View dialogLayout = context.getLayoutInflater().inflate(R.layout.dialog_layout, null);
        builder.setView(dialogLayout);
        final TextView text = (TextView) dialogLayout.findViewById(R.id.message);

        TextView title = (TextView) dialogLayout.findViewById(R.id.title);
        title.setText(context.getString(R.string.alert));

        text.setText(msg);
        Button btn = (Button) dialogLayout.findViewById(R.id.ok_btn);

        final AlertDialog dialog = builder.create();

        btn.setOnClickListener(v -> {

            dialog.dismiss();
        });

        dialog.show();
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
    }


    private boolean isAppInForeground(final Context context) {

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> services = activityManager.getRunningTasks(1);
        // An empty task list is treated as foreground, so the alert path is also taken when no
        // task is reported.
        return services.isEmpty() || services.get(0).topActivity.getPackageName().equals(context.getPackageName());
    }

}
