/*
 * Robolectric tests of the detail screen for an urgent marketplace trip. urgentDetail signs in,
 * opens the marketplace, waits for the asynchronously loaded row "M-2001", taps it, and runs the
 * DriverFareCalculaterActivity that the tap started. One test covers the detail's copy, dial, edit
 * and start buttons. The other takes the trip with make_trip, checks that it leaves the
 * marketplace, and then reopens it through ActivityUtils, as the home map's marker does, to start
 * it.
 */
package driver.cab.com.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import driver.cab.com.R;
import driver.cab.com.communication.models.ServerFareCalculation;
import driver.cab.com.testing.TestBackend;
import driver.cab.com.ui.CompanyDriverOnWayActivity;
import driver.cab.com.ui.DriverFareCalculaterActivity;
import driver.cab.com.ui.GoToMarketPlaceActivity;
import driver.cab.com.utils.ActivityUtils;

/** The estimate detail of an urgent trip, as the marketplace's urgent row opens it: what its buttons do. */
@RunWith(RobolectricTestRunner.class)
public class EstimateDetailTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    private static DriverFareCalculaterActivity urgentDetail() throws Exception {
        TestBackend.start(); // each test takes M-2001
        Market.driver();
        // setup() runs the activity through create, start and resume, so the list begins loading
        // from the backend at once.
        GoToMarketPlaceActivity list = Robolectric.buildActivity(GoToMarketPlaceActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.list);
        // Market.row lays the list out on each poll, so rows appear only once the data has arrived
        // and been bound.
        TestBackend.waitFor(() -> Market.row(rows, "M-2001") != null);
        Market.row(rows, "M-2001").performClick();
        // follow fails unless tapping the row started the detail screen, then runs that screen.
        return Market.follow(list, DriverFareCalculaterActivity.class);
    }

    @Test
    public void copyDialEditThenStartTheUrgentTrip() throws Exception {
        DriverFareCalculaterActivity screen = urgentDetail();
        // Tapping the pickup text copies the place name to the clipboard as the primary clip.
        Market.click(screen, R.id.pick_from);
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Brooklyn Bridge Park", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Market.click(screen, R.id.phone);
        Intent dial = shadowOf(screen).getNextStartedActivity();
        // The phone button starts ACTION_DIAL with a tel: URI, which fills the dialer without
        // placing a call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+12125550206", dial.getDataString());

        // edit opens the estimate form filled from the trip; back returns to the detail
        Market.click(screen, R.id.edit_job);
        assertEquals("Frank Blue", ((EditText) screen.findViewById(R.id.name_et)).getText().toString());
        assertEquals("Brooklyn Bridge Park", Market.text(screen, R.id.pick_from));
        screen.onBackPressed();
        // Idling lets the back press bring the detail view back before start_job is looked up in
        // it.
        shadowOf(Looper.getMainLooper()).idle();

        Market.click(screen, R.id.start_job);
        Market.waitForToast("Trip started");
        // Starting the trip both opens the on-way screen and finishes the detail screen.
        assertTrue(Market.next(screen, CompanyDriverOnWayActivity.class).getStringExtra("jobId").startsWith("t"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theUrgentTripTakenFromItsEstimateLeavesTheMarketplaceAndStartsLater() throws Exception {
        Market.click(urgentDetail(), R.id.make_trip);
        Market.waitForToast("Trip saved");
        // A fresh marketplace screen loads the list again from the backend.
        RecyclerView rows = Robolectric.buildActivity(GoToMarketPlaceActivity.class).setup().get().findViewById(R.id.list);
        // The wait is on "M-2002" so the list is known to be loaded; only then does the absence of
        // "M-2001" show that the trip was taken, not that loading was unfinished.
        TestBackend.waitFor(() -> Market.row(rows, "M-2002") != null);
        assertNull(Market.row(rows, "M-2001"));

        // the home map's marker of his own accepted urgent trip opens its estimate by the trip's id; start starts it
        ServerFareCalculation saved = new ServerFareCalculation();
        // The value set here comes back as the jobId extra of the started trip, as checked at the
        // end of this test.
        saved.setUserId("t7");
        saved.setUrgentTrip(true);
        ActivityUtils.startUrgentTripDetailActivity(RuntimeEnvironment.getApplication(), saved, true, false, false);
        // The screen is started from the application context, so it is collected with pushed
        // rather than next.
        DriverFareCalculaterActivity screen = Market.pushed(DriverFareCalculaterActivity.class);
        Market.click(screen, R.id.start_job);
        Market.waitForToast("Trip started");
        assertEquals("t7", Market.next(screen, CompanyDriverOnWayActivity.class).getStringExtra("jobId"));
    }
}
