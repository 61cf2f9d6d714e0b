/*
 * Drives the home screen with Robolectric against a backend started once for the class, and checks
 * what the app does when the server or the system acts: the sign-in prompt for signature and
 * photo, the location service the screen starts and the trail it stores, office notices and
 * messages, a vehicle reassignment, the connection bar and a delivery notification. Most tests
 * sign in through TestBackend, open MainScreenActivity from the intent Splash starts and wait for
 * the WebIO socket to connect before acting. Teardown pauses and stops the controllers a test
 * opened, closes the second device's socket and deletes the trip database.
 */
package driver.cab.com.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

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
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import driver.cab.com.MainActivity;
import driver.cab.com.R;
import driver.cab.com.Splash;
import driver.cab.com.DispatcherModule.ui.activities.ActiveDriversListActivity;
import driver.cab.com.communication.database.SQLiteDatabaseHandler;
import driver.cab.com.sockets.WebIO;
import driver.cab.com.testing.TestBackend;
import driver.cab.com.ui.ChatActivity;
import driver.cab.com.ui.DeliveryHistoryActivity;
import driver.cab.com.ui.DriverSignatureActivity;
import driver.cab.com.ui.MainScreenActivity;
import driver.cab.com.utils.GPSService;
import driver.cab.com.utils.SharedPrefers;
import driver.cab.com.utils.UserData;
import driver.cab.com.utils.Utils;
import io.socket.client.Socket;

/** The home screen in front while the server acts: prompts, the location service it starts, pushes, connection. */
@RunWith(RobolectricTestRunner.class)
public class HomeServerTest {

    /**
     * Runs once for all tests of the class; theBarTellsWhenTheNetworkOrTheServerIsGone stops the
     * backend and starts it again, so the tests that follow can still reach it.
     */
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    /**
     * The Robolectric application; its shadow records the activities and services started, the
     * permissions granted and the system services the tests read.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every activity controller a test opens, so leave() can pause and stop the ones still alive.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Socket of a second signed-in user; it stays null unless otherDevice ran, and it is closed
     * after the test.
     */
    private Socket other;

    @After
    public void leave() {
        // Pauses and stops each screen a test left running, and skips any that is already
        // destroyed.
        for (ActivityController<?> c : opened) if (!c.get().isDestroyed()) c.pause().stop();
        if (other != null) other.close();
        SQLiteDatabaseHandler.deleteDataBase(app); // the trips kept by one test stay in the app's static handler
    }

    /**
     * Advances the main looper's clock by the given milliseconds and runs every task posted for
     * that span, including delayed ones.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Opens the home screen from Splash for the signed-in driver, once the socket is up. */
    private MainScreenActivity openHome(String email, String password) throws Exception {
        // Signs in first; with a session in place, Splash starts MainScreenActivity once two
        // seconds of looper time have passed.
        TestBackend.signIn(app, email, password);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        idle(2000);
        // Builds the home screen from the exact intent Splash started, so any extras Splash set
        // reach it, and records the controller for teardown.
        opened.add(Robolectric.buildActivity(MainScreenActivity.class, shadowOf(splash).getNextStartedActivity()).setup());
        // Returns only once the shared WebIO socket reports a connection, because the server
        // events the tests depend on arrive through it.
        TestBackend.waitFor(() -> WebIO.getInstance().connected());
        return (MainScreenActivity) opened.get(opened.size() - 1).get();
    }

