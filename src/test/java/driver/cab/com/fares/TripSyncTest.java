/*
 * Checks two ways a trip recorded offline reaches the server once the driver is online. In the
 * first, a finished copy of "t6" with start and end track points is stored and the active trips
 * screen is launched through a bare host activity. The test then waits until the local copy is
 * gone, a "Trip synced" dialog was shown and the list's empty message is visible. In the second,
 * an arrived copy is stored and the trip screen shows its offline indicator. A simulated GPS fix,
 * heard by the running location service, must clear the indicator and the stored offline flag, and
 * the server's dispatch status is then read back over the socket.
 */
package driver.cab.com.fares;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import driver.cab.com.R;
import driver.cab.com.communication.database.SQLiteDatabaseHandler;
import driver.cab.com.sockets.FixBugListener;
import driver.cab.com.sockets.WebIO;
import driver.cab.com.testing.TestBackend;
import driver.cab.com.utils.ActivityUtils;

/** A trip finished offline is synced from the active trips list once the driver is online. */
@RunWith(RobolectricTestRunner.class)
public class TripSyncTest extends Fares {

    @Test
    public void finishedOfflineTripIsSyncedAndLeavesTheServersActiveList() throws Exception {
        TestBackend.online("maria@example.com", "driver456");
        // The third argument is joined after the stored trip's other JSON fields, hence its
        // leading comma; it adds trackInfoJob with coordinates as longitude then latitude and two
        // times twenty minutes apart.
        Fares.storedOfflineTrip("t6", "finished", ",\"trackInfoJob\":{\"jobStarted\":{\"coords\":[-74.017,40.7033],"
                + "\"time\":\"2024-03-01T10:00:00.000Z\"},\"jobFinished\":{\"coords\":[-74.0051,40.7101],\"time\":\"2024-03-01T10:20:00.000Z\"}}");
        // startActiveTripsScreen needs something to start from; this plain Activity only serves as
        // that launcher, and the intent it started is taken from its shadow.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtils.startActiveTripsScreen(host);
        Activity list = Fares.start(shadowOf(host).getNextStartedActivity());

        // the server still lists t6 as active, so the stored finished copy is synced at once
        TestBackend.waitFor(() -> Fares.storedOrNull("t6") == null);
        // ShadowDialog keeps every dialog shown during the test, so the match scans all of them
        // and skips any without a message view.
        assertTrue(ShadowDialog.getShownDialogs().stream().map(d -> (TextView) d.findViewById(R.id.message))
                .anyMatch(m -> m != null && m.getText().toString().equals("Trip synced")));
        // the list reloads from the server, which has no active trip left
        TestBackend.waitFor(() -> list.findViewById(R.id.empty_msg).getVisibility() == View.VISIBLE);
        assertNull(Fares.storedOrNull("t6"));
    }

    @Test
    public void aTripChangedOfflineIsSyncedByTheServiceAndItsScreenGoesOnline() throws Exception {
        TestBackend.online("maria@example.com", "driver456");
        // arrived on the device while the connection was down
        Fares.storedOfflineTrip("t6", "arrived", "");
        Activity screen = Fares.openTrip("t6").get();
        View offline = screen.findViewById(R.id.offline_indicator);
        // The screen must start in its offline state, or the later change to GONE would prove
        // nothing.
        assertEquals(View.VISIBLE, offline.getVisibility());

        // the background service syncs on its next location fix
        TestBackend.locationService();
        // A GPS fix 5 m accurate and stamped now; simulateLocation hands it to every listener
        // registered with the shadow LocationManager.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.7033);
        fix.setLongitude(-74.017);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) screen.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        TestBackend.waitFor(() -> offline.getVisibility() == View.GONE);
        // isOffline() of the stored row must read 0 after the sync, not just the indicator be
        // hidden.
        assertEquals(0, SQLiteDatabaseHandler.getTripFromDB(Fares.ctx(), "t6").isOffline());

        // A one-element array lets the listener lambda store the reply; the probe is removed once
        // it has answered.
        String[] reply = new String[1];
        FixBugListener probe = json -> reply[0] = json;
        WebIO.getInstance().addEvent("getDispatchInformation", probe);
        WebIO.getInstance().emit("getDispatchInformation", new JSONObject().put("jobId", "t6"));
        TestBackend.waitFor(() -> reply[0] != null);
        WebIO.getInstance().remove("getDispatchInformation", probe);
        // The server's copy must now say "arrived", showing the status set offline was sent, not
        // only that the local flag was cleared.
        assertEquals("arrived", new JSONObject(reply[0]).getJSONObject("dispatch").getString("jobStatus"));
    }
}
