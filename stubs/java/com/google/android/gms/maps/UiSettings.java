package com.google.android.gms.maps;

/**
 * Stand-in for Google Play services' UiSettings: the plain map view draws no controls, so the
 * switches have nothing to change.
 */
public final class UiSettings {
    UiSettings() {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setTiltGesturesEnabled(boolean enabled) {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
