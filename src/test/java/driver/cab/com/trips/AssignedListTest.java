/*
 * Tests the assigned-trips screen opened directly as AssignJobListActivity for a signed-in driver,
 * using the offered tab at first and the accepted tab after a tap. Each test starts from open(),
 * and waitRow polls until the named trip's row is bound, because rows arrive from the server
 * asynchronously. Accept and reject are judged by the offered list emptying and by whether the
 * trip then appears under the accepted tab.
 */
package driver.cab.com.trips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import driver.cab.com.R;
import driver.cab.com.testing.TestBackend;
import driver.cab.com.ui.AssignJobListActivity;
import driver.cab.com.ui.AssignTripDetailActivity;

/** The assigned-trips list (offered and accepted tabs), as a notification or the drawer opens it. */
@RunWith(RobolectricTestRunner.class)
public class AssignedListTest extends Trips {

    private AssignJobListActivity activity;
    private RecyclerView list;

    @Before
    public void open() throws Exception {
        Trips.driver();
        activity = Trips.start(AssignJobListActivity.class, null);
        list = activity.findViewById(R.id.list);
        // Runs the work the launch posted to the main looper before a test starts polling.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the row once it is bound; otherwise waitFor fails the test after its time limit.
     */
    private View waitRow(String tripId) {
        TestBackend.waitFor(() -> Trips.row(list, tripId) != null);
        return Trips.row(list, tripId);
    }

    @Test
    public void offeredAndAcceptedTabsListTheDriversTrips() {
        View row = waitRow("A-1001");
        assertEquals("Alice Brown", ((TextView) row.findViewById(R.id.header)).getText().toString());
        // Exactly one text containing "Appointment" means the label is not shown twice on the
        // card.
        assertEquals(1, appointmentLabels(row));
        activity.findViewById(R.id.accepted_tab).performClick();
        assertEquals(1, appointmentLabels(waitRow("A-1002")));
        assertNotNull(Trips.row(list, "A-1003"));
        // A-1001 is still only offered, so it must not show under the accepted tab.
        assertNull(Trips.row(list, "A-1001"));
    }

    /** How many of the card's texts name the appointment (the card writes "Appointment: 03:00 PM" itself). */
    private static int appointmentLabels(View row) {
        ArrayList<View> found = new ArrayList<>();
        row.findViewsWithText(found, "Appointment", View.FIND_VIEWS_WITH_TEXT);
        return found.size();
    }

    @Test
    public void acceptFromListMovesTripToAccepted() {
        waitRow("A-1001").findViewById(R.id.accept).performClick();
        // An empty adapter shows that the accepted trip has left the offered list.
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 0);
        activity.findViewById(R.id.accepted_tab).performClick();
        waitRow("A-1001");
    }

    @Test
    public void rejectFromListAsksReasonAndDropsTrip() {
        waitRow("A-1001").findViewById(R.id.reject).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The reason dialog is added to the list fragment's child fragment manager under
        // "drop_fwd_dialog", so it is looked up there after the idle lets that transaction commit.
        androidx.fragment.app.DialogFragment dialog = (androidx.fragment.app.DialogFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.container)
                        .getChildFragmentManager().findFragmentByTag("drop_fwd_dialog");
        // Tapping a reason completes the rejection, after which the offered list empties.
        dialog.getDialog().findViewById(R.id.reason1).performClick();
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 0);
        activity.findViewById(R.id.accepted_tab).performClick();
        waitRow("A-1002");
        assertNull(Trips.row(list, "A-1001"));
    }

    @Test
    public void etaButtonShowsDriveTimeOnTheCard() {
        View row = waitRow("A-1001");
        row.findViewById(R.id.fetch_driver_time).performClick();
        // The ETA text arrives asynchronously, so the row is looked up again on every poll instead
        // of holding the first view.
        TestBackend.waitFor(() -> ((TextView) Trips.row(list, "A-1001").findViewById(R.id.driver_time_tv))
                .getText().toString().startsWith("ETA "));
    }

    @Test
    public void cardTapOpensTripDetail() {
        waitRow("A-1001").findViewById(R.id.main_card).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AssignTripDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("t1", next.getStringExtra("_id"));
    }

    @Test
    public void upClosesTheListWithoutOpeningAParent() {
        shadowOf(activity).clickMenuItem(android.R.id.home); // Up goes through back: no parent is declared
        assertTrue(activity.isFinishing());
        // No activity is started: Up only finishes the screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
