package driver.cab.com.DynamicFareModule.ui;

import android.Manifest;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import com.directions.route.RoutingListener;
import com.ebanx.swipebtn.OnActiveListener;
import com.ebanx.swipebtn.SwipeButton;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;

import driver.cab.com.AccidentialReoprtingModule.dialogs.EmergencyAlertDialog;
import driver.cab.com.DynamicFareModule.models.TripInfo;
import driver.cab.com.MyApplication;
import driver.cab.com.R;
import driver.cab.com.dialog.CancelDropResionDialog;
import driver.cab.com.dialog.CancelResionDialog;
import driver.cab.com.dialog.JobCancelDialog;
import driver.cab.com.dialog.NavigationSelectionDialog;
import driver.cab.com.dialog.TripChecklistDialog;
import driver.cab.com.event.SendMessage;
import driver.cab.com.ui.CompanyDriverOnWayActivity;
import driver.cab.com.ui.MainScreenActivity;
import driver.cab.com.ui.ODOMeterReadingActivity;
import driver.cab.com.ui.fragments.BaseLocationFragment;
import driver.cab.com.utils.ActivityUtils;
import driver.cab.com.utils.DateUtils;
import driver.cab.com.utils.LocationUtils;
import driver.cab.com.utils.SharedPrefers;
import driver.cab.com.utils.StackItems;
import driver.cab.com.utils.UserData;
import driver.cab.com.utils.Utils;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;

