/*
 * Drives the reassign flow as a dispatcher: a trip's detail screen is opened, Reassign is pressed,
 * and the picker is started from the intent the detail screen launched for a result. The drivers
 * field holds the picker's list, and row and text look rows up in it by the name shown. One test
 * checks which rows open a driver's trip list, and the other pushes a location from a second
 * socket before asking for miles.
 */
package driver.cab.com.trips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import driver.cab.com.DispatcherModule.ui.activities.ActiveDriverTripsActivity;
import driver.cab.com.R;
import driver.cab.com.testing.TestBackend;
import driver.cab.com.ui.AssignDriverListActivity;
import driver.cab.com.ui.AssignTripDetailActivity;
import driver.cab.com.utils.ActivityUtils;
import io.socket.client.Socket;

/** The driver picker as a dispatcher opens it from a trip's Reassign: a driver's trips, and Google miles on request. */
@RunWith(RobolectricTestRunner.class)
public class DriverPickerTest extends Trips {

    private final Application app = RuntimeEnvironment.getApplication();
    private AssignDriverListActivity picker;
    private RecyclerView drivers;

    @Before
    public void open() throws Exception {
        // Resets the backend and signs the dispatcher account in before any screen opens, so every
        // screen loads that user's data.
        Trips.dispatcher();
        ActivityUtils.startAssignJobDetail(app, "t1", false);
        AssignTripDetailActivity detail = Trips.start(AssignTripDetailActivity.class, shadowOf(app).getNextStartedActivity());
        // Reassign is pressed only once the trip id label shows, which means the detail data has
        // arrived.
        TestBackend.waitFor(() -> ((TextView) detail.findViewById(R.id.trip_Id)).getText().toString().equals("Trip ID: A-1001"));
        detail.findViewById(R.id.reassign).performClick();
        // Starting the picker from the for-result intent gives it the same extras the detail
        // screen set.
        picker = Trips.start(AssignDriverListActivity.class, shadowOf(detail).getNextStartedActivityForResult().intent);
        // Empties the started-activity queue so later getNextStartedActivity checks see only what
        // the row clicks start.
        shadowOf(app).clearNextStartedActivities();
        drivers = picker.findViewById(R.id.list);
        // The list fills asynchronously, so waiting for one known row lets the tests' lookups find
        // their rows.
        TestBackend.waitFor(() -> row("Sam Shaw") != null);
    }

    private View row(String name) {
        // Trips.row lays the list out again on each call and gives null when no row matches, so
        // text on a missing row throws.
        return Trips.row(drivers, v -> name.equals(((TextView) v.findViewById(R.id.name)).getText().toString()));
    }

    private String text(String name, int id) {
        return ((TextView) row(name).findViewById(id)).getText().toString();
    }

    @Test
    public void rowOfADriverOnATripOpensHisTrips() {
        // An empty status means no trip is under way, so a click starts nothing, while a count
        // such as "1 Trips" makes the row open the trip list.
        assertEquals("", text("Nick New", R.id.status));
        row("Nick New").performClick(); // no trip under way: nothing to open
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("1 Trips", text("Maria Lopez", R.id.status));
        row("Maria Lopez").performClick();
        Intent trips = shadowOf(app).getNextStartedActivity();
        assertEquals(ActiveDriverTripsActivity.class.getName(), trips.getComponent().getClassName());
        // The driver's id travels in the extra named adadee.
        assertEquals("u3", trips.getStringExtra("adadee"));
    }

    @Test
    public void seeGoogleMilesAsksAgainOnceTheServerKnowsWhereTheDriverIs() throws Exception {
        assertEquals(View.GONE, row("Sam Shaw").findViewById(R.id.miles).getVisibility());
        assertEquals("See Google Miles", text("Sam Shaw", R.id.google_miles));
        Socket sam = Trips.otherDevice("sam@example.com", "driver789");
        // A one-element array lets the callback lambda set a flag that the wait condition reads.
        boolean[] located = {false};
        sam.on("updateLocation", reply -> located[0] = true);
        sam.emit("updateLocation", new JSONObject().put("latitude", 40.7484).put("longitude", -73.9857).put("bearing", 0));
        // Waits for the reply so the location is recorded before miles are requested.
        TestBackend.waitFor(() -> located[0]);
        row("Sam Shaw").findViewById(R.id.google_miles).performClick();
        // The row is looked up afresh because the list may rebind, and the label leaving its first
        // text marks the answer.
        TestBackend.waitFor(() -> row("Sam Shaw") != null && !"See Google Miles".equals(text("Sam Shaw", R.id.google_miles)));
        assertEquals(View.VISIBLE, row("Sam Shaw").findViewById(R.id.miles).getVisibility());
    }
}
