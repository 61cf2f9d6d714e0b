package com.directions.route;

import java.util.ArrayList;

/**
 * Stand-in for Google-Directions-Android's RoutingListener: told when a Routing starts, succeeds,
 * fails or is cancelled.
 */
public interface RoutingListener {
    void onRoutingFailure(RouteException e);

    void onRoutingStart();

    void onRoutingSuccess(ArrayList<Route> route, int shortestRouteIndex);

    void onRoutingCancelled();
}