public class MultiDynamicFareCompanyDriverOnHisWayFragment extends BaseLocationFragment implements View.OnClickListener,
        OnActiveListener, GoogleApiClient.ConnectionCallbacks,
        RoutingListener, CompoundButton.OnCheckedChangeListener,
        GoogleApiClient.OnConnectionFailedListener, JobCancelDialog.JobCancelDialogClickListener, CancelResionDialog.CancelResionDialogClickListener,
        OnMapReadyCallback, NavigationSelectionDialog.NavigationSelectionDialogClickListener, CancelDropResionDialog.CancelDropResionDialogClickListener,  EmergencyAlertDialog.EmergencyAlertDialogClickListener,TripChecklistDialog.TripChecklistDialogClickListener {

    private TextView name, address, upforntLable, caBNo, upFornt, jobStatusBtn, cancelJobBtn;
    private MapFragment mapFragment;
    private GoogleMap mMap;
    private double latitude, longitude;

    private Handler mHandler;

    private double currentLocationLatitude;
    private double currentLocationLongitude;
    private boolean hasBeginShown;

    @BindView(R.id.stack_view_layout)
    LinearLayout stackViewLayout;

    private boolean isCallCompleted;

    private String jobId;
    @BindView(R.id.vip_badge)
    ImageView vipBadge;
    private String currentJobState;

    @BindView(R.id.timer_layout)
    LinearLayout timerView;

    @BindView(R.id.eta_view)
    CardView etaView;

    @BindView(R.id.eta_tv)
    TextView etaTV;

    private LinearLayout buttonLayout, lableLayout;
    @BindView(R.id.common)
    FrameLayout common;
    private CheckBox checkBox;

    @BindView(R.id.swipe_btn)
    SwipeButton swipeBtn;
    private RelativeLayout addToll, notesLayout;
    private boolean isFromOnClick, isActiveJob, isRouteDraw, isJobToStart;
    private Runnable updateTimerThread;
    private Handler customHandler;
    private GoogleApiClient mLocationClient;
    LocationRequest request;
    private LocationListener mListener;
    private Location current;

    /**
     * Hides the timer and removes any pending updateTimerThread posts, so the timer stops updating
     * once this screen is shown. Each null check lets it run before the handler or runnable exist.
     */
    private void setupTimerView() {
        if (timerView != null)
            timerView.setVisibility(View.GONE);
        if (customHandler != null && updateTimerThread != null)
            customHandler.removeCallbacks(updateTimerThread);
    }
    private TripInfo jobInfo;
    private List<StackItems> stackItems;

    /**
     * This requires stackItems and jobInfo to be non-null. It resets toll fee, additional wait
     * time and stops to 0 along with hiding the stack.
     */
    private void stackVisiblityGone() {
        stackItems.clear();
        stackViewLayout.setVisibility(View.GONE);
        jobInfo.getAdditionalInfoJobBean().setJobTollFee(0);
        jobInfo.getAdditionalInfoJobBean().setAdditionalWaitTime(0);
        jobInfo.getAdditionalInfoJobBean().setStops(0);
    }
    private void actionOnCreateTwo(TripInfo jobResponse, String state, String value) {
        currentJobState = value;

        if (jobResponse.getPriorityClientBean() != null) {
            name.setText(Utils.everyFirstLetterOfWordCap(jobResponse.getPriorityClientBean().getDisplayName()));
        } else {
            name.setText("N/A");
        }

        if (jobResponse.isVIP()) {
            vipBadge.setVisibility(View.VISIBLE);
        } else {
            vipBadge.setVisibility(View.GONE);
        }
        address.setText(jobResponse.getJobOriginAddress());
        ((CompanyDriverOnWayActivity) getContext()).showOfflineIndicator();


        upFornt.setVisibility(View.GONE);
        cancelJobBtn.setVisibility(View.GONE);
        if (jobResponse.getJobType().equalsIgnoreCase("priority")) {
            caBNo.setText(R.string.dispatch_call);

        }else{
            // If the schedule time is empty, or formatting it throws, the label falls back to
            // "Pickup: N/A".
            try {
                if (jobResponse.getScheduleTime() != null && jobResponse.getScheduleTime().length() > 0) {
                    caBNo.setText("Pickup: " + DateUtils.standardFormat(jobResponse.getScheduleTime()));
                } else {
                    caBNo.setText("Pickup: N/A");
                }

            } catch (Exception e) {
                e.printStackTrace();
                caBNo.setText("Pickup: N/A");
            }
        }

        // This is a separate if, not part of the else-if chain below, so "onway" also falls
        // through to the upfront and pending checks.
        if (value.equalsIgnoreCase("onway")) {
            if(!hasBeginShown && jobResponse.isOdometer()) {
                // The BEGIN reading is requested only while the trip is on its way, and only when
                // none has been recorded yet. hasBeginShown keeps it to one launch per fragment
                // instance, even if later refreshes still show no begin value.
                if (jobResponse.isBeginOdometer() && (jobResponse.getOdometerBegin() == null || jobResponse.getOdometerBegin().length() == 0)) {
                    hasBeginShown = true;
                    Intent intent = new Intent(getActivity(), ODOMeterReadingActivity.class);
                    intent.putExtra("tag", "BEGIN");
                    intent.putExtra("from_enroute", true);
                    if (jobResponse.getRealOdometer() > 0) {
                        intent.putExtra("real_odometer", jobResponse.getRealOdometer());
                    }
                    // Request code 176 is shared by the BEGIN and START odometer screens, so the
                    // result handler cannot tell them apart by code alone.
                    startActivityForResult(intent, 176);
                }
            }
            swipeBtn.setVisibility(View.GONE);
            etaView.setVisibility(View.VISIBLE);
            etaTV.setText(R.string.fetch_eta1);
        }

        if (value.equalsIgnoreCase("arrived")) {
            etaView.setVisibility(View.GONE);
            isJobToStart = true;

            if (isFromOnClick) Utils.playStatusChangeTone(MyApplication.getApplication());

            jobStatusBtn.setText(R.string.start_trip);
            jobStatusBtn.setBackground(ContextCompat.getDrawable(MyApplication.getApplication(), R.drawable.button_pressed_red));
            caBNo.setVisibility(View.VISIBLE);
            address.setText(jobResponse.getJobOriginAddress());
            jobStatusBtn.setVisibility(View.GONE);
            swipeBtn.setVisibility(View.VISIBLE);

            // The START odometer reading is launched only when the driver caused this transition.
            // isFromOnClick is cleared first, so a re-entry before the end of this method does not
            // launch it twice.
            if(isFromOnClick) {
                if (jobResponse.isOdometer()) {
                    isFromOnClick = false;

                    Intent intent = new Intent(getActivity(), ODOMeterReadingActivity.class);
                    intent.putExtra("tag", "START");
                    intent.putExtra("from_enroute", true);
                    // A stored begin reading takes precedence over the real odometer value. A
                    // begin reading that is not numeric makes Integer.parseInt throw
                    // NumberFormatException, and nothing here catches it.
                    if (jobResponse.getOdometerBegin() != null && jobResponse.getOdometerBegin().length() > 0) {
                        intent.putExtra("real_odometer", Integer.parseInt(jobResponse.getOdometerBegin()));
                    } else if (jobResponse.getRealOdometer() > 0) {
                        intent.putExtra("real_odometer", jobResponse.getRealOdometer());
                    }
                    startActivityForResult(intent, 176);
                }
            }
        } else if (value.equalsIgnoreCase("wait") || value.equalsIgnoreCase("informed")) {
            etaView.setVisibility(View.GONE);
            isJobToStart = true;

            if (isFromOnClick) Utils.playStatusChangeTone(MyApplication.getApplication());

            jobStatusBtn.setText(R.string.start_trip);
            jobStatusBtn.setBackground(ContextCompat.getDrawable(MyApplication.getApplication(), R.drawable.button_pressed_red));
            caBNo.setVisibility(View.VISIBLE);
            address.setText(jobResponse.getJobOriginAddress());
            jobStatusBtn.setVisibility(View.GONE);
            swipeBtn.setVisibility(View.VISIBLE);

            if(isFromOnClick) {
                if (jobResponse.isOdometer()) {
                    isFromOnClick = false;

                    Intent intent = new Intent(getActivity(), ODOMeterReadingActivity.class);
                    intent.putExtra("tag", "START");
                    intent.putExtra("from_enroute", true);
                    if (jobResponse.getOdometerBegin() != null && jobResponse.getOdometerBegin().length() > 0) {
                        intent.putExtra("real_odometer", Integer.parseInt(jobResponse.getOdometerBegin()));
                    } else if (jobResponse.getRealOdometer() > 0) {
                        intent.putExtra("real_odometer", jobResponse.getRealOdometer());
                    }
                    startActivityForResult(intent, 176);
                }
            }
        }  else if (value.equalsIgnoreCase("started") || value.equalsIgnoreCase("charged")) {
            etaView.setVisibility(View.VISIBLE);
            etaTV.setText(R.string.fetch_etd);
            caBNo.setVisibility(View.VISIBLE);
            try {
                if (jobResponse.getAppointmentTime() != null && jobResponse.getAppointmentTime().length() > 0) {
                    caBNo.setText("Appt: " + DateUtils.standardFormat(jobResponse.getAppointmentTime()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            cancelJobBtn.setVisibility(View.GONE);

            isJobToStart = false;

            if (isFromOnClick) Utils.playStatusChangeTone(MyApplication.getApplication());

            jobStatusBtn.setText(R.string.end_trip);
            jobStatusBtn.setBackground(ContextCompat.getDrawable(MyApplication.getApplication(), R.drawable.button_pressed_black));
            address.setText(jobResponse.getJobDestinationAddress());
            addToll.setVisibility(View.VISIBLE);
            notesLayout.setVisibility(View.GONE);

            // "charged" runs everything "started" does, then also empties the stack view and
            // zeroes toll fee, extra wait time and stops.
            if(value.equalsIgnoreCase("charged")) {
                stackVisiblityGone();
            }

            swipeBtn.setVisibility(View.GONE);
            jobStatusBtn.setVisibility(View.VISIBLE);

        } else if (value.equalsIgnoreCase("finished")) {
            caBNo.setVisibility(View.GONE);
            Intent intent = new Intent(getActivity(), MainScreenActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            getActivity().finish();

        } else if (value.equalsIgnoreCase("completed")) {
            // The first "completed" refresh only sets isCallCompleted. A second "completed"
            // refresh finishes the activity first, and then still runs the branch below.
            if(isCallCompleted) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
            isCallCompleted = true;

            UserData.clearHandsOnAssistFlag(getContext());

            if (isFromOnClick) Utils.playStatusChangeTone(MyApplication.getApplication());

            if (jobResponse.isTakeSignaturesOnly()) {
                // Signature-only jobs of this one company type skip the signature screen and go
                // through uploadWithFakeSign instead. All other signature-only jobs open the
                // signature screen.
                if (jobResponse.getCompanyType() != null &&
                        jobResponse.getCompanyType().equals("callthecar")) {
                    System.out.println("===ttt====actionOnCreateTwo====");
                    uploadWithFakeSign();
                } else {
                    ActivityUtils.startCompanySignatureActivityNew(getContext(),
                            jobId, jobResponse.getJobType(), jobResponse.getCopay(), jobResponse.isOdometer());
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            } else {
                ActivityUtils.startCompanyReceiptActivity(getContext(), jobId, jobResponse.getJobType());
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }


        } else if (value.equalsIgnoreCase("driverJobCancelled")) {
            UserData.clearJob(getContext());
            Intent intent = new Intent(getActivity(), MainScreenActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            getActivity().finish();
        }

        if (jobResponse.isTakeSignaturesOnly()) {
            upFornt.setVisibility(View.GONE);
        }

        // This runs after the state branches, so for upfront jobs the "finish only" button
        // replaces whatever the state set. The toll and notes rows and the swipe button are
        // hidden.
        if (jobResponse.isUpFront()) {
            lableLayout.setVisibility(View.VISIBLE);
            upforntLable.setText("$" + Utils.roundTwoDigits(jobResponse.getJobFareDetailBean().getJobFee()));

            if (isFromOnClick) Utils.playStatusChangeTone(MyApplication.getApplication());

            jobStatusBtn.setText(R.string.finish_only);
            jobStatusBtn.setBackground(ContextCompat.getDrawable(MyApplication.getApplication(), R.drawable.button_pressed_black));
            upFornt.setVisibility(View.GONE);
            addToll.setVisibility(View.GONE);
            notesLayout.setVisibility(View.GONE);
            swipeBtn.setVisibility(View.GONE);
            jobStatusBtn.setVisibility(View.VISIBLE);
        }
        buttonLayout.setVisibility(View.VISIBLE);

        if (value.equalsIgnoreCase("pending")) {
            buttonLayout.setVisibility(View.INVISIBLE);
            showDialog("Job Status is Pending on Server!", "pending");
        }

        // Clearing isFromOnClick here means a later refresh from the server or location updates
        // never replays the tone or relaunches the START odometer screen. Only a transition that
        // followed a click does those things.
        isFromOnClick = false;
        buttonLayout.setVisibility(View.VISIBLE);
        common.setVisibility(View.VISIBLE);
        checkBox.setVisibility(View.VISIBLE);
        viewExchangeView(value);
        setupTimerView();
    }

    @Subscribe
    public void onEvent(SendMessage message) {
        // EventBus may deliver on the posting thread. Posting to mHandler moves the dialog and
        // view changes onto that handler's thread. Messages without a job tag are dropped.
        mHandler.post(() -> {
            if (message.getJobTag() != null) {
                showDialog(message.getMessage(), message.getJobTag());
            }
        });
    }

    private void showDialog(String message, String tag) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_layout, null);
        builder.setView(view);

        // The button state is switched before the dialog is built, so it is already correct when
        // the driver dismisses the dialog.
        if (tag.equalsIgnoreCase("wait")) {
            isJobToStart = true;
            jobStatusBtn.setText(getString(R.string.start_trip));
            jobStatusBtn.setBackground(ContextCompat.getDrawable(MyApplication.getApplication(), R.drawable.button_pressed_red));
            swipeBtn.setVisibility(View.VISIBLE);
            jobStatusBtn.setVisibility(View.GONE);

        } else if (tag.equalsIgnoreCase("startJob")) {
            isJobToStart = false;
            jobStatusBtn.setText(getString(R.string.end_trip));
            jobStatusBtn.setBackground(ContextCompat.getDrawable(MyApplication.getApplication(), R.drawable.button_pressed_black));
            swipeBtn.setVisibility(View.GONE);
            jobStatusBtn.setVisibility(View.VISIBLE);
        } else if (tag.equalsIgnoreCase("pending")) {
            buttonLayout.setVisibility(View.INVISIBLE);
        }

        TextView title = (TextView) view.findViewById(R.id.message);
        title.setText(message);
        Button ok = (Button) view.findViewById(R.id.ok_btn);
        ok.setTag(tag);
        AlertDialog alertDialog = builder.create();
        // A client cancellation dialog cannot be dismissed by back or outside taps. The OK button
        // is the only way out, and it clears the database and finishes the activity.
        if (tag.equalsIgnoreCase("clientJobCancelled")) {
            alertDialog.setCancelable(false);
        }
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                if (tag.equalsIgnoreCase("clientJobCancelled")) {
                    clearDataBase();
                    getActivity().finish();
                }
            }
        });
        alertDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        alertDialog.show();
    }

    /**
     * This reads currentJobState, which is set only by actionOnCreateTwo, so it must not be called
     * before that has run.
     */
    private boolean hasDestinationAddress() {
        return (currentJobState.equalsIgnoreCase("informed")||
                currentJobState.equalsIgnoreCase("wait") ||
                currentJobState.equalsIgnoreCase("started")||
                currentJobState.equalsIgnoreCase("charged"));
    }

    private void requestLocationPermissions() {
        // Request code 126 must match the case in onRequestPermissionsResult. On the
        // already-granted path, the last known location is cached before the map is set up.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 126);
            return;
        } else {
            this.current = LocationUtils.getLastKnownLocation(MyApplication.getApplication());
            servicesCalling();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 126: {
                // After a grant through the dialog, the map is set up without first caching the
                // last known location.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    servicesCalling();
                } else {
                    Toast.makeText(getActivity(), "Location Access Denied.", Toast.LENGTH_SHORT).show();
                }
                // Returning here skips the super call for 126. The 7644 case has no return, so it
                // continues out of the switch and reaches super.
                return;
            }

            case 7644: {
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    enableLocation();
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // MapFragment is a platform fragment, so it lives in the activity's android.app
        // FragmentManager. An existing instance is reused so a recreated activity does not get a
        // second map fragment.
        FragmentManager fm = getActivity().getFragmentManager();
        mapFragment = (MapFragment) fm.findFragmentById(R.id.map);
        if (mapFragment == null) {
            mapFragment = MapFragment.newInstance();
            fm.beginTransaction().replace(R.id.map, mapFragment).commit();
        }
    }

    private void servicesCalling() {
        if (servicesOK()) {
            initMap();
        }
    }

    /**
     * A recoverable Play Services error shows the resolution dialog with request code 9001. Any
     * unavailable result still returns false, so the map is not set up this time.
     */
    public boolean servicesOK() {
        int isAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getContext());
        if (isAvailable == ConnectionResult.SUCCESS) {
            return true;
        } else if (GooglePlayServicesUtil.isUserRecoverableError(isAvailable)) {
            Dialog dialog = GooglePlayServicesUtil.getErrorDialog(isAvailable, getActivity(), 9001);
            dialog.show();
        } else {
            Toast.makeText(getContext(), "Unable to use map.", Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    private void initMap() {
        // The fragment is looked up again from the activity; it must already exist, as
        // onActivityCreated ensures. The map is delivered to this fragment's onMapReady.
        MapFragment mapFragment = (MapFragment) getActivity().getFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }
    @Override
    public void onConnected(Bundle bundle) {
        mListener = current -> {

            // Replace the reported position with a stored fake one when enabled.
            if (SharedPrefers.getBoolean(MyApplication.getApplication(), "fake_location", false)) {
                // The stored coordinates are kept as strings. The literal values are used only
                // when no coordinate has been stored.
                current.setLatitude(Double.parseDouble(SharedPrefers.getString(MyApplication.getApplication(), "fake_location_lat", String.valueOf(41.677224))));
                current.setLongitude(Double.parseDouble(SharedPrefers.getString(MyApplication.getApplication(), "fake_location_lng", String.valueOf(-86.250472))));
                System.out.println("LocationHandler Fake: " +current.getLatitude() +"==="+current.getLongitude());
            }

            // The position is recorded on every fix, even before the map is ready, so later map
            // setup can use the latest location.
            currentLocationLatitude = current.getLatitude();
            currentLocationLongitude = current.getLongitude();


            MultiDynamicFareCompanyDriverOnHisWayFragment.this.latitude = current.getLatitude();
            MultiDynamicFareCompanyDriverOnHisWayFragment.this.longitude = current.getLongitude();


            MultiDynamicFareCompanyDriverOnHisWayFragment.this.current = current;
            // Cab drawing, job fetching and routing wait until mMap is set.
            if (mMap == null)
                return;

            addCab();

            // Without an active job, the job is requested on every fix until jobInfo arrives. With
            // an active job, the route is drawn once, until isRouteDraw is set.
            if (!isActiveJob) {
                if (jobInfo == null) {
                    System.out.println("====3==");
                    emitGetJob();
                }
            } else {
                if (!isRouteDraw) {
                    createRoute();
                }
            }

        };



        // Requests high-accuracy fixes about once per second. The listener above runs on each one.
        request = LocationRequest.create();
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        request.setInterval(1_000);
        request.setFastestInterval(1_000);
        // The fragment may already be detached when the client connects, so there is no context to
        // check permissions against.
        if(getContext() == null) {
            return;
        }
        // Updates are requested only if fine or coarse location is granted. Otherwise it returns
        // silently and no listener is registered.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return;
        }
        LocationServices.FusedLocationApi.requestLocationUpdates(mLocationClient, request, mListener);
    }

}
