/*
 * A single Robolectric test signs a dispatcher in, opens the home screen through Splash and drives
 * the trip dialog that opens from the map's ready and expiring trip markers through its close,
 * forward and cancel buttons. tap clicks a marker by tag through the map's click listener and
 * returns the framework DialogFragment tagged "ready_dialog", and tagged counts markers by tag,
 * returning 0 until the map arrives. Cancelling spans two activities: the reason dialog starts a
 * signature screen for a result, the test builds that screen itself, draws a stroke, submits, and
 * hands the result back to the home activity before resuming it.
 */
package driver.cab.com.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import driver.cab.com.DynamicFareModule.ui.CompanyDynamicFareSignatureActivity;
import driver.cab.com.R;
import driver.cab.com.Splash;
import driver.cab.com.sockets.WebIO;
import driver.cab.com.testing.TestBackend;
import driver.cab.com.ui.AssignDriverListActivity;
import driver.cab.com.ui.MainScreenActivity;

/** The dispatcher taps a ready or expiring trip on the map: its dialog closes, forwards or cancels the trip (own class: it cancels a trip at the server). */
@RunWith(RobolectricTestRunner.class)
public class ReadyTripDialogTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainScreenActivity> home;

    @Test
    public void theReadyTripDialogClosesForwardsAndCancelsTheTrip() throws Exception {
        // A GPS fix stamped with the current time is built by hand and injected before sign-in, so
        // a position exists when the home opens.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.75);
        fix.setLongitude(-73.99);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        TestBackend.signIn(app, "dispatch@example.com", "dispatch123");
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Two seconds of looper time let Splash start its next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        home = Robolectric.buildActivity(MainScreenActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        TestBackend.waitFor(() -> WebIO.getInstance().connected());
        // Resumed again once connected, so the request the home makes on resume goes out over a
        // live socket.
        home.pause().resume();
        Fragment screen = home.get().getSupportFragmentManager().findFragmentById(R.id.container);
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        TestBackend.waitFor(() -> tagged(map[0], "ready_trip") == 1 && tagged(map[0], "expiring_trip") == 1);

        // The trip dialog shows the client's name; isAdded is checked only after idling, so the
        // dismissal's transaction has committed.
        DialogFragment ready = tap(map[0], "ready_trip");
        assertEquals("Bob Green", ((TextView) ready.getView().findViewById(R.id.name)).getText().toString());
        ready.getView().findViewById(R.id.close_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ready.isAdded());

        // The expiring trip's forward button starts AssignDriverListActivity for a result, with
        // the trip id under "id".
        tap(map[0], "expiring_trip").getView().findViewById(R.id.fwd_btn).performClick();
        Intent forward = shadowOf(home.get()).getNextStartedActivityForResult().intent;
        assertEquals(AssignDriverListActivity.class.getName(), forward.getComponent().getClassName());
        assertEquals("t1", forward.getStringExtra("id"));

        // cancel: a reason, then the signature screen sends the cancellation to the server
        tap(map[0], "ready_trip").getView().findViewById(R.id.cancel_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The reasons dialog is an androidx DialogFragment, so it is found in the support fragment
        // manager, unlike the trip dialog.
        androidx.fragment.app.DialogFragment reasons = (androidx.fragment.app.DialogFragment)
                home.get().getSupportFragmentManager().findFragmentByTag("cancel_Job_dialog");
        // Choosing the first reason starts the signature screen for a result.
        reasons.getDialog().findViewById(R.id.reason0).performClick();
        Intent sign = shadowOf(home.get()).getNextStartedActivityForResult().intent;
        // The home is paused and stopped as if covered by the signature screen, then restarted
        // after the result is delivered.
        home.pause().stop();
        Activity signScreen = Robolectric.buildActivity(CompanyDynamicFareSignatureActivity.class, sign).setup().get();
        View pad = signScreen.findViewById(R.id.signature);
        // Down, move and up events sharing one down time draw a single stroke from (10,10) through
        // (60,40) to (90,50), so the pad holds a drawing before submit.
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 90, 50, 0));
        signScreen.findViewById(R.id.submit).performClick();
        TestBackend.waitFor(signScreen::isFinishing);
        // Activities built separately are not linked, so the result code and intent are passed to
        // the home by hand together with the original request intent.
        shadowOf(home.get()).receiveResult(sign, shadowOf(signScreen).getResultCode(), shadowOf(signScreen).getResultIntent());
        home.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        boolean told = false;
        // Any shown dialog with the success text passes; the |= keeps told true once one matches.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView message = d.findViewById(R.id.message);
            told |= message != null && "Trip has been cancelled successfully.".contentEquals(message.getText());
        }
        assertTrue(told);
        assertEquals(0, tagged(map[0], "ready_trip"));
    }

    /** Taps the trip marker with this tag; returns the trip dialog it opens. */
    private DialogFragment tap(GoogleMap map, String tag) {
        // findFirst().get() throws NoSuchElementException when no marker carries the tag.
        Marker marker = map.getMarkers().stream().filter(m -> tag.equals(m.getTag())).findFirst().get();
        map.getOnMarkerClickListener().onMarkerClick(marker);
        // Idling lets the click's fragment transaction commit; both trip kinds open the dialog
        // tagged "ready_dialog".
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) home.get().getFragmentManager().findFragmentByTag("ready_dialog");
    }

    private static int tagged(GoogleMap map, String tag) {
        return map == null ? 0 : (int) map.getMarkers().stream().filter(m -> tag.equals(m.getTag())).count();
    }
}
