package driver.cab.com.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import driver.cab.com.DispatcherModule.ui.activities.*;
import driver.cab.com.R;
import driver.cab.com.communication.models.Fleet;
import driver.cab.com.testing.TestBackend;
import driver.cab.com.utils.ActivityUtils;

/** The trips by day (future, past, private pay), one driver's trips, and the fleet, ready and forwarded lists. */
@RunWith(RobolectricTestRunner.class)
public class TripListsTest extends DispatchTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private <A extends Activity> A started(Class<A> type) {
        return open(shadowOf(app).getNextStartedActivity(), type);
    }

    private static void chip(RecyclerView chips, int index) {
        texts(chips, R.id.date);
        chips.getChildAt(index < 0 ? chips.getChildCount() - 1 : index).performClick();
    }

    @Test
    public void futureTripsOpenTheFirstDayAndAChipPicksAnother() {
        ActivityUtils.startFutureTripsActivity(app);
        FutureTripsActivity screen = started(FutureTripsActivity.class);
        RecyclerView chips = screen.findViewById(R.id.calender_list), list = screen.findViewById(R.id.list);
        TestBackend.waitFor(() -> texts(chips, R.id.date).size() >= 2 && !texts(list, R.id.invoice).isEmpty());
        chip(chips, -1);
        TestBackend.waitFor(() -> texts(list, R.id.invoice).equals(List.of("P-3002")));
    }

    @Test
    public void pastAndPrivatePayTripsByDay() {
        ActivityUtils.startPastTripsActivity(app);
        PastTripsActivity past = started(PastTripsActivity.class);
        RecyclerView pastChips = past.findViewById(R.id.calender_list), pastList = past.findViewById(R.id.list);
        TestBackend.waitFor(() -> !texts(pastChips, R.id.date).isEmpty() && !texts(pastList, R.id.invoice).isEmpty());
        chip(pastChips, 0);
        TestBackend.waitFor(() -> texts(pastList, R.id.invoice).contains("A-0980"));

        ActivityUtils.startPrivatePayTripsActivity(app);
        PrivatePayTripsActivity pay = started(PrivatePayTripsActivity.class);
        RecyclerView payChips = pay.findViewById(R.id.calender_list), payList = pay.findViewById(R.id.list);
        TestBackend.waitFor(() -> !texts(payList, R.id.invoice).isEmpty());
        chip(payChips, -1);
        TestBackend.waitFor(() -> texts(payList, R.id.invoice).equals(List.of("P-3002")));
    }

    @Test
    public void oneDriversTripsInAssignedAndFinishedTabs() {
        ActivityUtils.startActiveDriverTripsActivity(app, "u3", "Maria Lopez");
        ActiveDriverTripsActivity screen = started(ActiveDriverTripsActivity.class);
        RecyclerView list = screen.findViewById(R.id.list);
        TestBackend.waitFor(() -> texts(list, R.id.invoice).size() == 3);
        assertTrue(texts(list, R.id.invoice).containsAll(List.of("A-1004", "P-3001", "P-3002")));
        screen.findViewById(R.id.finished).performClick();
        assertEquals(List.of("A-0980"), texts(list, R.id.invoice));

        ActivityUtils.startMyTodaysDoneTripsActivity(app, "u3", "Finished");
        ActiveDriverTripsActivity done = started(ActiveDriverTripsActivity.class);
        RecyclerView doneList = done.findViewById(R.id.list);
        TestBackend.waitFor(() -> texts(doneList, R.id.invoice).equals(List.of("A-0980")));
    }

    @Test
    public void fleetGivesAFreeVehicleOnlyToAFreeDriver() {
        ActivityUtils.startFleetListActivity(app, true);
        FleetActivity fleet = started(FleetActivity.class);
        RecyclerView list = fleet.findViewById(R.id.list);
        TestBackend.waitFor(() -> texts(list, R.id.num).size() == 3);

        row(list, R.id.num, "NEM-102").performClick();
        TestBackend.waitFor(() -> "Maria Lopez is on a trip with this vehicle.".equals(ShadowToast.getTextOfLatestToast()));
        row(list, R.id.num, "NEM-103").performClick();
        Intent drivers = shadowOf(fleet).getNextStartedActivity();
        Fleet vehicle = drivers.getParcelableExtra("fleet");
        assertEquals("NEM-103", vehicle.getDriverCarNumber());
    }

    @Test
    public void readyAndForwardedLists() {
        ActivityUtils.startMarkedReadyTripsActivity(app);
        RecyclerView ready = started(MarkedReadyTripsActivity.class).findViewById(R.id.list);
        TestBackend.waitFor(() -> texts(ready, R.id.invoice).equals(List.of("A-1002")));

        ActivityUtils.startForwardedTripsListActivity(app);
        RecyclerView forwarded = started(ForwardedTripsListActivity.class).findViewById(R.id.list);
        TestBackend.waitFor(() -> texts(forwarded, R.id.invoice).equals(List.of("P-3001")));
    }
}
