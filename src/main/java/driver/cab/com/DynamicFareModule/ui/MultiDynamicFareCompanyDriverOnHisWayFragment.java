/*
 * Runs the driver's screen for one dynamic-fare company trip, from heading to pickup through
 * arrival, trip start and completion. The trip is held as a Gson-serialized row in SQLite, so that
 * status changes made without a connection survive and can be synced later. Each driver action
 * stamps a track point, rewrites that row, and then either emits a socket event or, in offline
 * mode, repaints the panel directly. Most socket replies come back through listener fields that
 * post to mHandler before touching views. actionOnCreate and actionOnCreateTwo repaint the panel
 * for a status and restart the trip timer. The map, location client and route drawing start only
 * after the permission check and map callbacks have run.
 */
package driver.cab.com.DynamicFareModule.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.directions.route.AbstractRouting;
import com.directions.route.Route;
import com.directions.route.RouteException;
import com.directions.route.Routing;
import com.directions.route.RoutingListener;
import com.ebanx.swipebtn.OnActiveListener;
import com.ebanx.swipebtn.SwipeButton;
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
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import de.hdodenhof.circleimageview.CircleImageView;

import driver.cab.com.AccidentialReoprtingModule.dialogs.EmergencyAlertDialog;
import driver.cab.com.AccidentialReoprtingModule.models.AccidentalReport;
import driver.cab.com.DynamicFareModule.calculations.TripDynamicFareCalculation;
import driver.cab.com.DynamicFareModule.models.JobParamsBean;
import driver.cab.com.DynamicFareModule.models.TrackInfoJobBean;
import driver.cab.com.DynamicFareModule.models.TripInfo;
import driver.cab.com.DynamicFareModule.models.TripResponse;
import driver.cab.com.MyApplication;
import driver.cab.com.R;
import driver.cab.com.adapter.NewsListAdapter;
import driver.cab.com.adapter.StackAdapter;
import driver.cab.com.communication.database.SQLiteDatabaseHandler;
import driver.cab.com.communication.database.TripObject;
import driver.cab.com.communication.models.CancelTripObject;
import driver.cab.com.communication.models.DispatchNoti;
import driver.cab.com.communication.models.TargetLocation;
import driver.cab.com.communication.models.User;
import driver.cab.com.communication.response.CommonResponse;
import driver.cab.com.communication.response.DispatchNotificationResponse;
import driver.cab.com.dialog.CancelDropResionDialog;
import driver.cab.com.dialog.CancelResionDialog;
import driver.cab.com.dialog.JobCancelDialog;
import driver.cab.com.dialog.NavigationSelectionDialog;
import driver.cab.com.dialog.Progress;
import driver.cab.com.dialog.TripChecklistDialog;
import driver.cab.com.event.CancelDialog;
import driver.cab.com.event.DialogAlertEvent;
import driver.cab.com.event.RefreshDBTrips;
import driver.cab.com.event.RefreshSocketStatus;
import driver.cab.com.event.SendMessage;
import driver.cab.com.sockets.FixBugListener;
import driver.cab.com.sockets.WebIO;
import driver.cab.com.ui.AddTollActivity;
import driver.cab.com.ui.CompanyDriverOnWayActivity;
import driver.cab.com.ui.MainScreenActivity;
import driver.cab.com.ui.ODOMeterReadingActivity;
import driver.cab.com.ui.fragments.BaseLocationFragment;
import driver.cab.com.utils.ActivityUtils;
import driver.cab.com.utils.AnimatedMarker;
import driver.cab.com.utils.Application_Constants;
import driver.cab.com.utils.DateUtils;
import driver.cab.com.utils.LocationUtils;
import driver.cab.com.utils.MapUtils;
import driver.cab.com.utils.SharedPrefers;
import driver.cab.com.utils.StackItems;
import driver.cab.com.utils.UserData;
import driver.cab.com.utils.Utils;
import driver.cab.com.widgets.FontTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Trip screen for a dynamic-fare company job. It keeps a local SQLite copy of the trip, runs a
 * per-second trip timer with a running fare, and reacts to socket replies for dispatch info, news
 * feed, ETA, exchange, assignment, drop and sync.
 *
 * Acts as the callback target for its map, swipe button, Google API client, routing, checkbox and
 * each listed dialog, so all those events arrive on this one instance.
 */
public class MultiDynamicFareCompanyDriverOnHisWayFragment extends BaseLocationFragment implements View.OnClickListener, OnActiveListener, GoogleApiClient.ConnectionCallbacks, RoutingListener, CompoundButton.OnCheckedChangeListener, GoogleApiClient.OnConnectionFailedListener, JobCancelDialog.JobCancelDialogClickListener, CancelResionDialog.CancelResionDialogClickListener, OnMapReadyCallback, NavigationSelectionDialog.NavigationSelectionDialogClickListener, CancelDropResionDialog.CancelDropResionDialogClickListener, EmergencyAlertDialog.EmergencyAlertDialogClickListener, TripChecklistDialog.TripChecklistDialogClickListener {

    public static final String TAG = MultiDynamicFareCompanyDriverOnHisWayFragment.class.getName();

    /**
     * Same key string that onCreate, onResume and emitGetJob read from the activity intent,
     * although they spell it as a literal rather than using this constant.
     */
    public static final String KEY_JOB_ID = "jobId";
    /**
     * Same value that servicesOK passes as a literal request code when it shows the error dialog
     * for a recoverable services problem.
     */
    private static final int DIALOG_REQUEST = 9001;
    /**
     * Matches the literal case 7644 in onRequestPermissionsResult, where a grant leads to
     * enableLocation.
     */
    private static final int REQUEST_CODE_LOCATION = 7644;

    static final int MIN_DISTANCE = 100;
    private static final float DEFAULT_ZOOM = 16f;
    /**
     * These are colour resource ids, not ARGB values, so they must be resolved through the
     * resources before being given to a polyline. All five entries are the same, so any index
     * yields the same colour.
     *
     * Colours for in-trip routes and for the pickup-to-drop-off leg drawn before the trip starts.
     * It must be non-empty because indices are taken modulo its length.
     */
    private static final int[] COLORS = new int[]{R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary};
    /**
     * Resolved through getResources().getColor in onRoutingSuccess for the driver-to-pickup route
     * drawn before the trip starts; like COLORS, it is indexed modulo its length, so it must not
     * be empty.
     */
    private static final int[] COLORS_2 = new int[]{R.color.black, R.color.black, R.color.black, R.color.black, R.color.black};

    /**
     * Has the same value as the literal 126 that requestLocationPermissions passes and that
     * onRequestPermissionsResult switches on; changing only this field would not change either
     * place.
     */
    private final int PERMISSIONS_REQUEST_LOCATION = 126;

    /**
     * Taken from the "real_odometer" intent extra in each onResume (0 when the extra is absent)
     * and copied into jobInfo whenever the trip is loaded. The odometer screens receive it as a
     * prefill only when it is above 0 and no recorded reading takes precedence.
     */
    private int realOdometer = 0;

    @BindView(R.id.swipe_btn)
    SwipeButton swipeBtn;
    /**
     * Platform map fragment found or added in onActivityCreated; initMap asks it for the map, and
     * onRoutingSuccess posts camera moves to its view.
     */
    private MapFragment mapFragment;
    /**
     * Built fresh in onMapReady after any previous client is released; releaseLocationClient
     * removes updates and disconnects it again in onDestroy.
     */
    private GoogleApiClient mLocationClient;
    LocationRequest request;

    /**
     * Together with latitude, holds the position from the latest location update; getMyLocation
     * recentres on it, so it reads 0,0 until the first update arrives.
     */
    private double longitude;

    private double latitude;
    /**
     * Same position as latitude and longitude, used for the cab marker, the route start and the
     * ETA origin. createRoute replaces it with the last known location when either coordinate is
     * still exactly 0.
     */
    private double currentLocationLatitude;
    private double currentLocationLongitude;

    /**
     * Profile loaded in onCreate. Its "dispatcher" role gates the news feed listeners and panel,
     * and addCab reads the car icon from it, so addCab expects it to be non-null.
     */
    private User u;
    /**
     * Created in onConnected and kept in this field so that releaseLocationClient can unregister
     * the same listener instance it registered.
     */
    private LocationListener mListener;
    /**
     * Cab marker created on the first location update and then moved by animation on each later
     * update.
     */
    private AnimatedMarker currentMarker;
    private ImageButton myLocation;
    private GoogleMap mMap;
    /**
     * 15-second countdown restarted on resume and after each ETA reply; when it finishes, the ETA
     * card goes back to its prompt text for the current status.
     */
    private CountDownTimer etaEtdTimer;
    /**
     * Polylines currently on the map; onRoutingSuccess removes every one of them before drawing
     * new ones, so both route legs must be added to this list.
     */
    private List<Polyline> polylines;
    /**
     * Reloaded from the intent in onResume and emitGetJob; it stays "" until then. Alarms,
     * cancellation, finishing and sync all use this field rather than jobInfo.getId().
     */
    private String jobId = "";
    private TextView name;
    private TextView address;
    private View call;
    private TextView tollValue;
    private TextView waitTimeValue;
    private TextView stopsValue;
    private CircleImageView pic;
    private TextView sosBtn;
    private TextView jobStatusBtn;
    /**
     * Drop-off marker, created on the first createRoute call and only moved afterwards.
     */
    private Marker target;
    private TextView caBNo;
    private TextView dropTripBtn;
    private TextView cancelJobBtn;
    /**
     * True when the trip runs in offline mode. It is set from the DB row's offline flag, or when a
     * button press finds no connection. While it is true, status changes are applied locally and
     * onInformationResponse ignores replies until the trip is charged or ended. A RefreshDBTrips
     * event sets it back to false.
     */
    private boolean isActiveJob;
    private CheckBox checkBox;
    private LinearLayout buttonLayout;
    /**
     * Blocks createRoute once a route has been requested. changeGUI clears it on "started" so that
     * the next createRoute call draws toward the drop-off.
     */
    private boolean isRouteDraw;
    /**
     * Marks a status change that the driver's own tap caused, so that the status tone plays and
     * the START odometer screen opens. actionOnCreate and actionOnCreateTwo reset it at their end.
     */
    private boolean isFromOnClick = false;
    private Location current;
    /**
     * Fare text shown by the timer. setupTimerView recomputes it when the timer starts, and the
     * tick recomputes it once per full minute.
     */
    private String FARE = "0.00";
    private TextView upFornt;
    private TextView upforntLable;
    private RelativeLayout notesLayout;
    private RelativeLayout addToll;
    private TextView notes;
    private List<TargetLocation> stopsDetails;
    private TextView exchangeTrip;
    private Animation scaleDown;
    private Animation scaleUp;
    private AlertDialog alertDialog;

    /**
     * Progress dialog created in onViewCreated; showLoader calls show() on it directly, so every
     * emit helper depends on onViewCreated having run first.
     */
    private Progress loading = null;
    /**
     * Cleared in onDestroy so that a late routing result stops drawing on the map.
     */
    private boolean isCall = true;
    boolean isStart = false;
    private boolean isJobToStart = true;
    /**
     * Keeps the BEGIN odometer screen to at most one opening per fragment instance; it is also set
     * when the stored trip already has a begin reading.
     */
    private boolean hasBeginShown = false;
    boolean isFirstTime = true;
    private int routeCount = 0;

    private List<DispatchNoti> newsList;
    private NewsListAdapter newsListAdapter;
    private LinearLayoutManager verticalLayoutManager;
    /**
     * Set when syncEndJob is emitted, so that onInformationResponse gets past its offline-mode
     * early return for the reply; reset in onResume.
     */
    private boolean isEndPress = false;
    /**
     * True between onStart and onStop; showCancelTripDialog shows its dialog only while this is
     * set.
     */
    private boolean isActivityOnTop = false;
    /*
     * Stack
     * */
    private List<StackItems> stackItems = new ArrayList<>();
    private StackAdapter stackAdapter;
    /**
     * Mirrors the navigation checkbox; while it is true, addCab moves the camera to the cab on
     * every location update.
     */
    private boolean isNavigationCheck = true;
    private LinearLayout lableLayout;

    Unbinder unbinder;
    /**
     * Extra toll, wait minutes and stop count. They come from the toll screen result or are
     * restored from the DB row, feed the running fare, and are written into the trip's additional
     * info when it completes.
     */
    private double myToll = 0;
    private double myWaitTime = 0;
    private int myStops = 0;
    /**
     * Stop details restored from the stored trip and passed to the up-front fare screen.
     */
    private ArrayList<TargetLocation> additionalLoc = new ArrayList<>();
    /**
     * String result of request 12581; it falls back to "0" when the extra is missing.
     */
    private String toll = "0";
    private String relation;
    private String relationName;
    private String additionalRelation;
    private String additionalName;
    /**
     * Whether the drop/forward panel is raised; onSlideViewButtonClick picks the slide direction
     * from it and then flips it.
     */
    boolean isUp = false;
    /**
     * Epoch milliseconds of the trip's "started" track point, set by setupTimerView.
     */
    private long startedTime;
    private long timeInMilliseconds = 0L;
    /**
     * Runs updateTimerThread. setupTimerView and onDestroy remove its callbacks, so at most one
     * tick loop runs at a time.
     */
    private Handler customHandler = new Handler();
    // Ticks every second: shows the elapsed trip time and refreshes the fare on each full minute.
    private Runnable updateTimerThread = new Runnable() {
        public void run() {
            // Elapsed time is recomputed from the clock on each tick, so a late postDelayed does
            // not add drift to the shown time.
            timeInMilliseconds = DateTime.now().getMillis() - startedTime;
            // Formats the elapsed time as HH:mm:ss; for example 3,725,000 ms gives "01:02:05".
            String time = getDateFromMillis(timeInMilliseconds);

            // True only when the seconds field is "00", for example at "00:05:00", so the fare is
            // recalculated once a minute; between those ticks the last FARE text is shown again.
            if (time.endsWith("00")) {
                FARE = "$ " + TripDynamicFareCalculation.getTripCurrentFare(getActivity(), jobInfo, myToll, myStops, (int) myWaitTime);
            }
            tripTimer.setText(time);
            tripFare.setText(FARE);
            tripFare.setVisibility(View.VISIBLE);

            // The runnable schedules itself again, which keeps the loop going until the callbacks
            // are removed.
            customHandler.postDelayed(this, 1000);

        }

    };

    private Typeface typeface;
    private boolean isCallCompleted = false;
    private TextView etTime;

    private float downX;
    private float downY;
    private float upX;
    private float upY;
    private String currentJobState = "onway";
    private Marker markerOne = null;

    /**
     * Handles the reply to "syncOfflineJob", which the end-trip paths emit for the signature-only
     * company case. It is registered in onResume and removed in onPause.
     */
    private FixBugListener syncListener = new FixBugListener() {
        @Override
        public void call(String message) {
            Utils.print("syncOfflineJob:on_way:" + message);
            mHandler.post(() -> {
                CommonResponse response = (new Gson()).fromJson(message, CommonResponse.class);
                // On success the local trip row and trail are deleted and the app goes to a fresh
                // main screen task.
                if (response.isSuccess()) {
                    clearDataBase();
                    gotoMainActivity();
                } else {
                    // The failure text is matched by substring. "invalid" or "finished" deletes
                    // the local copy and closes the screen; "cancelled" deletes it and shows a
                    // dialog; any other message is only toasted and the local copy is kept.
                    if (response.getMessage().contains("invalid") || response.getMessage().contains("finished")) {
                        clearDataBase();
                        if (getActivity() != null)
                            getActivity().finish();
                    } else if (response.getMessage().contains("cancelled")) {
                        clearDataBase();
                        tripCancelDialog("Trip Cancelled", response.getMessage());
                    } else {
                        Toast.makeText(MyApplication.getApplication(), response.getMessage(), Toast.LENGTH_SHORT).show();

                    }
                }
            });

        }
    };

