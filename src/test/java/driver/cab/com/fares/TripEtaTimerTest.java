package driver.cab.com.fares;

import static driver.cab.com.fares.Fares.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import driver.cab.com.R;
import driver.cab.com.testing.TestBackend;

/** The ETA/ETD card: the server's answer is shown for 15 s, then the card asks to fetch again. */
@RunWith(RobolectricTestRunner.class)
public class TripEtaTimerTest extends Fares {

    @Test
    public void aStartedTripAsksForTheEtdAndPromptsAgainAfterFifteenSeconds() throws Exception {
        TestBackend.online("maria@example.com", "driver456");
        // started on the device while the connection was down
        Fares.storedOfflineTrip("t6", "started", "");
        Activity screen = Fares.openTrip("t6").get();
        TextView eta = screen.findViewById(R.id.eta_tv);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.eta_view).getVisibility());

        screen.findViewById(R.id.eta_view).performClick();
        TestBackend.waitFor(() -> eta.getText().toString().startsWith("ETD "));
        idle(14);
        assertTrue(eta.getText().toString().startsWith("ETD "));
        idle(2);
        assertEquals(screen.getString(R.string.fetch_etd), eta.getText().toString());
    }
}
