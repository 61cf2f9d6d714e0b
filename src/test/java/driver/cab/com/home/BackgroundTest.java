/*
 * Checks two things the app does outside its own screens, both starting from openHome. openHome
 * grants location permissions, signs in, runs Splash for two seconds of main-looper time, builds
 * MainScreenActivity from the intent Splash started and waits for the socket. The first test marks
 * the process as cached, pauses and stops home, picks the FloatingViewService start out of the
 * started services, runs that service and clicks the ImageView it added to the window manager. The
 * second walks from the home banner through the active trips list to the trip screen in the
 * arrived state. It taps the status button, checks the reminder alarm, fires it, then checks the
 * notification, its channel and the dialog on screen.
 */
package driver.cab.com.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Collections;

import driver.cab.com.AlarmReceiver;
import driver.cab.com.R;
import driver.cab.com.Splash;
import driver.cab.com.sockets.WebIO;
import driver.cab.com.testing.TestBackend;
import driver.cab.com.ui.CompanyDriverOnWayActivity;
import driver.cab.com.ui.MainScreenActivity;
import driver.cab.com.utils.FloatingViewService;

/** What the app does around the screen in front: the bubble over other apps, the trip-start reminder alarm. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    /**
     * Runs once before any test of the class.
     */
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    /**
     * Every helper and test works on this one application instance for shadows and system
     * services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private ActivityController<MainScreenActivity> openHome(String email, String password) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        TestBackend.signIn(app, email, password);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // The intent Splash started is read only after 2000 ms of main-looper time, so work Splash
        // posted with a delay has run.
        idle(2000);
        ActivityController<MainScreenActivity> home =
                Robolectric.buildActivity(MainScreenActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        TestBackend.waitFor(() -> WebIO.getInstance().connected());
        return home;
    }

    private static void idle(long ms) {
        // idleFor moves the paused main looper's clock forward and runs each task due within that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private Activity start(Intent intent, Class<? extends Activity> type) {
        // Checking the component first makes a wrong navigation fail on the class names rather
        // than later inside setup.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        idle(1000);
        return screen;
    }

    @Test
    public void leavingTheAppPutsUpTheBubbleAndTappingItBringsTheAppBack() throws Exception {
        ActivityController<MainScreenActivity> home = openHome("driver@example.com", "driver123");
        // Drawing over other apps is allowed before the app leaves the front.
        ShadowSettings.setCanDrawOverlays(true);
        // the system now counts the app's process as in the background
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        // IMPORTANCE_CACHED marks the process as not in front; the single-item list replaces any
        // processes the shadow ActivityManager reported.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        home.pause().stop();

        Intent show = shadowOf(app).getNextStartedService();
        // The started-services queue may hold other starts first, so it is drained until a
        // FloatingViewService intent or null; null then fails the assertion below.
        while (show != null && !FloatingViewService.class.getName().equals(show.getComponent().getClassName())) {
            show = shadowOf(app).getNextStartedService();
        }
        assertNotNull(show);
        // startCommand(0, 1) delivers the found intent with flags 0 and start id 1.
        ServiceController<FloatingViewService> service = Robolectric.buildService(FloatingViewService.class, show).create().startCommand(0, 1);
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // The bubble is the first window view whose class is exactly ImageView; subclasses do not
        // match.
        View bubble = windows.getViews().stream().filter(v -> v.getClass() == ImageView.class).findFirst().get();

        bubble.performClick();
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(Splash.class.getName(), back.getComponent().getClassName());
        // The tap must restart the app at Splash and the service must stop itself; destroying it
        // must then take the bubble off the window manager.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        assertFalse(windows.getViews().contains(bubble));
    }

    @Test
    public void arrivingSetsTheTripStartReminderThatFiresAsNotificationAndAlert() throws Exception {
        ActivityController<MainScreenActivity> home = openHome("maria@example.com", "driver456");
        View banner = home.get().findViewById(R.id.job_status);
        TestBackend.waitFor(() -> banner.getVisibility() == View.VISIBLE);
        banner.performClick();
        home.pause().stop();
        // The trips list is built from the intent home started when the banner was clicked.
        Activity list = start(shadowOf(home.get()).getNextStartedActivity(), driver.cab.com.ui.ActiveTripsActivity.class);
        TestBackend.waitFor(list::isFinishing);
        Activity trip = start(shadowOf(list).getNextStartedActivity(), CompanyDriverOnWayActivity.class);
        TextView status = trip.findViewById(R.id.job_status_btn);
        // contentEquals compares against the text as shown, whatever CharSequence type the view
        // holds.
        TestBackend.waitFor(() -> trip.getString(R.string.arrived).contentEquals(status.getText()));

        status.performClick();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // peekNextScheduledAlarm leaves the alarm scheduled, so it can be fired below.
        ShadowAlarmManager.ScheduledAlarm reminder = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(AlarmReceiver.class.getName(), shadowOf(reminder.operation).getSavedIntent().getComponent().getClassName());
        // The trigger must lie 300000 ms (5 × 60000) from now, within 60000 ms either way, which
        // absorbs the time between scheduling and this check.
        assertEquals(5 * 60_000, reminder.triggerAtTime - System.currentTimeMillis(), 60_000);

        shadowOf(alarms).fireAlarm(reminder);
        idle(500);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getAllNotifications().stream()
                .filter(n -> "Trip Reminder".equals(n.extras.getString(Notification.EXTRA_TITLE))).findFirst().get();
        // getNotificationChannel returns null for an unknown id, so this proves the notification's
        // channel was created.
        assertNotNull(manager.getNotificationChannel(shown.getChannelId()));
        // After firing, no alarm may remain scheduled.
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());

        // the app is in front: the reminder also asks on screen; "Start Now" opens the trip
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Did you forget to START the trip?", ((TextView) ask.findViewById(R.id.message)).getText().toString());
        // The "Start Now" choice is the dialog's cancel_btn; it must start the trip screen again
        // for job "t6".
        ask.findViewById(R.id.cancel_btn).performClick();
        Intent open = shadowOf(trip).getNextStartedActivity();
        assertEquals(CompanyDriverOnWayActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("t6", open.getStringExtra("jobId"));
    }
}
