package com.directions.route;

/**
 * Stand-in for Google-Directions-Android's RouteException: why no route was found.
 */
public class RouteException extends Exception {
    public RouteException(String message) {
        super(message);
    }
}
