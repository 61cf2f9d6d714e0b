package com.directions.route;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * Stand-in for Google-Directions-Android's AbstractRouting: runs a route request and reports to
 * its listener as the library does: onRoutingStart at once, the result later on the main thread.
 */
public abstract class AbstractRouting {
    /** The travel modes of the Directions API. */
    public enum TravelMode {
        BIKING, DRIVING, WALKING, TRANSIT
    }

    private final RoutingListener listener;

    protected AbstractRouting(RoutingListener listener) {
        this.listener = listener;
    }

    /** Computes the routes; a failure is reported with its message. */
    protected abstract ArrayList<Route> findRoutes() throws RouteException;

    public void execute() {
        if (listener != null) {
            listener.onRoutingStart();
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            try {
                listener.onRoutingSuccess(findRoutes(), 0);
            } catch (RouteException e) {
                listener.onRoutingFailure(e);
            }
        });
    }
}
