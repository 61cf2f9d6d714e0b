/*
 * Hands a trip on from the trip screen against the test server, signing in before each test: one
 * test exchanges the trip with another driver, the other holds it for later. Each test loads the
 * trip and waits for its stored copy. It then checks that the screen finishes, the toast shows and
 * the stored copy is gone.
 */
package driver.cab.com.fares;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import driver.cab.com.R;
import driver.cab.com.testing.TestBackend;

/** Handing a trip on from the trip screen: exchange with another driver, hold for later. */
@RunWith(RobolectricTestRunner.class)
public class TripHandOverTest extends Fares {

    @Before
    public void setUp() throws Exception {
        TestBackend.online("maria@example.com", "driver456");
    }

    private static Activity loaded(String id) {
        Activity screen = Fares.openTrip(id).get();
        TestBackend.waitFor(() -> Fares.storedOrNull(id) != null);
        return screen;
    }

    @Test
    public void exchangeHandsTheTripToTheDriverPicked() {
        Activity screen = loaded("t8");
        screen.findViewById(R.id.exchange_trip).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        // No picker runs here: the result carries only the driver id u1 and a reason, yet the
        // toast names the driver, so the name is found from that id.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("driver_id", "u1").putExtra("reason", "Car trouble"));
        TestBackend.waitFor(screen::isFinishing);
        assertEquals("Trip handed to Dan Driver", ShadowToast.getTextOfLatestToast());
        assertNull(Fares.storedOrNull("t8"));
    }

    @Test
    public void holdForLaterDropsTheTripFromTheScreen() {
        Activity screen = loaded("t6");
        screen.findViewById(R.id.drop_trip).performClick();
        // Hold for later sits in the panel that the drop button opens.
        screen.findViewById(R.id.hold_for_ater).performClick();
        TestBackend.waitFor(screen::isFinishing);
        assertEquals("Trip dropped", ShadowToast.getTextOfLatestToast());
        assertNull(Fares.storedOrNull("t6"));
    }
}
