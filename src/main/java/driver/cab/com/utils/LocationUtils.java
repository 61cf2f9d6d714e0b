package driver.cab.com.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import driver.cab.com.communication.models.TargetLocation;

/**
 * Location helpers: the last known fix, conversions and the better-fix test.
 */
public class LocationUtils {

    private static final int TWO_MINUTES = 1000 * 60 * 2;

    /** The last fix GPSService accepted (latitude/longitude 0 before the first one). */
    public static Location checkLocationPoints() {
        Location location = new Location("GPSService");
        location.setLatitude(GPSService.LATITUDE);
        location.setLongitude(GPSService.LONGITUDE);
        return location;
    }

    /**
     * The newest fix of the device's providers, else GPSService's last fix; null when there is
     * none.
     */
    public static Location getLastKnownLocation(Context context) {
        Location best = null;
        if (context != null && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        }
        if (best == null && (GPSService.LATITUDE != 0 || GPSService.LONGITUDE != 0)) {
            best = checkLocationPoints();
        }
        return best;
    }

    public static Location convertLATLLNGToLocation(LatLng latLng) {
        Location location = new Location("");
        location.setLatitude(latLng.latitude);
        location.setLongitude(latLng.longitude);
        return location;
    }

    public static TargetLocation getTargetLocation(double latitude, double longitude, String address) {
        return new TargetLocation(latitude, longitude, address);
    }

    public static void set0PaddingToMap(GoogleMap map) {
        map.setPadding(0, 0, 0, 0);
    }

    /**
     * Whether the new fix should replace the current one: no current fix, much newer, or newer
     * and not less accurate, or newer and not much less accurate from the same provider.
     */
    public static boolean isBetterLocation(Location location, Location currentBestLocation) {
        if (currentBestLocation == null) {
            return true;
        }
        long timeDelta = location.getTime() - currentBestLocation.getTime();
        if (timeDelta > TWO_MINUTES) {
            return true;
        } else if (timeDelta < -TWO_MINUTES) {
            return false;
        }
        boolean isNewer = timeDelta > 0;
        int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
        boolean sameProvider = location.getProvider() == null ? currentBestLocation.getProvider() == null
                : location.getProvider().equals(currentBestLocation.getProvider());
        if (accuracyDelta < 0) {
            return true;
        } else if (isNewer && accuracyDelta <= 0) {
            return true;
        }
        return isNewer && accuracyDelta <= 200 && sameProvider;
    }
}
