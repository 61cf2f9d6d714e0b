/*
 * Robolectric tests check how server pushes and location replies reach a signed-in driver. Most
 * tests sign another user in on a separate socket held in dispatcher and send that user's requests
 * through dispatch, which fails unless the reply carries success true; others post through office.
 * Effects are observed as notifications found by title, dialog messages, map markers, saved trips
 * or a cleared token. Each MainScreenActivity built through show is recorded in opened so leave
 * can stop the survivors after every test, and tests close the dispatcher socket themselves.
 */
package driver.cab.com.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import android.net.ConnectivityManager;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.json.JSONObject;
import org.junit.After;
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

import driver.cab.com.MainActivity;
import driver.cab.com.R;
import driver.cab.com.Splash;
import driver.cab.com.communication.database.SQLiteDatabaseHandler;
import driver.cab.com.communication.models.User;
import driver.cab.com.sockets.FixBugListener;
import driver.cab.com.sockets.WebIO;
import driver.cab.com.testing.TestBackend;
import driver.cab.com.ui.AssignTripDetailActivity;
import driver.cab.com.ui.ChatActivity;
import driver.cab.com.ui.MainScreenActivity;
import driver.cab.com.ui.OffRecordTripDetailActivity;
import driver.cab.com.utils.SharedPrefers;
import driver.cab.com.utils.UserData;
import io.socket.client.Socket;

/** What the server tells a signed-in driver: pushed trip offers and cancellations, background actions. */
@RunWith(RobolectricTestRunner.class)
public class ServerPushTest {

    /**
     * Runs once, so all tests share one backend and the trip state earlier tests leave in it.
     */
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The second user's connection, set by signInBoth; each test using it closes it at its end.
     */
    private Socket dispatcher;
    private final List<ActivityController<MainScreenActivity>> opened = new ArrayList<>();

    private User signInBoth() throws Exception {
        return signInBoth("dispatch@example.com", "dispatch123");
    }

    /** Signs another user in on a second connection (another device), then the driver in the app. */
    private User signInBoth(String email, String password) throws Exception {
        // The other user signs in first only to get a token; the driver signs in second, so the
        // app's session ends up with the driver while the token opens the extra connection.
        String token = TestBackend.signIn(app, email, password).getAuthToken();
        User driver = TestBackend.signIn(app, "driver@example.com", "driver123");
        dispatcher = TestBackend.device(token);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        return driver;
    }

    /** The dispatcher's request; waits for the server's reply to it. */
    private void dispatch(String event, Object... kv) throws Exception {
        JSONObject body = new JSONObject();
        // kv alternates key and value, so ("assignId", "t7", "driverId", id) puts two pairs; an
        // odd length throws ArrayIndexOutOfBoundsException and a non-String key throws
        // ClassCastException.
        for (int i = 0; i < kv.length; i += 2) body.put((String) kv[i], kv[i + 1]);
        JSONObject reply = TestBackend.request(dispatcher, event, body);
        // The whole reply is the failure message, so a rejected request shows the server's answer.
        assertTrue(reply.toString(), reply.getBoolean("success"));
    }

