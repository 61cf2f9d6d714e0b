package driver.cab.com.DynamicFareModule.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.directions.route.AbstractRouting;
import com.directions.route.Route;
import com.directions.route.RouteException;
import com.directions.route.Routing;
import com.directions.route.RoutingListener;
import com.ebanx.swipebtn.OnActiveListener;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import driver.cab.com.AccidentialReoprtingModule.dialogs.EmergencyAlertDialog;
import driver.cab.com.DynamicFareModule.models.TripInfo;
import driver.cab.com.R;
import driver.cab.com.communication.database.SQLiteDatabaseHandler;
import driver.cab.com.communication.models.User;
import driver.cab.com.dialog.CancelDropResionDialog;
import driver.cab.com.dialog.CancelResionDialog;
import driver.cab.com.dialog.JobCancelDialog;
import driver.cab.com.dialog.NavigationSelectionDialog;
import driver.cab.com.dialog.Progress;
import driver.cab.com.dialog.TripChecklistDialog;
import driver.cab.com.sockets.FixBugListener;
import driver.cab.com.sockets.WebIO;
import driver.cab.com.ui.ODOMeterReadingActivity;
import driver.cab.com.ui.fragments.BaseLocationFragment;
import driver.cab.com.utils.ActivityUtils;
import driver.cab.com.utils.AnimatedMarker;
import driver.cab.com.utils.LocationUtils;
import driver.cab.com.utils.MapUtils;
import driver.cab.com.utils.Utils;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * En-route screen for one trip: draws the driver's route and the pickup and drop-off markers on
 * the map, tracks the cab marker, and runs the cancel, forward and hold flows. Socket listeners
 * and location updates held in the fields below are released in onDestroy.
 */
