/*
 * Incoming job-offer screen for a driver: it shows the passenger count and a distance/ETA to the
 * job origin on a map, and closes itself after 8 seconds unless a button is tapped. Accepting
 * emits "startAssignedJob" with the device position and starts a 13-second timeout that returns to
 * the main screen. Replies arrive through the socket listeners or an EventBus TripResponse; these
 * open an on-way screen or show an error. Map setup is a chain: onActivityCreated adds the
 * MapFragment, then permission, Play services check, getMapAsync, onMapReady, client connect, and
 * onConnected subscribes to 5-second location updates. Registrations made in onCreate are undone
 * in onDestroy.
 */
package driver.cab.com.ui.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.wang.avi.AVLoadingIndicatorView;

import driver.cab.com.DynamicFareModule.models.TripResponse;
import driver.cab.com.MyApplication;
import driver.cab.com.R;
import driver.cab.com.communication.database.SQLiteDatabaseHandler;
import driver.cab.com.communication.models.JobInfo;
import driver.cab.com.communication.response.CompanyJobResponse;
import driver.cab.com.dialog.Progress;
import driver.cab.com.sockets.FixBugListener;
import driver.cab.com.sockets.WebIO;
import driver.cab.com.ui.MainScreenActivity;
import driver.cab.com.utils.ActivityUtils;
import driver.cab.com.utils.LocationUtils;
import driver.cab.com.utils.MapUtils;
import driver.cab.com.utils.Utils;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class JobCompanyCallFragment extends Fragment implements
        View.OnClickListener
        , GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, OnMapReadyCallback {
    private TextView name;
    public static final String TAG = "driver.cab.com.ui.fragments.JobCompanyCallFragment";
    /**
     * Bound in onViewCreated; etaTime is rewritten by Utils.getLocationDistance on every location
     * update.
     */
    private TextView acceptBtn, rejectBtn, passengers, etaTime;
    /**
     * Job origin coordinates, copied from client in onViewCreated; gotoLocation uses them as both
     * camera target and distance destination.
     */
    private double lat;
    private double lng;
    /**
     * Read in onCreate from the activity intent extra "data1"; onViewCreated calls getJobType on
     * it, so the intent must carry it.
     */
    private JobInfo client;
    private boolean isAccepted;
    /**
     * Kept in a field so the dialog's own OK handler can dismiss it.
     */
    private AlertDialog messageDialog;
    private AVLoadingIndicatorView avLoadingIndicatorView;
    /**
     * Null until onMapReady builds it; onDestroy checks for null because the map may never have
     * loaded.
     */
    private GoogleApiClient mLocationClient;
    /**
     * Created in onConnected and kept so onDestroy can remove the same listener instance.
     */
    private LocationListener mListener;
    private GoogleMap mMap;
    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private final int PERMISSIONS_REQUEST_LOCATION = 126;
    /**
     * Latest device fix from the location listener, used as the start point of the distance/ETA.
     */
    private double currentLocationLatitude;
    private double currentLocationLongitude;
    /**
     * 13-second reply timeout, null until the driver accepts; every reply handler that checks it
     * cancels it.
     */
    private CountDownTimer cdt = null;
    private static final float DEFAULT_ZOOM = 15f;
    private MapFragment mapFragment;
    /**
     * Handler() binds to the looper of the thread that constructs the fragment; the EventBus and
     * socket callbacks post through it so their UI work runs there.
     */
    private Handler mHandler = new Handler();
    /**
     * Request code handed to the Play services error dialog in servicesOK.
     */
    private static final int DIALOG_REQUEST = 9001;

    // Closes the incoming call screen if the driver does not respond in time
    private CountDownTimer countDownTimer = new CountDownTimer(8000, 1000) {
        // Ticks are ignored; only the end of the 8000 ms matters. Started in onCreate, cancelled
        // by any button tap, restarted when accept fails for lack of a fix.
        public void onTick(long millisUntilFinished) {
        }

        public void onFinish() {
            // The timer can fire after the fragment is detached, when there is no activity to
            // finish.
            if (JobCompanyCallFragment.this.getActivity() == null)
                return;
            JobCompanyCallFragment.this.getActivity().finish();
        }
    };


    /**
     * Runs once getMapAsync delivers the map; location updates cannot start until the API client
     * below connects and onConnected fires.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        MapUtils.setMapStyle(mMap);
        LocationUtils.set0PaddingToMap(mMap);
        mLocationClient = new GoogleApiClient.Builder(getContext())
                .addApi(LocationServices.API)
                .addConnectionCallbacks(JobCompanyCallFragment.this)
                .addOnConnectionFailedListener(this)
                .build();
        // Connection is asynchronous; the outcome arrives in onConnected or onConnectionFailed.
        mLocationClient.connect();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras returns null when the intent has no extras, so the activity must be started
        // with a bundle holding "data1".
        client = getActivity().getIntent().getExtras().getParcelable("data1");
        // Both socket listeners are final fields, so onDestroy can pass the same objects to
        // remove.
        WebIO.getInstance().addEvent("acceptDispatchInformation", onDriverCallResponse);
        WebIO.getInstance().addEvent("startAssignedJob", startListener);
        // Enables delivery of TripResponse events to onEvent until onDestroy unregisters.
        EventBus.getDefault().register(this);
        // The 8-second auto-close counts from fragment creation, not from when the map appears.
        countDownTimer.start();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Each update re-centres the camera and recomputes the ETA through gotoLocation.
        mListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                currentLocationLatitude = location.getLatitude();
                currentLocationLongitude = location.getLongitude();
                gotoLocation(currentLocationLatitude, currentLocationLongitude, DEFAULT_ZOOM);
            }
        };
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Updates every 5000 ms; the fastest interval equals it, so faster fixes from other apps
        // are not delivered more often.
        locationRequest.setInterval(5000);
        locationRequest.setFastestInterval(5000);
        // Without either location permission the method returns silently: no updates, so the
        // camera never moves and etaTime is never filled.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationServices.FusedLocationApi.requestLocationUpdates(mLocationClient, locationRequest, mListener);
    }

    /**
     * The parameters are the device position and are used only as the distance start point.
     */
    private void gotoLocation(double currentLocationLatitude, double currentLocationLongitude, float defaultZoom) {
        // The camera goes to the job origin fields, not to the device position passed in.
        LatLng latLng = new LatLng(lat, lng);
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, defaultZoom);
        mMap.animateCamera(cameraUpdate);
        // Clears all markers and shapes on each update, so nothing drawn earlier survives.
        mMap.clear();
        // Writes the distance/ETA from the device position to the job origin into etaTime.
        Utils.getLocationDistance(etaTime, currentLocationLatitude, currentLocationLongitude,
                lat, lng);
    }

    /**
     * Suspension is ignored; no reconnect is attempted here.
     */
    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * A failed connection is ignored, so the map stays without location updates.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout must contain accept_btn, reject_btn, name, numbers, eta_time and avi for
        // onViewCreated.
        return inflater.inflate(R.layout.fragment_dispatch_job_call, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The Progress dialog is built here, shown on accept, and dismissed by the reply handlers,
        // the timeout and onDestroy.
        loading = new Progress();
        loading.make(getContext());
        loading.setMessage(getString(R.string.please_wait));
        acceptBtn = view.findViewById(R.id.accept_btn);
        name = view.findViewById(R.id.name);
        rejectBtn = view.findViewById(R.id.reject_btn);
        passengers = view.findViewById(R.id.numbers);
        etaTime = view.findViewById(R.id.eta_time);
        if (client.getJobType().equalsIgnoreCase("cooperate")) {
            acceptBtn.setBackground(ActivityCompat.getDrawable(MyApplication.getApplication(), R.drawable.button_pressed));
        } else {
            acceptBtn.setBackground(ActivityCompat.getDrawable(MyApplication.getApplication(), R.drawable.button_pressed));
        }
        avLoadingIndicatorView = view.findViewById(R.id.avi);
        // Copied before any location update can arrive, since gotoLocation reads these fields.
        lat = client.getJobOriginLatitude();
        lng = client.getJobOriginLongitude();
        if (client != null) {
            // String concatenation turns the passenger count into text for display.
            passengers.setText("" + client.getJobPassengerNumber());
        }
        acceptBtn.setOnClickListener(this);
        rejectBtn.setOnClickListener(this);

    }

    /**
     * Only fine location is requested; if it is already granted, map setup starts at once without
     * a prompt.
     */
    private void requestLocationPermissions() {
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSIONS_REQUEST_LOCATION);
        } else {
            servicesCalling();
        }
    }


    /**
     * Only one permission is requested, so only grantResults[0] is checked; an empty array, as on
     * a cancelled prompt, counts as denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_LOCATION: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    servicesCalling();
                } else {
                    // On denial the map never loads; accepting still works because it reads the
                    // position through LocationUtils.
                    Toast.makeText(getActivity(), "Location Access Denied.",
                            Toast.LENGTH_SHORT).show();
                }
            }
            // The break sits after the case block so the granted and denied paths both leave the
            // switch.
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The framework FragmentManager is needed because MapFragment is an android.app fragment,
        // not an androidx one.
        FragmentManager fm = getActivity().getFragmentManager();
        mapFragment = (MapFragment) fm.findFragmentById(R.id.map);
        // Reuses a map fragment already attached after recreation instead of adding a second one.
        if (mapFragment == null) {
            mapFragment = MapFragment.newInstance();
            fm.beginTransaction().replace(R.id.map, mapFragment).commit();
        }
        // The map fragment exists from here on, so the permission check (which may open the
        // map) comes after it.
        requestLocationPermissions();
    }

    private void servicesCalling() {
        if (servicesOK()) {
            initMap();
        }
    }

    /**
     * True only when Play services report SUCCESS; a user-recoverable error shows Google's fix
     * dialog and any other error a toast, and both return false so no map is requested.
     */
    public boolean servicesOK() {
        int isAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getContext());
        if (isAvailable == ConnectionResult.SUCCESS) {
            return true;
        } else if (GooglePlayServicesUtil.isUserRecoverableError(isAvailable)) {
            Dialog dialog = GooglePlayServicesUtil.getErrorDialog(isAvailable, getActivity(), DIALOG_REQUEST);
            dialog.show();
        } else {
            Toast.makeText(getContext(), "Unable to use map.", Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    private void initMap() {
        // The map fragment made in onActivityCreated (its commit may still be pending).
        mapFragment.getMapAsync(this);
    }

    private void addCurrentLocationMarker(double currentLocationLatitude, double currentLocationLongitude) {
    }

    /**
     * Cancelling first means any tap, accept or reject, stops the 8-second auto-close.
     */
    @Override
    public void onClick(View v) {
        countDownTimer.cancel();
        switch (v.getId()) {
            case R.id.accept_btn:
                isAccepted = true;
                Location location = LocationUtils.checkLocationPoints();
                // No fix yet (GPSService still at 0,0): the call cannot be accepted, and the
                // auto-close runs again so the screen does not stay open.
                if (location == null || (location.getLatitude() == 0 && location.getLongitude() == 0)) {
                    Toast.makeText(MyApplication.getApplication(), R.string.device_location_problem_message, Toast.LENGTH_SHORT).show();
                    countDownTimer.start();
                    return;
                }
                // The loader is shown before the emit so a fast reply can dismiss it; the
                // 13-second timer then bounds the wait.
                showLoader();
                startJob(client.getId());
                RunCountDownTimer();
                break;
            case R.id.reject_btn:
                // Reject sends nothing to the server; it only closes the activity.
                isAccepted = true;
                getActivity().finish();
                break;
        }
    }

    /**
     * Emits acceptDispatchInformation with the job id, status "onway" and the current position;
     * replies to that event go to onDriverCallResponse.
     */
    private void acceptCall(String id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("jobId", id);
            jsonObject.put("jobStatus", "onway");
            jsonObject.put("latitude", LocationUtils.checkLocationPoints().getLatitude());
            jsonObject.put("longitude", LocationUtils.checkLocationPoints().getLongitude());
            WebIO.getInstance().emit("acceptDispatchInformation", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Emits startAssignedJob with the current position and the assign id. An emit returning false,
     * or any exception such as a null location, shows the generic error while the loader stays up
     * until the 13-second timer.
     */
    private void startJob(final String id) {
        try {
            JSONObject jsonObject = new JSONObject();
            Location location = LocationUtils.checkLocationPoints();
            jsonObject.put("latitude", location.getLatitude());
            jsonObject.put("longitude", location.getLongitude());
            jsonObject.put("assignId", id);
            if (!WebIO.getInstance().emit("startAssignedJob", jsonObject)) {
                Utils.showError(getView(), getString(R.string.error_occured));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Utils.showError(getView(), getString(R.string.error_occured));
        }
    }

    /**
     * EventBus may deliver on the posting thread, so the work is posted to mHandler before
     * touching views.
     */
    @Subscribe
    public void onEvent(final TripResponse response) {

        mHandler.post(new Runnable() {

            @Override
            public void run() {
                // Accepted: stop the timeout, drop the loader, open the on-way screen and close
                // this one.
                if (response.isIsAccept()) {

                    if (cdt != null)
                        cdt.cancel();
                    if (loading != null)
                        loading.dismiss();

                    ActivityUtils.startDriverOnWayScreen(getContext(), response.getDispatch().getId(), response.getDispatch().getJobType());
                    getActivity().finish();
                } else {

                    if (loading != null)
                        loading.dismiss();
                    if (cdt != null)
                        cdt.cancel();
                    // Declined: the dialog's OK returns to the main screen.
                    alert("CUSTOMER HAVE DECLINED YOUR OFFERED ETA, SORRY");
                    SQLiteDatabaseHandler.getHandler(JobCompanyCallFragment.this.getContext());
                    // Removes the stored trip and its trail for this dispatch id.
                    SQLiteDatabaseHandler.deleteTripFromDB(JobCompanyCallFragment.this.getActivity(), response.getDispatch().getId());
                    SQLiteDatabaseHandler.deleteTripTrailFromDB(JobCompanyCallFragment.this.getActivity(), response.getDispatch().getId());

                }
            }
        });
    }

    /**
     * Android re-creates fragments through a public no-argument constructor.
     */
    public JobCompanyCallFragment() {

    }

    /**
     * Reply handler for acceptDispatchInformation; it runs on the UI thread and assumes
     * onViewCreated has already created loading.
     */
    private final FixBugListener onDriverCallResponse = new FixBugListener() {
        @Override
        public void call(final String args) {
            if (getActivity() == null)
                return;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Utils.print("clientresponse:" + args);
                    loading.dismiss();
                    if (cdt != null)
                        cdt.cancel();

                    try {
                        // Parse failures are printed and swallowed, and the activity still
                        // finishes below.
                        CompanyJobResponse response = new Gson().fromJson(args, CompanyJobResponse.class);
                        if (response.isSuccess()) {
                            ActivityUtils.startCompanyDriverOnWayScreenWithFlag(MyApplication.getApplication(), response.getDispatch().getId(), response.getDispatch().getJobType());
                        } else {
                            Toast.makeText(MyApplication.getApplication(), response.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Every reply, success or failure, ends this screen.
                    getActivity().finish();

                }
            });
        }
    };

    private void showLoader() {
        loading.show();
    }


    private Progress loading = null;
    /**
     * Reply handler for startAssignedJob. On success it plays a tone and opens the company on-way
     * screen with the real odometer value. Messages containing "invalid" or "started" become a
     * toast, any other message a view error. The activity is finished in all cases when still
     * attached.
     */
    private final FixBugListener startListener = new FixBugListener() {
        @Override
        public void call(final String args) {
            Utils.print("startAssignedJob: " + args);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        TripResponse response = new Gson().fromJson(args, TripResponse.class);
                        if (response.isSuccess()) {
                            Utils.playStatusChangeTone(MyApplication.getApplication());
                            ActivityUtils.startCompanyDriverOnWayScreen(getContext(), response.getDispatch().getId(), response.getDispatch().getJobType(), response.getRealOdometer());
                        } else if (response.getMessage().toLowerCase().contains("invalid") || response.getMessage().toLowerCase().contains("started")) {
                            Toast.makeText(getActivity(), response.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            if (getView() != null) {
                                Utils.showError(getView(), response.getMessage());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The reply may arrive after the fragment is detached, when getActivity
                    // returns null.
                    if (getActivity() != null)
                        getActivity().finish();
                }
            });
        }
    };


    /**
     * Started after an accept is emitted; if no reply cancels it within 13 seconds, it dismisses
     * the loader and returns to the main screen.
     */
    private void RunCountDownTimer() {
        cdt = new CountDownTimer(13000, 1000) {
            @SuppressLint("DefaultLocale")
            public void onTick(long millisUntilFinished) {
                // Seconds within the current minute: for 12400 ms, toSeconds gives 12 and
                // toMinutes 0, so 12 - 0 = "12"; for 65000 ms it would be 65 - 60 = "05". Values
                // here stay under a minute.
                String v = String.format("%02d", TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                Log.i(TAG, "Countdown seconds remaining: " + v);
            }

            @SuppressLint("DefaultLocale")
            public void onFinish() {
                Log.i(TAG, "Timer finished");

                try {
                    if (loading != null)
                        loading.dismiss();
                    if (getActivity() == null)
                        return;
                    Intent intent = new Intent(getActivity(), MainScreenActivity.class);
                    // NEW_TASK with CLEAR_TASK starts the main screen in a fresh task, so this
                    // call screen is not left in the back stack.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    getActivity().finish();
                } catch (Exception x) {
                }
            }
        };
        cdt.start();
    }


    /**
     * Mirrors onCreate and onMapReady. Updates are removed only when a listener exists and the
     * client is connected, because onConnected registers them only after a successful connect with
     * permission.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dismissing here keeps the progress window from outliving the activity.
        if (loading != null)
            loading.dismiss();

        EventBus.getDefault().unregister(this);
        WebIO.getInstance().remove("acceptDispatchInformation", onDriverCallResponse);
        WebIO.getInstance().remove("startAssignedJob", startListener);
        if (mLocationClient != null) {
            if (mListener != null && mLocationClient.isConnected())
                LocationServices.FusedLocationApi.removeLocationUpdates(mLocationClient, mListener);
            mLocationClient.disconnect();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // These flags let the call screen appear over the lock screen, dismiss the keyguard and
        // wake the display.
        Window window = getActivity().getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        Utils.hideKeyboard(getView());
    }

    /**
     * Shows two dialogs with the same message: the common dialog, whose OK returns to the main
     * screen in a cleared task, and a non-cancelable AlertDialog whose OK only closes it.
     */
    public void alert(String msg) {
        if (getActivity() == null)
            return;
        messageDialog = Utils.showCommonDialog(getContext(), getString(R.string.alert), msg, getString(R.string.ok),
                null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // messageDialog is assigned before the dialog can be clicked, so it is set
                        // by the time this runs.
                        messageDialog.dismiss();
                        Intent intent = new Intent(getActivity(), MainScreenActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        getActivity().finish();
                    }
                });

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setMessage(msg).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        AlertDialog alert = alertDialog.create();
        alert.show();
    }
}
