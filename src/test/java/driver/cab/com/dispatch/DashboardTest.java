/*
 * Opens the dispatcher dashboard and checks its ten tiles. Counts from the server show with two
 * digits, and each tile starts its own list screen. It also checks the toolbar title tap. From the
 * dashboard it goes to the driver screen and clears the task. From a list screen it goes back to
 * the dashboard. With a driver signed in, it starts nothing.
 */
package driver.cab.com.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

import driver.cab.com.DispatcherModule.ui.activities.*;
import driver.cab.com.R;
import driver.cab.com.testing.TestBackend;
import driver.cab.com.ui.MainScreenActivity;
import driver.cab.com.utils.UserData;

/** The dispatcher dashboard and the toolbar's role switch (BaseActivity). */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest extends DispatchTest {

    /**
     * Opened through DispatchTest.open so the screen is closed after the test.
     */
    private DispatcherDashboardActivity dashboard() {
        return open(new Intent(RuntimeEnvironment.getApplication(), DispatcherDashboardActivity.class),
                DispatcherDashboardActivity.class);
    }

    @Test
    public void tilesShowServerCountsAndOpenTheirLists() {
        DispatcherDashboardActivity dashboard = dashboard();
        RecyclerView list = dashboard.findViewById(R.id.list);
        // Tiles fill from a server reply; poll until all ten are laid out.
        TestBackend.waitFor(() -> texts(list, R.id.txt_tv).size() == 10);
        // Counts are shown with two digits, as 03 and 01.
        assertEquals("03", ((android.widget.TextView) row(list, R.id.txt_tv, "Fleet").findViewById(R.id.count_tv)).getText());
        assertEquals("01", ((android.widget.TextView) row(list, R.id.txt_tv, "Marked Ready").findViewById(R.id.count_tv)).getText());

        // LinkedHashMap keeps tile order, and each assert uses the tile name as its message, so a
        // failure names the tile.
        Map<String, Class<?>> targets = new LinkedHashMap<>();
        targets.put("Fleet", FleetActivity.class);
        targets.put("Past Trips", PastTripsActivity.class);
        targets.put("Active Drivers", ActiveDriversListActivity.class);
        targets.put("Trips in Progress", TripsInProgressActivity.class);
        targets.put("Future Trips", FutureTripsActivity.class);
        targets.put("Approaching Trips", ApproachingTripsActivity.class);
        targets.put("Forwarded Trips", ForwardedTripsListActivity.class);
        targets.put("B Legs", AllTripsActivity.class);
        targets.put("Private Pay", PrivatePayTripsActivity.class);
        targets.put("Marked Ready", MarkedReadyTripsActivity.class);
        for (Map.Entry<String, Class<?>> tile : targets.entrySet()) {
            row(list, R.id.txt_tv, tile.getKey()).performClick();
            // getNextStartedActivity consumes the intent, so each pass sees only the start made by
            // its own tile.
            Intent next = shadowOf(dashboard).getNextStartedActivity();
            assertEquals(tile.getKey(), tile.getValue().getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void titleTapSwitchesBetweenDriverAndDispatcherScreens() {
        DispatcherDashboardActivity dashboard = dashboard();
        // From the dashboard, the tap starts the driver screen with FLAG_ACTIVITY_CLEAR_TASK set.
        dashboard.findViewById(R.id.top_layout).performClick();
        Intent driver = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(MainScreenActivity.class.getName(), driver.getComponent().getClassName());
        assertTrue((driver.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        FutureTripsActivity future = open(new Intent(RuntimeEnvironment.getApplication(), FutureTripsActivity.class),
                FutureTripsActivity.class);
        // From a dispatcher list screen, the same tap returns to the dashboard.
        future.findViewById(R.id.top_layout).performClick();
        assertEquals(DispatcherDashboardActivity.class.getName(),
                shadowOf(future).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void titleTapDoesNothingForDrivers() throws Exception {
        // Signing in as the driver replaces the dispatcher sign-in that @Before set up.
        TestBackend.signIn(RuntimeEnvironment.getApplication(), "driver@example.com", "driver123");
        FleetActivity fleet = open(new Intent(RuntimeEnvironment.getApplication(), FleetActivity.class), FleetActivity.class);
        fleet.findViewById(R.id.top_layout).performClick();
        assertNull(shadowOf(fleet).getNextStartedActivity());
        // Confirms the stored role is driver, the case in which the tap starts nothing.
        assertEquals("driver", UserData.getProfileInfo(fleet).getProfileRole());
    }
}
