/*
 * Cancels a trip in progress through the test server. The trip is opened, and the cancel button is
 * pressed only after its stored copy exists. The first reason in the cancel dialog is picked, and
 * the signature screen that pick starts is then signed. The server's answer is followed to the
 * main screen, and the stored copy must be gone by the end.
 */
package driver.cab.com.fares;

import static driver.cab.com.fares.Fares.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import driver.cab.com.R;
import driver.cab.com.testing.TestBackend;
import driver.cab.com.ui.MainScreenActivity;

/** Cancelling a trip in progress with the client's signature, answered by the server. */
@RunWith(RobolectricTestRunner.class)
public class TripCancelOnlineTest extends Fares {

    @Test
    public void cancelReasonThenSignatureCancelsTheTripOnTheServer() throws Exception {
        TestBackend.online("maria@example.com", "driver456");
        Activity screen = Fares.openTrip("t6").get();
        // Waiting for the stored copy first means the closing null check shows the copy was
        // removed, not that it was never written.
        TestBackend.waitFor(() -> Fares.storedOrNull("t6") != null);
        screen.findViewById(R.id.cancel_job_btn).performClick();
        idle(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.reason1).performClick();
        Activity sig = Fares.start(shadowOf(screen).getNextStartedActivity());

        Fares.memberSigns(sig);
        TestBackend.waitFor(sig::isFinishing);
        // the server's "Trip cancelled" closes both screens and drops the stored copy
        assertEquals(MainScreenActivity.class.getName(), shadowOf(sig).getNextStartedActivity().getComponent().getClassName());
        TestBackend.waitFor(screen::isFinishing);
        assertNull(Fares.storedOrNull("t6"));
    }
}
