/*
 * Finds one saved trip by its "trackId" among those stored as JSON in preferences and fills the
 * labels. A missing id, an empty store, no assign list or no match leaves the layout unchanged.
 */
package driver.cab.com.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.google.gson.Gson;

import driver.cab.com.R;
import driver.cab.com.models.OffRecordAssignedTrip;
import driver.cab.com.utils.SharedPrefers;

/**
 * A saved trip shown while offline: the trip with the "trackId" extra is looked up in the trips
 * kept under the "assigned_trips" preference.
 */
public class OffRecordTripDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_off_record_trip_detail);
        String trackId = getIntent().getStringExtra("trackId");
        // "" is returned when nothing was saved, which the next check treats as no data.
        String saved = SharedPrefers.getString(this, "assigned_trips", "");
        if (TextUtils.isEmpty(saved) || trackId == null) {
            return;
        }
        // The stored text must match OffRecordAssignedTrip's shape.
        OffRecordAssignedTrip trips = new Gson().fromJson(saved, OffRecordAssignedTrip.class);
        if (trips.getAssigns() == null) {
            return;
        }
        for (OffRecordAssignedTrip.AssignsJob trip : trips.getAssigns()) {
            if (trackId.equals(trip.getTrackId())) {
                // The name label is filled only when the trip has a priority client.
                if (trip.getPriorityClient() != null) {
                    ((TextView) findViewById(R.id.name)).setText(trip.getPriorityClient().getDisplayName());
                }
                ((TextView) findViewById(R.id.trip_id)).setText("Trip: " + trip.getTripId());
                ((TextView) findViewById(R.id.pick_from)).setText("Pickup: " + trip.getJobOriginAddress());
                ((TextView) findViewById(R.id.drop_to)).setText("Drop-off: " + trip.getJobDestinationAddress());
                ((TextView) findViewById(R.id.time)).setText("Appointment: " + trip.getAppointmentTime());
                // Only the first trip with a matching trackId is shown.
                break;
            }
        }
    }
}
