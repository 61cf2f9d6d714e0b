/*
 * Checks that destroying the trip screen removes its GPS listeners and its EventBus subscription.
 * It also checks that a server answer about the trip arriving afterwards does not store the trip
 * again.
 */
package driver.cab.com.fares;

import static driver.cab.com.fares.Fares.idle;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import driver.cab.com.R;
import driver.cab.com.communication.database.SQLiteDatabaseHandler;
import driver.cab.com.sockets.FixBugListener;
import driver.cab.com.sockets.WebIO;
import driver.cab.com.testing.TestBackend;

/** Closing the trip screen (its own class: screens left open by other tests would still listen). */
@RunWith(RobolectricTestRunner.class)
public class TripScreenTearDownTest extends Fares {

    @Test
    public void aClosedScreenStopsListening() throws Exception {
        TestBackend.online("maria@example.com", "driver456");
        ActivityController<Activity> trip = Fares.openTrip("t6");
        TestBackend.waitFor(() -> Fares.storedOrNull("t6") != null);
        LocationManager gps = (LocationManager) trip.get().getSystemService(Context.LOCATION_SERVICE);
        // Both registrations are first shown to exist, so the empty checks after destroy prove
        // they were removed.
        assertFalse(shadowOf(gps).getLocationUpdateListeners().isEmpty());
        Fragment screen = ((FragmentActivity) trip.get()).getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(EventBus.getDefault().isRegistered(screen));

        trip.pause().stop().destroy();
        assertTrue(shadowOf(gps).getLocationUpdateListeners().isEmpty());
        assertFalse(EventBus.getDefault().isRegistered(screen));
        // a later answer about the trip is no longer taken in (it would store the trip again)
        SQLiteDatabaseHandler.deleteTripFromDB(Fares.ctx(), "t6");
        String[] reply = new String[1];
        // The probe on the same event only tells the test when the server's answer has arrived.
        FixBugListener probe = json -> reply[0] = json;
        WebIO.getInstance().addEvent("getDispatchInformation", probe);
        WebIO.getInstance().emit("getDispatchInformation", new JSONObject().put("jobId", "t6"));
        TestBackend.waitFor(() -> reply[0] != null);
        // idle lets anything the answer posted to the main thread run before the check.
        idle(1);
        // The probe is taken off the shared WebIO instance so it doesn't outlive this test.
        WebIO.getInstance().remove("getDispatchInformation", probe);
        assertNull(Fares.storedOrNull("t6"));
    }
}
