/*
 * Cancels a trip as a no-show for an account whose company asks for an odometer reading on a
 * cancel. The cancel reason opens the reading screen tagged CANCEL, and its result sets both
 * stored readings. The signature screen started next carries the no-show reason. Once it is
 * signed, the stored copy must be gone, and a separate socket asks the server for the trip.
 */
package driver.cab.com.fares;

import static driver.cab.com.fares.Fares.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import driver.cab.com.R;
import driver.cab.com.testing.TestBackend;
import driver.cab.com.utils.UserData;
import io.socket.client.Socket;

/** A no-show on lee's trip P-3005 (t25), whose company wants the odometer read on a cancel. */
@RunWith(RobolectricTestRunner.class)
public class TripNoShowOdometerTest extends Fares {

    @Test
    public void noShowReadsTheOdometerThenCancelsWithTheSignatureAndTheReading() throws Exception {
        TestBackend.online("lee@example.com", "driver321");
        ActivityController<Activity> trip = Fares.openTrip("t25");
        Activity screen = trip.get();
        TestBackend.waitFor(() -> Fares.storedOrNull("t25") != null);
        screen.findViewById(R.id.cancel_job_btn).performClick();
        idle(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.reason1).performClick();
        ShadowActivity.IntentForResult forReading = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("CANCEL", forReading.intent.getStringExtra("tag"));

        // The trip screen is paused and stopped, as it would be under the reading screen, before
        // that screen starts.
        trip.pause().stop();
        Activity odometer = Fares.start(forReading.intent);
        ((EditText) odometer.findViewById(R.id.reading)).setText("1500");
        odometer.findViewById(R.id.submit).performClick();
        // The reading screen's result is delivered to the trip screen by hand.
        shadowOf(screen).receiveResult(forReading.intent, shadowOf(odometer).getResultCode(), shadowOf(odometer).getResultIntent());
        // no distance on a cancel: the reading is both the start and the stop
        assertEquals("1500", Fares.stored("t25").getOdometerStart());
        assertEquals("1500", Fares.stored("t25").getOdometerStop());
        Intent forSignature = shadowOf(screen).getNextStartedActivity();
        assertEquals(screen.getString(R.string.no_show_cad), forSignature.getStringExtra("key_reason"));

        Activity sig = Fares.start(forSignature);
        Fares.memberSigns(sig);
        TestBackend.waitFor(sig::isFinishing);
        assertNull(Fares.storedOrNull("t25"));

        // A second connection, made with the signer's token, reads the trip back from the server
        // and is closed after one request.
        Socket device = TestBackend.device(UserData.getToken(sig));
        JSONObject trip25 = TestBackend.request(device, "getOfferedJobDetail", new JSONObject().put("assignId", "t25")).getJSONObject("assign");
        device.close();
        // The server's copy must show the cancel, the no-show reason and the 1500 reading.
        assertEquals("cancelled", trip25.getString("jobStatus"));
        assertEquals(screen.getString(R.string.no_show_cad), trip25.getString("jobCancelReason"));
        assertEquals("1500", trip25.getString("odometerStop"));
    }
}
