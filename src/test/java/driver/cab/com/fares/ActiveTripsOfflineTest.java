/*
 * Checks the active trips list with no network, where it falls back to trips kept in the local
 * database. Two stored trips are added, one on its way and one finished, and the connection is
 * removed before the list opens. The first row must open the on-way trip screen for its job id,
 * while the finished row only shows the check-your-internet toast. No backend is started here;
 * tearDown clears the stored trips.
 */
package driver.cab.com.fares;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import driver.cab.com.R;
import driver.cab.com.ui.CompanyDriverOnWayActivity;
import driver.cab.com.utils.ActivityUtils;

/** The active trips list with no network: the trips kept on the device. */
@RunWith(RobolectricTestRunner.class)
public class ActiveTripsOfflineTest {

    @After
    public void tearDown() {
        Fares.reset();
    }

    @Test
    public void listsTheStoredTripsAndOpensOne() {
        Fares.signedIn();
        // The last argument is appended inside the trip's JSON, so it starts with a comma and adds
        // the tripId field shown in the row.
        Fares.storedOfflineTrip("j4", "onway", ",\"tripId\":\"A-4\"");
        Fares.storedOfflineTrip("j5", "finished", ",\"tripId\":\"A-5\"");
        // A null active network makes the device look offline.
        shadowOf((ConnectivityManager) Fares.ctx().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // A plain host activity records the intent ActivityUtils starts, which Fares.start then
        // launches by its class name.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtils.startActiveTripsScreen(host);
        Activity list = Fares.start(shadowOf(host).getNextStartedActivity());

        RecyclerView rows = list.findViewById(R.id.list);
        // Both stored trips are listed, whatever their status.
        assertEquals(2, rows.getChildCount());
        assertEquals("A-4", ((TextView) rows.getChildAt(0).findViewById(R.id.trip_id)).getText().toString());

        // a finished trip waits for a connection to sync
        rows.getChildAt(1).performClick();
        // Expected toast for the finished row when there is no connection to sync it.
        assertEquals(list.getString(R.string.check_your_internet), ShadowToast.getTextOfLatestToast());

        rows.getChildAt(0).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(CompanyDriverOnWayActivity.class.getName(), open.getComponent().getClassName());
        // The trip screen is told which stored trip to show through the "jobId" extra.
        assertEquals("j4", open.getStringExtra("jobId"));
    }
}
