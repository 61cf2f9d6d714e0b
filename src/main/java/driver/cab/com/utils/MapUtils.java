package driver.cab.com.utils;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MapStyleOptions;

import driver.cab.com.MyApplication;
import driver.cab.com.R;

/**
 * Map look shared by the map screens.
 */
public class MapUtils {

    /** Applies the app's map style (string style_json). */
    public static void setMapStyle(GoogleMap map) {
        try {
            map.setMapStyle(new MapStyleOptions(MyApplication.getApplication().getString(R.string.style_json)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
