package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services' MapStyleOptions: holds the style JSON given to the map.
 */
public final class MapStyleOptions {
    private final String json;

    public MapStyleOptions(String json) {
        this.json = json;
    }

    public String getJson() {
        return json;
    }
}
