/*
 * Robolectric tests of incoming calls, run against TestBackend with the driver signed in and a GPS
 * fix placed in GPSService's static fields before each test and cleared after it. A call reaches
 * the app in one of two ways. dispatchCall opens CompanyJobCallActivity directly with a JobInfo
 * extra. dispatched and ring instead ask the office endpoints to hand over or ring a call, and the
 * background service started by Market.gpsService then starts the screen, which Market.pushed
 * collects. The caller's reply goes through callerAnswers. Each test then checks which screen
 * Market.next reports as started, and drives timeouts by advancing the main looper's clock.
 */
package driver.cab.com.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import driver.cab.com.R;
import driver.cab.com.communication.models.JobInfo;
import driver.cab.com.sockets.WebIO;
import driver.cab.com.testing.TestBackend;
import driver.cab.com.ui.CompanyDriverOnWayActivity;
import driver.cab.com.ui.CompanyJobCallActivity;
import driver.cab.com.ui.DriverOnWayActivity;
import driver.cab.com.ui.JobCallActivity;
import driver.cab.com.ui.MainScreenActivity;
import driver.cab.com.utils.GPSService;

/** Incoming calls: the office dispatches or puts a caller through (GPSService rings), the driver and the caller answer. */
@RunWith(RobolectricTestRunner.class)
public class CallTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Before
    public void signIn() throws Exception {
        Market.driver();
        // These static fields are the fix the call screen uses. When noFix zeroes them, accepting
        // shows the location-problem toast, so callClosesItselfUnansweredOrWithoutLocation calls
        // noFix partway through to get that case.
        GPSService.LATITUDE = 40.7505;
        GPSService.LONGITUDE = -73.9934;
    }

    @After
    public void noFix() {
        // The fields are static, so they are zeroed here to keep one test's fix out of the next
        // test.
        GPSService.LATITUDE = 0;
        GPSService.LONGITUDE = 0;
    }

    /**
     * Opens the call screen without the backend or the push path; Market.open has already set the
     * activity up and idled the main looper when it returns.
     */
    private CompanyJobCallActivity dispatchCall() {
        JobInfo job = new JobInfo();
        job.setId("t2");
        job.setJobType("assigned");
        job.setJobOriginLatitude(40.79);
        job.setJobOriginLongitude(-73.9526);
        job.setJobPassengerNumber(2);
        // The job travels as the "data1" extra; its origin is the point the ETA in
        // locationPermissionAskedBeforeTheEta is measured to.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompanyJobCallActivity.class).putExtra("data1", job);
        return Market.open(intent, CompanyJobCallActivity.class);
    }

    /** The office hands its waiting phone call to this driver; the app rings. */
    private static CompanyJobCallActivity dispatched(String callId) throws Exception {
        // The service and a connected WebIO socket must both be up before the dispatch request, or
        // the push that opens the screen has nowhere to arrive.
        Market.gpsService();
        assertTrue(TestBackend.office(null, "/admin/dispatchCalls/" + callId + "/dispatch", new JSONObject().put("driverId", "u1")).getBoolean("success"));
        // Waits until the application context has started an activity, then fails unless it is the
        // call screen.
        return Market.pushed(CompanyJobCallActivity.class);
    }

    /** The activity a dialog was built for. */
    private static Context owner(Dialog dialog) {
        // A dialog's context may be a wrapper around the activity, so the chain of base contexts
        // is walked until an Activity, or a context that is not a wrapper, is reached; the test
        // can then compare the result with the call screen by identity.
        Context c = dialog.getContext();
        while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        return c;
    }

    /** The office puts the caller through to this driver; false while the call rings elsewhere. */
    private static boolean ring(String callId) {
        try {
            return TestBackend.office(null, "/admin/dispatchCalls/" + callId + "/ring", new JSONObject().put("driverId", "u1")).getBoolean("success");
        } catch (Exception e) {
            // Checked exceptions from the request are rethrown as AssertionError, so the helper
            // declares none and any failure fails the test.
            throw new AssertionError(e);
        }
    }

    /** The caller's answer, relayed by the office; true once a driver has taken the call. */
    private static boolean callerAnswers(String callId, boolean accept) {
        try {
            // The accept flag carries the caller's yes or no; the returned success is what the
            // tests assert on.
            return TestBackend.office(null, "/admin/dispatchCalls/" + callId + "/answer", new JSONObject().put("accept", accept)).getBoolean("success");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void dispatchedCallRingsAndAcceptStartsTheTrip() throws Exception {
        CompanyJobCallActivity call = dispatched("d1");
        // The passenger count shown comes from the job the backend pushed for "d1", not from
        // dispatchCall.
        assertEquals("2", Market.text(call, R.id.numbers));
        Market.click(call, R.id.accept_btn);
        TestBackend.waitFor(call::isFinishing);
        // Accepting on the driver's side leads to CompanyDriverOnWayActivity, whereas the caller's
        // acceptance in callerAcceptsTheDispatchedCall leads to DriverOnWayActivity.
        Intent onWay = Market.next(call, CompanyDriverOnWayActivity.class);
        assertTrue(onWay.getStringExtra("jobId").startsWith("t"));
    }

    @Test
    public void callerDeclinesTheDispatchedCall() throws Exception {
        CompanyJobCallActivity call = dispatched("d2");
        assertTrue(callerAnswers("d2", false));
        // Waiting only proves that some dialog is up; the loop below then picks the decline alert
        // by its owner and its message.
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog alert = null;
        // Several dialogs can be on record, and they may belong to other screens, so each shown
        // dialog is checked for being an AlertDialog owned by this call whose message contains the
        // decline text.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView message = d.findViewById(android.R.id.message);
            if (d instanceof AlertDialog && owner(d) == call && message.getText().toString().contains("DECLINED YOUR OFFERED ETA")) {
                alert = (AlertDialog) d;
                break; // the first of its two alerts leads home
            }
        }
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Pressing OK on the decline alert must start the home screen and finish the call.
        Market.next(call, MainScreenActivity.class);
        assertTrue(call.isFinishing());
    }

    @Test
    public void callerAcceptsTheDispatchedCall() throws Exception {
        CompanyJobCallActivity call = dispatched("d4");
        assertTrue(callerAnswers("d4", true));
        TestBackend.waitFor(call::isFinishing);
        assertTrue(Market.next(call, DriverOnWayActivity.class).getStringExtra("jobId").startsWith("t"));
    }

    @Test
    public void acceptUnsentGoesHomeAfter13s() {
        CompanyJobCallActivity call = dispatchCall();
        WebIO.getInstance().reset(); // connection lost: no reply can come
        Market.click(call, R.id.accept_btn);
        // After 12 seconds with no reply the screen is still open, and one more second closes it.
        // Together these pin the timeout to more than 12 and at most 13 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertFalse(call.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // assertEquals on getFlags requires exactly these two flags and no others on the intent
        // that goes home.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, Market.next(call, MainScreenActivity.class).getFlags());
        assertTrue(call.isFinishing());
    }

    @Test
    public void locationPermissionAskedBeforeTheEta() {
        // Both location permissions are denied up front, so opening the screen has to ask for
        // them.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        CompanyJobCallActivity call = dispatchCall();
        ShadowActivity.PermissionsRequest asked = shadowOf(call).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        // The denied result is delivered by hand, since Robolectric shows no permission prompt.
        call.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("Location Access Denied.", ShadowToast.getTextOfLatestToast());

        call = dispatchCall();
        asked = shadowOf(call).getLastRequestedPermission();
        // The shadow application is granted the permission before the granted result is delivered,
        // so any check the activity makes on it passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        call.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        // The simulated fix uses the same coordinates as signIn. It lies about 3.5 miles in a
        // straight line from the job origin in dispatchCall, which the "3." in the pattern below
        // allows; the minutes must be exactly 7.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.7505);
        fix.setLongitude(-73.9934);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) call.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        // The actual text is the failure message, so a mismatch shows what was displayed.
        assertTrue(Market.text(call, R.id.eta_time), Market.text(call, R.id.eta_time).matches("3\\.\\d+ miles, 7 mins"));
    }

    @Test
    public void callClosesItselfUnansweredOrWithoutLocation() {
        CompanyJobCallActivity call = dispatchCall();
        // An untouched call has finished within 9 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertTrue(call.isFinishing());

        noFix();
        call = dispatchCall();
        // With the fix zeroed, accepting does not close the screen; it only shows the toast, and
        // the screen still closes on its own 9 seconds later.
        Market.click(call, R.id.accept_btn);
        assertEquals(call.getString(R.string.device_location_problem_message), ShadowToast.getTextOfLatestToast());
        assertFalse(call.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertTrue(call.isFinishing());

        call = dispatchCall();
        // Reject finishes the screen at once, with only the idle inside Market.click.
        Market.click(call, R.id.reject_btn);
        assertTrue(call.isFinishing());
    }

    @Test
    public void clientCallTakenByTheDriverThenTheCaller() throws Exception {
        Market.gpsService();
        assertTrue(ring("d3"));
        JobCallActivity call = Market.pushed(JobCallActivity.class);
        // The caller's name shown comes from the backend's data for "d3".
        assertEquals("Sam Caller", Market.text(call, R.id.name));
        Market.click(call, R.id.reject_btn);
        assertTrue(call.isFinishing());
        // once the driver said no, the office may ring again; nobody has taken the call
        TestBackend.waitFor(() -> ring("d3"));
        // The caller cannot accept yet, since no driver has taken the call after the rejection.
        assertFalse(callerAnswers("d3", true));
        JobCallActivity again = Market.pushed(JobCallActivity.class);
        Market.click(again, R.id.accept_btn);
        // Once the driver's accept has reached the office, the caller's acceptance succeeds; it is
        // polled until that happens.
        TestBackend.waitFor(() -> callerAnswers("d3", true));
        TestBackend.waitFor(again::isFinishing);
        assertTrue(Market.next(again, DriverOnWayActivity.class).getStringExtra("jobId").startsWith("t"));
    }
}
