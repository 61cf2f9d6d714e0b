/*
 * Checks the assigned-trips list reached through the home screen's drawer, once for a driver and
 * once for a dispatcher, with the Trips helpers signing in and opening the drawer entry. The
 * private helpers read one row of the list fragment's RecyclerView by trip id. They return null or
 * false while that row is absent, so they can sit inside TestBackend.waitFor polling conditions.
 * The dispatcher test takes one card through the ready, confirmed and VIP toggles, waiting after
 * each tap until the row is redrawn.
 */
package driver.cab.com.trips;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import driver.cab.com.R;
import driver.cab.com.testing.TestBackend;
import driver.cab.com.ui.AssignTripDetailActivity;
import driver.cab.com.ui.MainScreenActivity;

/** The assigned-trips list as the home screen's drawer shows it, for a driver and a dispatcher. */
@RunWith(RobolectricTestRunner.class)
public class AssignedDrawerTest extends Trips {

    /**
     * The list belongs to the fragment placed in the container, so it is found through that
     * fragment's view.
     */
    private static RecyclerView list(MainScreenActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.list);
    }

    /**
     * Returns null while the row is not bound yet, so a waitFor condition can compare it against a
     * constant with equals without throwing.
     */
    private static String text(RecyclerView list, String tripId, int id) {
        View row = Trips.row(list, tripId);
        return row == null ? null : ((TextView) row.findViewById(id)).getText().toString();
    }

    private static boolean shown(RecyclerView list, String tripId, int id) {
        View row = Trips.row(list, tripId);
        return row != null && row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void drawerEntryListsTheDriversOffersAndOpensOne() throws Exception {
        Trips.driver();
        MainScreenActivity main = Trips.drawer(R.string.assigned_job);
        assertEquals("Assigned Trips", main.titleTV.getText().toString());
        RecyclerView list = list(main);
        TestBackend.waitFor(() -> "Alice Brown".equals(text(list, "A-1001", R.id.header)));
        Trips.row(list, "A-1001").findViewById(R.id.main_card).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // A card tap may start other activities first, so the queue of started intents is drained
        // until the detail screen's intent comes up.
        while (!AssignTripDetailActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(main).getNextStartedActivity();
        }
        // The row is found by its display id A-1001, but the detail screen is given the record id
        // t1.
        assertEquals("t1", next.getStringExtra("_id"));
    }

    @Test
    public void dispatcherTogglesReadyConfirmedAndVipOnTheCard() throws Exception {
        Trips.dispatcher();
        RecyclerView list = list(Trips.drawer(R.string.assigned_job));
        // The label reads "Due In" before the trip is marked ready and "Waiting Since" after, so
        // it shows the ready state.
        TestBackend.waitFor(() -> "Due In".equals(text(list, "A-1005", R.id.tv1)));
        assertEquals(View.GONE, Trips.row(list, "A-1005").findViewById(R.id.vip).getVisibility());
        Trips.row(list, "A-1005").findViewById(R.id.ready_btn).performClick();
        TestBackend.waitFor(() -> "Waiting Since".equals(text(list, "A-1005", R.id.tv1)));
        Trips.row(list, "A-1005").findViewById(R.id.confirm_btn).performClick();
        // The confirmed mark and the VIP badge count only when visible, which shown checks.
        TestBackend.waitFor(() -> shown(list, "A-1005", R.id.confirmed_mark));
        Trips.row(list, "A-1005").findViewById(R.id.vip_btn).performClick();
        TestBackend.waitFor(() -> shown(list, "A-1005", R.id.vip));
        Trips.row(list, "A-1005").findViewById(R.id.ready_btn).performClick(); // and off again
        TestBackend.waitFor(() -> "Due In".equals(text(list, "A-1005", R.id.tv1)));
    }
}
