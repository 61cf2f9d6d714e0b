/*
 * Wraps the server's location-update reply in an event object; the final field is set once by the
 * constructor and returned unchanged by the getter.
 */
package driver.cab.com.event;

import driver.cab.com.communication.response.UpdateLocationResponce;

/**
 * The server's reply to a location update.
 */
public class GPSLocationResponce {

    private final UpdateLocationResponce locationResponce;

    public GPSLocationResponce(UpdateLocationResponce locationResponce) {
        this.locationResponce = locationResponce;
    }

    public UpdateLocationResponce getLocationResponce() {
        return locationResponce;
    }
}