    /**
     * Polls every posted notification for a matching EXTRA_TITLE; if several match, the last one
     * listed wins.
     */
    private Notification waitForNotification(String title) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification[] found = new Notification[1];
        TestBackend.waitFor(() -> {
            for (Notification n : shadowOf(manager).getAllNotifications()) {
                if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))) found[0] = n;
            }
            return found[0] != null;
        });
        // On Android 8 and later a notification posted to a channel that does not exist is not
        // shown, so the channel's existence is part of the check.
        assertNotNull("posted to a channel that exists", manager.getNotificationChannel(found[0].getChannelId()));
        return found[0];
    }

    /** An operator's request on the company's web dashboard (the stand-in's /admin paths). */
    private static void office(String path, String message) throws Exception {
        // With a null message, JSONObject.put drops the key, so the body is empty.
        TestBackend.office(null, path, new JSONObject().put("message", message));
    }

    private void startLocationService() {
        TestBackend.locationService();
        // Waits for the socket to report connected, so pushes sent next can reach the app.
        TestBackend.waitFor(() -> WebIO.getInstance().connected());
    }

    /** Opens the home screen from Splash for the signed-in driver, once the socket is up. */
    private ActivityController<MainScreenActivity> openHome() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Two seconds of looper time let Splash start its next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        ActivityController<MainScreenActivity> home = show(shadowOf(splash).getNextStartedActivity());
        TestBackend.waitFor(() -> WebIO.getInstance().connected());
        return home;
    }

    private ActivityController<MainScreenActivity> show(Intent intent) {
        // Recorded before being returned, so leave can stop it after the test.
        opened.add(Robolectric.buildActivity(MainScreenActivity.class, intent).setup());
        return opened.get(opened.size() - 1);
    }

    /** The app counts as visible while a screen is resumed: leave the screens, so the next test starts in the background. */
    @After
    public void leave() {
        // Controllers already destroyed are skipped; the rest are paused and stopped.
        for (ActivityController<?> c : opened) if (!c.get().isDestroyed()) c.pause().stop();
    }

    /** The screen a notification opens (the last intent of its back stack). */
    private static Intent opens(Notification n) {
        // getSavedIntents lists the pending intent's intents in order, and the last one is the
        // screen shown on top.
        Intent[] stack = shadowOf(n.contentIntent).getSavedIntents();
        return stack[stack.length - 1];
    }

    /** Collects what EventBus subscribers throw (EventBus only logs it). */
    public static class Failures {
        /**
         * Filled on EventBus's posting thread each time a subscriber throws.
         */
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
            // Dialogs without a message view are skipped.
            if (message != null) out.add(message.getText().toString());
        }
        return out;
    }

    @Test
    public void offersAndCancellationsFromTheDispatcherBecomeNotificationsInTheBackground() throws Exception {
        User driver = signInBoth();
        startLocationService();

        // Offers trip t7 to this driver; the "New trip" notification must open
        // AssignTripDetailActivity with that id under "_id".
        dispatch("assignTripToDriver", "assignId", "t7", "driverId", driver.getId(), "changeReason", "Closest driver");
        Intent offer = opens(waitForNotification("New trip"));
        assertEquals(AssignTripDetailActivity.class.getName(), offer.getComponent().getClassName());
        assertEquals("t7", offer.getStringExtra("_id"));

        // Cancels trip t3 with a reason the driver's notice must quote.
        dispatch("updateAssignedJob", "assignId", "t3", "jobStatus", "cancelled", "changeReason", "Client is sick");
        Notification cancelled = waitForNotification("Trip cancelled");
        Intent open = opens(cancelled);
        assertEquals(MainScreenActivity.class.getName(), open.getComponent().getClassName());

        // tapping it opens the home screen with the notice
        show(open);
        // Idling lets the home show the notice it builds from the notification's intent.
        shadowOf(Looper.getMainLooper()).idle();
        // The notice joins the trip's number and the reason sent as changeReason; the failure
        // message lists every shown message.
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
        // EventBus only logs subscriber exceptions, so the watcher collects them and the empty
        // checks below turn them into failures.
        EventBus.getDefault().register(watcher);

        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        ActivityController<MainScreenActivity> home = show(shadowOf(splash).getNextStartedActivity());
        TestBackend.waitFor(() -> WebIO.getInstance().connected());
        String[] reply = new String[1];
        // Captures the raw reply to "updateLocation", so the test sees what the server sent back.
        FixBugListener located = json -> reply[0] = json;
        WebIO.getInstance().addEvent("updateLocation", located);

        // the home screen sends the location when it comes back; a plain reply changes nothing
        home.pause().resume();
        TestBackend.waitFor(() -> reply[0] != null);
        // Half a second of looper time lets the app handle the reply before the check that no
        // subscriber threw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(failures.toString(), failures.isEmpty());
        // A plain reply leaves the session in place.
        assertNotNull(UserData.getToken(app));

        // the dispatcher gives this driver's vehicle to another driver: the next reply says so
        dispatch("assignFleetToDriver", "fleetId", "f1", "driverId", "u3");
        // Cleared first, so the wait sees only the reply to the next resume, which must mention
        // fleetOvertaken.
        reply[0] = null;
        home.pause().resume();
        TestBackend.waitFor(() -> reply[0] != null && reply[0].contains("fleetOvertaken"));
        String expired = app.getString(R.string.your_vehicle_selection_is_expire);
        // The vehicle-expired notice appears while the token stays set.
        TestBackend.waitFor(() -> shownMessages().contains(expired));
        assertNotNull(UserData.getToken(app));
        assertTrue(failures.toString(), failures.isEmpty());

        // The listener and watcher are removed so they do not outlive the test in the shared WebIO
        // and EventBus instances.
        WebIO.getInstance().remove("updateLocation", located);
        EventBus.getDefault().unregister(watcher);
        dispatcher.close();
    }

    @Test
    public void theOfficeSigningTheDriverOutOrDeactivatingHimEndsTheSession() throws Exception {
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(Home.fix(40.7128, -74.006));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The same flow runs for both actions, signing in again each round because the previous
        // round ended the session.
        for (String action : new String[] {"logout", "deactivate"}) {
            User driver = TestBackend.signIn(app, "driver@example.com", "driver123");
            ActivityController<MainScreenActivity> home = openHome();
            // With no message given, office sends an empty body.
            office("/admin/drivers/" + driver.getId() + "/" + action, null);
            // the home screen sends the location when it comes back; the reply carries the action
            home.pause().resume();
            // A cleared token marks the session as ended.
            TestBackend.waitFor(() -> UserData.getToken(app) == null);
            shadowOf(Looper.getMainLooper()).idle();
            Dialog alert = ShadowDialog.getLatestDialog();
            assertEquals(app.getString(R.string.your_authentical_token),
                    ((TextView) alert.findViewById(R.id.message)).getText().toString());
            // The socket is gone as well as the token.
            assertEquals(null, WebIO.getInstance().getSocket());
            alert.findViewById(R.id.ok_btn).performClick();
            // The alert's OK leads to MainActivity.
            assertEquals(MainActivity.class.getName(), shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
            // Destroyed here so the next round starts fresh; leave then skips this controller.
            home.pause().stop().destroy();
        }
    }

    @Test
    public void aTripHandedOverByAnotherDriverIsKeptOnTheHomeScreen() throws Exception {
        // Here the other signed-in user is a driver, not the dispatcher.
        signInBoth("maria@example.com", "driver456");
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(Home.fix(40.7128, -74.006));
        ActivityController<MainScreenActivity> home = openHome();
        startLocationService();
        // A second fix after the service starts gives it a fresh position to send.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(Home.fix(40.7138, -74.007));
        TextView banner = home.get().findViewById(R.id.job_status);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Trip t6 must not be stored before the exchange.
        assertNull(SQLiteDatabaseHandler.getTripFromDB(app, "t6"));

        // Hands trip t6 to driver u1 with a reason.
        dispatch("memberExchangeTrip", "jobId", "t6", "driverId", "u1", "changeReason", "Wheelchair van needed");
        // following the car on the map sends the location; its reply tells of the exchange
        home.get().findViewById(R.id.naviagtion_checkbox).performClick();
        // The handed-over trip is stored in SQLite and the banner appears.
        TestBackend.waitFor(() -> SQLiteDatabaseHandler.getTripFromDB(app, "t6") != null);
        TestBackend.waitFor(() -> banner.getVisibility() == View.VISIBLE);
        dispatcher.close();
    }

    @Test
    public void aTripMarkedReadyByTheDispatcherIsNotifiedAndShownOnTheMap() throws Exception {
        signInBoth();
        startLocationService();
        dispatch("updateAssignedJob", "assignId", "t2", "isReadyForPickup", true);
        // This notification holds a single intent, not a back stack, so getSavedIntent is used.
        Intent open = shadowOf(waitForNotification("Client ready").contentIntent).getSavedIntent();

        // the notification opens the home screen with the notice; the trip is kept as a map marker
        ActivityController<MainScreenActivity> home = show(open);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownMessages().toString(), shownMessages().contains("Bob Green is ready for pickup (trip A-1002)"));
        Fragment screen = home.get().getSupportFragmentManager().findFragmentById(R.id.container);
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // The ready trip is kept as a marker tagged "saved_trip".
        TestBackend.waitFor(() -> map[0] != null && map[0].getMarkers().stream().anyMatch(m -> "saved_trip".equals(m.getTag())));
        dispatcher.close();

        // the notice's OK moves the camera to the pickup
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView message = d.findViewById(R.id.message);
            if (message != null && message.getText().toString().startsWith("Bob Green")) d.findViewById(R.id.ok_btn).performClick();
        }
        // The camera target must equal the pickup coordinates exactly.
        assertEquals(new LatLng(40.79, -73.9526), map[0].getCameraPosition().target);

        // tapping the marker opens the trip: online its details, offline the saved copy
        Marker saved = map[0].getMarkers().stream().filter(m -> "saved_trip".equals(m.getTag())).findFirst().get();
        map[0].getOnMarkerClickListener().onMarkerClick(saved);
        Intent detail = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(AssignTripDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("t2", detail.getStringExtra("_id"));
        // A null active network makes the app see no connection, so the same tap starts
        // OffRecordTripDetailActivity; building it checks the saved copy still holds the client's
        // name.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        map[0].getOnMarkerClickListener().onMarkerClick(saved);
        Intent offline = shadowOf(home.get()).getNextStartedActivity();
        OffRecordTripDetailActivity copy = Robolectric.buildActivity(OffRecordTripDetailActivity.class, offline).setup().get();
        assertEquals("Bob Green", ((TextView) copy.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void aMessageFromTheOfficeBecomesANotificationThatOpensTheChat() throws Exception {
        User driver = TestBackend.signIn(app, "driver@example.com", "driver123");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        startLocationService();
        // An office message to this driver by id.
        office("/admin/drivers/" + driver.getId() + "/message", "Please call the office");
        Intent chat = opens(waitForNotification("Dispatch office"));
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat opens on the driver's own id, and the msg_dispatch preference is set to true.
        assertEquals(driver.getId(), chat.getStringExtra("id"));
        assertTrue(SharedPrefers.getBoolean(app, "msg_dispatch", false));
    }

    @Test
    public void aNoticeToAllDriversShowsTheAlertIconOnTheHomeScreen() throws Exception {
        TestBackend.signIn(app, "driver@example.com", "driver123");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<MainScreenActivity> home = openHome();
        startLocationService();
        View icon = home.get().findViewById(R.id.alert);
        // The alert icon starts hidden.
        assertEquals(View.GONE, icon.getVisibility());
        // The notice is addressed to the driver's company, whose id comes from the stored profile.
        office("/admin/companies/" + UserData.getProfileInfo(app).getDriverCompany().getId() + "/notice", "Roads closed downtown");
        Notification notice = waitForNotification("Alert!");
        assertEquals(ChatActivity.class.getName(), shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());
        // The notification opens ChatActivity, and the icon turns visible once the notice arrives.
        TestBackend.waitFor(() -> icon.getVisibility() == View.VISIBLE);
    }
}
