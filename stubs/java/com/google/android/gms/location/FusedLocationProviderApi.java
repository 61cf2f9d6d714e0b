package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Stand-in for Google Play services' FusedLocationProviderApi: fixes come from Android's
 * LocationManager (GPS for high accuracy, otherwise network), delivered on the main thread, so a
 * test can feed them through Robolectric's ShadowLocationManager. Needs location permission, as
 * LocationManager does.
 */
public final class FusedLocationProviderApi {
    private final Map<LocationListener, android.location.LocationListener> listeners = new IdentityHashMap<>();

    FusedLocationProviderApi() {
    }

    /** The newest last-known fix of the GPS, network and passive providers, or null. */
    public Location getLastLocation(GoogleApiClient client) {
        LocationManager manager = manager(client);
        Location best = null;
        for (String provider : manager.getProviders(false)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    /**
     * Updates come no faster than the request's fastest interval and only after it moves the
     * smallest displacement. Asking again with the same listener replaces the earlier request.
     */
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        removeLocationUpdates(client, listener);
        LocationManager manager = manager(client);
        String provider = request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        if (!manager.getAllProviders().contains(provider)) {
            provider = LocationManager.PASSIVE_PROVIDER;
        }
        android.location.LocationListener platformListener = listener::onLocationChanged;
        manager.requestLocationUpdates(provider, request.getFastestInterval(), request.getSmallestDisplacement(),
                platformListener, Looper.getMainLooper());
        listeners.put(listener, platformListener);
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener platformListener = listeners.remove(listener);
        if (platformListener != null) {
            manager(client).removeUpdates(platformListener);
        }
    }

    private static LocationManager manager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
