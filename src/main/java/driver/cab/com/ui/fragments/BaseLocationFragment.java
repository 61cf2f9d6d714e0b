package driver.cab.com.ui.fragments;

import android.location.Location;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;

import driver.cab.com.utils.LocationUtils;
import driver.cab.com.utils.PositionUtil;
import driver.cab.com.utils.Utils;

/**
 * Base of the fragments with a map that can centre on the driver. A view tagged "my_location"
 * in the fragment's layout becomes the "my location" button.
 */
public class BaseLocationFragment extends BaseFragment {

    protected final MyLocationHandler myLocationHandler = new MyLocationHandler();

    /**
     * Centres the fragment's map on the driver's last known location.
     */
    public class MyLocationHandler {

        private GoogleMap map;

        public void setMap(GoogleMap map) {
            this.map = map;
        }

        /** Wires the "my location" button of the fragment's view, if it has one. */
        public void activeClickListener(View root) {
            View button = root == null ? null : root.findViewWithTag("my_location");
            if (button != null) {
                button.setOnClickListener(v -> showMyLocation(true));
            }
        }

        /**
         * @param zoomIn true to zoom to street level, false to keep the map's zoom
         */
        public void showMyLocation(boolean zoomIn) {
            Location location = LocationUtils.getLastKnownLocation(getContext());
            if (map == null || location == null) {
                return;
            }
            float zoom = zoomIn ? Utils.getZoomMapPX() : map.getCameraPosition().zoom;
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(PositionUtil.toLatLng(location), zoom));
        }
    }
}
