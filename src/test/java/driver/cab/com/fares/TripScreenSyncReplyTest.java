/*
 * Ends a trip that was stored while offline, after the socket connection has come back. It checks
 * that the end is synced to the backend and that the server's reply closes the screen.
 */
package driver.cab.com.fares;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import driver.cab.com.R;
import driver.cab.com.sockets.WebIO;
import driver.cab.com.testing.TestBackend;
import driver.cab.com.ui.MainScreenActivity;
import driver.cab.com.utils.UserData;
import io.socket.client.Socket;

/** lee's trip P-3006 (t26) started offline; the connection is back before he ends it on the trip screen. */
@RunWith(RobolectricTestRunner.class)
public class TripScreenSyncReplyTest extends Fares {

    @Test
    public void endingWhenBackOnlineSyncsTheTripAndTheServersReplyClosesTheScreen() throws Exception {
        // Fine location is granted before the screen opens, so the screen runs with location
        // access.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        TestBackend.signIn(Fares.ctx(), "lee@example.com", "driver321");
        Fares.storedOfflineTrip("t26", "started", ",\"companyType\":\"callthecar\",\"isTakeSignaturesOnly\":true");
        Activity screen = Fares.openTrip("t26").get();
        WebIO.getInstance().connect();
        // connect returns before the socket is up; waiting on connected makes sure the end happens
        // while online.
        TestBackend.waitFor(() -> WebIO.getInstance().connected());

        screen.findViewById(R.id.job_status_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        // the server's "Trip synced" to the screen's own syncOfflineJob
        TestBackend.waitFor(screen::isFinishing);
        assertEquals(MainScreenActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Handling the reply also removed the local copy of the trip.
        assertNull(Fares.storedOrNull("t26"));
        Socket device = TestBackend.device(UserData.getToken(screen));
        // A fresh socket with the driver's token reads the trip back from the server, showing that
        // the finished status and driver signature set on the device reached it.
        JSONObject t26 = TestBackend.request(device, "getOfferedJobDetail", new JSONObject().put("assignId", "t26")).getJSONObject("assign");
        device.close();
        assertEquals("finished", t26.getString("jobStatus"));
        assertEquals("Driver", t26.getString("signatureType"));
    }
}
