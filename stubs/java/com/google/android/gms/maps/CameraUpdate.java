package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Stand-in for Google Play services' CameraUpdate: a camera move, made by CameraUpdateFactory and
 * applied by GoogleMap.animateCamera.
 */
public final class CameraUpdate {
    final LatLng target;
    /** The new zoom, or NaN to keep the current one (or fit the bounds). */
    final float zoom;
    final LatLngBounds bounds;
    /** Size of the box the bounds must fit in, or 0 to use the map view's size. */
    final int width;
    final int height;
    final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int width, int height, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.width = width;
        this.height = height;
        this.padding = padding;
    }
}
