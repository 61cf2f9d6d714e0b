package driver.cab.com.utils;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

/**
 * Conversions between Android locations and map positions.
 */
public class PositionUtil {

    public static LatLng toLatLng(Location location) {
        return new LatLng(location.getLatitude(), location.getLongitude());
    }
}
