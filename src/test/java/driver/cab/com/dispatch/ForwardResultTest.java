/*
 * Forwards trip P-3001 from the B-leg list to another driver. The forward button's intent is
 * opened as a real AssignDriverListActivity, and a driver is picked there. The picker's result
 * code and intent are then handed to the list screen with receiveResult, and the list must reload
 * to show the new driver.
 */
package driver.cab.com.dispatch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import driver.cab.com.DispatcherModule.ui.activities.AllTripsActivity;
import driver.cab.com.R;
import driver.cab.com.testing.TestBackend;
import driver.cab.com.ui.AssignDriverListActivity;
import driver.cab.com.utils.ActivityUtils;

/** Forward from the trips list: the driver picker assigns the trip, and the list reloads to show the new driver. */
@RunWith(RobolectricTestRunner.class)
public class ForwardResultTest extends DispatchTest {

    /**
     * Reads the driver name from the row's forwarded view.
     */
    private static String driverOf(RecyclerView list, String trip) {
        return ((TextView) row(list, R.id.invoice, trip).findViewById(R.id.forwarded)).getText().toString();
    }

    @Test
    public void listShowsTheChosenDriverAfterThePickerReturns() {
        ActivityUtils.startAllTripsActivity(RuntimeEnvironment.getApplication(), true);
        AllTripsActivity screen = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), AllTripsActivity.class);
        RecyclerView list = screen.findViewById(R.id.list);
        TestBackend.waitFor(() -> texts(list, R.id.invoice).contains("P-3001"));
        // Before forwarding, the backend's data has the trip assigned to Maria Lopez.
        assertEquals("Maria Lopez", driverOf(list, "P-3001"));
        row(list, R.id.invoice, "P-3001").findViewById(R.id.forward_btn).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;

        AssignDriverListActivity picker = open(pick, AssignDriverListActivity.class);
        RecyclerView drivers = picker.findViewById(R.id.list);
        TestBackend.waitFor(() -> texts(drivers, R.id.name).contains("Dan Driver"));
        // Tapping the driver's call view picks that driver.
        row(drivers, R.id.name, "Dan Driver").findViewById(R.id.call).performClick();
        // The picker finishes only after its server reply, so poll until it is finishing.
        TestBackend.waitFor(picker::isFinishing);
        // The picker's result is read from it and passed back to the list screen.
        shadowOf(screen).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The list reloads asynchronously; poll until the row shows Dan Driver.
        TestBackend.waitFor(() -> texts(list, R.id.invoice).contains("P-3001") && "Dan Driver".equals(driverOf(list, "P-3001")));
    }
}
