package driver.cab.com.fares;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import driver.cab.com.DynamicFareModule.ui.TripDynamicFareDetailActivity;
import driver.cab.com.R;
import driver.cab.com.testing.TestBackend;
import driver.cab.com.ui.CompanyDriverOnWayActivity;
import driver.cab.com.utils.ActivityUtils;
import io.socket.client.Socket;

/** A trip in progress against the server: maria's trip A-1004 (t6) is on its way in data.json. */
@RunWith(RobolectricTestRunner.class)
public class TripOnlineTest extends Fares {

    @Test
    public void activeTripOpensAndRunsArrivedStartEndThroughTheServerToTheFareDetails() throws Exception {
        String token = TestBackend.online("maria@example.com", "driver456").getAuthToken();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtils.startActiveTripsScreen(host);
        Activity list = Fares.start(shadowOf(host).getNextStartedActivity());
        // the server's only active trip opens at once
        TestBackend.waitFor(list::isFinishing);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(CompanyDriverOnWayActivity.class.getName(), open.getComponent().getClassName());
        Activity screen = Fares.start(open);
        // first sight: the server copy is kept on the device, with its fare settings
        TestBackend.waitFor(() -> Fares.storedOrNull("t6") != null && Fares.storedOrNull("t6").getJobFareFormulaBean() != null
                && Fares.text(screen, R.id.job_status_btn).equals(screen.getString(R.string.arrived)));
        assertEquals(12, Fares.stored("t6").getJobFareFormulaBean().getMinimumFare(), 0.001);

        screen.findViewById(R.id.eta_view).performClick();
        TestBackend.waitFor(() -> Fares.text(screen, R.id.eta_tv).startsWith("ETA "));

        screen.findViewById(R.id.job_status_btn).performClick();
        TestBackend.waitFor(() -> Fares.text(screen, R.id.job_status_btn).equals(screen.getString(R.string.start_trip)));
        assertEquals("arrived", Fares.stored("t6").getJobStatus());
        screen.findViewById(R.id.swipe_btn).performClick();
        TestBackend.waitFor(() -> Fares.text(screen, R.id.job_status_btn).equals(screen.getString(R.string.end_trip)));

        screen.findViewById(R.id.job_status_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        TestBackend.waitFor(screen::isFinishing);
        Intent receipt = shadowOf(screen).getNextStartedActivity();
        assertEquals(TripDynamicFareDetailActivity.class.getName(), receipt.getComponent().getClassName());
        // it takes no signature, so its ride ended there: in her history, and she is free for the next
        Socket device = TestBackend.device(token);
        assertTrue(TestBackend.request(device, "jobHistory", new JSONObject()).getJSONArray("jobs").toString().contains("\"_id\":\"t6\""));
        assertTrue(TestBackend.request(device, "driverDashboard", new JSONObject()).getBoolean("driverFree"));
        device.close();

        // the server priced it: under the minimum 12, so a miscellaneous row makes up the items
        Activity details = Fares.start(receipt);
        TestBackend.waitFor(() -> Fares.text(details, R.id.my_trip_total).equals("$ 12.00"));
        RecyclerView rows = details.findViewById(R.id.fare_list);
        TextView last = rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.label);
        assertEquals(details.getString(R.string.miscellaneous), last.getText().toString());
        // the times of the steps the server took
        assertFalse((Fares.text(details, R.id.time_on_scene) + Fares.text(details, R.id.time_started)
                + Fares.text(details, R.id.time_finished)).contains("N/A"));
    }
}
