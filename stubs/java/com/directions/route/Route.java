package com.directions.route;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.List;

/**
 * Stand-in for Google-Directions-Android's Route: the points of a route, the box around them,
 * its length in metres and its driving time in seconds.
 */
public class Route {
    private final List<LatLng> points;
    private final LatLngBounds bounds;
    private final int distanceValue;
    private final int durationValue;

    Route(List<LatLng> points, LatLngBounds bounds, int distanceValue, int durationValue) {
        this.points = points;
        this.bounds = bounds;
        this.distanceValue = distanceValue;
        this.durationValue = durationValue;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    /** The library's own spelling. */
    public LatLngBounds getLatLgnBounds() {
        return bounds;
    }

    public int getDistanceValue() {
        return distanceValue;
    }

    public int getDurationValue() {
        return durationValue;
    }
}