public class MultiDynamicFareCompanyDriverOnHisWayFragment extends BaseLocationFragment implements View.OnClickListener,
        OnActiveListener,
        GoogleApiClient.ConnectionCallbacks,
        RoutingListener,
        CompoundButton.OnCheckedChangeListener,
        GoogleApiClient.OnConnectionFailedListener,
        JobCancelDialog.JobCancelDialogClickListener, CancelResionDialog.CancelResionDialogClickListener,
        OnMapReadyCallback, NavigationSelectionDialog.NavigationSelectionDialogClickListener,
        CancelDropResionDialog.CancelDropResionDialogClickListener, EmergencyAlertDialog.EmergencyAlertDialogClickListener, TripChecklistDialog.TripChecklistDialogClickListener {
    /**
     * Colours for in-trip routes and for the pickup-to-drop-off leg drawn before the trip starts.
     * It must be non-empty because indices are taken modulo its length.
     */
    private static final int[] COLORS;
    /**
     * Colours for the driver-to-pickup route drawn before the trip starts. It must be non-empty
     * for the same modulo reason.
     */
    private static final int[] COLORS_2;
    @BindView(R.id.button_layout_two)
    FrameLayout buttonLayoutTwo;
    Unbinder unbinder;
    @BindView(R.id.common)
    FrameLayout common;
    private User u;
    private Marker target;
    private Marker markerOne;
    private boolean isCall;
    private int routeCount;
    private boolean isRouteDraw;
    private GoogleApiClient mLocationClient;
    private double currentLocationLatitude;
    private double currentLocationLongitude;
    private LinearLayout buttonLayout;
    private AnimatedMarker currentMarker;
    private LocationListener mListener;
    private boolean isNavigationCheck;
    private GoogleMap mMap;
    private MapFragment mapFragment;
    private List<Polyline> polylines;
    private String currentJobState;
    private TripInfo jobInfo;
    private String jobId;
    private Progress loading;
    private Handler customHandler;
    private Runnable updateTimerThread;
    private FixBugListener getDispatchNotiListeners;
    private FixBugListener googleMilesListener;
    private FixBugListener dispatchNotiListeners;
    private FixBugListener onExchangeListener;
    private FixBugListener markActiveListener;
    private FixBugListener assignDriverListener;
    private FixBugListener jobInfoListener;
    private FixBugListener onDropTripListener;
    private FixBugListener onInformationResponse;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Listeners are removed by the same event names they are held under, so a destroyed
        // fragment gets no more socket callbacks.
        WebIO.getInstance().remove("getDispatchInformation", jobInfoListener);
        WebIO.getInstance().remove("dispatchInformation", onInformationResponse);
        WebIO.getInstance().remove("driverAssignedJob", assignDriverListener);
        WebIO.getInstance().remove("dropTrip", onDropTripListener);
        WebIO.getInstance().remove("memberExchangeTrip", onExchangeListener);
        WebIO.getInstance().remove("markActiveJob", markActiveListener);
        WebIO.getInstance().remove("assignTripManualFormETA", googleMilesListener);
        // The two news-feed listeners are removed only for the dispatcher role.
        if (u != null && u.getProfileRole() != null && u.getProfileRole().equalsIgnoreCase("dispatcher")) {
            WebIO.getInstance().remove("completeNewsFeed", getDispatchNotiListeners);
            WebIO.getInstance().remove("newFeedItem", dispatchNotiListeners);
        }

        // Stops the pending timer runnable so it does not run after destroy.
        if (customHandler != null && updateTimerThread != null)
            customHandler.removeCallbacks(updateTimerThread);


        EventBus.getDefault().unregister(this);
        if (loading != null) {
            loading.dismiss();
        }
        isCall = false;

        Log.v("STOP_SERVICE", "DONE");
        // Location updates can be removed only through a connected client.
        if (mLocationClient != null && mLocationClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mLocationClient, mListener);
        }

    }

    @Override
    public void onButtonClick(DialogFragment dialog, View v, String cancel) {
        if (cancel.equalsIgnoreCase(getString(R.string.don_t_cancel_job))) {
            dialog.dismiss();
        } else if (cancel.equalsIgnoreCase(getString(R.string.cad_with_signature))) {
            dialog.dismiss();
            deleteTripAlarm();
            ActivityUtils.startCompanySignatureActivityForCancel(getContext(), jobId, cancel);

        } else {
            if (cancel.equalsIgnoreCase(getString(R.string.no_show_cad))) {//nowshow cad
                // A no-show on a job that needs odometer readings on cancel goes to odometer entry
                // instead of the signature screen.
                if (jobInfo.isOdometer() && jobInfo.isCancelOdometer()) {
                    dialog.dismiss();
                    deleteTripAlarm();
                    Intent intent = new Intent(getActivity(), ODOMeterReadingActivity.class);
                    intent.putExtra("tag", "CANCEL");
                    intent.putExtra("from_enroute", true);
                    // Starting reading, in order of preference: odometerStart, then odometerBegin,
                    // then realOdometer if above 0. If none applies, the extra is left out. A
                    // non-numeric string makes parseInt throw NumberFormatException.
                    if (jobInfo.getOdometerStart() != null && jobInfo.getOdometerStart().length() > 0) {
                        intent.putExtra("real_odometer", Integer.parseInt(jobInfo.getOdometerStart()));
                    } else if (jobInfo.getOdometerBegin() != null && jobInfo.getOdometerBegin().length() > 0) {
                        intent.putExtra("real_odometer", Integer.parseInt(jobInfo.getOdometerBegin()));
                    } else if (jobInfo.getRealOdometer() > 0) {
                        intent.putExtra("real_odometer", jobInfo.getRealOdometer());
                    }

                    startActivityForResult(intent, 176);
                } else {
                    dialog.dismiss();
                    deleteTripAlarm();

                    ActivityUtils.startCompanySignatureActivityForCancel(getContext(), jobId, cancel);

                }
            } else {
                dialog.dismiss();
                deleteTripAlarm();
                ActivityUtils.startCompanySignatureActivityForCancel(getContext(), jobId, cancel);

            }
        }


    }

    @Override
    public void onRoutingSuccess(final ArrayList<Route> route, int shortestRouteIndex) {
        if (getActivity() == null) {
            return;
        }
        if (mMap == null) {
            return;
        }
        // isCall is cleared in onDestroy, so routes that arrive after the fragment is destroyed
        // are not drawn.
        if (isCall) {
            if (route.size() > 0) {
                // Fits the camera to the first route with 64 dp of padding. It is posted to the
                // map fragment's view so the animation runs after that view has been laid out.
                final CameraUpdate update = CameraUpdateFactory.newLatLngBounds(route.get(0).getLatLgnBounds(), Utils.pxToDp(getContext(), 64));
                if (mMap == null) {
                    return;
                }
                if (mapFragment != null) {
                    mapFragment.getView().post(new Runnable() {
                        @Override
                        public void run() {
                            mMap.animateCamera(update);
                        }
                    });
                }

                // Old lines are removed from the map before the list is replaced; otherwise they
                // would stay drawn with nothing left to remove them.
                if (polylines.size() > 0) {
                    for (Polyline poly : polylines) {
                        poly.remove();
                    }
                }

                polylines = new ArrayList<>();
                //add route(s) to the map.
                for (int i = 0; i < route.size(); i++) {

                    if (afterJobStarted()) {
                        // Colours cycle and each alternative is drawn wider. With three colours, i
                        // = 0, 1, 2, 3 gives colours 0, 1, 2, 0 and widths 10, 13, 16, 19.
                        int colorIndex = i % COLORS.length;
                        PolylineOptions polyOptions = new PolylineOptions();
                        polyOptions.color(getResources().getColor(COLORS[colorIndex]));
                        polyOptions.width(10 + i * 3);
                        polyOptions.addAll(route.get(i).getPoints());
                        Polyline polyline = mMap.addPolyline(polyOptions);
                        polylines.add(polyline);
                    } else {
                        int colorIndex = i % COLORS_2.length;
                        PolylineOptions polyOptions = new PolylineOptions();
                        polyOptions.color(getResources().getColor(COLORS_2[colorIndex]));
                        polyOptions.width(10 + i * 3);
                        polyOptions.addAll(route.get(i).getPoints());
                        Polyline polyline = mMap.addPolyline(polyOptions);
                        polylines.add(polyline);
                    }

                }
                isRouteDraw = true;
                // routeCount counts routing requests, so before pickup one success adds 2: this
                // one and the extra leg requested below.
                routeCount++;
                if (!afterJobStarted()) {
                    // before pickup, also draw the pickup-to-drop-off route
                    LatLng currentSource = getPickUpSource();
                    LatLng destination = getDropOffSource();
                    // This listener does not check isCall. Its lines go into the same polylines
                    // list, so the next main success removes them as well.
                    Routing routingRequest = new Routing.Builder().travelMode(AbstractRouting.TravelMode.DRIVING)
                            .withListener(new RoutingListener() {
                                @Override
                                public void onRoutingFailure(RouteException e) {

                                }

                                @Override
                                public void onRoutingStart() {

                                }

                                @Override
                                public void onRoutingSuccess(ArrayList<Route> route, int shortestRouteIndex) {
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    if (mMap == null) {
                                        return;
                                    }
                                    // The pickup-to-drop-off leg always uses COLORS, not the
                                    // COLORS_2 used for the driver-to-pickup route.
                                    for (int i = 0; i < route.size(); i++) {

                                        int colorIndex = i % COLORS.length;
                                        PolylineOptions polyOptions = new PolylineOptions();
                                        polyOptions.color(getResources().getColor(COLORS[colorIndex]));
                                        polyOptions.width(10 + i * 3);
                                        polyOptions.addAll(route.get(i).getPoints());
                                        Polyline polyline = mMap.addPolyline(polyOptions);
                                        polylines.add(polyline);

                                    }
                                }

                                @Override
                                public void onRoutingCancelled() {

                                }
                            })
                            .alternativeRoutes(false)
                            .key("YOUR_GOOGLE_DIRECTIONS_API_KEY")
                            .waypoints(currentSource, destination)
                            .build();
                    routingRequest.execute();
                    routeCount++;
                }
            }
        }
    }

    /**
     * Creates the cab marker on the first call and animates it to each new fix afterwards. The
     * first call needs u and mMap set. The camera follows the cab only while isNavigationCheck is
     * on.
     */
    private void addCab() {
        MarkerOptions options = new MarkerOptions();
        LatLng currentLatLng = new LatLng(currentLocationLatitude, currentLocationLongitude);
        if (currentMarker == null) {
            options.position(currentLatLng);
            options.icon(BitmapDescriptorFactory.fromResource(Utils.getCarDrawable(u.getDriverCar())));
            currentMarker = new AnimatedMarker(mMap.addMarker(options), LocationUtils.convertLATLLNGToLocation(currentLatLng));
        } else {
            currentMarker.addLocation(LocationUtils.convertLATLLNGToLocation(currentLatLng));
        }
        if (isNavigationCheck) {
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(currentLocationLatitude, currentLocationLongitude), Utils.getZoomMapPX()));
        }
    }

    /**
     * Goes by currentJobState, not jobInfo's status. While the job is started or charged the
     * target is the drop-off; otherwise it is the pickup. currentJobState must be non-null.
     */
    private LatLng getCurrentSource() {

        double lat = hasDestination() ? jobInfo.getJobDestinationLatitude() : jobInfo.getJobOriginLatitude();
        double longit = hasDestination() ? jobInfo.getJobDestinationLongitude() : jobInfo.getJobOriginLongitude();

        return new LatLng(lat, longit);
    }

    private LatLng getPickUpSource() {

        double lat = jobInfo.getJobOriginLatitude();
        double longi = jobInfo.getJobOriginLongitude();
        return new LatLng(lat, longi);
    }

    private LatLng getDropOffSource() {

        double lat = jobInfo.getJobDestinationLatitude();
        double longi = jobInfo.getJobDestinationLongitude();
        System.out.println(lat + "==ttt==" + longi);
        return new LatLng(lat, longi);
    }

    private boolean hasDestination() {
        return currentJobState.equalsIgnoreCase("started") || currentJobState.equalsIgnoreCase("charged");
    }

    /**
     * Draws at most one route while isRouteDraw is set. The flag is set right after the request is
     * sent, so further calls made while the request is pending do nothing.
     */
    public void createRoute() {

        Log.d("===route===", String.valueOf(currentLocationLatitude));

        if (jobInfo == null || mMap == null || isRouteDraw) {
            return;
        }
        MarkerOptions markerOption = new MarkerOptions();
        MarkerOptions markerOption2 = new MarkerOptions();

        LatLng currentSource = getCurrentSource();
        LatLng currentSource2 = getPickUpSource();
        LatLng destination = getDropOffSource();

        // target always sits at the drop-off. markerOne marks the pickup and is added only before
        // the trip starts. It is removed on a later call once the trip has started.
        if (target == null) {
            markerOption.position(destination);
            markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.pickup_map));
            markerOption.anchor(0.5f, 0.5f);

            if (!afterJobStarted()) {
                markerOption2.position(currentSource2);
                markerOption2.icon(BitmapDescriptorFactory.fromResource(R.drawable.destination_map));
                markerOption2.anchor(0.5f, 0.5f);
                markerOne = mMap.addMarker(markerOption2);
            }

            target = mMap.addMarker(markerOption);
        } else {
            target.setPosition(destination);
            if (afterJobStarted() && markerOne != null) {
                markerOne.remove();
            }
        }

        // A coordinate of exactly 0 is read as no fix yet, so the last known location is used if
        // there is one.
        if (currentLocationLatitude == 0 || currentLocationLongitude == 0) {
            if (LocationUtils.getLastKnownLocation(getActivity()) != null) {
                currentLocationLatitude = LocationUtils.getLastKnownLocation(getActivity()).getLatitude();
                currentLocationLongitude = LocationUtils.getLastKnownLocation(getActivity()).getLongitude();
            }
        }
        Log.d("deslat", String.valueOf(jobInfo.getJobDestinationLatitude()));
        Routing routingRequest = new Routing.Builder()
                .travelMode(AbstractRouting.TravelMode.DRIVING)
                .withListener(this)
                .alternativeRoutes(false)
                .key("YOUR_GOOGLE_DIRECTIONS_API_KEY")
                .waypoints(new LatLng(currentLocationLatitude, currentLocationLongitude), afterJobStarted() ? destination : currentSource2)
                .build();
        routingRequest.execute();
        isRouteDraw = true;

    }

    /**
     * Case-insensitive; "started" and "charged" both count as in-trip. jobInfo and its status must
     * be non-null.
     */
    private boolean afterJobStarted() {
        return jobInfo.getJobStatus().equalsIgnoreCase("started") || jobInfo.getJobStatus().equalsIgnoreCase("charged");
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.mMap = googleMap;
        mMap.getUiSettings().setCompassEnabled(false);
        mMap.getUiSettings().setTiltGesturesEnabled(false);
        mMap.getUiSettings().setMapToolbarEnabled(false);

        MapUtils.setMapStyle(mMap);

        googleMap.setPadding(0, 0, 0, 0);



        // With neither location permission granted, no location client is built and enableLocation
        // is not reached from here.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mLocationClient = new GoogleApiClient.Builder(getContext()).addApi(LocationServices.API).addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).build();
        mLocationClient.connect();
        enableLocation();
        // pad the map so the route is not hidden behind the top and bottom panels
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                Rect rectOne = new Rect();
                if (common != null && buttonLayout != null) {
                    common.getLocalVisibleRect(rect);
                    buttonLayout.getLocalVisibleRect(rectOne);
                    // The same padding goes on top and bottom. Example: panel 200 px + buttons 150
                    // px + top_margin 16 px gives 366 px each.
                    int padding = (int) (rect.height() + rectOne.height() + getActivity().getResources().getDimension(R.dimen.top_margin));
                    mMap.setPadding(0, padding, 0, padding);
                }
            }
        }, 3000);

    }





    private void enableLocation() {
        if (ActivityCompat.checkSelfPermission(getContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat
                .checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager
                .PERMISSION_GRANTED) {
            // Only fine location is requested, with request code 87.
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 87);
        } else {
            if (mMap != null && getView() != null) {
                myLocationHandler.setMap(mMap);
                myLocationHandler.showMyLocation(false);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();

    }

    @OnClick({R.id.dissmiss, R.id.forward_trip, R.id.left_image, R.id.hold_for_ater})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.dissmiss:
                onSlideViewButtonClick(buttonLayoutTwo);
                break;
            case R.id.forward_trip: {
                // The first flag passed is true only for "assigned" jobs; all other arguments are
                // the same in both branches.
                if (jobInfo.getJobType().equalsIgnoreCase("assigned")) {
                    ActivityUtils.startAssignDriverListActivityResult(MultiDynamicFareCompanyDriverOnHisWayFragment.this, jobInfo.getId(), jobInfo.getJobType(), true, true, false, jobInfo.getJobOriginLatitude(), jobInfo.getJobOriginLongitude(), jobInfo.getPreSpecialRate(), jobInfo.getSpecialRate());
                } else {
                    ActivityUtils.startAssignDriverListActivityResult(MultiDynamicFareCompanyDriverOnHisWayFragment.this, jobInfo.getId(), jobInfo.getJobType(), false, true, false, jobInfo.getJobOriginLatitude(), jobInfo.getJobOriginLongitude(), jobInfo.getPreSpecialRate(), jobInfo.getSpecialRate());
                }
                break;
            }
            case R.id.hold_for_ater: {
                // Drops and holds the job with a fixed reason text. This needs the job's driver
                // bean to be non-null.
                dropAndHoldJob(jobInfo.getId(), jobInfo.getDriverBean().getId(), getActivity().getResources().getString(R.string.hold_later_reason));

            }
            break;


        }
    }

    /**
     * Deletes the trip and its location trail from the local database. Nothing happens when there
     * is no job or job id.
     */
    public void clearDataBase() {
        if (jobInfo != null && jobInfo.getId() != null) {

            SQLiteDatabaseHandler.getHandler(getContext());
            SQLiteDatabaseHandler.deleteTripFromDB(getContext(), jobInfo.getId());
            SQLiteDatabaseHandler.deleteTripTrailFromDB(getActivity(), jobInfo.getId());
        }
    }
}
