/*
 * Overrides the event-name and request-body hooks of DispatcherTripsListActivity for trips in
 * progress, and titles the screen in onCreate.
 */
package driver.cab.com.DispatcherModule.ui.activities;

import android.os.Bundle;

import driver.cab.com.communication.Events;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Trips in progress, filtered by the "status" extra ("ALL" for every one).
 */
public class TripsInProgressActivity extends DispatcherTripsListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTrips("Trips in Progress");
    }

    @Override
    protected String getEvent() {
        return Events.GET_TRIPS_IN_PROGRESS;
    }

    @Override
    protected JSONObject getRequest() throws JSONException {
        // A missing extra gives null, and org.json's put drops the key when the value is null, so
        // the request is then an empty object.
        return new JSONObject().put("status", getIntent().getStringExtra("status"));
    }
}
