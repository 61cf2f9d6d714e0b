package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Google Play services' GoogleMap: no tiles are drawn; the map keeps the markers,
 * polylines, camera, padding and listeners it is given, so callers and tests can read them
 * back. The "my location" fix comes from Android's LocationManager.
 */
public final class GoogleMap {
    /** The map fragment's view, set by the fragment; its size is used to fit bounds. */
    View view;
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2);
    private final int[] padding = new int[4];
    private boolean myLocationEnabled;
    private OnMarkerClickListener onMarkerClickListener;

    GoogleMap() {
    }

    /**
     * Stand-in for GoogleMap.OnMarkerClickListener.
     */
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines);
        polylines.add(polyline);
        return polyline;
    }

    /** Removes every marker and polyline. */
    public void clear() {
        markers.clear();
        polylines.clear();
    }

    /** The markers now on the map (not part of the Play services API; for reading back). */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    /** The polylines now on the map (not part of the Play services API; for reading back). */
    public List<Polyline> getPolylines() {
        return Collections.unmodifiableList(polylines);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /**
     * Moves the camera at once. Bounds are fitted into the given size, or the map view's size
     * less the map padding; with no size known yet the camera only centres on them.
     */
    public void animateCamera(CameraUpdate update) {
        LatLng target = update.target != null ? update.target : cameraPosition.target;
        float zoom = Float.isNaN(update.zoom) ? cameraPosition.zoom : update.zoom;
        if (update.bounds != null) {
            int width = update.width > 0 ? update.width : view == null ? 0 : view.getWidth() - padding[0] - padding[2];
            int height = update.height > 0 ? update.height : view == null ? 0 : view.getHeight() - padding[1] - padding[3];
            width -= 2 * update.padding;
            height -= 2 * update.padding;
            if (width > 0 && height > 0) {
                double lngSpan = update.bounds.northeast.longitude - update.bounds.southwest.longitude;
                double latSpan = mercator(update.bounds.northeast.latitude) - mercator(update.bounds.southwest.latitude);
                double zoomX = lngSpan > 0 ? log2(width * 360.0 / (256.0 * lngSpan)) : 21;
                double zoomY = latSpan > 0 ? log2(height * 2 * Math.PI / (256.0 * latSpan)) : 21;
                zoom = (float) Math.max(2, Math.min(21, Math.min(zoomX, zoomY)));
            }
        }
        cameraPosition = new CameraPosition(target, zoom);
    }

    private static double mercator(double latitude) {
        double rad = Math.toRadians(Math.max(-85, Math.min(85, latitude)));
        return Math.log(Math.tan(Math.PI / 4 + rad / 2));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }

    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    /**
     * Returns false, as Play services does, when the style JSON does not parse as a style array.
     * No tiles are drawn, so a style changes nothing else.
     */
    public boolean setMapStyle(MapStyleOptions style) {
        if (style != null) {
            try {
                new JSONArray(style.getJson());
            } catch (JSONException | NullPointerException e) {
                return false;
            }
        }
        return true;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    /**
     * The newest last-known fix of the GPS or network provider, or null when the my-location
     * layer is off, no fix is known or location permission is missing.
     */
    public Location getMyLocation() {
        Context context = view == null ? null : view.getContext();
        if (!myLocationEnabled || context == null) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
        return best;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    /** The listener given (not part of the Play services API; lets a marker click be simulated). */
    public OnMarkerClickListener getOnMarkerClickListener() {
        return onMarkerClickListener;
    }
}
