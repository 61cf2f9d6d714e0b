/*
 * Checks that GPSService passes location fixes on and handles its own restart and stop. The first
 * test signs the driver in, starts the service, feeds a fix through the shadow LocationManager and
 * checks GPSService.LATITUDE. It then polls the server over the socket for this driver's last
 * location and feeds a second fix one second later. The second test calls onTaskRemoved and
 * expects an alarm that restarts GPSService as a foreground service, then delivers the stop
 * command and expects the service to leave the foreground and stop.
 */
package driver.cab.com.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import driver.cab.com.communication.models.User;
import driver.cab.com.sockets.FixBugListener;
import driver.cab.com.sockets.WebIO;
import driver.cab.com.testing.TestBackend;
import driver.cab.com.utils.GPSService;

/** The location service sends the driver's fixes to the server. */
@RunWith(RobolectricTestRunner.class)
public class GpsServiceTest {

    /**
     * Runs once before any test of the class.
     */
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Test
    public void fixesReachTheServerAsTheDriversLocation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        User driver = TestBackend.signIn(app, "driver@example.com", "driver123");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ServiceController<GPSService> service = TestBackend.locationService();
        TestBackend.waitFor(() -> WebIO.getInstance().connected());
        // Main-looper work posted while the service started is run before any fix is fed.
        shadowOf(Looper.getMainLooper()).idle();

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.712776);
        fix.setLongitude(-74.005974);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        // The fix's 40.712776 must read 40.7128 here, so the static holds the latitude to four
        // decimals.
        assertEquals(40.7128, GPSService.LATITUDE, 1e-9);

        // the server now answers with the stored (4-digit) position of this driver
        String[] reply = new String[1];
        FixBugListener last = json -> reply[0] = json;
        WebIO.getInstance().addEvent("driverLastLocation", last);
        TestBackend.waitFor(() -> {
            // A "No location" reply means the server has not stored the fix yet; it is cleared so
            // the request goes out again on the next poll.
            if (reply[0] != null && reply[0].contains("No location")) reply[0] = null;
            if (reply[0] == null) {
                try {
                    // The request is sent again on each poll until a usable reply is kept; the
                    // checked exception from put is rethrown as AssertionError because the lambda
                    // cannot throw it.
                    WebIO.getInstance().emit("driverLastLocation", new JSONObject().put("driverId", driver.getId()));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
            return reply[0] != null;
        });
        WebIO.getInstance().remove("driverLastLocation", last);
        JSONObject at = new JSONObject(reply[0]).getJSONObject("driver");
        assertEquals(40.7128, at.getDouble("latitude"), 1e-9);
        // Longitude -74.005974 to four decimals is -74.0060, compared as -74.006.
        assertEquals(-74.006, at.getDouble("longitude"), 1e-9);

        // a fix a second later arrives too: the request sets no interval
        Location next = new Location(fix);
        next.setLatitude(40.7306);
        next.setTime(fix.getTime() + 1000);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(next);
        shadowOf(Looper.getMainLooper()).idle();
        // LATITUDE must take the new value although only 1000 ms passed since the first fix.
        assertEquals(40.7306, GPSService.LATITUDE, 1e-9);
        service.destroy();
    }

    @Test
    public void swipingTheAppAwayRestartsTheServiceAndTheStopCommandEndsIt() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ServiceController<GPSService> service = TestBackend.locationService();
        // onTaskRemoved is called directly with an empty intent.
        service.get().onTaskRemoved(new Intent());
        ShadowAlarmManager.ScheduledAlarm restart = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // isForegroundService checks that the alarm's PendingIntent was made to start a foreground
        // service.
        assertTrue(shadowOf(restart.operation).isForegroundService());
        assertEquals(GPSService.class.getName(), shadowOf(restart.operation).getSavedIntent().getComponent().getClassName());

        // the logout's stop command
        GPSService.stop(app);
        Intent stop = shadowOf(app).getNextStartedService();
        // getIntExtra falls back to 0 when the "actions" extra is missing, which fails against
        // COMMAND_STOP_LOCATION.
        assertEquals(GPSService.COMMAND_STOP_LOCATION, stop.getIntExtra("actions", 0));
        // The stop intent is delivered to the same running service as start id 2.
        service.withIntent(stop).startCommand(0, 2);
        assertTrue(shadowOf(service.get()).isForegroundStopped());
        // A stop of GPSService must be recorded on the application after leaving the foreground.
        assertEquals(GPSService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
    }
}