    /**
     * Handles the reply to "completeNewsFeed", which getDispatchNotifications emits on every
     * resume. The whole list is replaced.
     */
    private FixBugListener getDispatchNotiListeners = new FixBugListener() {
        @Override
        public void call(String message) {
            Utils.print("completeNewsFeed: " + message);
            mHandler.post(() -> {
                DispatchNotificationResponse response = (new Gson()).fromJson(message, DispatchNotificationResponse.class);
                if (newsList == null) {
                    newsList = new ArrayList<>();
                }
                // Clearing and refilling keeps the list that the adapter was built with in
                // onViewCreated, and setData hands it over again before the full refresh.
                newsList.clear();
                newsList.addAll(response.getNotifications());
                newsListAdapter.setData(newsList);
                newsListAdapter.notifyDataSetChanged();

                // When the first row is fully visible, the list scrolls back to the top so the
                // newest item stays in view.
                if (verticalLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                    verticalLayoutManager.scrollToPosition(0);
                }
                // Only dispatchers see the panel, and only while the toggle is on and the list is
                // not empty; for other roles both the panel and its toggle are hidden.
                if (u != null && u.getProfileRole() != null && u.getProfileRole().equalsIgnoreCase("dispatcher")) {
                    if (newsView != null) {

                        if (newsEmoji.isChecked()) {
                            if (newsList != null && newsList.size() > 0) {
                                newsView.setVisibility(View.VISIBLE);
                            } else {
                                if (newsView != null)
                                    newsView.setVisibility(View.GONE);
                            }
                        } else {
                            if (newsView != null)
                                newsView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (newsView != null)
                        newsView.setVisibility(View.GONE);
                    if (newsEmoji != null)
                        newsEmoji.setVisibility(View.GONE);
                }
            });
        }
    };

    /**
     * Handles the reply to "assignTripManualFormETA", which getEtaEtd emits. On success the
     * reply's message text becomes the ETA card text.
     */
    private FixBugListener googleMilesListener = new FixBugListener() {
        @Override
        public void call(String message) {
            Utils.print("assignTripManualFormETA: " + message);
            // Parsing and the loader dismissal run on the calling thread before anything is
            // posted; only the card text and toast go through mHandler.
            CommonResponse response = new Gson().fromJson(message, CommonResponse.class);
            if (loading != null) {
                loading.dismiss();
            }

            mHandler.post(() -> {
                if (response.isSuccess()) {
                    etaTV.setText(response.getMessage());
                } else {
                    Toast.makeText(getContext(), "" + response.getMessage(), Toast.LENGTH_SHORT).show();
                }

            });
            // Restarting the 15-second timer keeps the reply text on screen for 15 seconds, after
            // which onFinish puts back the prompt string for the status.
            etaEtdTimer.cancel();
            etaEtdTimer.start();

        }
    };


    /**
     * Handles a single "newFeedItem" push by inserting it at the top of the feed instead of
     * reloading the list.
     */
    private FixBugListener dispatchNotiListeners = new FixBugListener() {
        @Override
        public void call(String message) {
            Utils.print("newFeedItem: " + message);
            mHandler.post(() -> {
                DispatchNotificationResponse response = (new Gson()).fromJson(message, DispatchNotificationResponse.class);
                if (newsList == null) {
                    newsList = new ArrayList<>();
                }
                // Inserting at index 0 together with notifyItemInserted(0) adds one row without
                // rebinding the rest of the list.
                newsList.add(0, response.getNotification());
                newsListAdapter.notifyItemInserted(0);
                if (verticalLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                    verticalLayoutManager.scrollToPosition(0);
                }
                if (u != null && u.getProfileRole() != null && u.getProfileRole().equalsIgnoreCase("dispatcher")) {
                    if (newsEmoji.isChecked()) {
                        if (newsList != null && newsList.size() > 0) {
                            if (newsView != null)
                                newsView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (newsView != null)
                            newsView.setVisibility(View.GONE);
                    }
                } else {
                    if (newsView != null)
                        newsView.setVisibility(View.GONE);
                }
            });
        }
    };

    /**
     * Handles the reply to "memberExchangeTrip", which exchangeTrip emits. On success the local
     * trip copy is deleted and the activity finishes; on failure the error is shown and the trip
     * stays.
     */
    private FixBugListener onExchangeListener = new FixBugListener() {
        @Override
        public void call(String message) {
            Utils.print("memberExchangeTrip: " + message);

            mHandler.post(() -> {
                CommonResponse exchangeResponse = (new Gson()).fromJson(message, CommonResponse.class);
                if (exchangeResponse.isSuccess()) {
                    if (loading != null) {
                        loading.dismiss();
                    }
                    Toast.makeText(getContext(),
                            exchangeResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    clearDataBase();
                    getActivity().finish();
                } else {
                    if (loading != null) {
                        loading.dismiss();
                    }
                    Utils.showError(getView(), exchangeResponse.getMessage());
                }
            });
        }
    };

    /**
     * The reply to "markActiveJob" is only logged.
     */
    private FixBugListener markActiveListener = new FixBugListener() {
        @Override
        public void call(String message) {
            Utils.print("markActiveJob:" + message);
        }
    };

    /**
     * Handles the reply to "driverAssignedJob". On success it toasts and goes back; otherwise it
     * shows the error.
     */
    private FixBugListener assignDriverListener = new FixBugListener() {
        @Override
        public void call(String message) {
            Utils.print("driverAssignedJob: " + message);
            CommonResponse response = new Gson().fromJson(message, CommonResponse.class);
            mHandler.post(() -> {
                if (response.isSuccess()) {
                    if (loading != null)
                        loading.dismiss();
                    Toast.makeText(getContext(), "" + response.getMessage(), Toast.LENGTH_SHORT).show();
                    getActivity().onBackPressed();
                } else {
                    if (loading != null) {
                        loading.dismiss();
                    }
                    Utils.showError(getView(), response.getMessage());
                }
            });

        }
    };


    /**
     * Handles the reply to "getDispatchInformation", which emitGetJob sends. It merges the server
     * trip with any local copy, repaints, and then draws the route.
     */
    private FixBugListener jobInfoListener = new FixBugListener() {
        @Override
        public void call(String message) {
            Utils.print("getDispatchInformation_OnWay: " + message);
            mHandler.post(() -> {
                try {

                    TripResponse response = new Gson().fromJson(message, TripResponse.class);
                    if (response.isSuccess()) {
                        // Replaces jobInfo outright, so any unsaved changes in the previous object
                        // are lost unless they were written to the DB row.
                        jobInfo = response.getDispatch();
                        if (jobInfo != null) {

                            System.out.println("=======getTripRequirement=======" + jobInfo.getTripRequirement());
                            // The server copy does not carry the intent's odometer value, so it is
                            // copied in again here.
                            jobInfo.setRealOdometer(realOdometer);
                            TripObject ts = SQLiteDatabaseHandler.getTripFromDB(getContext(), jobInfo.getId());
                            // The local row counts only when its job id matches
                            // case-insensitively; otherwise the else branch creates a new row.
                            if (ts != null && haveSameJOb(ts, jobInfo.getId())) {
                                // Restore locally saved odometer values and track points missing from the server copy
                                TripInfo jobInfoFromDB = new Gson().fromJson(ts.getJobInfo(), TripInfo.class);

                                // Odometer readings entered on this device are kept over the
                                // server values whenever they are non-empty. A stored begin
                                // reading also stops the BEGIN screen from opening again.
                                if (jobInfoFromDB.getOdometerBegin() != null && jobInfoFromDB.getOdometerBegin().length() > 0) {
                                    hasBeginShown = true;
                                    jobInfo.setOdometerBegin(jobInfoFromDB.getOdometerBegin());
                                }
                                if (jobInfoFromDB.getOdometerStart() != null && jobInfoFromDB.getOdometerStart().length() > 0) {
                                    jobInfo.setOdometerStart(jobInfoFromDB.getOdometerStart());
                                }
                                if (jobInfoFromDB.getOdometerStop() != null && jobInfoFromDB.getOdometerStop().length() > 0) {
                                    jobInfo.setOdometerStop(jobInfoFromDB.getOdometerStop());
                                }
                                if (jobInfo.getTrackInfoJobBean() != null && jobInfoFromDB.getTrackInfoJobBean() != null) {
                                    // A server track point counts as missing when it is null or
                                    // its coords index 1 is 0. getCurrentJobParamsBean stores
                                    // coords as [longitude, latitude], so index 1 is the latitude.
                                    // In that case the locally stamped point replaces it.
                                    if ((jobInfo.getTrackInfoJobBean().getJobAcceptedBean() == null || jobInfo.getTrackInfoJobBean().getJobAcceptedBean().getCoords().get(1) == 0.0f) && jobInfoFromDB.getTrackInfoJobBean().getJobAcceptedBean() != null) {
                                        jobInfo.getTrackInfoJobBean().setJobAcceptedBean(jobInfoFromDB.getTrackInfoJobBean().getJobAcceptedBean());
                                    }
                                    if ((jobInfo.getTrackInfoJobBean().getJobArrivedBean() == null || jobInfo.getTrackInfoJobBean().getJobArrivedBean().getCoords().get(1) == 0.0f) && jobInfoFromDB.getTrackInfoJobBean().getJobArrivedBean() != null) {
                                        jobInfo.getTrackInfoJobBean().setJobArrivedBean(jobInfoFromDB.getTrackInfoJobBean().getJobArrivedBean());
                                    }
                                    if ((jobInfo.getTrackInfoJobBean().getJobStartedBean() == null || jobInfo.getTrackInfoJobBean().getJobStartedBean().getCoords().get(1) == 0.0f) && jobInfoFromDB.getTrackInfoJobBean().getJobStartedBean() != null) {
                                        jobInfo.getTrackInfoJobBean().setJobStartedBean(jobInfoFromDB.getTrackInfoJobBean().getJobStartedBean());
                                    }

                                    if ((jobInfo.getTrackInfoJobBean().getJobCompletedBean() == null || jobInfo.getTrackInfoJobBean().getJobCompletedBean().getCoords().get(1) == 0.0f) && jobInfoFromDB.getTrackInfoJobBean().getJobCompletedBean() != null) {
                                        jobInfo.getTrackInfoJobBean().setJobCompletedBean(jobInfoFromDB.getTrackInfoJobBean().getJobCompletedBean());
                                    }

                                }
                            } else {
                                // With no matching local row, the accepted point is stamped now,
                                // last status becomes "pending", status becomes "onway", and the
                                // trip is stored as a new DB row.
                                jobInfo.getTrackInfoJobBean().setJobAcceptedBean(getCurrentJobParamsBean());
                                jobInfo.setJobLastStatus("pending");
                                jobInfo.setJobStatus("onway");

                                SQLiteDatabaseHandler.getHandler(getContext());
                                SQLiteDatabaseHandler.addTripToDB(getContext(), jobInfo.getId(), new Gson().toJson(jobInfo, TripInfo.class));

                            }

                            if (jobInfo != null && jobInfo.getJobStatus() != null) {
                                // Repaints for the status now held in jobInfo, which is "onway"
                                // when the row was just created.
                                actionOnCreate(jobInfo, response.getMessage(), jobInfo.getJobStatus());
                            }

                            // Requests the route only if none has been requested yet; createRoute
                            // itself also returns when the map is not ready.
                            if (!isRouteDraw)
                                createRoute();
                        } else {
                            // A successful reply without a dispatch deletes the local trip and
                            // trail and closes the screen.
                            SQLiteDatabaseHandler.getHandler(getContext());
                            SQLiteDatabaseHandler.deleteTripFromDB(getActivity(), jobId);
                            SQLiteDatabaseHandler.deleteTripTrailFromDB(getActivity(), jobId);
                            if (getActivity() != null)
                                getActivity().finish();
                        }
                    } else {
                        // Failure text containing "cancelled" or "finished" deletes the local copy
                        // and shows a dialog that closes the screen; any other text is only
                        // toasted.
                        if (response.getMessage().contains("cancelled") ||
                                response.getMessage().contains("finished")) {
                            SQLiteDatabaseHandler.getHandler(getContext());
                            SQLiteDatabaseHandler.deleteTripFromDB(getActivity(), jobId);
                            SQLiteDatabaseHandler.deleteTripTrailFromDB(getActivity(), jobId);
                            tripCancelDialog("Alert!", response.getMessage());
                        } else {
                            Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JsonSyntaxException jx) {
                    jx.printStackTrace();
                }
            });
        }
    };


    /**
     * Handles the reply to "dropTrip", which dropAndHoldJob emits. Only success is handled here:
     * toast, delete the local copy, finish.
     */
    private FixBugListener onDropTripListener = new FixBugListener() {
        @Override
        public void call(String message) {
            Utils.print("dropTrip: " + message);
            mHandler.post(() -> {
                CommonResponse response = new Gson().fromJson(message, CommonResponse.class);
                if (response.isSuccess()) {
                    Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                    clearDataBase();
                    getActivity().finish();
                }
            });
        }
    };

    /**
     * Handles replies to "dispatchInformation", the event used by every status emit: arrival,
     * start, finish, up-front finish, cancel and the placeholder-signature upload.
     */
    private FixBugListener onInformationResponse = new FixBugListener() {
        @Override
        public void call(String message) {
            Utils.print("dispatchInformation111:" + message);
            mHandler.post(() -> {
                Utils.print("dispatchInformation:" + message);
                if (loading != null) {
                    loading.dismiss();
                }
                Utils.refreshTripHistory();
                // In offline mode, replies are skipped unless the trip is charged or the driver
                // has ended it. For example, with isActiveJob true, status "started" and
                // isEndPress false, the reply is ignored and the local state stands.
                if (jobInfo != null && !jobInfo.getJobStatus().equalsIgnoreCase("charged") && !isEndPress && isActiveJob) {
                    return;
                }
                // Clears the double-tap guard so that the end-trip confirmations can be used
                // again.
                isCancel = false;
                if (getActivity() == null)
                    return;

                boolean status;
                String response;

                JSONObject jsonObject = null;

                try {
                    // The message is parsed first only for "success" and "message"; if either is
                    // missing the whole reply is dropped.
                    jsonObject = new JSONObject(message);


                    status = jsonObject.getBoolean("success");
                    response = jsonObject.getString("message");
                } catch (JSONException e) {
                    System.out.println(e + "------------Excption");
                    e.printStackTrace();
                    return;
                }

                System.out.println(status + "-------response-----" + response);

                if (loading != null) {
                    loading.dismiss();
                }

                if (status) {

                    String status1;


                    try {
                        jsonObject = new JSONObject(message);

                        // These fields must be present, otherwise the response is ignored
                        jsonObject.getBoolean("success");
                        jsonObject.getString("message");
                        jsonObject.optString("jobTag");

                        // The reply must carry dispatch.jobStatus and isTripAssistance; without
                        // them parsing fails and nothing after it runs.
                        JSONObject jsonObject1 = jsonObject.getJSONObject("dispatch");
                        status1 = jsonObject1.getString("jobStatus");
                        jsonObject1.getBoolean("isTripAssistance");
                    } catch (JSONException e) {
                        System.out.println(e + "------------Excption");
                        e.printStackTrace();
                        return;
                    }

                    // The panel is repainted for the new status before the completed, finished and
                    // cancelled cases move to another screen.
                    changeGUI(status1);

                    // Completed: the assistance flag is cleared and a tone plays. Signature-only
                    // trips go to the signature screen, or upload the placeholder signature for
                    // the one company type tested here. All other trips go to the receipt screen.
                    if (status1.equalsIgnoreCase("completed")) {
                        UserData.clearHandsOnAssistFlag(getContext());
                        Utils.playStatusChangeTone(MyApplication.getApplication());
                        if (jobInfo.isTakeSignaturesOnly()) {
                            if (jobInfo.getCompanyType() != null && jobInfo.getCompanyType().equals("callthecar")) {
                                System.out.println("===ttt====onInformationResponse====");
                                uploadWithFakeSign();
                            } else {
                                ActivityUtils.startCompanySignatureActivityNew(getContext(), jobId, jobInfo.getJobType(), jobInfo.getCopay(), jobInfo.isOdometer());
                                getActivity().finish();
                            }
                        } else {

                            ActivityUtils.startCompanyReceiptActivity(getContext(), jobId, jobInfo.getJobType());
                            getActivity().finish();
                        }
                    } else if (status1.equalsIgnoreCase("finished")) {
                        System.out.println("===ttt====onInformationResponse finished====");
                        clearDataBase();
                        Utils.playStatusChangeTone(MyApplication.getApplication());
                        if (jobInfo.getCompanyType() == null || !jobInfo.getCompanyType().equals("callthecar")) {
                            ActivityUtils.startFeedBackActivityNew(getActivity(), jobInfo.getTrackId(), jobInfo.getJobPaymentType(), String.valueOf(jobInfo.getJobFareDetailBean().getJobFee()), " ", jobInfo.getJobType(), jobInfo.getTrackId(), jobInfo.getCreated(), jobInfo.getCompanyType());
                        }
                        getActivity().finish();
                    } else if (status1.equalsIgnoreCase("cancelled")) {

                        // Cancelled: the local copy is deleted and the main screen starts as a new
                        // task with the old one cleared.
                        clearDataBase();
                        Intent intent = new Intent(getActivity(), MainScreenActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        getActivity().finish();
                    }
                } else {
                    // The failure branch mirrors jobInfoListener: "cancelled" or "finished"
                    // deletes the local copy and shows a dialog; any other text becomes a toast.
                    if (response.contains("cancelled") || response.contains("finished")) {
                        SQLiteDatabaseHandler.getHandler(getContext());
                        SQLiteDatabaseHandler.deleteTripFromDB(getActivity(), jobId);
                        SQLiteDatabaseHandler.deleteTripTrailFromDB(getActivity(), jobId);
                        tripCancelDialog("Alert!", response);
                    } else {
                        Toast.makeText(getContext(), response, Toast.LENGTH_LONG).show();
                    }
                }
                if (loading != null)
                    loading.dismiss();
            });

        }
    };

    @BindView(R.id.eta_view)
    CardView etaView;

    @BindView(R.id.eta_tv)
    TextView etaTV;

    @BindView(R.id.trip_timer)
    TextView tripTimer;

    @BindView(R.id.stack_view_layout)
    LinearLayout stackViewLayout;
    @BindView(R.id.stack_view)
    ListView stackView;

    @BindView(R.id.hide_show)
    ImageView hide;
    @BindView(R.id.main_card)
    CardView mainCard;
    @BindView(R.id.info)
    TextView info;

    @BindView(R.id.button_layout_two)
    FrameLayout buttonLayoutTwo;
    @BindView(R.id.my_view)
    LinearLayout myView;
    @BindView(R.id.dissmiss)
    FontTextView dissmiss;
    @BindView(R.id.forward_trip)
    FontTextView forwardTrip;
    @BindView(R.id.timer_layout)
    LinearLayout timerView;
    @BindView(R.id.hold_for_ater)
    FontTextView holdForAter;
    @BindView(R.id.common)
    FrameLayout common;
    @BindView(R.id.news_view)
    RelativeLayout newsView;
    @BindView(R.id.news_emoji)
    CheckBox newsEmoji;

    @BindView(R.id.news_recycler_view)
    RecyclerView newsRecyclerView;
    @BindView(R.id.vip_badge)
    ImageView vipBadge;
    /**
     * Set once emitGetJob has sent its request, and reset on each resume.
     */
    private boolean isEmitted = false;
    /**
     * Updated from RefreshSocketStatus events.
     */
    private boolean isSocketConnected = true;
    /**
     * Handler bound to the thread that constructs the fragment. The socket listeners post through
     * it before touching views.
     */
    private Handler mHandler = new Handler();
    /**
     * Guard against a second confirm in the end-trip dialogs. It is set on the first tap and reset
     * when an emit fails or a reply arrives.
     */
    private boolean isCancel;
    @BindView(R.id.trip_fare)
    TextView tripFare;
    /**
     * The current trip, null until it is loaded from the DB or the server. Many handlers
     * dereference it without a check, so they assume it has been loaded.
     */
    private TripInfo jobInfo;

    /**
     * Formats an elapsed duration, not a clock time. GMT keeps the device offset out, so 90,000 ms
     * gives "00:01:30".
     */
    public static String getDateFromMillis(long millis) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        return sdf.format(millis);
    }

    /**
     * Starts the main screen in a cleared task, so that back cannot return to this trip.
     */
    private void gotoMainActivity() {
        Intent intent = new Intent(getActivity(), MainScreenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Compares the stored job id with the given one, ignoring case. A null row gives false, and
     * any exception while reading the id is logged and also gives false.
     */
    public static boolean haveSameJOb(TripObject jobObj, String jobId) {
        if (jobObj == null) {
            return false;
        }
        try {
            return jobObj.getJobId().equalsIgnoreCase(jobId);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Maps a server status to the panel. Arrived, wait and informed are passed on to
     * actionOnCreate. Started first switches the button to end-trip and allows a new route.
     * Completed, finished and any unknown status hide the button row.
     */
    private void changeGUI(String status) {

        if (status.equalsIgnoreCase("arrived")) {
            isJobToStart = true;
            actionOnCreate(jobInfo, "", "arrived");
        } else if (status.equalsIgnoreCase("wait")) {
            isJobToStart = true;
            actionOnCreate(jobInfo, "", "wait");
        } else if (status.equalsIgnoreCase("informed")) {
            isJobToStart = true;
            actionOnCreate(jobInfo, "", "informed");
        } else if (status.equalsIgnoreCase("started")) {
            isJobToStart = false;
            jobStatusBtn.setText(getString(R.string.end_trip));
            jobStatusBtn.setBackground(ContextCompat.getDrawable(MyApplication.getApplication(), R.drawable.button_pressed_black));
            swipeBtn.setVisibility(View.GONE);
            jobStatusBtn.setVisibility(View.VISIBLE);
            // Clearing the flag lets the next createRoute call draw again, now toward the
            // drop-off, since afterJobStarted becomes true.
            isRouteDraw = false;
            routeCount = 1;
            actionOnCreate(jobInfo, "", "started");
            addToll.setVisibility(View.VISIBLE);
            notesLayout.setVisibility(View.GONE);
            // Signature-only trips never show the up-front button.
            if (jobInfo.isTakeSignaturesOnly()) {
                upFornt.setVisibility(View.GONE);
            } else {
                upFornt.setVisibility(View.VISIBLE);
            }

        } else if (status.equalsIgnoreCase("charged")) {
            actionOnCreate(jobInfo, "", "charged");
        } else if (status.equalsIgnoreCase("completed") || status.equalsIgnoreCase("finished")) {
            buttonLayout.setVisibility(View.INVISIBLE);
        } else {
            buttonLayout.setVisibility(View.INVISIBLE);
        }
        viewExchangeView(status);
    }

    /**
     * Shows the exchange control whatever the status is.
     */
    private void viewExchangeView(String status) {
            exchangeTrip.setVisibility(View.VISIBLE);

    }




    /**
     * Registers the socket listeners that stay for the fragment's whole life; onDestroy removes
     * the same set. The news feed listeners are added only for dispatchers.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        u = UserData.getProfileInfo(getContext());
        WebIO.getInstance().addEvent("driverAssignedJob", assignDriverListener);
        WebIO.getInstance().addEvent("dropTrip", onDropTripListener);
        WebIO.getInstance().addEvent("memberExchangeTrip", onExchangeListener);
        WebIO.getInstance().addEvent("markActiveJob", markActiveListener);
        WebIO.getInstance().addEvent("assignTripManualFormETA", googleMilesListener);
        if (u != null && u.getProfileRole() != null && u.getProfileRole().equalsIgnoreCase("dispatcher")) {
            WebIO.getInstance().addEvent("completeNewsFeed", getDispatchNotiListeners);
            WebIO.getInstance().addEvent("newFeedItem", dispatchNotiListeners);
        }
        // Announces the trip from the activity intent as the active one; markTripAsActive skips
        // this when offline.
        markTripAsActive(getActivity().getIntent().getStringExtra("jobId"));
        isStart = true;
        // Pairs with the unregister call in onDestroy; the @Subscribe methods below depend on it.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_company_driver_on_his_way_two, container, false);
        // ButterKnife fills the @BindView fields here; the unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    /* Get my location*/

    private void getMyLocation() throws Exception {
        // Uses the position from the latest location update, which is 0,0 before the first update,
        // and the zoom from Utils.
        LatLng myLatLng = new LatLng(latitude, longitude);
        mMap.getCameraPosition();
        CameraPosition.Builder b = new CameraPosition.Builder();
        b.zoom(Utils.getZoomMapPX());
        b.target(myLatLng);

        mMap.animateCamera(CameraUpdateFactory
                .newCameraPosition(b.build()));

    }

    /**
     * Both branches hide the recentre button; only the follow-camera flag differs.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            isNavigationCheck = true;
            myLocation.setVisibility(View.GONE);
        } else {
            isNavigationCheck = false;
            myLocation.setVisibility(View.GONE);
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views without a binding annotation are looked up by hand here; swipeBtn is bound by
        // ButterKnife and then looked up again further down.
        checkBox = (CheckBox) view.findViewById(R.id.naviagtion_checkbox);
        myLocation = (ImageButton) view.findViewById(R.id.gps);
        checkBox.setOnCheckedChangeListener(this);
        myLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    getMyLocation();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        etTime = (TextView) view.findViewById(R.id.eta_time);
        polylines = new ArrayList<>();
        upFornt = (TextView) view.findViewById(R.id.up_fornt);
        exchangeTrip = (TextView) view.findViewById(R.id.exchange_trip);
        sosBtn = (TextView) view.findViewById(R.id.sos);
        // The SOS control appears only when the accidental-report module is switched on in the
        // constants.
        if (Application_Constants.SHOW_ACCIDENTAL_MODULE) {
            sosBtn.setVisibility(View.VISIBLE);
        } else {
            sosBtn.setVisibility(View.GONE);
        }
        notes = (TextView) view.findViewById(R.id.notes);
        upFornt.setOnClickListener(this);
        exchangeTrip.setOnClickListener(this);
        notes.setOnClickListener(this);
        caBNo = (TextView) view.findViewById(R.id.cab);
        name = (TextView) view.findViewById(R.id.name);
        call = view.findViewById(R.id.call);
        myView.setVisibility(View.INVISIBLE);
        sosBtn.setOnClickListener(this);
        hide.setOnClickListener(this);
        info.setOnClickListener(this);
        call.setOnClickListener(this);
        view.findViewById(R.id.navigation).setOnClickListener(this);
        // Long press opens the navigation app chooser. It targets the destination once the state
        // is informed, wait, started or charged, and the pickup otherwise, so jobInfo must already
        // be loaded.
        view.findViewById(R.id.navigation).setOnLongClickListener(
                view1 -> {
                    showNavigationSelectionDialog(
                            hasDestinationAddress() ? jobInfo.getJobDestinationLatitude() : jobInfo.getJobOriginLatitude(),
                            hasDestinationAddress() ? jobInfo.getJobDestinationLongitude() : jobInfo.getJobOriginLongitude());
                    return false;
                });
        addToll = (RelativeLayout) view.findViewById(R.id.add_toll_layout);
        notesLayout = (RelativeLayout) view.findViewById(R.id.notes_layout);
        upforntLable = (TextView) view.findViewById(R.id.upfornt_lable);
        tollValue = (TextView) view.findViewById(R.id.toll);
        stopsValue = (TextView) view.findViewById(R.id.add_stops);
        waitTimeValue = (TextView) view.findViewById(R.id.wait_time);
        // The loader is created here; every showLoader call depends on this having run.
        loading = new Progress();
        loading.make(getContext());
        loading.setMessage(getString(R.string.please_wait));
        lableLayout = (LinearLayout) view.findViewById(R.id.upfornt_lable_layout);
        addToll.setOnClickListener(this);
        buttonLayout = (LinearLayout) view.findViewById(R.id.button_layout);
        pic = (CircleImageView) view.findViewById(R.id.driver_call_pic);
        cancelJobBtn = (TextView) view.findViewById(R.id.cancel_job_btn);
        cancelJobBtn.setOnClickListener(this);
        jobStatusBtn = (TextView) view.findViewById(R.id.job_status_btn);
        swipeBtn = (SwipeButton) view.findViewById(R.id.swipe_btn);
        dropTripBtn = (TextView) view.findViewById(R.id.drop_trip);
        buttonLayout.setVisibility(View.INVISIBLE);
        jobStatusBtn.setOnClickListener(this);
        swipeBtn.setOnActiveListener(this);
        dropTripBtn.setOnClickListener(this);
        timerView.setOnClickListener(this);
        etaView.setOnClickListener(this);
        address = (TextView) view.findViewById(R.id.address);
        address.setOnClickListener(this);

        myLocationHandler.activeClickListener(view);

        // Tapping a toll, wait or stops row opens the toll screen for this job.
        stackAdapter = new StackAdapter(getContext(), stackItems) {
            @Override
            public void onClickListner() {
                openTollActivity();
            }
        };
        stackView.setVerticalScrollBarEnabled(true);
        stackView.setAdapter(stackAdapter);
        // The toggle state is saved under "prefNewsFeed", which onResume reads back (default
        // true), and the panel slides in or out to match.
        newsEmoji.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SharedPrefers.saveBoolean(getContext(), "prefNewsFeed", isChecked);
            if (isChecked) {
                slideRightNews(newsView);
            } else {
                slideLeftNews(newsView);
            }
        });

        // Switches the header between the pickup time and the appointment time by testing the
        // current text. Text containing neither word, such as the dispatch-call label, is left as
        // it is.
        caBNo.setOnClickListener(v -> {
            if (caBNo.getText().toString().contains("Pickup")) {
                try {
                    // A missing, empty or unparsable appointment time shows "Appt: N/A".
                    if (jobInfo.getAppointmentTime() != null && jobInfo.getAppointmentTime().length() > 0) {
                        caBNo.setText("Appt: " + DateUtils.standardFormat(jobInfo.getAppointmentTime()));
                    } else {
                        caBNo.setText("Appt: N/A");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    caBNo.setText("Appt: N/A");
                }

            } else if (caBNo.getText().toString().contains("Appt")) {
                try {
                    if (jobInfo.getScheduleTime() != null && jobInfo.getScheduleTime().length() > 0) {
                        caBNo.setText("Pickup: " + DateUtils.standardFormat(jobInfo.getScheduleTime()));
                    } else {
                        caBNo.setText("Pickup: N/A");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    caBNo.setText("Pickup: N/A");
                }
            }

        });

        // Detects a swipe on the main card. Returning true on ACTION_DOWN is needed to receive
        // ACTION_UP. Only a rightward swipe over 100 px does something: down at x=50 and up at
        // x=200 gives deltaX -150, and the card slides away. Other swipes over 100 px are consumed
        // without effect.
        mainCard.setOnTouchListener((v, motionEvent) -> {
            switch (motionEvent.getAction()) {
                // when user first touches the screen we get x and y coordinate
                case MotionEvent.ACTION_DOWN: {
                    downX = motionEvent.getX();
                    downY = motionEvent.getY();
                    return true;
                }
                case MotionEvent.ACTION_UP: {
                    upX = motionEvent.getX();
                    upY = motionEvent.getY();
                    float deltaX = downX - upX;
                    float deltaY = downY - upY;
                    // swipe horizontal?
                    if (Math.abs(deltaX) > 100) {
                        // left or right
                        if (deltaX < 0) {
                            slideRight(mainCard);
                            return true;
                        }
                        if (deltaX > 0) {
                            return true;
                        }
                    } else {
                        Log.i("Log", "Swipe was only " + Math.abs(deltaX) + " long horizontally, need at least 100");
                    }
                    // swipe vertical?
                    if (Math.abs(deltaY) > 100) {
                        // top or down
                        if (deltaY < 0) {
                            return true;
                        }
                        if (deltaY > 0) {
                            return true;
                        }
                    } else {
                        Log.i("Log", "Swipe was only " + Math.abs(deltaY) + " long vertically, need at least 100");
                    }
                    return false;
                }
            }
            return false;
        });


        scaleUp = new ScaleAnimation(0F, 1f, 0F, 1f, ScaleAnimation.RELATIVE_TO_SELF,
                0.5F, ScaleAnimation.RELATIVE_TO_SELF, 0.5F);
        scaleUp.setDuration(1000);
        scaleDown = new ScaleAnimation(2F, 1f, 2F, 1f, ScaleAnimation.RELATIVE_TO_SELF,
                0.5F, ScaleAnimation.RELATIVE_TO_SELF, 0.5F);
        scaleDown.setDuration(2000);

        verticalLayoutManager
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        newsRecyclerView.setLayoutManager(verticalLayoutManager);
        newsList = new ArrayList<>();
        newsListAdapter = new NewsListAdapter(getActivity(), newsList);
        newsRecyclerView.setAdapter(newsListAdapter);

        // 15-second, 1-second-tick countdown. When it finishes, the ETA card shows the ETA prompt
        // while onway, is hidden while arrived, wait or informed, and shows the ETD prompt while
        // started or charged; it is hidden when jobInfo is null.
        etaEtdTimer = new CountDownTimer(15000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                System.out.println("====millisUntilFinished==" + millisUntilFinished);

            }

            @Override
            public void onFinish() {
                if (jobInfo != null) {
                    if (jobInfo.getJobStatus().equalsIgnoreCase("onway")) {
                        etaView.setVisibility(View.VISIBLE);
                        etaTV.setText(R.string.fetch_eta1);
                    } else if (jobInfo.getJobStatus().equalsIgnoreCase("arrived")||jobInfo.getJobStatus().equalsIgnoreCase("wait")
                    ||jobInfo.getJobStatus().equalsIgnoreCase("informed")) {
                        etaView.setVisibility(View.GONE);
                    } else if (jobInfo.getJobStatus().equalsIgnoreCase("started") || jobInfo.getJobStatus().equalsIgnoreCase("charged")) {
                        etaView.setVisibility(View.VISIBLE);
                        etaTV.setText(R.string.fetch_etd);
                    }
                } else {
                    etaView.setVisibility(View.GONE);
                }
            }
        };
        etaEtdTimer.start();
    }

    private void openTollActivity() {
        // The toll screen's result comes back as AddTollActivity.REQUEST_RESULT in
        // onActivityResult.
        ActivityUtils.startTollActivityResult(this, jobInfo.getJobType(), jobId);
     }

    @Override
    public void onResume() {
        super.onResume();
        // Resetting allows emitGetJob to mark a new request after a pause.
        isEmitted = false;
        // onPause cancels the ETA/ETD timer, so it is started again here.
        if (etaEtdTimer != null) {
            etaEtdTimer.cancel();
            etaEtdTimer.start();
        }
        Intent intent = getActivity().getIntent();
        // The job id and odometer extra are read again on every resume; getExtras must not be null
        // here.
        jobId = intent.getExtras().getString("jobId");
        realOdometer = intent.getExtras().getInt("real_odometer");
        // Removing before adding keeps a repeated resume from registering these listeners twice.
        // onPause removes the same three.
        WebIO.getInstance().remove("dispatchInformation",onInformationResponse);
        WebIO.getInstance().remove("getDispatchInformation", jobInfoListener);

        WebIO.getInstance().addEvent("dispatchInformation",onInformationResponse);
        WebIO.getInstance().addEvent("getDispatchInformation", jobInfoListener);
        WebIO.getInstance().addEvent("syncOfflineJob", syncListener);


        // Asks for the full news feed on every resume; getDispatchNotiListeners handles the reply.
        getDispatchNotifications();
        isEndPress = false;
        isFromOnClick = false;
        //check for offline and online cases
        setupOfflineOnline();

        // The flag starts true, so the checkbox is re-ticked on resume. The recentre button is
        // hidden in both branches.
        if (isNavigationCheck && checkBox != null) {
            checkBox.setChecked(true);
            myLocation.setVisibility(View.GONE);
        }
        else myLocation.setVisibility(View.GONE);

        if (u != null && u.getProfileRole() != null && u.getProfileRole().equalsIgnoreCase("dispatcher")) {
            newsEmoji.setVisibility(View.VISIBLE);
            // The saved toggle defaults to true, so a dispatcher sees the feed unless it was
            // turned off before.
            boolean newsisShow = SharedPrefers.getBoolean(getContext(), "prefNewsFeed", true);
            newsEmoji.setChecked(newsisShow);
            if (newsisShow)  slideRightNews(newsView);

            else  slideLeftNews(newsView);

            if (newsEmoji.isChecked() &&  newsList != null && newsList.size() > 0) newsView.setVisibility(View.VISIBLE);
            else newsView.setVisibility(View.GONE);

        } else {
            newsEmoji.setVisibility(View.GONE);
            newsView.setVisibility(View.GONE);
        }
    }

    /**
     * An empty payload asks the server for the whole feed; getDispatchNotiListeners handles the
     * reply.
     */
    public void getDispatchNotifications() {
        JSONObject objXtra =  new JSONObject();
        WebIO.getInstance().emit("completeNewsFeed", objXtra);
    }

    public void markTripAsActive(String tripId){
        // Does nothing when the device or socket is offline; the reply is only logged.
        if(!Utils.isOnline(getActivity(), WebIO.getInstance().connected())) {
            return;
        }
        try {
            JSONObject obj = new JSONObject();
            obj.put("jobId",tripId);
            WebIO.getInstance().emit("markActiveJob", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides how to load the trip. A row with the offline flag set is rendered from the DB
     * through actionOnCreateTwo with no server call. A row without the flag, with internet,
     * triggers GPS and internet checks and a server fetch if jobInfo is null. A row without the
     * flag and without internet is rendered from the DB through actionOnCreate. No row at all
     * leads to the checks and a fetch.
     */
    private void setupOfflineOnline() {
        SQLiteDatabaseHandler.getHandler(getContext());
        TripObject tripObject = SQLiteDatabaseHandler.getTripFromDB(getContext(), jobId);
        if (tripObject != null) {
            // Restores the extras from the DB row before anything repaints, so the stack view and
            // the fare use them.
            myStops = tripObject.getStops();
            myToll = tripObject.getToll();
            myWaitTime = tripObject.getWaitTime();
            Gson gson = new Gson();
            TripInfo job = gson.fromJson(tripObject.getJobInfo(), TripInfo.class);
            if (job != null && job.getAdditionalInfoJobBean() != null) {
                additionalName = job.getAdditionalInfoJobBean().getName();
                additionalRelation = job.getAdditionalInfoJobBean().getRelation();
                if (additionalLoc == null) {
                    additionalLoc = new ArrayList<>();
                }
                additionalLoc.clear();
                if (job.getAdditionalInfoJobBean().getStopDetails() != null) {
                    additionalLoc.addAll(job.getAdditionalInfoJobBean().getStopDetails());
                }
            }
            // Utils.getOffline turns the row's stored offline value into the mode flag.
            isActiveJob = Utils.getOffline(tripObject.isOffline());
            showTollTimeStopsView(myToll, myStops, (int) myWaitTime);
            if (!isActiveJob && Utils.isInternetAvailable(getContext())) {
                checkGPSandInternet();
                if (jobInfo == null) {
                    System.out.println("===="+1+"==");
                    emitGetJob();
                }
            } else {
                // The trip is rebuilt from the stored JSON, and the intent's odometer value is put
                // back because the stored copy may hold an older one.
                jobInfo = new Gson().fromJson(tripObject.getJobInfo(), TripInfo.class);
                jobInfo.setRealOdometer(realOdometer);
                if (isActiveJob) {
                    actionOnCreateTwo(jobInfo, "Offline", jobInfo.getJobStatus());
                } else {
                    actionOnCreate(jobInfo, "Offline", jobInfo.getJobStatus());
                }
            }

        } else {
            checkGPSandInternet();
            if (jobInfo == null) {
                System.out.println("===="+2+"==");
                emitGetJob();
            }
        }
        // Runs in every branch; it starts the timer only if jobInfo is already set and the trip is
        // running, so a server fetch starts it later through the repaint.
        setupTimerView();
    }

    /**
     * Only shows warning dialogs; the caller carries on whether or not internet or GPS is
     * available.
     */
    private void checkGPSandInternet() {
        if (!Utils.hasInternet(getContext())) {
            Utils.showLocationDialogTwo(getContext());
        }
        LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        boolean statusOfGPS = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!statusOfGPS) {
            Utils.showLocationDialog(getContext());
        }
    }

    private void emitGetJob() {
        JSONObject obj = new JSONObject();
        if (getActivity() != null) {
            // The id is taken from the intent again, so a request sent before onResume still
            // carries the right job.
            jobId = getActivity().getIntent().getExtras().getString("jobId");
        }
        try {
            obj.put("jobId", jobId);
            JSONObject objLoc = addLocation(obj);
            WebIO.getInstance().emit("getDispatchInformation", objLoc);
            // Any exception, including one from addLocation, is only logged, and the request is
            // not sent.
            isEmitted = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the position from LocationUtils.checkLocationPoints to the given object and returns the
     * same object.
     */
    private JSONObject addLocation(JSONObject objLoc) throws JSONException {
        Location myLoc = LocationUtils.checkLocationPoints();
        objLoc.put("latitude", myLoc.getLatitude());
        objLoc.put("longitude", myLoc.getLongitude());
        return objLoc;
    }

    /**
     * Repaints the panel for a state, offline or online. It sets the offline indicator, the header
     * and the per-state block, then the up-front override, the button row, the exchange control
     * and the timer. The host context must be a CompanyDriverOnWayActivity, because it is cast to
     * one.
     */
    private void actionOnCreate(TripInfo jobInfo, String type, String state) {
        if (!isActiveJob) {
            if (getContext() != null) ((CompanyDriverOnWayActivity) getContext()).goneOfflineIndicator();
        } else {
            if (getContext() != null) ((CompanyDriverOnWayActivity) getContext()).showOfflineIndicator();
            upFornt.setVisibility(View.GONE);
            cancelJobBtn.setVisibility(View.GONE);
        }
        // hasDestinationAddress and hasDestination read this field, so the navigation and route
        // targets follow the last painted state.
        currentJobState = state;
        //Configure the view with data
        if (jobInfo.getPriorityClientBean() != null) {
            name.setText(Utils.everyFirstLetterOfWordCap(jobInfo.getPriorityClientBean().getDisplayName()));
        } else {
            name.setText("N/A");
        }
        if (vipBadge != null) {
            if (jobInfo.isVIP()) {
                vipBadge.setVisibility(View.VISIBLE);
            } else {
                vipBadge.setVisibility(View.GONE);
            }
        }

        address.setText(jobInfo.getJobOriginAddress());
        caBNo.setVisibility(View.VISIBLE);
        // Priority trips show the dispatch-call label instead of a pickup time.
        if (jobInfo.getJobType().equalsIgnoreCase("priority")) {
            caBNo.setText(R.string.dispatch_call);
        } else {
            try {
                if (jobInfo.getScheduleTime() != null && jobInfo.getScheduleTime().length() > 0) {
                    caBNo.setText("Pickup: " + DateUtils.standardFormat(jobInfo.getScheduleTime()));
                } else {
                    caBNo.setText("Pickup: N/A");
                }
            } catch (Exception e) {
                e.printStackTrace();
                caBNo.setText("Pickup: N/A");
            }
        }
        if (state.equalsIgnoreCase("onway")) {
            etaView.setVisibility(View.VISIBLE);
            etaTV.setText(R.string.fetch_eta1);
            System.out.println("===="+"getRealOdometer=="+jobInfo.getRealOdometer());
            // Opens the BEGIN odometer screen once, for odometer trips that need a begin reading
            // and have none yet. The result returns under request code 176.
            if (hasBeginShown == false && jobInfo.isOdometer() && jobInfo.isBeginOdometer() && (jobInfo.getOdometerBegin() == null || jobInfo.getOdometerBegin().length() == 0)) {
                hasBeginShown = true;
                Intent readingIntent = new Intent(getActivity(), ODOMeterReadingActivity.class);
                readingIntent.putExtra("from_enroute",true);
                readingIntent.putExtra("tag", "BEGIN");
                if(jobInfo.getRealOdometer() > 0) {
                    readingIntent.putExtra("real_odometer", jobInfo.getRealOdometer());
                }
                startActivityForResult(readingIntent, 176);
            }
            if (swipeBtn != null) swipeBtn.setVisibility(View.GONE);

        }
        // This is a separate if rather than part of the onway block, so "onway" can still fall
        // through to the common tail below.
        if (state.equalsIgnoreCase("arrived")) {
            etaView.setVisibility(View.GONE);
            isJobToStart = true;
            if (isFromOnClick)
                Utils.playStatusChangeTone(MyApplication.getApplication());
            jobStatusBtn.setText(R.string.start_trip);
            jobStatusBtn.setBackground(ContextCompat.getDrawable(MyApplication.getApplication(), R.drawable.button_pressed_red));
            caBNo.setVisibility(View.VISIBLE);
            address.setText(jobInfo.getJobOriginAddress());
            jobStatusBtn.setVisibility(View.GONE);
            if (swipeBtn != null) swipeBtn.setVisibility(View.VISIBLE);
            // The START reading is requested only after the driver's own tap. It is prefilled with
            // the begin reading parsed as an integer, or else with the intent value when it is
            // above 0.
            if (isFromOnClick && jobInfo.isOdometer()) {
                isFromOnClick = false;
                Intent readingIntent = new Intent(getActivity(), ODOMeterReadingActivity.class);
                readingIntent.putExtra("tag", "START");
                readingIntent.putExtra("from_enroute",true);
                if (jobInfo.getOdometerBegin() != null && jobInfo.getOdometerBegin().length() > 0) {
                    readingIntent.putExtra("real_odometer", Integer.parseInt(jobInfo.getOdometerBegin()));
                }else if(jobInfo.getRealOdometer() > 0) {
                    readingIntent.putExtra("real_odometer", jobInfo.getRealOdometer());
                }
                startActivityForResult(readingIntent, 176);

            }
        } else if (state.equalsIgnoreCase("wait") || state.equalsIgnoreCase("informed")) {
            etaView.setVisibility(View.GONE);
            isJobToStart = true;
            if (isFromOnClick)
                Utils.playStatusChangeTone(MyApplication.getApplication());
            jobStatusBtn.setText(R.string.start_trip);
            jobStatusBtn.setBackground(ContextCompat.getDrawable(MyApplication.getApplication(), R.drawable.button_pressed_red));
            caBNo.setVisibility(View.VISIBLE);
            address.setText(jobInfo.getJobOriginAddress());
            jobStatusBtn.setVisibility(View.GONE);
            swipeBtn.setVisibility(View.VISIBLE);
            if (isFromOnClick && jobInfo.isOdometer()) {
                isFromOnClick = false;
                Intent readingIntent = new Intent(getActivity(), ODOMeterReadingActivity.class);
                readingIntent.putExtra("tag", "START");
                readingIntent.putExtra("from_enroute",true);
                if (jobInfo.getOdometerBegin() != null && jobInfo.getOdometerBegin().length() > 0) {
                    readingIntent.putExtra("real_odometer", Integer.parseInt(jobInfo.getOdometerBegin()));
                }else if(jobInfo.getRealOdometer() > 0) {
                    readingIntent.putExtra("real_odometer", jobInfo.getRealOdometer());
                }
                startActivityForResult(readingIntent, 176);
            }
        } else if (state.equalsIgnoreCase("started") || state.equalsIgnoreCase("charged")) {
            etaView.setVisibility(View.VISIBLE);
            etaTV.setText(R.string.fetch_etd);
            isJobToStart = false;
            caBNo.setVisibility(View.VISIBLE);
            try {
                if (jobInfo.getAppointmentTime() != null && jobInfo.getAppointmentTime().length() > 0) {
                    caBNo.setText("Appt: " + DateUtils.standardFormat(jobInfo.getAppointmentTime()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            cancelJobBtn.setVisibility(View.GONE);
            if (isFromOnClick)
                Utils.playStatusChangeTone(MyApplication.getApplication());
            jobStatusBtn.setText(R.string.end_trip);
            // Cancels the reminder that scheduleTripAlarm set on arrival, because the trip has now
            // started.
            deleteTripAlarm();
            jobStatusBtn.setBackground(ContextCompat.getDrawable(MyApplication.getApplication(), R.drawable.button_pressed_black));
            address.setText(jobInfo.getJobDestinationAddress());

            addToll.setVisibility(View.VISIBLE);
            notesLayout.setVisibility(View.GONE);

            // The up-front button is offered only in online mode.
            if (!isActiveJob) {
                upFornt.setVisibility(View.VISIBLE);
            }

            // A charged trip clears the stack rows and sets toll, wait and stops in jobInfo's
            // additional info back to 0.
            if (state.equalsIgnoreCase("charged")) {
                stackVisiblityGone();
            }
            if (swipeBtn != null) swipeBtn.setVisibility(View.GONE);
            if (jobStatusBtn != null)  jobStatusBtn.setVisibility(View.VISIBLE);

        } else if(state.equalsIgnoreCase("jobFinish")) {
            caBNo.setVisibility(View.GONE);
            deleteTripAlarm();
            Intent intentNext = new Intent(getActivity(), MainScreenActivity.class);
            intentNext.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intentNext);
            getActivity().finish();
        } else if (state.equalsIgnoreCase("completed")) {
            // On a second arrival at "completed" the activity is finished first, and the hand-off
            // below still runs.
            if (isCallCompleted) {
                if(getActivity() != null) getActivity().finish();
            }
            isCallCompleted = true;
            if (getContext() != null)
                UserData.clearHandsOnAssistFlag(getContext());
            if (isFromOnClick)
                Utils.playStatusChangeTone(MyApplication.getApplication());
            // Signature-only trips go to the signature screen, or to the placeholder upload for
            // the one company type tested here. Other trips go to the receipt screen.
            if (jobInfo.isTakeSignaturesOnly()) {
                if (getContext() == null) {
                    return;
                }
                if(jobInfo.getCompanyType()!= null && jobInfo.getCompanyType().equals("callthecar")) {
                    System.out.println("===="+"ttt"+"===="+"actionOnCreate"+"====");
                    uploadWithFakeSign();
                } else {
                    ActivityUtils.startCompanySignatureActivityNew(getContext(), jobId, jobInfo.getJobType(), jobInfo.getCopay(), jobInfo.isOdometer());
                    if(getActivity() != null) getActivity().finish();
                }
            } else {
                ActivityUtils.startCompanyReceiptActivity(getContext(), jobId,jobInfo.getJobType());
                if(getActivity() != null) getActivity().finish();
            }
        }else if(state.equalsIgnoreCase("driverJobCancelled")) {
            Intent i = new Intent(getActivity(), MainScreenActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            getActivity().finish();
        }
        if (jobInfo.isTakeSignaturesOnly()) {
            upFornt.setVisibility(View.GONE);
        }
        // Up-front trips replace the status button with the finish-only action, whatever the
        // state, and hide the toll, notes, up-front and swipe controls.
        if (jobInfo.isUpFront()) {
            lableLayout.setVisibility(View.VISIBLE);
            upforntLable.setText("$" + Utils.roundTwoDigits(jobInfo.getJobFareDetailBean().getJobFee()));
            if (isFromOnClick)
                Utils.playStatusChangeTone(MyApplication.getApplication());
            jobStatusBtn.setText(R.string.finish_only);
            jobStatusBtn.setBackground(ContextCompat.getDrawable(MyApplication.getApplication(), R.drawable.button_pressed_black));
            upFornt.setVisibility(View.GONE);
            addToll.setVisibility(View.GONE);
            notesLayout.setVisibility(View.GONE);
            swipeBtn.setVisibility(View.GONE);
            jobStatusBtn.setVisibility(View.VISIBLE);
        }
        buttonLayout.setVisibility(View.VISIBLE);
        // Pending keeps the button row hidden and shows a notice dialog; every other state shows
        // the row.
        if (state.equalsIgnoreCase("pending")) {
            buttonLayout.setVisibility(View.INVISIBLE);
            showDialog("Job Status is Pending on Server!", "pending");
        }
        isFromOnClick = false;
        if (buttonLayout != null && !state.equalsIgnoreCase("pending"))
            buttonLayout.setVisibility(View.VISIBLE);
        if (common != null)
            common.setVisibility(View.VISIBLE);
        if (checkBox != null)
            checkBox.setVisibility(View.VISIBLE);
        viewExchangeView(state);
        setupTimerView();
    }

    /**
     * Stops any running tick loop first, so calls never stack two loops. It then starts again only
     * for a started or charged trip that is not up-front and has a started point with a time.
     */
    private void setupTimerView() {
        if (timerView != null)
            timerView.setVisibility(View.GONE);
        if (customHandler != null && updateTimerThread != null)
            customHandler.removeCallbacks(updateTimerThread);
        // A running trip shows its time and fare, counted from its start point.
        JobParamsBean started = jobInfo == null || jobInfo.getTrackInfoJobBean() == null ? null
                : jobInfo.getTrackInfoJobBean().getJobStartedBean();
        if (timerView != null && started != null && started.getTime() != null && !jobInfo.isUpFront()
                && ("started".equalsIgnoreCase(jobInfo.getJobStatus()) || "charged".equalsIgnoreCase(jobInfo.getJobStatus()))) {
            // The started time is the ISO string written by getCurrentJobParamsBean, parsed back
            // by Joda DateTime.
            startedTime = new DateTime(started.getTime()).getMillis();
            // The fare is computed at once, so the first tick does not show a stale "0.00" until
            // the next full minute.
            FARE = "$ " + TripDynamicFareCalculation.getTripCurrentFare(getActivity(), jobInfo, myToll, myStops, (int) myWaitTime);
            timerView.setVisibility(View.VISIBLE);
            customHandler.post(updateTimerThread);
        }
    }

    /**
     * Clears the stack rows and sets the extras in the trip's additional info back to 0; the trip
     * must already have an additional info bean.
     */
    private void stackVisiblityGone() {
        stackItems.clear();
        stackViewLayout.setVisibility(View.GONE);
        jobInfo.getAdditionalInfoJobBean().setJobTollFee(0);
        jobInfo.getAdditionalInfoJobBean().setAdditionalWaitTime(0);
        jobInfo.getAdditionalInfoJobBean().setStops(0);
    }
    /**
     * Offline-mode counterpart of actionOnCreate. It always shows the offline indicator and hides
     * the up-front and cancel controls. It treats "finished" (rather than "jobFinish") as the exit
     * to the main screen, and clears the stored job when the driver cancels. Unlike
     * actionOnCreate, it touches views without null checks.
     */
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

        // The BEGIN screen opens here under the same once-only rule as in actionOnCreate.
        if (value.equalsIgnoreCase("onway")) {
            if(!hasBeginShown && jobResponse.isOdometer()) {
                if (jobResponse.isBeginOdometer() && (jobResponse.getOdometerBegin() == null || jobResponse.getOdometerBegin().length() == 0)) {
                    hasBeginShown = true;
                    Intent intent = new Intent(getActivity(), ODOMeterReadingActivity.class);
                    intent.putExtra("tag", "BEGIN");
                    intent.putExtra("from_enroute", true);
                    if (jobResponse.getRealOdometer() > 0) {
                        intent.putExtra("real_odometer", jobResponse.getRealOdometer());
                    }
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

            // A charged trip clears the extras, as in actionOnCreate.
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
            if(isCallCompleted) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
            isCallCompleted = true;

            UserData.clearHandsOnAssistFlag(getContext());

            if (isFromOnClick) Utils.playStatusChangeTone(MyApplication.getApplication());

            if (jobResponse.isTakeSignaturesOnly()) {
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
            // Also clears the stored job from UserData before leaving, which actionOnCreate's
            // matching branch does not do.
            UserData.clearJob(getContext());
            Intent intent = new Intent(getActivity(), MainScreenActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            getActivity().finish();
        }

        if (jobResponse.isTakeSignaturesOnly()) {
            upFornt.setVisibility(View.GONE);
        }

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

        isFromOnClick = false;
        if (!value.equalsIgnoreCase("pending"))
            buttonLayout.setVisibility(View.VISIBLE);
        common.setVisibility(View.VISIBLE);
        checkBox.setVisibility(View.VISIBLE);
        viewExchangeView(value);
        setupTimerView();
    }

    @Subscribe
    public void onEvent(SendMessage message) {
        mHandler.post(() -> {
            if (message.getJobTag() != null) {
                showDialog(message.getMessage(), message.getJobTag());
            }
        });
    }

    /**
     * Adjusts the status button for the tag before showing the message. "wait" brings back the
     * swipe-to-start control; "startJob" shows end-trip; "pending" hides the button row.
     */
    private void showDialog(String message, String tag) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_layout, null);
        builder.setView(view);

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
        // A client cancellation cannot be dismissed by back; its OK button deletes the local copy
        // and closes the screen.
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
     * Used for the navigation target. Unlike hasDestination, it already counts informed and wait
     * as going to the destination.
     */
    private boolean hasDestinationAddress() {
        return (currentJobState.equalsIgnoreCase("informed")||
                currentJobState.equalsIgnoreCase("wait") ||
                currentJobState.equalsIgnoreCase("started")||
                currentJobState.equalsIgnoreCase("charged"));
    }

    private void requestLocationPermissions() {
        // Without fine location, permission is requested with code 126. With it, the last known
        // location is stored and the map is started.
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
            // A grant under 126 starts the map; a denial only shows a toast.
            case 126: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    servicesCalling();
                } else {
                    Toast.makeText(getActivity(), "Location Access Denied.", Toast.LENGTH_SHORT).show();
                }
                return;
            }

            // This case has no return, so the call goes on to the super implementation after
            // enableLocation.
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
        // Uses the activity's platform fragment manager, because the map is a platform MapFragment
        // held in R.id.map; a new one is added only when none is found.
        FragmentManager fm = getActivity().getFragmentManager();
        mapFragment = (MapFragment) fm.findFragmentById(R.id.map);
        if (mapFragment == null) {
            mapFragment = MapFragment.newInstance();
            fm.beginTransaction().replace(R.id.map, mapFragment).commit();
        }
        // The map fragment exists now, so the map can be set up.
        requestLocationPermissions();
    }

    private void servicesCalling() {
        if (servicesOK()) {
            initMap();
        }
    }

    /**
     * Returns true only when Play services are available. A recoverable problem shows the services
     * error dialog; any other problem shows a toast.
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
        // The fragment onActivityCreated added (its commit may not have run yet, so it is not
        // looked up). The map is delivered to this fragment's onMapReady.
        mapFragment.getMapAsync(this);
    }
    /**
     * Connected callback from the location client. It sets up a listener that stores each
     * position, moves the cab and either fetches the trip or draws the route, then asks for
     * high-accuracy updates every second.
     */
    @Override
    public void onConnected(Bundle bundle) {
        mListener = current -> {

            // Replace the reported position with a stored fake one when enabled.
            if (SharedPrefers.getBoolean(MyApplication.getApplication(), "fake_location", false)) {
                // The stored strings are parsed as doubles; the fixed defaults apply only when the
                // preference holds no value.
                current.setLatitude(Double.parseDouble(SharedPrefers.getString(MyApplication.getApplication(), "fake_location_lat", String.valueOf(41.677224))));
                current.setLongitude(Double.parseDouble(SharedPrefers.getString(MyApplication.getApplication(), "fake_location_lng", String.valueOf(-86.250472))));
                System.out.println("LocationHandler Fake: " +current.getLatitude() +"==="+current.getLongitude());
            }

            currentLocationLatitude = current.getLatitude();
            currentLocationLongitude = current.getLongitude();


            MultiDynamicFareCompanyDriverOnHisWayFragment.this.latitude = current.getLatitude();
            MultiDynamicFareCompanyDriverOnHisWayFragment.this.longitude = current.getLongitude();


            MultiDynamicFareCompanyDriverOnHisWayFragment.this.current = current;
            // Before the map is ready, updates only store the position; the marker and route wait
            // for the map.
            if (mMap == null)
                return;

            addCab();

            // Online, an update fetches the trip if it is not yet loaded. Offline, no server reply
            // will draw the route, so it is drawn here.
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



        request = LocationRequest.create();
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        request.setInterval(1_000);
        request.setFastestInterval(1_000);
        if(getContext() == null) {
            return;
        }
        // requestLocationUpdates needs a granted location permission, so nothing is registered
        // without one.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return;
        }
        LocationServices.FusedLocationApi.requestLocationUpdates(mLocationClient, request, mListener);
    }

    @Subscribe
    public void refreshSocketStatus(RefreshSocketStatus refreshSocketStatus) {


        // Stores the socket state reported by the event.
        isSocketConnected = refreshSocketStatus.isSocketConnected();
    }

    /**
     * Slides the main card back in from beyond its right edge (width plus 200 px), hides the info
     * button, and makes the card tappable again when the slide ends.
     */
    public void slideLeft(final View button) {
        info.setVisibility(View.GONE);
        // Prepare the View for the animation
        button.setVisibility(View.VISIBLE);

        // Start the animation
        TranslateAnimation animate = new TranslateAnimation(button.getWidth() + 200, 0, 0, 0);

        animate.setDuration(500);
        animate.setFillAfter(false);
        button.startAnimation(animate);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mainCard.setVisibility(View.VISIBLE);
                enableDisableView(mainCard, true);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
    /**
     * Slides the card off to the right; when the slide ends it hides the card and disables its
     * children, so the invisible card takes no taps, and shows the info button to bring it back.
     */
    public void slideRight(final View button) {
        // Start the animation
        TranslateAnimation animate = new TranslateAnimation(0, button.getWidth() + 200, 0, 0);

        animate.setDuration(500);
        animate.setFillAfter(false);
        button.startAnimation(animate);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                info.setVisibility(View.VISIBLE);
                mainCard.setVisibility(View.INVISIBLE);
                enableDisableView(mainCard, false);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Hides the news panel at once and plays a 1000 px leftward slide; when it ends, the panel and
     * its list are kept gone and disabled.
     */
    public void slideLeftNews(final View button) {

        button.setVisibility(View.GONE);

        // Start the animation
        TranslateAnimation animate = new TranslateAnimation(0,-1000, 0, 0);

        animate.setDuration(500);
        animate.setFillAfter(false);
        button.startAnimation(animate);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
               newsView.setVisibility(View.GONE);
                enableDisableView(newsView, false);
                enableDisableView(newsRecyclerView, false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Slides the news panel in from 1000 px to the left; when it ends, the panel and its list are
     * shown and enabled.
     */
    public void slideRightNews(final View button) {
        // Start the animation
        TranslateAnimation animate = new TranslateAnimation(-1000,0 , 0, 0);

        animate.setDuration(500);
        animate.setFillAfter(false);
        button.startAnimation(animate);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
              newsView.setVisibility(View.VISIBLE);
                enableDisableView(newsView, true);
                enableDisableView(newsRecyclerView, true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Sets the enabled state on the view and, recursively, on every descendant.
     */
    private void enableDisableView(View view, boolean enabled) {
        view.setEnabled(enabled);
        if ( view instanceof ViewGroup ) {
            ViewGroup group = (ViewGroup)view;

            for ( int idx = 0 ; idx < group.getChildCount() ; idx++ ) {
                enableDisableView(group.getChildAt(idx), enabled);
            }
        }
    }
    @SuppressWarnings("deprecation")
    private void copyToClipboard(Context context, String text) {

        // Below API 11 the older text clipboard manager is used; otherwise the text is set as
        // plain-text clip data.
        if (Build.VERSION.SDK_INT < 11) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData
                    .newPlainText("Copied Text", text);
            clipboard.setPrimaryClip(clip);
        }
        Toast.makeText(getContext(), R.string.copy_to_clipboard, Toast.LENGTH_SHORT).show();
    }
    @Override
    public void onClick(View view) {
        // Any click other than the news toggle first brings back the main card if it was swiped
        // away.
        if (view.getId() != R.id.news_emoji) {
            if (mainCard.getVisibility() == View.INVISIBLE) {
                slideLeft(mainCard);
            }
        }
        switch (view.getId()) {
            case R.id.hide_show:
                slideRight(mainCard);
                break;
            case R.id.info:
                slideLeft(mainCard);
                break;
            case R.id.address:
                copyToClipboard(getContext(), address.getText().toString());
                break;
            case R.id.navigation:


                Toast.makeText(getContext(),"Long press to open navigation options!",Toast.LENGTH_SHORT).show();




                break;
            case R.id.eta_view:
                // The ETD is requested to the destination once the trip has started or been
                // charged, and the ETA to the pickup otherwise, from the position of the latest
                // location update.
                if (jobInfo != null) {
                    if (jobInfo.getJobStatus().equalsIgnoreCase("started") || jobInfo.getJobStatus().equalsIgnoreCase("charged")) {
                        getEtaEtd(currentLocationLatitude, currentLocationLongitude, jobInfo.getJobDestinationLatitude(), jobInfo.getJobDestinationLongitude(), true);
                    } else {
                        getEtaEtd(currentLocationLatitude, currentLocationLongitude, jobInfo.getJobOriginLatitude(), jobInfo.getJobOriginLongitude(), false);
                    }
                }
                break;
            case R.id.job_status_btn:
                // When the device or socket is offline, the row's offline flag is set to 1 and the
                // panel switches to offline mode before the button is handled.
                if (!Utils.isOnline(getContext(), WebIO.getInstance().connected())) {
                    SQLiteDatabaseHandler handler = SQLiteDatabaseHandler.getHandler(getContext());
                    handler.addOfflineToDB(getContext(), jobInfo.getId(), 1);
                    isActiveJob = true;
                    actionOnCreateTwo(jobInfo, "Offline", jobInfo.getJobStatus());
                }
                if (isActiveJob || (jobInfo != null && WebIO.getInstance().connected())) {
                    // The action is chosen by comparing the button's current label with the string
                    // resources, so label text and behaviour must stay in step.
                    if (jobStatusBtn.getText().toString().equalsIgnoreCase(getString(R.string.arrived))) {
                        // Sets a reminder for five minutes after arrival; starting, ending or
                        // cancelling the trip removes it.
                        scheduleTripAlarm();
                        /// Implement Hands On assistance
                        if (jobInfo.getTripCombineNotes() != null && jobInfo.getTripCombineNotes().length() > 0) {
                            showHandsOnAssistanceDialog(false, jobInfo.getTripCombineNotes(), false);
                        }

                        // The arrival is stamped and saved to the DB row before anything is sent,
                        // so it survives a failed emit.
                        jobInfo.setJobLastStatus("onway");
                        jobInfo.setJobStatus("arrived");
                        jobInfo.getTrackInfoJobBean().setJobArrivedBean(getCurrentJobParamsBean());
                        // update record
                        SQLiteDatabaseHandler handler = SQLiteDatabaseHandler.getHandler(getContext());
                        handler.updateTripToDB(getContext(), jobInfo.getId(), new Gson().toJson(jobInfo, TripInfo.class));

                        isFromOnClick = true;
                        // Offline, the arrival is painted locally as "informed"; online, the
                        // server is told and the repaint waits for its reply.
                        if (isActiveJob) {
                            isJobToStart = true;
                            actionOnCreate(jobInfo, "Offline", "informed");
                        } else {
                            notifyClient("arrived", jobId);
                        }
                    } else if (jobStatusBtn.getText().toString().equalsIgnoreCase(getString(R.string.start_trip))) {

                            deleteTripAlarm();


                        jobInfo.setJobLastStatus("arrived");
                        jobInfo.setJobStatus("started");
                        // The started point is what setupTimerView later reads as the trip start
                        // time.
                        jobInfo.getTrackInfoJobBean().setJobStartedBean(getCurrentJobParamsBean());
                        // update record
                        SQLiteDatabaseHandler handler = SQLiteDatabaseHandler.getHandler(getContext());
                        handler.updateTripToDB(getContext(), jobInfo.getId(), new Gson().toJson(jobInfo, TripInfo.class));
                        isFromOnClick = true;
                        // Offline, the end-trip state is painted locally; online, "started" is
                        // emitted and the reply drives the repaint.
                        if (isActiveJob) {
                            isJobToStart = false;
                            jobStatusBtn.setText(getString(R.string.end_trip));
                            actionOnCreate(jobInfo, "", "started");
                            addToll.setVisibility(View.VISIBLE);
                            notesLayout.setVisibility(View.GONE);
                            swipeBtn.setVisibility(View.GONE);
                            jobStatusBtn.setVisibility(View.VISIBLE);
                        } else {
                            jobStartFinish("started", jobId);
                        }
                    } else if (jobStatusBtn.getText().toString().equalsIgnoreCase(getString(R.string.end_trip))) {
                        deleteTripAlarm();


                        isFromOnClick = true;


                        // Escort trips of the two company types named in this condition must have
                        // an escort name before ending; otherwise the escort dialog opens first
                        // and then continues to endTripDialog.
                        if (jobInfo.isEscort() && (("logisticscare".equals(jobInfo.getCompanyType())  || "united".equals(jobInfo.getCompanyType())) && (jobInfo.getAdditionalInfoJobBean().getName() == null || jobInfo.getAdditionalInfoJobBean().getName().isEmpty()))) {

                            escortInfoDialog(false);
                        } else {
                            endTripDialog();
                        }


                    } else if (jobStatusBtn.getText().toString().equalsIgnoreCase(getString(R.string.finish_only))) {
                        deleteTripAlarm();

                        isFromOnClick = true;

                        endUpfrontTripDialog();
                    }
                }
                break;
            case R.id.sos:
                showEmergencyAlertDialog();
                break;
            case R.id.cancel_job_btn:


                // Offline, cancelling is refused with a toast after switching to offline mode;
                // online and connected, the cancel reason dialog opens.
                if (!Utils.isOnline(getContext(), WebIO.getInstance().connected())) {
                    SQLiteDatabaseHandler handler = SQLiteDatabaseHandler.getHandler(getContext());
                    handler.addOfflineToDB(getContext(), jobInfo.getId(), 1);
                    isActiveJob = true;
                    isFromOnClick = true;
                   deleteTripAlarm();
                    actionOnCreateTwo(jobInfo, "Offline", jobInfo.getJobStatus());
                }

                if (!isActiveJob) {

                    if (jobInfo != null) {
                        if (WebIO.getInstance().connected()) {
                            showJobMainCancelDialog();
                        }
                    }
                } else {
                    Toast.makeText(getContext(), getString(R.string.unable_to_complete_transaction), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.drop_trip:


               if (!Utils.isOnline(getContext(), WebIO.getInstance().connected())) {
                    SQLiteDatabaseHandler handler = SQLiteDatabaseHandler.getHandler(getContext());
                    handler.addOfflineToDB(getContext(), jobInfo.getId(), 1);
                    isActiveJob = true;
                    isFromOnClick = false;
                    deleteTripAlarm();
                    actionOnCreateTwo(jobInfo, "Offline", jobInfo.getJobStatus());
              }

                // Assigned and cooperate trips open the dismiss, forward and hold panel; priority
                // trips open the drop reason dialog; any other type gets a toast naming the type.
                if (!isActiveJob) {
                if (jobInfo.getJobType().equalsIgnoreCase("assigned") || jobInfo.getJobType().equalsIgnoreCase("cooperate")) {
                    onSlideViewButtonClick(buttonLayoutTwo);
                } else if (jobInfo.getJobType().equalsIgnoreCase("priority")) {
                    showTripDropFwdDialog();
                } else {
                    Toast.makeText(getContext(), getString(R.string.this_is_not_allow_here) + jobInfo.getJobType(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getContext(), getString(R.string.unable_to_complete_transaction), Toast.LENGTH_LONG).show();
            }
            break;
            case R.id.call:
                if (jobInfo!=null && jobInfo.getPriorityClientBean()!=null){
                    System.out.println("=========" + jobInfo.getPriorityClientBean().getContactNumber());
                    System.out.println("=========" + jobInfo.getPriorityClientBean().getCellNumber());

                    // With both numbers present the driver picks one from a dialog; with only one,
                    // it is dialled directly.
                    if (jobInfo.getPriorityClientBean().getContactNumber()!=null && !jobInfo.getPriorityClientBean().getContactNumber().isEmpty()
                            && jobInfo.getPriorityClientBean().getCellNumber()!=null && !jobInfo.getPriorityClientBean().getCellNumber().isEmpty()) {
                        showPhoneNosDialog(jobInfo.getPriorityClientBean().getContactNumber(), jobInfo.getPriorityClientBean().getCellNumber());
                    }else if (jobInfo.getPriorityClientBean().getContactNumber()!=null && !jobInfo.getPriorityClientBean().getContactNumber().isEmpty()){
                        Utils.call(getContext(), jobInfo.getPriorityClientBean().getContactNumber());
                    }else if (jobInfo.getPriorityClientBean().getCellNumber()!=null && !jobInfo.getPriorityClientBean().getCellNumber().isEmpty()){
                        Utils.call(getContext(), jobInfo.getPriorityClientBean().getCellNumber());
                    }

                }
                break;
            case R.id.exchange_trip:
                // The result comes back under ActivityUtils.REQUEST_ASSIGN_DRIVER and starts
                // exchangeTrip.
                ActivityUtils.startAssignDriverListActivityResult(this, jobInfo.getId(), jobInfo.getJobType(), true, true, true,jobInfo.getJobOriginLatitude(), jobInfo.getJobOriginLongitude(),jobInfo.getPreSpecialRate(),jobInfo.getSpecialRate());
                break;
            case R.id.notes:
                // Shows the trip's combined notes, or an alert saying that there are none.
                if (jobInfo.getTripCombineNotes() != null && jobInfo.getTripCombineNotes().length() > 0) {
                    showHandsOnAssistanceDialog(false, jobInfo.getTripCombineNotes(), false);
                }else{
                    showHandsOnAssistanceDialog(true,"There are no instructions for this trip.", false);
                }


                break;

            case R.id.add_toll_layout:
                ActivityUtils.startTollActivityResult(this, jobInfo.getJobType(), jobId);
                break;
            case R.id.up_fornt:
                if (!Utils.isOnline(getContext(), WebIO.getInstance().connected())) {
                    SQLiteDatabaseHandler handler = SQLiteDatabaseHandler.getHandler(getContext());
                    handler.addOfflineToDB(getContext(), jobInfo.getId(), 1);
                    isActiveJob = true;
                    isFromOnClick = true;
                    actionOnCreateTwo(jobInfo, "Offline", jobInfo.getJobStatus());
                }

                // The up-front fare screen opens only online. Its result, under
                // UpfrontDynamicFareActivity.REQUEST_RESULT, fetches the trip again.
                if (isActiveJob || (jobInfo != null && WebIO.getInstance().connected())) {
                    if (!isActiveJob) {
                        ActivityUtils.startUpDynamicFareResult(this, jobInfo.getJobType(), myToll, myWaitTime, myStops, false, jobInfo.getId(),additionalName,additionalRelation,additionalLoc);

                    } else {
                        Toast.makeText(getContext(), getString(R.string.unable_to_complete_transaction), Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }

    private void showEmergencyAlertDialog() {
        // The dialog reports back through the three emergency callbacks at the end of this class.
        EmergencyAlertDialog dialog = EmergencyAlertDialog.newInstance(this);
        dialog.show(getActivity().getSupportFragmentManager(), "sos_dialog");



    }

    /**
     * Shows both numbers; tapping either one closes the dialog and dials it. The dialog can only
     * be closed with its button.
     */
    public void showPhoneNosDialog(String no1, String no2) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_phone_nos, null);
        builder.setView(dialogView);


        TextView message = (TextView) dialogView.findViewById(R.id.message);

        TextView not1 = (TextView) dialogView.findViewById(R.id.no1);
        TextView not2 = (TextView) dialogView.findViewById(R.id.no2);

        not1.setText(no1);
        not2.setText(no2);
        Button okBtn = (Button) dialogView.findViewById(R.id.ok_btn);
        okBtn.setText(R.string.close);

        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        not1.setOnClickListener(v -> {
            dialog.dismiss();
            Utils.call(getContext(), no1);
        });
        not2.setOnClickListener(v -> {
            dialog.dismiss();
            Utils.call(getContext(), no2);
        });
        okBtn.setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);  //bg-transparent dialog box bg-transparent
        dialog.show();
    }

    private void scheduleTripAlarm() {

        // The alarm is set for five minutes from now, so an arrival at 10:00 gives a 10:05
        // reminder; the serialized trip goes with it.
        DateTime currentTime = DateTime.now().plusMinutes(5);
        Utils.setTripAlarm(getContext(), jobInfo.getId(), (new Gson().toJson(jobInfo, TripInfo.class)), currentTime);
    }

    private void deleteTripAlarm() {
        // Cancels by the jobId field, which holds the same id that scheduleTripAlarm used from
        // jobInfo.
        Utils.cancelTripAlarm(getContext(), jobId);
    }


    private void showNavigationSelectionDialog(double lat, double log) {
        NavigationSelectionDialog dialog = NavigationSelectionDialog.newInstance(MultiDynamicFareCompanyDriverOnHisWayFragment.this, lat, log);
        dialog.show(getActivity().getSupportFragmentManager(), "navi_dialog");
    }

    @Override
    public void onCancelButtonClick(DialogFragment dailog, View view) {
        dailog.dismiss();
    }

    @Override
    public void onGMapClick(DialogFragment dailog, View view, double lat, double log) {
        dailog.dismiss();
        // Builds a driving-mode turn-by-turn intent restricted to the Google Maps package.
        String uri = "google.navigation:q=" + lat + "," + log + "&mode=d";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage("com.google.android.apps.maps");
        getActivity().startActivity(intent);
    }

    @Override
    public void onSygicClick(DialogFragment dailog, View view, double lat, double log) {
        dailog.dismiss();
        // Sygic expects longitude before latitude
        String uri = "com.sygic.aura://coordinate|" + log + "|" + lat + "|show";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        getActivity().startActivity(intent);
    }

    @Override
    public void onWazeClick(DialogFragment dailog, View view, double lat, double log) {
        dailog.dismiss();
        // Builds the third app's navigation URI with "ll=lat,lng" and navigate=yes.
        String uri = "waze://?ll=" + lat + "," + log + "&navigate=yes";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        getActivity().startActivity(intent);
    }

    /**
     * Builds a track point from the current position and time. Coords are stored longitude first,
     * so jobInfoListener's index 1 check reads the latitude. The time is Joda's ISO string, which
     * setupTimerView parses back.
     */
    private JobParamsBean getCurrentJobParamsBean() {
        List<Double> doubleList = new ArrayList<>();
        doubleList.add(LocationUtils.checkLocationPoints().getLongitude());
        doubleList.add(LocationUtils.checkLocationPoints().getLatitude());

        JobParamsBean jobParamsBean = new JobParamsBean();
        jobParamsBean.setCoords(doubleList);
        jobParamsBean.setTime(DateTime.now().toString());
        return jobParamsBean;
    }

    /**
     * Confirms and ends a metered trip. isCancel drops repeated taps. Offline mode either opens
     * the END odometer screen or completes locally, syncs when a connection exists and moves to
     * the signature or receipt screen. Online, it opens the END screen for signature-only odometer
     * trips, and otherwise completes locally and sends the finish.
     */
    private void endTripDialog() {
        isCancel = false;

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view1 = getActivity().getLayoutInflater().inflate(R.layout.end_trip_dialog_layout, null);
        builder.setView(view1);
        TextView msg = (TextView) view1.findViewById(R.id.message);
        TextView title = (TextView) view1.findViewById(R.id.title);
        title.setText(getString(R.string.confirmation_required));
        msg.setText(getString(R.string.end_trip_resion));

        Button ok_btn = (Button) view1.findViewById(R.id.ok_btn);
        Button cancel_btn = (Button) view1.findViewById(R.id.cancel_btn);
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);

        cancel_btn.setOnClickListener(v1 -> alertDialog.dismiss());
        ok_btn.setOnClickListener(v12 -> {
            if (isCancel) {
                return;
            }

            isCancel = true;

            if (isActiveJob) {
                alertDialog.dismiss();
                if (isFromOnClick) {
                    Utils.playStatusChangeTone(MyApplication.getApplication());
                }
                if (jobInfo.isTakeSignaturesOnly()) {
                    // The rest of the completion for this path continues in onActivityResult under
                    // request code 176 with tag "END".
                    if (jobInfo.isOdometer()) {
                        Intent intent = new Intent(getActivity(), ODOMeterReadingActivity.class);
                        intent.putExtra("tag", "END");
                        intent.putExtra("bool", true);
                        intent.putExtra("from_enroute", true);
                        if (jobInfo.getOdometerStart() != null && jobInfo.getOdometerStart().length() > 0) {
                            intent.putExtra("real_odometer", Integer.parseInt(jobInfo.getOdometerStart()));
                        } else if (jobInfo.getRealOdometer() > 0) {
                            intent.putExtra("real_odometer", jobInfo.getRealOdometer());
                        }
                        startActivityForResult(intent, 176);
                    } else {
                        // Stamps completion, copies the extras into the additional info and saves
                        // the row before any network call, so the completed state survives even if
                        // the sync is never sent.
                        jobInfo.setJobLastStatus("started");
                        jobInfo.setJobStatus("completed");
                        jobInfo.getTrackInfoJobBean().setJobCompletedBean(getCurrentJobParamsBean());
                        jobInfo.getAdditionalInfoJobBean().setJobTollFee(myToll);
                        jobInfo.getAdditionalInfoJobBean().setAdditionalWaitTime((int) myWaitTime);
                        jobInfo.getAdditionalInfoJobBean().setStops(myStops);

                        SQLiteDatabaseHandler.getHandler(getContext());
                        SQLiteDatabaseHandler.updateTripToDB(getContext(), jobInfo.getId(),
                                (new Gson().toJson(jobInfo, TripInfo.class)));

                        UserData.clearJob(getContext());
                        TripDynamicFareCalculation.getOfflineFare(getActivity(), jobInfo);
                        // syncEndJob is sent once the completed trip is saved, as on the END-odometer path.
                        if (Utils.isOnline(getContext(), WebIO.getInstance().connected())) {
                            // Marks the end as pressed so that onInformationResponse does not skip
                            // the reply while in offline mode.
                            isEndPress = true;
                            WebIO.getInstance().emit("syncEndJob", TripDynamicFareCalculation.getSyncJobs(getActivity(), jobId));
                        }

                        // For this one company type the trip is also marked finished locally, with
                        // a rating of 5, "Driver" as signature type and a rendered placeholder
                        // signature, then sent with syncOfflineJob. Without a connection it goes
                        // straight to the main screen.
                        if (jobInfo.getCompanyType() != null && jobInfo.getCompanyType().equals("callthecar")) {
                            jobInfo.setJobLastStatus("completed");
                            jobInfo.setJobStatus("finished");
                            if (jobInfo.getTrackInfoJobBean() != null) {
                                jobInfo.getTrackInfoJobBean().setJobFinishedBean(getCurrentJobParamsBean());
                            } else {
                                TrackInfoJobBean trackInfoJobBean = new TrackInfoJobBean();
                                trackInfoJobBean.setJobFinishedBean(getCurrentJobParamsBean());
                                jobInfo.setTrackInfoJobBean(trackInfoJobBean);
                            }

                            jobInfo.setComment("");
                            jobInfo.setRating(5.0F);
                            jobInfo.setSignatureType("Driver");
                            try {
                                // If the placeholder cannot be encoded, an empty signature is
                                // stored instead and the flow continues.
                                jobInfo.setSignatureImage(Utils.convertBitmapToHalfBase64(getTextAsSignature()));
                            } catch (Exception exc) {
                                exc.printStackTrace();
                                jobInfo.setSignatureImage("");
                            }

                            SQLiteDatabaseHandler.getHandler(getContext());
                            SQLiteDatabaseHandler.updateTripToDB(getContext(), jobInfo.getId(),
                                    (new Gson().toJson(jobInfo, TripInfo.class)));

                            if (Utils.isOnline(getContext(), WebIO.getInstance().connected())) {
                                WebIO.getInstance().emit("syncOfflineJob", TripDynamicFareCalculation.getSyncJobs(getActivity(), jobInfo.getId()));
                            } else {
                                gotoMainActivity();
                            }
                        } else {

                            ActivityUtils.startCompanySignatureActivityNew(getContext(), jobInfo.getId(), jobInfo.getJobType(), jobInfo.getCopay(),jobInfo.isOdometer());
                            getActivity().finish();

                        }
                    }

                } else {
                    jobInfo.setJobLastStatus("started");
                    jobInfo.setJobStatus("completed");
                    jobInfo.getTrackInfoJobBean().setJobCompletedBean(getCurrentJobParamsBean());
                    jobInfo.getAdditionalInfoJobBean().setJobTollFee(myToll);
                    jobInfo.getAdditionalInfoJobBean().setAdditionalWaitTime((int) myWaitTime);
                    jobInfo.getAdditionalInfoJobBean().setStops(myStops);
                    SQLiteDatabaseHandler.getHandler(getContext());
                    SQLiteDatabaseHandler.updateTripToDB(getContext(), jobInfo.getId(),
                            (new Gson().toJson(jobInfo, TripInfo.class)));

                    UserData.clearJob(getContext());
                    TripDynamicFareCalculation.getOfflineFare(getActivity(), jobInfo);
                    // syncEndJob is sent once the completed trip is saved, as on the END-odometer path.
                    if (Utils.isOnline(getContext(), WebIO.getInstance().connected())) {
                        isEndPress = true;
                        WebIO.getInstance().emit("syncEndJob", TripDynamicFareCalculation.getSyncJobs(getActivity(), jobId));
                    }
                    ActivityUtils.startCompanyReceiptActivity(getContext(), jobInfo.getId(), jobInfo.getJobType());
                    getActivity().finish();
                }
            } else {
                // Online, signature-only odometer trips still need the END reading first; other
                // trips are completed locally and sent with jobFinish.
                if (jobInfo.isTakeSignaturesOnly() && jobInfo.isOdometer()) {
                    Intent intent = new Intent(getActivity(), ODOMeterReadingActivity.class);
                    intent.putExtra("tag", "END");
                    intent.putExtra("bool", true);
                    intent.putExtra("from_enroute", true);
                    if (jobInfo.getOdometerStart() != null && jobInfo.getOdometerStart().length() > 0) {
                        intent.putExtra("real_odometer", Integer.parseInt(jobInfo.getOdometerStart()));
                    } else if (jobInfo.getRealOdometer() > 0) {
                        intent.putExtra("real_odometer", jobInfo.getRealOdometer());
                    }
                    startActivityForResult(intent, 176);
                } else {
                    jobInfo.setJobLastStatus("started");
                    jobInfo.setJobStatus("completed");
                    jobInfo.getTrackInfoJobBean().setJobCompletedBean(getCurrentJobParamsBean());
                    jobInfo.getAdditionalInfoJobBean().setJobTollFee(myToll);
                    jobInfo.getAdditionalInfoJobBean().setAdditionalWaitTime((int) myWaitTime);
                    jobInfo.getAdditionalInfoJobBean().setStops(myStops);
                    SQLiteDatabaseHandler.getHandler(getContext());
                    SQLiteDatabaseHandler.updateTripToDB(getContext(), jobInfo.getId(),
                            (new Gson().toJson(jobInfo, TripInfo.class)));

                    UserData.clearJob(getContext());
                    TripDynamicFareCalculation.getOfflineFare(getActivity(), jobInfo);
                    // If the emit reports failure, the guard is released so the driver can confirm
                    // again.
                    if (!jobFinish("completed", jobId)) {
                        isCancel = false;
                        Utils.showError(getView(), getString(R.string.unable_to_complete_transaction));
                    }
                }

                alertDialog.dismiss();
            }
        });
        alertDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        alertDialog.show();
    }



    /**
     * Draws the word "Signature" in 16 px anti-aliased text, centred within 292 px, at offset (6,
     * 40) on a transparent 300×200 bitmap used as a placeholder signature.
     */
    private Bitmap getTextAsSignature() {
        int width = 300;
        int height = 200;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(bitmap, 0, 0, null);


        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(16);

        StaticLayout mTextLayout = new StaticLayout("Signature", textPaint,
                bitmap.getWidth() - 8, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);

        canvas.translate(6, 40);

        // draw the layout
        mTextLayout.draw(canvas);

        return bitmap;
    }


    /**
     * Asks for the escort's name (required) and relation (optional). Both go into the escort
     * fields and the additional info, the row is saved, and then the up-front or normal end dialog
     * follows, depending on b.
     */
    private void escortInfoDialog(boolean b) {
        typeface = Typeface.createFromAsset(getActivity().getResources().getAssets(), "fonts/helviteca.otf");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view1 = getActivity().getLayoutInflater().inflate(R.layout.dialog_escort_info, null);
        builder.setView(view1);
        EditText name = (EditText) view1.findViewById(R.id.name);
        EditText relation = (EditText) view1.findViewById(R.id.relation);
        TextView title = (TextView) view1.findViewById(R.id.title);
        Button ok_btn = (Button) view1.findViewById(R.id.ok_btn);
        Button cancel_btn = (Button) view1.findViewById(R.id.cancel_btn);
        title.setText("Escort Info");
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);

        cancel_btn.setOnClickListener(v -> alertDialog.dismiss());
        ok_btn.setOnClickListener(v -> {
            // An empty name keeps the dialog open and marks the field with an error.
            if (name.getText().toString().isEmpty()) {
                name.setError("Escort name missing!");

            } else {
                jobInfo.setEscortName(name.getText().toString());
                jobInfo.setEscortRelation(relation.getText().toString());
                jobInfo.getAdditionalInfoJobBean().setName(name.getText().toString());
                jobInfo.getAdditionalInfoJobBean().setRelation(relation.getText().toString());
                SQLiteDatabaseHandler.getHandler(getContext());
                SQLiteDatabaseHandler.updateTripToDB(getContext(), jobInfo.getId(),
                        (new Gson().toJson(jobInfo, TripInfo.class)));
                alertDialog.dismiss();
                if (b) {
                    endUpfrontTripDialog();
                } else {
                    endTripDialog();
                }
            }

        });
        alertDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        alertDialog.show();
    }

    /**
     * Confirms the end of an up-front trip. It stores the dialog in the alertDialog field rather
     * than a local variable.
     */
    private void endUpfrontTripDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view1 = getActivity().getLayoutInflater().inflate(R.layout.end_trip_dialog_layout, null);
        builder.setView(view1);
        TextView msg = (TextView) view1.findViewById(R.id.message);
        TextView title = (TextView) view1.findViewById(R.id.title);
        title.setText(getString(R.string.confirmation_required));
        msg.setText(getString(R.string.end_trip_resion));

        Button ok_btn = (Button) view1.findViewById(R.id.ok_btn);
        Button cancel_btn = (Button) view1.findViewById(R.id.cancel_btn);
        alertDialog = builder.create();
        alertDialog.setCancelable(false);

        cancel_btn.setOnClickListener(v1 -> alertDialog.dismiss());
        ok_btn.setOnClickListener(v12 -> {
            // The completion and DB write run before the guard check, so every tap rewrites the
            // row; only the first tap sends the finish, until a failed emit releases the guard.
            jobInfo.setJobLastStatus("started");
            jobInfo.setJobStatus("completed");
            jobInfo.getTrackInfoJobBean().setJobCompletedBean(getCurrentJobParamsBean());
            jobInfo.getAdditionalInfoJobBean().setJobTollFee(myToll);
            jobInfo.getAdditionalInfoJobBean().setAdditionalWaitTime((int) myWaitTime);
            jobInfo.getAdditionalInfoJobBean().setStops(myStops);
            SQLiteDatabaseHandler.getHandler(getContext());
            SQLiteDatabaseHandler.updateTripToDB(getContext(), jobInfo.getId(),
                    (new Gson().toJson(jobInfo, TripInfo.class)));
            UserData.clearJob(getContext());

            if (isCancel) {
                return;
            }
            isCancel = true;
            // Sends "upFrontJobFinish"; a false result from emit releases the guard and shows an
            // error.
            if (!jobFinishUpFront("upFrontJobFinish", jobInfo.getId())) {
                isCancel = false;
                Utils.showError(getView(), getString(R.string.unable_to_complete_transaction));
            }
            alertDialog.dismiss();
        });
        alertDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        alertDialog.show();
    }

    /**
     * Emits the given status with the job id and current position on "dispatchInformation", with
     * the loader shown until the reply arrives.
     */
    private void notifyClient(String onTheWay, String jobId) {
        showLoader();
        JSONObject notification = new JSONObject();
        try {
            notification.put("jobStatus", onTheWay);
            notification.put("jobId", jobId);
            notification= addLocation(notification);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WebIO.getInstance().emit("dispatchInformation", notification);
    }

	/**
	 * Refills the stack rows and the three value labels. A zero value shows an empty label with an
	 * add icon; a non-zero value shows the value and adds a row. For example, a toll of 3.5 adds a
	 * "Toll" row and shows "$ " followed by Utils.roundTwoDigits(3.5). Rows are added in the order
	 * wait, toll, stops.
	 */
	private void showTollTimeStopsView(double myToll, int myStops, int myWaitTime) {

		if (stackItems != null)
			stackItems.clear();
		else
			stackItems = new ArrayList<>();

		if (myWaitTime != 0) {
			stackItems.add(new StackItems("Wait Mins", myWaitTime));
			waitTimeValue.setText(String.valueOf(myWaitTime) + " mins");
			waitTimeValue.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		} else {
			waitTimeValue.setText("");
			waitTimeValue.setCompoundDrawablesWithIntrinsicBounds(getActivity().getResources().getDrawable(R.drawable.add_icon_3x), null, null, null);
		}
		if (myToll != 0) {
			stackItems.add(new StackItems("Toll", myToll));
			tollValue.setText("$ " + Utils.roundTwoDigits(myToll));
			tollValue.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		} else {
			tollValue.setText("");
			tollValue.setCompoundDrawablesWithIntrinsicBounds(getActivity().getResources().getDrawable(R.drawable.add_icon_3x), null, null, null);
		}
		if (myStops != 0) {
			stackItems.add(new StackItems("Stops", myStops));
			stopsValue.setText(String.valueOf(myStops));
			stopsValue.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		} else {
			stopsValue.setText("");
			stopsValue.setCompoundDrawablesWithIntrinsicBounds(getActivity().getResources().getDrawable(R.drawable.add_icon_3x), null, null, null);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A driver chosen on the assign list becomes the target of the exchange.
        if (requestCode == ActivityUtils.REQUEST_ASSIGN_DRIVER && resultCode == Activity.RESULT_OK) {
            exchangeTrip(data.getStringExtra("driver_id"),
                    data.getStringExtra("reason"));
        }

        // Result of the drop options screen under code 7947. The forward choice opens the assign
        // list, with its first flag true only for assigned trips. The hold choice drops the trip
        // with the hold reason and the current driver's id.
        if (requestCode == 7947 && resultCode == Activity.RESULT_OK) {
            String auisou = data.getStringExtra("auisou");
            if (auisou.equalsIgnoreCase(getString(R.string.forward_trip))) {
                if (jobInfo.getJobType().equalsIgnoreCase("assigned")) {
                    ActivityUtils.startAssignDriverListActivityResult(MultiDynamicFareCompanyDriverOnHisWayFragment.this,
                            jobInfo.getId(),
                            jobInfo.getJobType(),
                            true,
                            true,
                            false,
                            jobInfo.getJobOriginLatitude(),
                            jobInfo.getJobOriginLongitude(),
                            jobInfo.getPreSpecialRate(),
                            jobInfo.getSpecialRate());
                } else {

                    ActivityUtils.startAssignDriverListActivityResult(MultiDynamicFareCompanyDriverOnHisWayFragment.this,
                            jobInfo.getId(),
                            jobInfo.getJobType(),
                            false,
                            true,
                            false,
                            jobInfo.getJobOriginLatitude(),
                            jobInfo.getJobOriginLongitude(),
                            jobInfo.getPreSpecialRate(),
                            jobInfo.getSpecialRate());
                }
            } else if (auisou.equalsIgnoreCase(getString(R.string.holde_for_later))) {
                dropAndHoldJob(jobInfo.getId(),
                        jobInfo.getDriverBean().getId(),
                        getActivity().getResources()
                                .getString(R.string.hold_later_reason));
            }

        }else if(requestCode==12581){
            // This result is read without checking the result code.
            toll=data.getStringExtra("data1");
            if(toll==null)
                toll="0";

        } else if (requestCode == AddTollActivity.REQUEST_RESULT && resultCode == Activity.RESULT_OK) { //AddTollActivity
                // The toll screen returns toll, stops, wait time, escort name and relation, and
                // stop locations; they are copied into the fields and into jobInfo's additional
                // info and escort fields.
                myToll = data.getDoubleExtra("tol", 0);
                myStops = data.getIntExtra("stip", 0);
                myWaitTime = data.getDoubleExtra("waijt", 0);
                relationName=data.getStringExtra("name");
                relation=data.getStringExtra("relation");
                stopsDetails=data.getParcelableArrayListExtra("Stopsloc");

                jobInfo.getAdditionalInfoJobBean().setJobTollFee(myToll);
                jobInfo.getAdditionalInfoJobBean().setAdditionalWaitTime((int) myWaitTime);
                jobInfo.getAdditionalInfoJobBean().setStops(myStops);

                jobInfo.getAdditionalInfoJobBean().setName(relationName);
                jobInfo.getAdditionalInfoJobBean().setRelation(relation);
                jobInfo.setEscortName(relationName);
                jobInfo.setEscortRelation(relation);
                jobInfo.getAdditionalInfoJobBean().setStopDetails(stopsDetails);

                // Stores the three extras with the trip row.
                SQLiteDatabaseHandler.getHandler(getContext()).addTollToDB(getContext(),
                        jobInfo.getId(),
                        myToll,
                        myStops,
                        myWaitTime);

                String strStartOdo = data.getStringExtra("odo_start");
                String strStopOdo = data.getStringExtra("odo_stop");

                // Odometer strings from the toll screen replace the stored ones only when they are
                // non-empty; both extras must be present, because length() is called on them.
                if (strStartOdo.length() > 0) {
                    jobInfo.setOdometerStart(strStartOdo);
                }
                if (strStopOdo.length() > 0)
                    jobInfo.setOdometerStop(strStopOdo);

                SQLiteDatabaseHandler.getHandler(getContext()).updateTripToDB(getContext(),
                        jobInfo.getId(),
                        new Gson().toJson(jobInfo,TripInfo.class));


        }  else if(requestCode==UpfrontDynamicFareActivity.REQUEST_RESULT){
			// After an up-front fare change, the trip is fetched again so the screen shows the
			// server's updated values.
			if(resultCode==Activity.RESULT_OK&&jobInfo!=null){
				System.out.println("====4==");
				emitGetJob();
			}


		} else if (requestCode == 176) {
            // Odometer screen result. The tag picks which reading the value fills; a CANCEL
            // reading fills both start and stop. The row is saved before any further step.
            if (resultCode == Activity.RESULT_OK) {

                SQLiteDatabaseHandler.getHandler(getContext());
                String odometerDistance = data.getStringExtra("data1");
                String buttonAction = data.getStringExtra("TAG");
                if (jobInfo != null) {
                    
                    if (buttonAction.equalsIgnoreCase("BEGIN")) {
                        jobInfo.setOdometerBegin(odometerDistance);
                    } else if (buttonAction.equalsIgnoreCase("START")) {
                        jobInfo.setOdometerStart(odometerDistance);

                    } else if (buttonAction.equalsIgnoreCase("END")) {
                        jobInfo.setOdometerStop(odometerDistance);

                    } else if(buttonAction.equalsIgnoreCase("CANCEL")){
                        jobInfo.setOdometerStart(odometerDistance);
                        jobInfo.setOdometerStop(odometerDistance);

                    }

                    SQLiteDatabaseHandler.getHandler(getContext())
                            .updateTripToDB(getContext(),
                                    jobInfo.getId(),
                                    new Gson().toJson(jobInfo, TripInfo.class));
                    // An END reading finishes the completion that endTripDialog deferred. Offline,
                    // it syncs when possible and then hands off to the signature or receipt
                    // screen. Online, it sends jobFinish and leaves the navigation to the server
                    // reply.
                    if(buttonAction.equalsIgnoreCase("END")) {
                        jobInfo.setJobLastStatus("started");
                        jobInfo.setJobStatus("completed");
                        jobInfo.getTrackInfoJobBean().setJobCompletedBean(getCurrentJobParamsBean());
                        jobInfo.getAdditionalInfoJobBean().setJobTollFee(myToll);
                        jobInfo.getAdditionalInfoJobBean().setAdditionalWaitTime((int) myWaitTime);
                        jobInfo.getAdditionalInfoJobBean().setStops(myStops);

                        SQLiteDatabaseHandler.updateTripToDB(getContext(),
                                jobInfo.getId(),
                                new Gson().toJson(jobInfo,TripInfo.class));
                        UserData.clearJob(getContext());
                        TripDynamicFareCalculation.getOfflineFare(getActivity(),jobInfo);

                        if(isActiveJob){
                            if (Utils.isOnline(getContext(), WebIO.getInstance().connected())) {
                                isEndPress = true;
                                WebIO.getInstance().emit("syncEndJob",
                                        TripDynamicFareCalculation.getSyncJobs(getActivity(), jobId));
                            }

                            if (jobInfo.isTakeSignaturesOnly()) {
                                if (jobInfo.getCompanyType() != null && jobInfo.getCompanyType().equals("callthecar")) {
                                    jobInfo.setJobLastStatus("completed");
                                    jobInfo.setJobStatus("finished");
                                    if (jobInfo.getTrackInfoJobBean() != null)
                                        jobInfo.getTrackInfoJobBean().setJobFinishedBean(getCurrentJobParamsBean());
                                    else {
                                        TrackInfoJobBean trackInfoJobBean = new TrackInfoJobBean();
                                        trackInfoJobBean.setJobFinishedBean(getCurrentJobParamsBean());
                                        jobInfo.setTrackInfoJobBean(trackInfoJobBean);
                                    }

                                    jobInfo.setComment("");
                                    jobInfo.setRating(5.0f);
                                    jobInfo.setSignatureType("Driver");
                                    try {
                                        jobInfo.setSignatureImage(Utils.convertBitmapToHalfBase64(getTextAsSignature()));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        jobInfo.setSignatureImage("");
                                    }

                                    SQLiteDatabaseHandler.getHandler(getContext())
                                            .updateTripToDB(getContext(),
                                                    jobInfo.getId(),
                                                    new Gson().toJson(jobInfo, TripInfo.class));

                                    if (Utils.isOnline(getContext(), WebIO.getInstance().connected()))
                                        WebIO.getInstance()
                                                .emit("syncOfflineJob",
                                                        TripDynamicFareCalculation.getSyncJobs(getActivity(), jobInfo.getId()));
                                    else {
                                        gotoMainActivity();
                                    }

                                } else {
                                    ActivityUtils.startCompanySignatureActivityNew(getContext(),
                                            jobInfo.getId(),
                                            jobInfo.getJobType(),
                                            jobInfo.getCopay(),
                                            jobInfo.isOdometer());
                                }
                            } else {


                                ActivityUtils.startCompanyReceiptActivity(getContext(),
                                        jobInfo.getId(),
                                        jobInfo.getJobType());
                            }
                            getActivity().finish();


                        }else{
                            if(!jobFinish("completed",jobId)){
                                isCancel=false;
                                Utils.showError(getView(),getString(R.string.unable_to_complete_transaction));
                            }

                        }

                    }else if(buttonAction.equalsIgnoreCase("CANCEL")){
                        // After a no-show cancel reading, the cancellation signature screen opens
                        // with the no-show reason.
                        ActivityUtils.startCompanySignatureActivityForCancel(getContext(),jobId,getString(R.string.no_show_cad));
                    }


                }
            }
        }
    }

    /**
     * Emits the new status with position and returns emit's result; the callers here do not check
     * it.
     */
    private boolean jobStartFinish(String status, String jobId) {
        showLoader();
        JSONObject object = new JSONObject();
        try {
            object.put("jobStatus", status);
            object.put("jobId", jobId);
            object = addLocation(object);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return WebIO.getInstance().emit("dispatchInformation", object);
    }

    /**
     * Sends a finished status with a rating of 5, signature type "Driver" and the full-size
     * encoded placeholder signature. If emit returns false, the loader is hidden and an error is
     * shown.
     */
    private void uploadWithFakeSign() {
        showLoader();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("jobId", jobId);
            jsonObject.put("rating", 5);
            jsonObject.put("jobStatus", "finished");
            jsonObject.put("signatureType", "Driver");
            JSONObject resObject = addLocation(jsonObject);

            try {
                resObject.put("signatureImage", Utils.convertBitmapToBase64(getTextAsSignature()));
            } catch (Exception e) {
                resObject.put("signatureImage", "");
            }

            System.out.println("uploadWithFakeSign==" + resObject.toString());


            if (!WebIO.getInstance().emit("dispatchInformation", resObject)) {
                if (loading != null)
                    loading.dismiss();
                Utils.showError(getView(), getString(R.string.error_occured));
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (loading != null)
                loading.dismiss();
        }
    }

    /**
     * Sends the completion with the odometer readings, the extras as strings and the stop list.
     * For example, myToll 2.5, myStops 1 and myWaitTime 10.0 are sent as "2.5", "1" and "10.0".
     * The escort name and relation are each sent under two keys, and stopDetails is an empty array
     * when there are no stops.
     */
    private boolean jobFinish(String status, String jobId) {
        showLoader();
        JSONObject object = new JSONObject();
        String strToll, strStops, strWaitTime;

        strToll = String.valueOf(myToll);
        strStops = String.valueOf(myStops);
        strWaitTime = String.valueOf(myWaitTime);

        try {
            object.put("jobStatus", status);
            object.put("jobId", jobId);

            object.put("odometerBegin", jobInfo.getOdometerBegin());
            object.put("odometerStart", jobInfo.getOdometerStart());
            object.put("odometerStop", jobInfo.getOdometerStop());
            object.put("jobTollFee", strToll);
            object.put("stops", strStops);
            object.put("additionalWaitTime", strWaitTime);
            object.put("name", jobInfo.getAdditionalInfoJobBean().getName());
            object.put("escortName", jobInfo.getAdditionalInfoJobBean().getName());

            object.put("relation", jobInfo.getAdditionalInfoJobBean().getRelation());
            object.put("escortRelation", jobInfo.getAdditionalInfoJobBean().getRelation());

            JSONArray jsonArray = new JSONArray();
            if(jobInfo.getAdditionalInfoJobBean().getStopDetails()!=null) {
                for (int i = 0; i < jobInfo.getAdditionalInfoJobBean().getStopDetails().size(); i++) {
                    JSONObject sdObj = new JSONObject();
                    sdObj.put("latitude", jobInfo.getAdditionalInfoJobBean().getStopDetails().get(i).getLatitude());
                    sdObj.put("longitude", jobInfo.getAdditionalInfoJobBean().getStopDetails().get(i).getLongitude());
                    sdObj.put("address", jobInfo.getAdditionalInfoJobBean().getStopDetails().get(i).getAddress());
                    jsonArray.put(sdObj);
                }
            }
            object.put("stopDetails", jsonArray);
            // A JSON error on any field is only logged, and the object is still sent as far as it
            // was filled.
            object = addLocation(object);



        } catch (JSONException e) {
            e.printStackTrace();
        }

        System.out.println("finished==" + object.toString());
        return WebIO.getInstance().emit("dispatchInformation", object);
    }

    /**
     * Emits a cancellation marked as driver-cancelled with the reason and position, then removes
     * the arrival alarm.
     */
    private void cancelJob(String status, String reason, String jobId) {
        showLoader();
        JSONObject object = new JSONObject();
        try {

            object.put("jobStatus", status);
            object.put("jobCancelReason", reason);
            object.put("jobCancelBy", "driver");
            object.put("jobId", jobId);
            object = addLocation(object);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        WebIO.getInstance().emit("dispatchInformation", object);
        deleteTripAlarm();
    }

    private boolean jobFinishUpFront(String status, String jobId) {
        showLoader();
        JSONObject object = new JSONObject();
        try {
            object.put("jobStatus", status);
            object.put("jobId", jobId);
            object = addLocation(object);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return WebIO.getInstance().emit("dispatchInformation", object);
    }

    private void showLoader() {
        loading.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the three listeners that onResume adds, so replies that arrive while paused are
        // not handled; the ETA timer is stopped too.
        WebIO.getInstance().remove("dispatchInformation", onInformationResponse);
        WebIO.getInstance().remove("getDispatchInformation", jobInfoListener);
        WebIO.getInstance().remove("syncOfflineJob", syncListener);
        if (loading != null)
            loading.dismiss();
        if(etaEtdTimer!=null)
            etaEtdTimer.cancel();
    }

    public void showJobMainCancelDialog() {
        // The second argument tells the dialog whether the trip has already started.
        DialogFragment cancelDialog = CancelResionDialog.newInstance(this,
                jobInfo.getJobStatus().equals("started"),
                true);
        cancelDialog.show(getActivity().getSupportFragmentManager(), "cancel_Job_dialog");
    }

    /**
     * Shows notes or an alert in the shared dialog layout, left-aligned; the dialog closes only
     * through its button.
     */
    public void showHandsOnAssistanceDialog( boolean isAlert,
                                            String message, boolean isGravityLeft) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        LayoutInflater inflater = getLayoutInflater();
        View root = inflater.inflate(R.layout.dialog_layout, null);
        builder.setView(root);

        TextView descriptionText = (TextView) root.findViewById(R.id.message);
        TextView titleText = (TextView) root.findViewById(R.id.title);
        if (isAlert)
            titleText.setText(R.string.alert);
        else
            titleText.setText(R.string.notes);

        descriptionText.setText(message);

        descriptionText.setGravity(Gravity.LEFT);

        Button okButton = (Button) root.findViewById(R.id.ok_btn);
        okButton.setText(R.string.close);

        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        if (requireActivity() != null)
            alertDialog.show();
    }

    @Override
    public void onCancelButtonClick(android.app.DialogFragment dialog, View view) {
        dialog.dismiss();
    }

    @Override
    public void onOkButtonClick(android.app.DialogFragment dialog, View view, String reason) {
        // Handles the cancel reason dialog. The don't-cancel choice only closes it. Any other
        // reason emits the cancellation and goes straight to a fresh main screen without waiting
        // for the reply.
        if (reason.equalsIgnoreCase(getString(R.string.don_t_cancel_job)))
            dialog.dismiss();
        else {
            cancelJob("driverJobCancelled", reason, jobId);
            Intent intent = new Intent(getActivity(), MainScreenActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            getActivity().finish();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes every listener added in onCreate and onResume, stops the tick loop, unregisters
        // from the bus and releases the location client.
        WebIO.getInstance().remove("getDispatchInformation", jobInfoListener);
        WebIO.getInstance().remove("dispatchInformation", onInformationResponse);
        WebIO.getInstance().remove("driverAssignedJob", assignDriverListener);
        WebIO.getInstance().remove("dropTrip", onDropTripListener);
        WebIO.getInstance().remove("memberExchangeTrip", onExchangeListener);
        WebIO.getInstance().remove("markActiveJob", markActiveListener);
        WebIO.getInstance().remove("assignTripManualFormETA", googleMilesListener);
        if (u != null && u.getProfileRole() != null && u.getProfileRole().equalsIgnoreCase("dispatcher")) {
            WebIO.getInstance().remove("completeNewsFeed", getDispatchNotiListeners);
            WebIO.getInstance().remove("newFeedItem", dispatchNotiListeners);
        }

        if (customHandler != null && updateTimerThread != null)
            customHandler.removeCallbacks(updateTimerThread);


        EventBus.getDefault().unregister(this);
        if (loading != null) {
            loading.dismiss();
        }
        // Stops any routing result that arrives later from drawing on the map.
        isCall = false;

        Log.v("STOP_SERVICE", "DONE");
        releaseLocationClient();

    }

    /** Stops this screen's location updates and disconnects its location client. */
    private void releaseLocationClient() {
        if (mLocationClient != null && mLocationClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mLocationClient, mListener);
        }
        if (mLocationClient != null) {
            mLocationClient.disconnect();
        }
    }

    @Override
    public void onButtonClick(DialogFragment dialog, View v, String cancel) {
        // Handles the job cancel options. The signature cancel goes straight to the signature
        // screen. A no-show on an odometer trip that needs a cancel reading opens the CANCEL
        // odometer screen first, prefilled with the start reading, else the begin reading, else
        // the intent value. Other choices go to the signature screen with the chosen reason.
        if (cancel.equalsIgnoreCase(getString(R.string.don_t_cancel_job))) {
            dialog.dismiss();
        } else if (cancel.equalsIgnoreCase(getString(R.string.cad_with_signature))) {
            dialog.dismiss();
            deleteTripAlarm();
            ActivityUtils.startCompanySignatureActivityForCancel(getContext(), jobId, cancel);

        } else {
            if (cancel.equalsIgnoreCase(getString(R.string.no_show_cad))) {//nowshow cad
                if (jobInfo.isOdometer() && jobInfo.isCancelOdometer()) {
                    dialog.dismiss();
                    deleteTripAlarm();
                    Intent intent = new Intent(getActivity(), ODOMeterReadingActivity.class);
                    intent.putExtra("tag", "CANCEL");
                    intent.putExtra("from_enroute", true);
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

    /**
     * Draws a routing result. The camera fits the first route with 64 dp padding, any previous
     * lines are removed, and each route is drawn. Before the trip starts, a second request adds
     * the pickup-to-drop-off leg to the same list, so that the next redraw removes both legs.
     */
    @Override
    public void onRoutingSuccess(final ArrayList<Route> route, int shortestRouteIndex) {
        if (getActivity() == null) {
            return;
        }
        if (mMap == null) {
            return;
        }
        if (isCall) {
            if (route.size() > 0) {
                final CameraUpdate update = CameraUpdateFactory.newLatLngBounds(route.get(0).getLatLgnBounds(), Utils.pxToDp(getContext(), 64));
                if (mMap == null) {
                    return;
                }
                if (mapFragment != null) {
                    // The camera move is posted to the map view, so that it runs after the view
                    // has been laid out.
                    mapFragment.getView().post(new Runnable() {
                        @Override
                        public void run() {
                            mMap.animateCamera(update);
                        }
                    });
                }

                if (polylines.size() > 0) {
                    for (Polyline poly : polylines) {
                        poly.remove();
                    }
                }

                polylines = new ArrayList<>();
                //add route(s) to the map.
                for (int i = 0; i < route.size(); i++) {

                    if (afterJobStarted()) {
                        // With five colours, route 7 would use index 7 % 5 = 2.
                        int colorIndex = i % COLORS.length;
                        PolylineOptions polyOptions = new PolylineOptions();
                        polyOptions.color(getResources().getColor(COLORS[colorIndex]));
                        // Each further route is 3 px wider: the first is 10 px, the second 13 px.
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
                routeCount++;
                // The extra leg is requested only before the trip starts; once started, only the
                // route to the drop-off is drawn.
                if (!afterJobStarted()) {
                    // before pickup, also draw the pickup-to-drop-off route
                    LatLng currentSource = getPickUpSource();
                    LatLng destination = getDropOffSource();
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
     * The first call adds a marker with the car icon from the driver profile; later calls animate
     * it to the new position. The camera follows only while navigation follow is on.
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

    private LatLng getCurrentSource() {

        // Before the trip starts this is the pickup; once started or charged it is the drop-off.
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
     * Places the markers and requests the route from the driver's position to the pickup before
     * the trip starts, or to the drop-off after. It returns without doing anything until both the
     * trip and the map exist, and after a route has been requested, until isRouteDraw is cleared.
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

        // The drop-off marker is created once. Before the start, a second marker is added at the
        // pickup; once the trip has started, that pickup marker is removed on the next call.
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

        // If either coordinate is exactly 0, which means no location update yet, the last known
        // location is used when one exists.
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
        // Set as soon as the request is sent, not when it succeeds, so a failed request is not
        // retried by this method.
        isRouteDraw = true;

    }

    private boolean afterJobStarted() {
        return jobInfo.getJobStatus().equalsIgnoreCase("started") || jobInfo.getJobStatus().equalsIgnoreCase("charged");
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stores the map, turns off compass, tilt and toolbar and applies the app style. Then,
        // with permission, it replaces the location client and enables the location layer.
        this.mMap = googleMap;
        mMap.getUiSettings().setCompassEnabled(false);
        mMap.getUiSettings().setTiltGesturesEnabled(false);
        mMap.getUiSettings().setMapToolbarEnabled(false);

        MapUtils.setMapStyle(mMap);

        googleMap.setPadding(0, 0, 0, 0);



        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Any earlier client is released before a new one is built, so a repeated map callback
        // does not leave two clients sending updates.
        releaseLocationClient();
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
                    int padding = (int) (rect.height() + rectOne.height() + getActivity().getResources().getDimension(R.dimen.top_margin));
                    mMap.setPadding(0, padding, 0, padding);
                }
            }
        }, 3000);

    }





    /**
     * Without location permission, the request is made with code 87. With it, and once both map
     * and view exist, the base class location handler gets the map.
     */
    private void enableLocation() {
        if (ActivityCompat.checkSelfPermission(getContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat
                .checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager
                .PERMISSION_GRANTED) {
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
        // Releases the ButterKnife bindings made in onCreateView.
        unbinder.unbind();

    }

    @OnClick({R.id.dissmiss, R.id.forward_trip, R.id.left_image, R.id.hold_for_ater})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.dissmiss:
                onSlideViewButtonClick(buttonLayoutTwo);
                break;
            case R.id.forward_trip: {
                if (jobInfo.getJobType().equalsIgnoreCase("assigned")) {
                    ActivityUtils.startAssignDriverListActivityResult(MultiDynamicFareCompanyDriverOnHisWayFragment.this, jobInfo.getId(), jobInfo.getJobType(), true, true, false, jobInfo.getJobOriginLatitude(), jobInfo.getJobOriginLongitude(), jobInfo.getPreSpecialRate(), jobInfo.getSpecialRate());
                } else {
                    ActivityUtils.startAssignDriverListActivityResult(MultiDynamicFareCompanyDriverOnHisWayFragment.this, jobInfo.getId(), jobInfo.getJobType(), false, true, false, jobInfo.getJobOriginLatitude(), jobInfo.getJobOriginLongitude(), jobInfo.getPreSpecialRate(), jobInfo.getSpecialRate());
                }
                break;
            }
            case R.id.hold_for_ater: {
                // Drops the trip with the hold reason and the current driver's id; the trip's
                // driver bean must be present.
                dropAndHoldJob(jobInfo.getId(), jobInfo.getDriverBean().getId(), getActivity().getResources().getString(R.string.hold_later_reason));

            }
            break;


        }
    }

    /**
     * Deletes the trip row and its trail; it does nothing while jobInfo or its id is null.
     */
    public void clearDataBase() {
        if (jobInfo != null && jobInfo.getId() != null) {

            SQLiteDatabaseHandler.getHandler(getContext());
            SQLiteDatabaseHandler.deleteTripFromDB(getContext(), jobInfo.getId());
            SQLiteDatabaseHandler.deleteTripTrailFromDB(getActivity(), jobInfo.getId());
        }
    }

    /**
     * Emits "dropTrip" with the reason, and adds a driver id only when it is non-empty, as when
     * onDropOkButtonClick passes "". The reply goes to onDropTripListener.
     */
    public void dropAndHoldJob(String jobId, String otherDriverId, String changeReason) {
        showLoader();
        deleteTripAlarm();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("jobId", jobId);
            jsonObject.put("changeReason", changeReason);
            if (otherDriverId.length() > 0)
                jsonObject.put("driverId", otherDriverId);
            WebIO.getInstance().emit("dropTrip", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts from the sync payload that TripDynamicFareCalculation builds for this job, then adds
     * the target driver, job id and reason, and emits "memberExchangeTrip"; onExchangeListener
     * handles the reply.
     */
    public void exchangeTrip(String otherDriverId, String changeReason) {
        System.out.println("====otherDriverId=====" + otherDriverId);
        System.out.println("====otherDriverId=====" + changeReason);
        deleteTripAlarm();
        showLoader();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = TripDynamicFareCalculation.getSyncJobs(getActivity(), jobId);
            jsonObject.put("driverId", otherDriverId);
            jsonObject.put("jobId", jobInfo.getId());
            jsonObject.put("changeReason", changeReason);
            WebIO.getInstance().emit("memberExchangeTrip", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void showTripDropFwdDialog() {
        CancelDropResionDialog
                .newInstance(this)
                .show(getActivity().getSupportFragmentManager(), "drop_fwd_dialog");
    }

    @Override
    public void onDropOkButtonClick(DialogFragment dialog, View view, String reason) {
        dialog.dismiss();
        dropAndHoldJob(jobId, "", reason);
    }

    @Override
    public void onDropCancelButtonClick(DialogFragment dialog, View view) {
        dialog.dismiss();
    }

    @Subscribe
    public void cancelDialogEvent(CancelDialog event) {
        if (event.getCancelTripObject() != null) {
            showCancelTripDialog(event.getCancelTripObject());
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        isActivityOnTop = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isActivityOnTop = false;
    }

    /**
     * Deletes the rows for the job id named in the event, even when this screen is not on top. The
     * dialog, whose OK closes the activity, appears only between onStart and onStop.
     */
    private void showCancelTripDialog(CancelTripObject cancelTripObject) {

        if (cancelTripObject.getJobId() != null && cancelTripObject.getJobId().length() > 0) {
            SQLiteDatabaseHandler.getHandler(MyApplication.getApplication());
            SQLiteDatabaseHandler.deleteTripFromDB(MyApplication.getApplication(), cancelTripObject.getJobId());
            SQLiteDatabaseHandler.deleteTripTrailFromDB(MyApplication.getApplication(), cancelTripObject.getJobId());
        }
        if (isActivityOnTop) {
            if (getActivity() == null)
                return;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    View view1 = getLayoutInflater().inflate(R.layout.dialog_layout, null);
                    builder.setView(view1);
                    final TextView message = (TextView) view1.findViewById(R.id.message);
                    TextView title = (TextView) view1.findViewById(R.id.title);
                    title.setText("Trip Update");
                    String client = "", time = "";
                    if (cancelTripObject.getPriorityClient() != null) {
                        client = cancelTripObject.getPriorityClient().getDisplayName();
                        time = cancelTripObject.getJobOriginAddress();
                    } else
                        time = cancelTripObject.getJobOriginAddress();

                    message.setText(cancelTripObject.getMessage());
                    Button ok_btn = (Button) view1.findViewById(R.id.ok_btn);
                    final AlertDialog alertDialog = builder.create();
                    alertDialog.setCancelable(false);
                    ok_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.dismiss();
                            getActivity().finish();
                        }
                    });
                    alertDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
                    alertDialog.show();
                }
            });
        }
    }

    /**
     * Slides the drop/forward panel down when it is raised, or makes it visible and slides it up
     * otherwise, then flips the flag.
     */
    public void onSlideViewButtonClick(View view) {
        if (isUp) {
            slideDown(myView);
        } else {
            buttonLayoutTwo.setVisibility(View.VISIBLE);
            slideUp(myView);
        }
        isUp = !isUp;
    }

    /**
     * Slides the view down by its own height over 500 ms and keeps it there; when the slide ends,
     * the panel container is hidden.
     */
    public void slideDown(final View view) {
        final TranslateAnimation animate = new TranslateAnimation(
                0,
                0,
                0,
                view.getHeight());
        animate.setDuration(500);
        animate.setFillAfter(true);
        animate.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

                animate.setStartOffset(500);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                buttonLayoutTwo.setVisibility(View.GONE);

            }
        });
        view.startAnimation(animate);
    }

    /**
     * Same downward slide as slideDown but without a set duration; slideUp uses it on its first
     * call to put the view in its lowered position.
     */
    public void slideFastDown(final View view) {
        final TranslateAnimation animate = new TranslateAnimation(
                0,
                0,
                0,
                view.getHeight());
        animate.setFillAfter(true);
        animate.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

                animate.setStartOffset(500);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                buttonLayoutTwo.setVisibility(View.GONE);

            }
        });
        view.startAnimation(animate);
    }

    public void slideUp(final View view) {
        // On the first call the view is first put in its lowered position, and then slides up from
        // its own height back to 0.
        if (isFirstTime) {
            slideFastDown(view);
        }
        final TranslateAnimation animate = new TranslateAnimation(
                0,
                0,
                view.getHeight(),
                0);
        animate.setDuration(500);
        animate.setFillAfter(true);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isFirstTime = false;
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                animate.setStartOffset(500);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        view.startAnimation(animate);

    }


    /**
     * Removes the arrival alarm, then shows a dialog that cannot be dismissed by back. Its OK
     * finishes the activity and, from API 18, opens the home screen.
     */
    private void tripCancelDialog(String title, String message) {
        deleteTripAlarm();
        getActivity().runOnUiThread(() -> {
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            View view1 = getLayoutInflater().inflate(R.layout.dialog_layout, null);
            builder.setView(view1);
            final TextView message1 = (TextView) view1.findViewById(R.id.message);
            TextView title1 = (TextView) view1.findViewById(R.id.title);
            title1.setText(title);
            message1.setText(message);
            Button ok_btn = (Button) view1.findViewById(R.id.ok_btn);
            final AlertDialog alertDialog = builder.create();
            alertDialog.setCancelable(false);
            ok_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                    getActivity().finish();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                        homeIntent.addCategory( Intent.CATEGORY_HOME );
                        homeIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                        startActivity( homeIntent );
                    }

                }
            });
            alertDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
            alertDialog.show();
        });
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onActive() {
        System.out.println("=======getTripRequirement======="+jobInfo.getTripRequirement());
        if (jobInfo.getTripRequirement()!=null && (jobInfo.getTripRequirement().equalsIgnoreCase("W")||jobInfo.getTripRequirement().equalsIgnoreCase("WAV")||jobInfo.getTripRequirement().equalsIgnoreCase("Wheelchair"))){
            showTripChecklistDialog();
        }
        else {
        // Offline, the row is flagged and the panel switches to offline mode before the start is
        // applied.
        if (!Utils.isOnline(getContext(), WebIO.getInstance().connected())) {
            SQLiteDatabaseHandler.getHandler(getContext());
            SQLiteDatabaseHandler.addOfflineToDB(getContext(), jobInfo.getId(), 1);
            isActiveJob = true;
            actionOnCreateTwo(jobInfo, "Offline", jobInfo.getJobStatus());
        }
        if (isActiveJob || (jobInfo != null && WebIO.getInstance().connected())) {
            deleteTripAlarm();
            // The start is stamped and saved; offline it is painted locally, online "started" is
            // emitted and the reply repaints.
            jobInfo.setJobLastStatus("arrived");
            jobInfo.setJobStatus("started");
            jobInfo.getTrackInfoJobBean().setJobStartedBean(getCurrentJobParamsBean());
            SQLiteDatabaseHandler.getHandler(getContext());
            SQLiteDatabaseHandler.updateTripToDB(getContext(), jobInfo.getId(), new Gson().toJson(jobInfo, TripInfo.class));
            isFromOnClick = true;

            if (isActiveJob) {
                isJobToStart = false;
                jobStatusBtn.setText(getString(R.string.end_trip));
                swipeBtn.setVisibility(View.GONE);
                jobStatusBtn.setVisibility(View.VISIBLE);
                actionOnCreate(jobInfo, "", "started");
                addToll.setVisibility(View.VISIBLE);
                notesLayout.setVisibility(View.GONE);
            } else {
                jobStartFinish("started", jobId);
            }
        }
    }
    }

    @Subscribe
    public void onDisplayDialogEvent(DialogAlertEvent event) {
        // Shows the event's message in an alert that can be dismissed.
        showAlert(event.getMessage());
    }

    private void showAlert(String message) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view1 = getLayoutInflater().inflate(R.layout.dialog_layout, null);
        builder.setView(view1);
        final TextView message1 = (TextView) view1.findViewById(R.id.message);
        TextView title = (TextView) view1.findViewById(R.id.title);
        title.setText(getString(R.string.alert));
        message1.setText(message);
        Button ok_btn = (Button) view1.findViewById(R.id.ok_btn);
        final AlertDialog alertDialog = builder.create();
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
    }

    @Override

    public void onRoutingFailure(RouteException e) {
    }

    @Override
    public void onRoutingStart() {
    }


    @Override
    public void onRoutingCancelled() {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }


    @Subscribe
    public void refreshDBListTripStatus(RefreshDBTrips event) {
        // The event moves the screen back to online mode and hides the offline indicator, on the
        // UI thread.
        getActivity().runOnUiThread(() -> {
            System.out.println("=========here in fragment======");
            isActiveJob = false;
            if (getContext() != null)
                ((CompanyDriverOnWayActivity) getContext()).goneOfflineIndicator();
        });
    }

    @Override
    public void onEmergencyAlertDialogCancelButtonClick(DialogFragment dialog) {
        dialog.dismiss();
    }

    @Override
    public void onEmergencyAlertDialogReportClick(DialogFragment dialog) {
        dialog.dismiss();
        // Saves a new empty accident report before opening the basic info screen for this job.
        SharedPrefers.saveAccidentalReport(requireContext(),new AccidentalReport());
        ActivityUtils.startBasicInfoActivity(getContext(),"tag_report_new",jobId,true);
    }

    @Override
    public void onEmergencyAlertDialogCallClick(DialogFragment dialog, String tag) {
        dialog.dismiss();
        // "911" and "company" dial, "force_cancel" cancels; any other tag just dismisses the dialog.
        switch (tag) {
            case "911":
                Utils.call(getContext(), "911");
                break;
            case "company":
                if (u != null && u.getDriverCompany() != null) Utils.call(getContext(), u.getDriverCompany().getContactNumber());
                break;

            case "force_cancel":
                // Force cancel follows the cancel button's rules: refused with a toast in offline
                // mode, otherwise the cancel reason dialog opens.
                if (!Utils.isOnline(getContext(), WebIO.getInstance().connected())) {
                    SQLiteDatabaseHandler.getHandler(getContext());
                    SQLiteDatabaseHandler.addOfflineToDB(getContext(), jobInfo.getId(), 1);
                    isActiveJob = true;
                    isFromOnClick = true;
                    deleteTripAlarm();
                    actionOnCreateTwo(jobInfo, "Offline", jobInfo.getJobStatus());
                }
                if (isActiveJob || (jobInfo != null && WebIO.getInstance().connected())) {
                    if (isActiveJob) {
                        Toast.makeText(getContext(), getString(R.string.unable_to_complete_transaction), Toast.LENGTH_LONG).show();
                    } else {
                        showJobMainCancelDialog();
                    }
                }
                break;
        }

    }



    public void showTripChecklistDialog() {
        // The checklist cannot be dismissed by back, so the trip starts only through its Done
        // button.
        TripChecklistDialog tripChecklistDialog = TripChecklistDialog.newInstance(this, getActivity(), "You're starting a WAV trip", "Please make sure following items are all checked");
        tripChecklistDialog.setCancelable(false);
        tripChecklistDialog.show(getFragmentManager(), "checklist_dialog");
    }


    @Override
    public void onTripChecklistDialogDoneButtonClick(DialogFragment dialog) {
        dialog.dismiss();
        if (!Utils.isOnline(getContext(), WebIO.getInstance().connected())) {
            SQLiteDatabaseHandler.getHandler(getContext());
            SQLiteDatabaseHandler.addOfflineToDB(getContext(), jobInfo.getId(), 1);
            isActiveJob = true;
            actionOnCreateTwo(jobInfo, "Offline", jobInfo.getJobStatus());
        }
        if (isActiveJob || (jobInfo != null && WebIO.getInstance().connected())) {
            deleteTripAlarm();
            jobInfo.setJobLastStatus("arrived");
            jobInfo.setJobStatus("started");
            jobInfo.getTrackInfoJobBean().setJobStartedBean(getCurrentJobParamsBean());
            SQLiteDatabaseHandler.getHandler(getContext());
            SQLiteDatabaseHandler.updateTripToDB(getContext(), jobInfo.getId(), new Gson().toJson(jobInfo, TripInfo.class));
            isFromOnClick = true;

            if (isActiveJob) {
                isJobToStart = false;
                jobStatusBtn.setText(getString(R.string.end_trip));
                swipeBtn.setVisibility(View.GONE);
                jobStatusBtn.setVisibility(View.VISIBLE);
                actionOnCreate(jobInfo, "", "started");
                addToll.setVisibility(View.VISIBLE);
                notesLayout.setVisibility(View.GONE);
            } else {
                jobStartFinish("started", jobId);
            }
        }
    }


    /**
     * Sends both points as "lat, lng" strings, so 10.0 and 20.5 become "10.0, 20.5", with isEtd
     * telling the server which estimate is wanted. googleMilesListener shows the reply, and the
     * loader stays up until it arrives.
     */
    public void getEtaEtd(double startLat, double startLng, double endLat, double endLng, boolean isEtd) {
        showLoader();
        JSONObject jsonObject = new JSONObject();
        String origin = startLat + ", " + startLng;
        String destination = endLat + ", " + endLng;
        try {
            jsonObject.put("origin", origin);
            jsonObject.put("destination", destination);
            jsonObject.put("isEtd", isEtd);
            WebIO.getInstance().emit("assignTripManualFormETA", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
