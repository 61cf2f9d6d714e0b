package driver.cab.com.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import driver.cab.com.R;
import driver.cab.com.Splash;
import driver.cab.com.communication.models.User;
import driver.cab.com.sockets.FixBugListener;
import driver.cab.com.sockets.WebIO;
import driver.cab.com.testing.TestBackend;
import driver.cab.com.ui.AssignTripDetailActivity;
import driver.cab.com.ui.MainScreenActivity;
import driver.cab.com.utils.GPSService;
import driver.cab.com.utils.UserData;
import io.socket.client.IO;
import io.socket.client.Socket;

/** What the server tells a signed-in driver: pushed trip offers and cancellations, background actions. */
@RunWith(RobolectricTestRunner.class)
public class ServerPushTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final Map<String, String> replies = new ConcurrentHashMap<>();
    private Socket dispatcher;

    /** Signs the dispatcher in on a second connection (another device), then the driver in the app. */
    private User signInBoth() throws Exception {
        String token = TestBackend.signIn(app, "dispatch@example.com", "dispatch123").getAuthToken();
        User driver = TestBackend.signIn(app, "driver@example.com", "driver123");
        IO.Options options = new IO.Options();
        options.forceNew = true;
        options.query = "token=" + token;
        dispatcher = IO.socket(System.getProperty("driver.server"), options);
        dispatcher.connect();
        TestBackend.waitFor(dispatcher::connected);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        return driver;
    }

    /** The dispatcher's request; waits for the server's reply to it. */
    private void dispatch(String event, Object... kv) throws Exception {
        JSONObject body = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) body.put((String) kv[i], kv[i + 1]);
        replies.remove(event);
        dispatcher.once(event, args -> replies.put(event, String.valueOf(args[0])));
        dispatcher.emit(event, body);
        TestBackend.waitFor(() -> replies.containsKey(event));
        assertTrue(replies.get(event), new JSONObject(replies.get(event)).getBoolean("success"));
    }

    private Notification waitForNotification(String title) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification[] found = new Notification[1];
        TestBackend.waitFor(() -> {
            for (Notification n : shadowOf(manager).getAllNotifications()) {
                if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))) found[0] = n;
            }
            return found[0] != null;
        });
        assertNotNull("posted to a channel that exists", manager.getNotificationChannel(found[0].getChannelId()));
        return found[0];
    }

    /** The screen a notification opens (the last intent of its back stack). */
    private static Intent opens(Notification n) {
        Intent[] stack = shadowOf(n.contentIntent).getSavedIntents();
        return stack[stack.length - 1];
    }

    /** Collects what EventBus subscribers throw (EventBus only logs it). */
    public static class Failures {
        final List<Throwable> seen = new ArrayList<>();

        @Subscribe
        public void onEvent(SubscriberExceptionEvent e) {
            seen.add(e.throwable);
        }
    }

    /** The messages of the dialogs shown so far. */
    private static List<String> shownMessages() {
        List<String> out = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView message = d.findViewById(R.id.message);
            if (message != null) out.add(message.getText().toString());
        }
        return out;
    }

    @Test
    public void offersAndCancellationsFromTheDispatcherBecomeNotificationsInTheBackground() throws Exception {
        User driver = signInBoth();
        Robolectric.buildService(GPSService.class, new Intent(app, GPSService.class)
                .putExtra("actions", GPSService.COMMAND_START_LOCATION)).create().startCommand(0, 1);
        TestBackend.waitFor(() -> WebIO.getInstance().connected());

        dispatch("assignTripToDriver", "assignId", "t7", "driverId", driver.getId(), "changeReason", "Closest driver");
        Intent offer = opens(waitForNotification("New trip"));
        assertEquals(AssignTripDetailActivity.class.getName(), offer.getComponent().getClassName());
        assertEquals("t7", offer.getStringExtra("_id"));

        dispatch("updateAssignedJob", "assignId", "t3", "jobStatus", "cancelled", "changeReason", "Client is sick");
        Notification cancelled = waitForNotification("Trip cancelled");
        Intent open = opens(cancelled);
        assertEquals(MainScreenActivity.class.getName(), open.getComponent().getClassName());

        // tapping it opens the home screen with the notice
        Robolectric.buildActivity(MainScreenActivity.class, open).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownMessages().toString(), shownMessages().contains("Trip A-1003 was cancelled: Client is sick"));
        dispatcher.close();
    }

    @Test
    public void backgroundActionsInTheLocationReplyReachTheHomeScreen() throws Exception {
        signInBoth();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.7128);
        fix.setLongitude(-74.006);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        Failures watcher = new Failures();
        List<Throwable> failures = watcher.seen;
        EventBus.getDefault().register(watcher);

        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        ActivityController<MainScreenActivity> home = Robolectric.buildActivity(MainScreenActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup();
        TestBackend.waitFor(() -> WebIO.getInstance().connected());
        String[] reply = new String[1];
        FixBugListener located = json -> reply[0] = json;
        WebIO.getInstance().addEvent("updateLocation", located);

        // the home screen sends the location when it comes back; a plain reply changes nothing
        home.pause().resume();
        TestBackend.waitFor(() -> reply[0] != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(failures.toString(), failures.isEmpty());
        assertNotNull(UserData.getToken(app));

        // the dispatcher gives this driver's vehicle to another driver: the next reply says so
        dispatch("assignFleetToDriver", "fleetId", "f1", "driverId", "u3");
        reply[0] = null;
        home.pause().resume();
        TestBackend.waitFor(() -> reply[0] != null && reply[0].contains("fleetOvertaken"));
        String expired = app.getString(R.string.your_vehicle_selection_is_expire);
        TestBackend.waitFor(() -> shownMessages().contains(expired));
        assertNotNull(UserData.getToken(app));
        assertTrue(failures.toString(), failures.isEmpty());

        WebIO.getInstance().remove("updateLocation", located);
        EventBus.getDefault().unregister(watcher);
        dispatcher.close();
    }
}
