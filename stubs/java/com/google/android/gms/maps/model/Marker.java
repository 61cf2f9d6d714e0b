package com.google.android.gms.maps.model;

import java.util.Collection;

/**
 * Stand-in for Google Play services' Marker: a marker kept on a GoogleMap (made only by
 * GoogleMap.addMarker); it keeps its position, icon, title, anchor and tag, and remove() takes it
 * off the map.
 */
public final class Marker {
    private final Collection<Marker> owner;
    private LatLng position;
    private BitmapDescriptor icon;
    private String title;
    private float anchorU;
    private float anchorV;
    private Object tag;

    public Marker(MarkerOptions options, Collection<Marker> owner) {
        this.owner = owner;
        this.position = options.getPosition();
        this.icon = options.getIcon();
        this.title = options.getTitle();
        this.anchorU = options.getAnchorU();
        this.anchorV = options.getAnchorV();
    }

    public void remove() {
        owner.remove(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAnchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /** No info window is ever drawn here, so there is none to hide. */
    public void hideInfoWindow() {
    }
}
