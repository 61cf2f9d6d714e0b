/*
 * Keeps a set of animated driver markers on a Google map in step with socket pushes, and handles
 * clicks on those markers. onCreate registers two socket listeners, and onDestroy removes the same
 * ones. Each getDispatchNearByDrivers push is parsed on the UI thread: markers of drivers missing
 * from the list are destroyed, listed drivers have their marker updated and re-iconed, and new
 * drivers get a marker whose icon shows offline, busy or free. updateLocation replies are only
 * forwarded as EventBus events. setMap loads the user profile and installs this object as the
 * map's click listener, and onMarkerClick relies on both.
 */
package driver.cab.com.ui.misc;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import driver.cab.com.MyApplication;
import driver.cab.com.R;
import driver.cab.com.communication.models.CustomLocation;
import driver.cab.com.communication.models.User;
import driver.cab.com.communication.response.UpdateLocationResponce;
import driver.cab.com.dialog.DriverInfoDialog;
import driver.cab.com.event.GPSLocationResponce;
import driver.cab.com.sockets.FixBugListener;
import driver.cab.com.sockets.WebIO;
import driver.cab.com.utils.AnimatedMarker;
import driver.cab.com.utils.DateUtils;
import driver.cab.com.utils.SharedPrefers;
import driver.cab.com.utils.UserData;
import driver.cab.com.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarAnimationHandler implements GoogleMap.OnMarkerClickListener{
    private Activity mActivity;
    private GoogleMap map;
    private Location currentLocation;
    private User user;

    /**
     * Returns the live map, keyed by driver id, rather than a copy.
     */
    public synchronized HashMap<String, AnimatedMarker>  getCars() {
        return cars;
    }

    private HashMap<String, AnimatedMarker> cars = new HashMap<>();

    /**
     * Builds a new list on each call from the markers' current positions, in HashMap iteration
     * order, which is unspecified. With no cars it returns an empty list.
     */
    public List<LatLng> getLatLngList() {
        latLngList = new ArrayList<>();
        for (AnimatedMarker car : cars.values()) {
            latLngList.add(car.getMarker().getPosition());
        }
        return latLngList;
    }

    private List<LatLng> latLngList;

    /**
     * onDestroy removes these same listener instances by event name.
     */
    public void onCreate() {
        WebIO.getInstance().addEvent("updateLocation", oldListener);
        WebIO.getInstance().addEvent("getDispatchNearByDrivers", listener);
    }

    public void onDestroy() {
        WebIO.getInstance().remove("updateLocation", oldListener);
        WebIO.getInstance().remove("getDispatchNearByDrivers", listener);
    }

    /**
     * Instantiates a new car animation handler.
     *
     * @param mActivity the m activity
     * @param map       the map
     * @param mListener the marker click listener
     */
    public CarAnimationHandler(Activity mActivity, GoogleMap map, MyMarkerClickListener mListener) {
        // The constructor stores the map but does not install the click listener or load the
        // profile; setMap does both.
        this.mActivity = mActivity;
        // The click listener is static, so each new handler replaces it for every instance.
        CarAnimationHandler.myMarkerClickListener = mListener;
        this.map = map;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public void setActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public GoogleMap getMap() {
        return map;
    }


    /**
     * The profile is loaded before this object registers as click listener, so onMarkerClick,
     * which reads user, only runs once user is set.
     */
    public void setMap(GoogleMap mMap) {
        this.map = mMap;
        user = UserData.getProfileInfo(getActivity());
        this.map.setOnMarkerClickListener(this);
    }

    public void setCurrentLocation(Location currentLocation) {
        this.currentLocation = currentLocation;
    }

    public interface OnNearestUpdate {
        public void onUpdate(String response);

    }

    public void setOnUpdateListener(OnNearestUpdate onUpdateListener) {
        this.onUpdateListener = onUpdateListener;
    }

    private OnNearestUpdate onUpdateListener;
    /**
     * Holds the smallest driver distance seen so far, in whole kilometres; 0 means no value has
     * been recorded yet.
     */
    private int nearestCar = 0;

    CustomLocation lastLoc = null;

    /**
     * Handles a push whose JSON holds a drivers array, each entry carrying _id and the fields Gson
     * maps onto CustomLocation. All marker work is posted to the UI thread, because Google Maps
     * objects must be used on the main thread.
     */
    private FixBugListener listener = new FixBugListener() {
        @Override
        public void call(String args) {
            Utils.print("getDispatchNearByDrivers-CarAnimationHandler-: " + args);


            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Collects the markers of drivers that are still listed. After the first pass,
                    // cars holds only the markers of drivers that dropped out.
                    HashMap<String, AnimatedMarker> tempCars = new HashMap<>();
                    try {
                        System.out.println("cars: " + args);

                        JSONObject dataStr = new JSONObject(args);
                        JSONArray driversList = dataStr.getJSONArray("drivers");
                        // keep the markers of drivers that are still in the list
                        for (int i = 0; i < driversList.length(); i++) {
                            JSONObject dr = driversList.getJSONObject(i);
                            AnimatedMarker marker = cars.get(dr.getString("_id"));
                            if (marker != null) {
                                tempCars.put(dr.getString("_id"), marker);
                                cars.remove(dr.getString("_id"));
                            }
                        }
                        // Everything left in cars belongs to drivers absent from this push, so
                        // those markers are destroyed before cars is rebuilt from the survivors.
                        for (AnimatedMarker marker : cars.values())
                            if (marker != null)
                                marker.destroy();
                        cars.clear();
                        cars.putAll(tempCars);
                        // The second pass updates surviving markers and creates markers for
                        // drivers not seen before.
                        for (int i = 0; i < driversList.length(); i++) {
                            Gson gson = new Gson();

                            // Each driver has its own try, so a malformed entry or a missing id
                            // skips only that driver.
                            try {
                                CustomLocation location = gson.fromJson(driversList.getJSONObject(i).toString(), CustomLocation.class);

                                // The signed-in driver's own entry is never drawn; the ids are
                                // compared ignoring case.
                                if (!(location.getId().equalsIgnoreCase(UserData.getUser(MyApplication.getApplication()).getId()))) {
                                    AnimatedMarker handler = tempCars.get(location.getId());
                                    LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());

                                    // The distance comes from Location.distanceTo in metres and is
                                    // truncated to whole kilometres, so 2700 m gives 2. Because 0
                                    // marks no value yet, a later distance replaces a stored 0.
                                    if (currentLocation != null) {
                                        Location loc = new Location("test");
                                        loc.setLongitude(latLng.longitude);
                                        loc.setLatitude(latLng.latitude);
                                        float distanceInMeters = currentLocation.distanceTo(loc);
                                        int distanceInKm = (int) (distanceInMeters / 1000);
                                        if (nearestCar == 0) {
                                            nearestCar = distanceInKm;
                                        } else if (nearestCar > distanceInKm)
                                            nearestCar = distanceInKm;
                                    }

                                    if (handler != null) {
                                        handler.addLocation(location);
                                        // Both dates default to now, so a driver without
                                        // lastUpdateTime gives a 0-minute gap and can count as
                                        // offline only through its status.
                                        Date lastTime = new Date();
                                        Date now = new Date();

                                        if (location.getLastUpdateTime() != null)
                                            lastTime = DateUtils.getDateTimeObject(location.getLastUpdateTime()).toDate();

                                        // A driver counts as offline when its status says so or
                                        // its last update is more than 5 minutes old. An empty
                                        // status list makes get(0) throw, and the per-driver catch
                                        // then skips only this driver.
                                        if (location.getStatus().get(0).equalsIgnoreCase("offline") ||
                                            DateUtils.greaterThanXMins(lastTime, now, 5)) {
                                            handler.getMarker().setIcon(BitmapDescriptorFactory.fromBitmap(Utils.offlineDriverCustomMarker(MyApplication.getApplication(), location.getProfileImageURL())));
                                        }
                                        else if (location.getStatus().get(0).equalsIgnoreCase("buzy"))
                                            handler.getMarker().setIcon(BitmapDescriptorFactory.fromBitmap(Utils.busyDriverCustomMarker(MyApplication.getApplication(), location.getProfileImageURL())));
                                        else
                                            handler.getMarker().setIcon(BitmapDescriptorFactory.fromBitmap(Utils.freeDriverCustomMarker(MyApplication.getApplication(), location.getProfileImageURL())));

                                        //notify Thread that a location update is available
                                        synchronized (handler) {
                                            // notify needs the handler's monitor, hence the
                                            // synchronized block; without it Java throws
                                            // IllegalMonitorStateException.
                                            handler.notify();
                                        }

                                        // The pref defaults to true, which keeps offline markers
                                        // shown. When it is off, a stale or offline driver's
                                        // marker is removed from the map, destroyed and dropped
                                        // from cars, so the next push treats that driver as new.
                                        if ((location.getStatus().get(0).equalsIgnoreCase("offline") ||
                                             DateUtils.greaterThanXMins(lastTime, now, 5))  &&
                                             !SharedPrefers.getBoolean(getActivity(), "pref_offline_drivers_markers", true)) {
                                            handler.getMarker().remove();
                                            handler.destroy();
                                            AnimatedMarker marker = cars.get(location.getId());
                                            if (marker != null) {
                                                cars.remove(location.getId());
                                            }
                                        }
                                    } else if (map != null) {
                                        AnimatedMarker m = null;

                                        Date lastTime = new Date();
                                        Date now = new Date();

                                        if (location.getLastUpdateTime() != null)
                                            lastTime = DateUtils.getDateTimeObject(location.getLastUpdateTime()).toDate();


                                        if (location.getStatus().get(0).equalsIgnoreCase("offline") ||
                                                DateUtils.greaterThanXMins(lastTime, now, 5)) {
                                            // With the pref off, an offline or stale new driver
                                            // gets no marker and m stays null, so nothing is added
                                            // to cars.
                                            if (SharedPrefers.getBoolean(getActivity(), "pref_offline_drivers_markers", true)) {

                                                Marker marker = map.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromBitmap(Utils.offlineDriverCustomMarker(MyApplication.getApplication(), location.getProfileImageURL()))));

                                                // The CustomLocation tag is what onMarkerClick
                                                // checks to treat this as a driver marker and open
                                                // its dialog.
                                                marker.setTitle("cab");
                                                marker.setTag(location);
                                                m = new AnimatedMarker(marker, false, false, true);
                                            }
                                        } else if (!(location.getStatus().get(0).equalsIgnoreCase("buzy"))) {
                                            // Any status other than offline or buzy gets the free
                                            // icon.
                                            Marker marker = map.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromBitmap(Utils.freeDriverCustomMarker(MyApplication.getApplication(), location.getProfileImageURL()))));

                                            marker.setTitle("cab");
                                            marker.setTag(location);
                                            m = new AnimatedMarker(marker, false, false, false);
                                        } else {
                                            // buzy is matched as spelled, both here and in the
                                            // update branch above.
                                            Marker marker = map.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromBitmap(Utils.busyDriverCustomMarker(MyApplication.getApplication(), location.getProfileImageURL()))));

                                            marker.setTitle("cab");
                                            marker.setTag(location);
                                            m = new AnimatedMarker(marker, false, true, false);
                                        }

                                        if (m!=null) {
                                            cars.put(location.getId(), m);

                                            // Picasso loads the profile image asynchronously,
                                            // shows the placeholder drawable first and delivers
                                            // the result to the AnimatedMarker as the load target.
                                            Picasso.get().load(location.getProfileImageURL()).placeholder(R.drawable.driver_circlized).into(m);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        // Reached when the payload is not JSON or has no drivers array; both fail
                        // before cars is changed, so the markers stay as they were.
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    /**
     * Parses each updateLocation reply and posts it as a GPSLocationResponce on the default
     * EventBus, but only when it reports success and something subscribes. Parse errors are only
     * printed.
     */
    private FixBugListener oldListener = new FixBugListener() {
        @Override
        public void call(String strLocation) {
            Utils.print("updateLocation-CarAnimationHandlerOLD-: " + strLocation);
            try {
                UpdateLocationResponce updateLocationResponce = new Gson().fromJson(strLocation, UpdateLocationResponce.class);

                if (updateLocationResponce.isSuccess()) {
                    if (EventBus.getDefault().hasSubscriberForEvent(GPSLocationResponce.class))
                        EventBus.getDefault().post(new GPSLocationResponce(updateLocationResponce));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Returning true consumes the click, so the map skips its default camera move and info window.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        marker.hideInfoWindow();
        // Driver markers carry a CustomLocation tag, and an untitled, untagged marker is treated
        // as the user's own vehicle. Both are handled only for the dispatcher role; other roles
        // get no reaction.
        if (marker.getTag() instanceof CustomLocation || (marker.getTitle() == null && marker.getTag() == null)) {
                if (user.getProfileRole() != null && user.getProfileRole().equalsIgnoreCase("dispatcher")) {
                    if (marker.getTag() != null) {
                        CustomLocation location = (CustomLocation) marker.getTag();
                        openDriverInfoDialog(location);
                    } else {
                        Toast.makeText(getActivity(), mActivity.getString(R.string.this_is_your_own_vehicle), Toast.LENGTH_SHORT).show();
                    }
                }
        } else {
            // Any other marker goes to the static listener set by the most recent constructor
            // call.
            myMarkerClickListener.onMyMarkerClickListener(marker);
        }
        return true;
    }

    static CarAnimationHandler.MyMarkerClickListener myMarkerClickListener;
    /**
     * Passes the driver's CustomLocation as a Parcelable under driverdata and shows the dialog on
     * the activity's framework FragmentManager with the tag driver Info.
     */
    public void openDriverInfoDialog(CustomLocation location) {
        DriverInfoDialog d = new DriverInfoDialog();
        Bundle b = new Bundle();
        b.putParcelable("driverdata", location);
        d.setArguments(b);
        d.show(getActivity().getFragmentManager(), "driver Info");
    }

    /**
     * A plain holder that pairs a marker with a long stored in last; its setter and getters only
     * read or replace those fields.
     */
    public static class CarHandler {

        public AnimatedMarker marker;
        public long last;

        public CarHandler(AnimatedMarker marker, long last) {
            this.marker = marker;
            this.last = last;
        }

        /**
         * Sets last.
         *
         * @param last the last
         */
        public void setLast(long last) {
            this.last = last;
        }

        /**
         * Gets marker.
         *
         * @return the marker
         */
        public AnimatedMarker getMarker() {
            return marker;
        }

        /**
         * Gets last.
         *
         * @return the last
         */
        public long getLast() {
            return last;
        }
    }

    /**
     * Receives clicks on markers that carry neither a CustomLocation tag nor the untitled,
     * untagged own-vehicle pattern.
     */
    public interface MyMarkerClickListener {
        public void onMyMarkerClickListener(Marker marker);
    }
}
