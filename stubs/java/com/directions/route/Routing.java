package com.directions.route;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for Google-Directions-Android's Routing (no Directions service here): the route runs
 * in straight segments through the given waypoints; its length is the sum of great-circle
 * distances and its time that length at an average driving speed.
 */
public class Routing extends AbstractRouting {
    /** Average speed used for the duration, in metres per second (40 km/h). */
    static final double AVERAGE_SPEED = 40000.0 / 3600.0;
    private static final double EARTH_RADIUS = 6371000;

    private final List<LatLng> waypoints;

    private Routing(Builder builder) {
        super(builder.listener);
        waypoints = builder.waypoints;
    }

    @Override
    protected ArrayList<Route> findRoutes() throws RouteException {
        if (waypoints.size() < 2 || waypoints.contains(null)) {
            throw new RouteException("A route needs at least two waypoints.");
        }
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        double distance = 0;
        for (int i = 0; i < waypoints.size(); i++) {
            bounds.include(waypoints.get(i));
            if (i > 0) {
                distance += greatCircle(waypoints.get(i - 1), waypoints.get(i));
            }
        }
        ArrayList<Route> routes = new ArrayList<>();
        routes.add(new Route(new ArrayList<>(waypoints), bounds.build(), (int) Math.round(distance),
                (int) Math.round(distance / AVERAGE_SPEED)));
        return routes;
    }

    /** Haversine distance in metres. */
    static double greatCircle(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a.latitude))
                * Math.cos(Math.toRadians(b.latitude)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    public static class Builder {
        private RoutingListener listener;
        private List<LatLng> waypoints = new ArrayList<>();

        public Builder travelMode(TravelMode travelMode) {
            return this;
        }

        public Builder withListener(RoutingListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder alternativeRoutes(boolean alternativeRoutes) {
            return this;
        }

        /** No Directions service is called, so the API key is not used. */
        public Builder key(String key) {
            return this;
        }

        public Builder waypoints(LatLng... points) {
            waypoints = new ArrayList<>(Arrays.asList(points));
            return this;
        }

        public Routing build() {
            return new Routing(this);
        }
    }
}
