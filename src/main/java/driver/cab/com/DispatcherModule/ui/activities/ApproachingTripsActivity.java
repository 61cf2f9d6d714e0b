/*
 * Lists the trips whose pickup is near, using the shared trip-list screen: it sets the title,
 * names the event and sends an empty JSON object on every resume.
 */
package driver.cab.com.DispatcherModule.ui.activities;

import android.os.Bundle;

import driver.cab.com.communication.Events;

import org.json.JSONObject;

/**
 * Trips whose pickup time is drawing near.
 */
public class ApproachingTripsActivity extends DispatcherTripsListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTrips("Approaching Trips");
    }

    @Override
    protected String getEvent() {
        return Events.GET_APPROACHING_TRIPS;
    }

    @Override
    protected JSONObject getRequest() {
        return new JSONObject();
    }
}
