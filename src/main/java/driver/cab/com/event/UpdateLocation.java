package driver.cab.com.event;

import android.location.Location;

/**
 * A new location fix of this device.
 */
public class UpdateLocation {

    private final Location location;

    public UpdateLocation(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }
}