    private void grantLocation() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** The location service intents the app has started since the last call. */
    private List<Intent> locationStarts() {
        List<Intent> out = new ArrayList<>();
        // Drains the application's queue of started services. Each call consumes one intent, so a
        // later call sees only the services started after this one. Intents for other services are
        // dropped.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (GPSService.class.getName().equals(i.getComponent().getClassName())) out.add(i);
        }
        return out;
    }

    /** Runs the location service from the intent the app started it with. */
    private void runLocationService(Intent start) {
        // Creates the service and delivers one start command with startId 1, as startService
        // would. It then waits until the shared socket reports connected.
        Robolectric.buildService(GPSService.class, start).create().startCommand(0, 1);
        TestBackend.waitFor(() -> WebIO.getInstance().connected());
    }

    /**
     * A GPS fix with an explicit wall-clock time. Unlike Home.fix, it sets no elapsed-realtime
     * stamp, so a caller that needs one sets it itself.
     */
    private static Location fix(double lat, double lng, long time) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(5);
        fix.setTime(time);
        return fix;
    }

    /** Another user signed in on a second device. */
    private void otherDevice(String email, String password) throws Exception {
        // Signs the second user in and opens a separate socket with that user's auth token. Tests
        // call this before openHome, so the driver's sign-in comes last.
        other = TestBackend.device(TestBackend.signIn(app, email, password).getAuthToken());
    }

    private void emitOnOther(String event, Object... kv) throws Exception {
        JSONObject body = new JSONObject();
        // kv holds keys and values in turn. For example, ("assignId", "t2", "isReadyForPickup",
        // true) gives {"assignId":"t2","isReadyForPickup":true}. An odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < kv.length; i += 2) body.put((String) kv[i], kv[i + 1]);
        JSONObject reply = TestBackend.request(other, event, body);
        // Fails with the whole reply as its message unless the server answered with success true.
        assertTrue(reply.toString(), reply.getBoolean("success"));
    }

    /** An operator's request on the company's web dashboard (the stand-in's /admin paths). */
    private static void office(String path, String message) throws Exception {
        // Sends the message on the office's path with a null token.
        TestBackend.office(null, path, new JSONObject().put("message", message));
    }

    private static Dialog dialogSaying(String message) {
        Dialog[] found = new Dialog[1];
        // Polls the dialogs Robolectric has recorded until one is showing with exactly this text
        // in its message view. Dialogs without that view are skipped, and if several match, the
        // last one recorded is kept.
        TestBackend.waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                TextView m = d.findViewById(R.id.message);
                if (d.isShowing() && m != null && message.contentEquals(m.getText())) found[0] = d;
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void aDriverWithoutSignatureAndPhotoIsAskedForThemAfterSignIn() {
        grantLocation();
        MainActivity signIn = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("isInComplete", false)).setup().get();
        ((EditText) signIn.findViewById(R.id.email)).setText("sam@example.com");
        ((EditText) signIn.findViewById(R.id.password)).setText("driver789");
        // The click signs in at the backend. The test first waits for an activity to be queued,
        // then for the socket, and only then builds the home screen from that queued intent.
        signIn.findViewById(R.id.login_btn).performClick();
        TestBackend.waitFor(() -> shadowOf(signIn).peekNextStartedActivity() != null);
        TestBackend.waitFor(() -> WebIO.getInstance().connected());
        ActivityController<MainScreenActivity> home =
                Robolectric.buildActivity(MainScreenActivity.class, shadowOf(signIn).getNextStartedActivity()).setup();
        opened.add(home);

        // The prompt must be on screen with exactly this wording, and its OK button must start
        // DriverSignatureActivity.
        Dialog ask = dialogSaying("Please insert your signatures and upload a picture of yours. You can change these later from your profile.");
        ask.findViewById(R.id.ok_btn).performClick();
        assertEquals(DriverSignatureActivity.class.getName(), shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void grantingThePermissionsStartsTheLocationServiceWhichRecordsTheTripTrail() throws Exception {
        MainScreenActivity home = openHome("maria@example.com", "driver456");
        // the map screen starts the service at once (MF28); the screen asks for the permissions
        assertEquals(1, locationStarts().size());
        // Reads what the screen asked for, grants exactly those permissions, and feeds the result
        // back by hand. Robolectric shows no permission dialog and does not call
        // onRequestPermissionsResult itself.
        String[] asked = shadowOf(home).getLastRequestedPermission().requestedPermissions;
        assertTrue(java.util.Arrays.asList(asked).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        shadowOf(app).grantPermissions(asked);
        int[] granted = new int[asked.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        home.onRequestPermissionsResult(shadowOf(home).getLastRequestedPermission().requestCode, asked, granted);
        // The first start was already drained above, so this list holds only the start caused by
        // the permission result. Its actions extra must be COMMAND_START_LOCATION.
        List<Intent> started = locationStarts();
        assertEquals(1, started.size());
        assertEquals(GPSService.COMMAND_START_LOCATION, started.get(0).getIntExtra("actions", 0));

        // Maria's trip on its way is kept in the DB; fixes 50 m or more apart become its trail
        View banner = home.findViewById(R.id.job_status);
        // Waits for the job banner as the sign that the trip is loaded before any fix is sent.
        TestBackend.waitFor(() -> banner.getVisibility() == View.VISIBLE);
        runLocationService(started.get(0));
        LocationManager gps = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        long now = System.currentTimeMillis();
        // Three fixes due north along one longitude. The first two are 0.0006 degrees of latitude
        // apart, about 67 m at roughly 111 km per degree. The third is 0.0002 degrees, about 22 m,
        // past the second.
        double[][] route = {{40.7033, -74.0170}, {40.7039, -74.0170}, {40.7041, -74.0170}};
        for (int k = 0; k < route.length; k++) {
            Location at = fix(route[k][0], route[k][1], now + k * 10_000);
            // Each fix is stamped 10 s after the previous one on both clocks; the elapsed one is
            // in nanoseconds, milliseconds times 1,000,000.
            at.setElapsedRealtimeNanos((android.os.SystemClock.elapsedRealtime() + k * 10_000) * 1_000_000L);
            shadowOf(gps).simulateLocation(at);
            // Lets the service handle each fix before the next one arrives.
            idle(100);
        }
        // the third is 22 m from the second: not stored
        assertEquals(2, SQLiteDatabaseHandler.getLocationPoints(app, "t6").size());
        // The second stored point is the second fix, so the 67 m step was kept.
        assertEquals(40.7039, SQLiteDatabaseHandler.getLocationPoints(app, "t6").get(1).getLatitude(), 1e-9);
    }

    @Test
    public void officeMessagesAndReadyTripsAlertTheDriverOnTheHomeScreen() throws Exception {
        grantLocation();
        // The dispatcher's socket opens before openHome, whose sign-in as the driver comes last.
        otherDevice("dispatch@example.com", "dispatch123");
        MainScreenActivity home = openHome("driver@example.com", "driver123");
        // Starts the service from the start the screen queued; index 0 fails if nothing was
        // queued.
        runLocationService(locationStarts().get(0));

        // a notice to all drivers marks the Support entry of the drawer
        office("/admin/companies/c1/notice", "Roads closed downtown");
        // The notice has arrived once the msg_dispatch preference turns true; only then is the
        // drawer's badge checked.
        TestBackend.waitFor(() -> SharedPrefers.getBoolean(app, "msg_dispatch", false));
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(Gravity.LEFT, false);
        RecyclerView nav = home.findViewById(R.id.nav_view);
        // Scrolls so that row 6 is bound; findViewHolderForAdapterPosition returns null for a row
        // that is not laid out.
        nav.scrollToPosition(6);
        idle(100);
        View support = nav.findViewHolderForAdapterPosition(6).itemView;
        assertEquals("Support", ((TextView) support.findViewById(R.id.title)).getText().toString());
        // Looks the holder up again on each poll, since a rebind can give the row a new holder.
        TestBackend.waitFor(() -> nav.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.badge).getVisibility() == View.VISIBLE);

        // a message from the office: Copy takes the tracking number, Reply opens the chat
        office("/admin/drivers/u1/message", "Pick it up at 10:30. Vehicle Tracking Number: VT-101");
        Dialog chat = dialogSaying("Pick it up at 10:30. Vehicle Tracking Number: VT-101");
        // The office's message comes as a dialog titled Dispatch office.
        assertEquals("Dispatch office", ((TextView) chat.findViewById(R.id.title)).getText().toString());
        // Copy must put only the tracking number after the label on the clipboard, not the whole
        // message.
        chat.findViewById(R.id.copy_btn).performClick();
        android.content.ClipboardManager clip = (android.content.ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("VT-101", clip.getPrimaryClip().getItemAt(0).getText().toString());
        ((TextView) chat.findViewById(R.id.cancel_btn)).performClick();
        // The cancel button acts as Reply here: it must start ChatActivity with the sender's id,
        // u1.
        Intent reply = shadowOf(home).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), reply.getComponent().getClassName());
        assertEquals("u1", reply.getStringExtra("id"));

        // the dispatcher marks a trip ready: an alert now, the trip kept for the map
        emitOnOther("updateAssignedJob", "assignId", "t2", "isReadyForPickup", true);
        // Marking trip t2 ready for pickup raises this alert, with the client's name and the
        // trip's number.
        dialogSaying("Bob Green is ready for pickup (trip A-1002)");
        // The trip is then kept in the assigned_trips preference. The quotes make the id match
        // whole, so t20 would not count.
        TestBackend.waitFor(() -> SharedPrefers.getString(app, "assigned_trips", "").contains("\"t2\""));
    }

    @Test
    public void aVehicleTheDispatcherGivesTheDriverShowsInTheDrawerAndOnTheMap() throws Exception {
        grantLocation();
        otherDevice("dispatch@example.com", "dispatch123");
        MainScreenActivity home = openHome("driver@example.com", "driver123");
        runLocationService(locationStarts().get(0));
        // One fix lets the map screen place the driver's car marker.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix(40.7505, -73.9934, System.currentTimeMillis()));
        Fragment screen = home.getSupportFragmentManager().findFragmentById(R.id.container);
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // The car marker is found by its icon, which is the drawable Utils gives for the profile's
        // model.
        int sienna = Utils.getCarDrawable("Toyota Sienna");
        TestBackend.waitFor(() -> map[0] != null && map[0].getMarkers().stream().anyMatch(m -> m.getIcon().getResourceId() == sienna));
        Marker car = map[0].getMarkers().stream().filter(m -> m.getIcon().getResourceId() == sienna).findFirst().get();

        // Vehicle f2 is assigned to driver u1. The screen must show its plate, store the model WAV
        // in the profile and swap the icon of the same marker.
        emitOnOther(ActiveDriversListActivity.ASSIGN_FLEET, "fleetId", "f2", "driverId", "u1");
        TextView number = home.findViewById(R.id.number);
        TestBackend.waitFor(() -> "NEM-102".contentEquals(number.getText()));
        assertEquals("WAV", UserData.getProfileInfo(app).getDriverCar());
        // The marker read here is the one found before the assignment, so its icon must change in
        // place rather than through a new marker.
        assertEquals(Utils.getCarDrawable("WAV"), car.getIcon().getResourceId());
    }

    @Test
    public void theBarTellsWhenTheNetworkOrTheServerIsGone() throws Exception {
        grantLocation();
        MainScreenActivity home = openHome("driver@example.com", "driver123");
        TextView bar = home.findViewById(R.id.no_internet_bar);
        // Gives queued work half a second before the bar is checked to be hidden.
        idle(500);
        assertEquals(View.GONE, bar.getVisibility());
        // the screen's receiver reads its own context's ConnectivityManager
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current network info so the connection can be restored afterwards.
        NetworkInfo up = cm.getActiveNetworkInfo();
        // A disconnected Wi-Fi network, announced by a CONNECTIVITY_ACTION broadcast, must show
        // the bar with the enable-internet text.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestBackend.waitFor(() -> bar.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.please_enable_your_internet), bar.getText().toString());
        shadowOf(cm).setActiveNetworkInfo(up);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestBackend.waitFor(() -> bar.getVisibility() == View.GONE);

        // the server goes away: the socket drops
        TestBackend.stop();
        // With the server gone, the same bar shows the server-error text instead.
        TestBackend.waitFor(() -> bar.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.server_error), bar.getText().toString());
        // Restarts the backend so the class's later tests, which share it, can connect.
        TestBackend.start();
    }

    @Test
    public void aDeliveryTheOfficeSendsBecomesANotificationOfTheDeliveries() throws Exception {
        grantLocation();
        // No screen is opened; the service alone, started with the start command, must handle the
        // office's delivery.
        TestBackend.signIn(app, "driver@example.com", "driver123");
        runLocationService(new Intent(app, GPSService.class).putExtra("actions", GPSService.COMMAND_START_LOCATION));
        TestBackend.office(null, "/admin/drivers/u1/delivery", new JSONObject().put("address", "5 Penn Plaza"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification[] found = new Notification[1];
        // The delivery is expected under notification id 10; the assignment inside the lambda
        // keeps the notification for the checks below.
        TestBackend.waitFor(() -> (found[0] = shadowOf(manager).getNotification(10)) != null);
        assertEquals("New delivery to 5 Penn Plaza", found[0].extras.getString(Notification.EXTRA_TEXT));
        // The content intent carries a stack of intents; the last one is the screen it opens.
        Intent[] stack = shadowOf(found[0].contentIntent).getSavedIntents();
        assertEquals(DeliveryHistoryActivity.class.getName(), stack[stack.length - 1].getComponent().getClassName());
    }
}
