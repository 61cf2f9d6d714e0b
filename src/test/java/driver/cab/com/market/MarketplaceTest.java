/*
 * Runs the marketplace list, GoToMarketPlaceActivity, as a driver against TestBackend. Each test
 * starts with the list built through its full lifecycle and waits until row M-2001 appears. One
 * test opens that urgent row's estimate detail; the other picks trip M-2002 and checks it leaves
 * the list. The activity controller is kept so the list can be paused and resumed to refresh, and
 * destroyed after each test.
 */
package driver.cab.com.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import driver.cab.com.R;
import driver.cab.com.testing.TestBackend;
import driver.cab.com.ui.DriverFareCalculaterActivity;
import driver.cab.com.ui.GoToMarketPlaceActivity;
import driver.cab.com.ui.MarketplaceDetailsActivity;

/** The marketplace list (home counter "Marketplace") and picking a trip from it. */
@RunWith(RobolectricTestRunner.class)
public class MarketplaceTest {

    /**
     * Kept for the lifecycle calls: the pause and resume refresh in a test, and teardown in
     * closeList.
     */
    private ActivityController<GoToMarketPlaceActivity> screen;
    private GoToMarketPlaceActivity list;
    private RecyclerView rows;

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Before
    public void openList() throws Exception {
        Market.driver();
        screen = Robolectric.buildActivity(GoToMarketPlaceActivity.class).setup();
        list = screen.get();
        rows = list.findViewById(R.id.list);
        // Waiting for M-2001 guarantees every test starts on a loaded list.
        TestBackend.waitFor(() -> Market.row(rows, "M-2001") != null);
    }

    @After
    public void closeList() {
        screen.pause().stop().destroy();
    }

    @Test
    public void urgentRowOpensItsEstimateDetail() {
        Market.row(rows, "M-2001").performClick();
        // The urgent row opens DriverFareCalculaterActivity; the extra's default of false makes a
        // missing isMarketplace flag fail.
        Intent detail = Market.next(list, DriverFareCalculaterActivity.class);
        assertTrue(detail.getBooleanExtra("isMarketplace", false));
        DriverFareCalculaterActivity screen = Market.open(detail, DriverFareCalculaterActivity.class);
        assertEquals("Frank Blue", Market.text(screen, R.id.name));
        assertEquals("Brooklyn Bridge Park", Market.text(screen, R.id.pick_from));
    }

    @Test
    public void pickTripAfterItsNotesThenItLeavesTheList() {
        // M-2002 can show later than M-2001, so it gets its own wait before the click.
        TestBackend.waitFor(() -> Market.row(rows, "M-2002") != null);
        Market.row(rows, "M-2002").performClick();
        MarketplaceDetailsActivity detail = Market.follow(list, MarketplaceDetailsActivity.class);
        TestBackend.waitFor(() -> "Hank Brown".equals(Market.text(detail, R.id.name)));
        assertEquals("Trip ID: M-2002", Market.text(detail, R.id.trip_Id));
        assertEquals(detail.getString(R.string.pick_this_trip), Market.text(detail, R.id.okay));

        // Picking first shows the trip's notes in a dialog; only its OK confirms the pick, which
        // then toasts and finishes the detail.
        Market.click(detail, R.id.okay);
        Dialog notes = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) notes.findViewById(R.id.message)).getText().toString().contains("Needs a ramp"));
        notes.findViewById(R.id.ok_btn).performClick();
        Market.waitForToast("Trip M-2002 is yours");
        assertTrue(detail.isFinishing());

        // Pausing and resuming the list is what triggers its refresh; the picked trip must go
        // while M-2001 stays.
        screen.pause().resume();
        TestBackend.waitFor(() -> Market.row(rows, "M-2002") == null);
        assertFalse(Market.row(rows, "M-2001") == null);
    }
}
