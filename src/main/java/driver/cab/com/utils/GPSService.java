/*
 * Runs as a long-lived foreground Android service with two jobs: tracking the device's position
 * through the fused location provider, and reacting to server events that arrive through WebIO.
 * onCreate starts the foreground notification, builds and connects the GoogleApiClient, registers
 * the FixBugListener fields under their event names and creates main-looper handlers for them.
 * onDestroy passes the same name and listener pairs to WebIO.remove. Each fix goes through
 * onLocationChanged, which sends throttled updates to the server, posts UpdateLocation on
 * EventBus, syncs stored trips at most once a minute and records trail points for active trips in
 * SQLite. Push listeners parse JSON with Gson, then post an EventBus event to a subscribed screen,
 * pass the response to a static handler for an in-app alert, or build a system notification.
 */
package driver.cab.com.utils;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import driver.cab.com.DynamicFareModule.calculations.TripDynamicFareCalculation;
import driver.cab.com.DynamicFareModule.models.TripInfo;
import driver.cab.com.DynamicFareModule.models.TripResponse;
import driver.cab.com.MyApplication;
import driver.cab.com.R;
import driver.cab.com.communication.database.DataBaseJobPoints;
import driver.cab.com.communication.database.SQLiteDatabaseHandler;
import driver.cab.com.communication.database.TripObject;
import driver.cab.com.communication.models.CancelTripObject;
import driver.cab.com.communication.models.User;
import driver.cab.com.communication.response.AssignedJobNotificationResponse;
import driver.cab.com.communication.response.CompanyJobResponse;
import driver.cab.com.communication.response.DeliveryAvailableResponse;
import driver.cab.com.communication.response.NewAlertResponse;
import driver.cab.com.communication.response.NotificationResponse;
import driver.cab.com.communication.response.OnDriverResponse;
import driver.cab.com.communication.response.ResponseSyncAllOffline;
import driver.cab.com.communication.response.SigninResponse;
import driver.cab.com.communication.response.UpdateLocationResponce;
import driver.cab.com.disputeModule.DisputeChatActivity;
import driver.cab.com.event.CancelDialog;
import driver.cab.com.event.GPSLocationResponce;
import driver.cab.com.event.Receipits;
import driver.cab.com.event.RefreshAlert;
import driver.cab.com.event.RefreshAssignList;
import driver.cab.com.event.RefreshDBTrips;
import driver.cab.com.event.RefreshDelivery;
import driver.cab.com.event.RefreshDriverVehicleInfo;
import driver.cab.com.event.RefreshHail;
import driver.cab.com.event.RefreshMessageList;
import driver.cab.com.event.RefreshNotification;
import driver.cab.com.event.RefreshSavedReadyTrips;
import driver.cab.com.event.SendMessage;
import driver.cab.com.event.UpdateLocation;
import driver.cab.com.models.OffRecordAssignedTrip;
import driver.cab.com.sockets.FixBugListener;
import driver.cab.com.sockets.WebIO;
import driver.cab.com.ui.AssignJobListActivity;
import driver.cab.com.ui.AssignTripDetailActivity;
import driver.cab.com.ui.CancelDelvery;
import driver.cab.com.ui.ChatActivity;
import driver.cab.com.ui.CompanyJobCallActivity;
import driver.cab.com.ui.DeliverDetailActivity;
import driver.cab.com.ui.DeliveryHistoryActivity;
import driver.cab.com.ui.DriverOnWayActivity;
import driver.cab.com.ui.JobCallActivity;
import driver.cab.com.ui.MainScreenActivity;
import driver.cab.com.ui.MarkedReadyResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the Play services connection callbacks and LocationListener, so this one instance
 * receives connect, suspend and failure notices as well as every location fix. onBind returns
 * null, so the service is driven through start intents carrying KEY_ACTION.
 */
public class GPSService  extends Service implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {
    /**
     * Minimum distance in meters, as measured by Location.distanceTo, between stored trail points.
     * onLocationChanged stops before writing points while the fix is closer than this to
     * mLastLocationforDistance. Example: a fix 30 m from the anchor is still sent to the server,
     * but no point is stored.
     */
    private static float DATABASE_DISPLACEMENT = 50.0f;
    private static final String TAG = GPSService.class.getName();
    /**
     * These three are read by createLocationRequest for the request's interval, fastest interval
     * and smallest displacement. They are private and this class never assigns them, so they keep
     * Java's default of 0.
     */
    private static int UPDATE_INTERVAL;
    private static int FATEST_INTERVAL;
    private static int DISPLACEMENT;
    /**
     * Last accepted position, rounded with Utils.roundToFourDigit and exposed statically for other
     * classes. Both values stay 0 until the first fix passes LocationUtils.isBetterLocation.
     */
    public static double LATITUDE = 0, LONGITUDE = 0;

    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    /**
     * Previous accepted fix, which isBetterLocation compares each new fix against. It is null
     * before the first accepted fix.
     */
    Location mLastLocation;
    /**
     * Anchor for trail-point spacing. It starts as a Location with no provider and coordinates
     * 0,0, and is moved to the current rounded fix each time a batch of points is written.
     */
    Location mLastLocationforDistance = new Location("");
    /**
     * Intent extra key read by onStartCommand. Its int value is one of the three COMMAND_ codes. A
     * missing extra is read as -1, and it or any other unknown value only returns START_STICKY.
     */
    public static final String KEY_ACTION = "actions";
    public static final int COMMAND_START_LOCATION = 3455;
    public static final int COMMAND_IMIDIATE_LOCATION = 3485;
    public static final int COMMAND_STOP_LOCATION = 3755;
    /**
     * Static main-looper handler that takes MarkedReadyResponse objects in Message.obj. Being
     * static lets the static notification paths reach it. It is assigned in onCreate, so senders
     * rely on the service having been created.
     */
    static Handler mHandler;
    /**
     * Last fix handed out, written by both onLocationChanged and getImediteLocation.
     */
    private Location myLastLocation;
    /**
     * Takes NewAlertResponse objects and shows an in-app alert on the main thread, whatever thread
     * the listener was called on.
     */
    static Handler mHandlerNewAlert;
    /**
     * Both sync handlers take ResponseSyncAllOffline objects, so the SQLite writes for server sync
     * replies run on the main looper.
     */
    static Handler mHandlerSyncUpdateInRealm;
    static Handler mHandlerSyncDeleteFromRealm;
    /**
     * Work lists rebuilt by getFinishedTripsList on each sync round. syncFinishedTrips and
     * syncOngoingOfflineTrips read them, so those two methods need getFinishedTripsList to have
     * filled them first.
     */
    private List<TripObject> dbTripsObjects;
    private List<TripInfo> tripsList;
    private List<TripInfo> ongoingOfflineTripsList;

    /**
     * Handles 'assignJobMarkedReadyNotifications'. When an activity is visible, the in-app alert
     * path is used with its own tone turned off, and the mark-ready tone plays here unless
     * AssignTripDetailActivity is on top. Otherwise the assignment is cached and a system
     * notification is shown. In that background case, a response without an assignment produces
     * nothing.
     */
    private FixBugListener onMarkedReadyNotifition = new FixBugListener() {
        @Override
        public void call(String data) {
            Utils.print("assignJobMarkedReadyNotifications: " + data);
            try {
                MarkedReadyResponse response = new Gson().fromJson(data, MarkedReadyResponse.class);
                if (response.isSuccess()) {
                    if (MyApplication.isActivityVisible()) {
                        // Sets the flag that mHandler passes to showApplicationLevelAlert to
                        // false, because the tone decision is made on the next lines instead.
                        response.setPlayTone(false);

                        if (!(MyApplication.getCurrentActivity() instanceof AssignTripDetailActivity)) {
                            Utils.playMarkReadyTone(MyApplication.getApplication());
                        }

                        // The handler never inspects what (1). It casts obj to
                        // MarkedReadyResponse, so only that type may be sent to mHandler.
                        mHandler.obtainMessage(1, response).sendToTarget();
                    } else {

                        // The assignment is saved to the "assigned_trips" cache before the
                        // notification, so the cached list already holds it when the user opens
                        // the app.
                        if (response.getAssign() != null) {
                            getAndAddOfflineData(response.getAssign());

                            // Passes "0" as the channel id, so every background mark-ready
                            // notification shares one channel. Notify id 1 also replaces any other
                            // notification currently showing with id 1.
                            showMarkReadyNotification(MyApplication.getApplication(), response.getTitle(),
                                    response.getMessage(), "0", response.getAssign().getJobOriginLatitude(), response.getAssign().getJobOriginLongitude());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Upserts one assignment into the JSON list cached in SharedPrefers under "assigned_trips". It
     * reads the stored OffRecordAssignedTrip, drops the first entry whose id matches the job's id
     * ignoring case, appends the job and writes the whole list back. Example: stored ids [A, B];
     * job B gives [A, B(new)]; job C then gives [A, B, C]. Any exception, including malformed
     * stored JSON, is printed and leaves the stored value unchanged.
     */
    private static void getAndAddOfflineData(OffRecordAssignedTrip.AssignsJob job) {
        try {
            OffRecordAssignedTrip trip = new OffRecordAssignedTrip();
            trip.setSuccess(true);
            List<OffRecordAssignedTrip.AssignsJob> list = new ArrayList<>();

            String old = SharedPrefers.getString(MyApplication.getApplication(), "assigned_trips", "");

            // An empty or missing stored value means there is no cache yet, and the list starts
            // empty.
            if (!TextUtils.isEmpty(old)) {
                OffRecordAssignedTrip trip2 = new Gson().fromJson(old, OffRecordAssignedTrip.class);

                // If the stored object has success false, its entries are not kept, and the saved
                // list restarts with just this job.
                if (trip2.isSuccess()) {
                    list.addAll(trip2.getAssigns());
                }
            }

            // Entries with a null id, or a job with a null id, never match, so such a job is
            // always appended. Only the first match is removed. The break also stops the index
            // loop right after the list shrinks.
            for (int i = 0; i < list.size(); i++) {
                if (job.getId() != null && list.get(i).getId() != null && job.getId().equalsIgnoreCase(list.get(i).getId())) {
                    list.remove(list.get(i));
                    break;
                }
            }

            // Appended last, so an updated job moves to the end of the list instead of keeping its
            // old position.
            list.add(job);

            trip.setAssigns(list);

            String json = new Gson().toJson(trip);

            SharedPrefers.saveString(MyApplication.getApplication(), "assigned_trips", json);

            // Posts only when something subscribes to RefreshSavedReadyTrips. With no subscriber,
            // the saved cache is the only change. The same check guards most EventBus posts in
            // this class.
            if (EventBus.getDefault().hasSubscriberForEvent(RefreshSavedReadyTrips.class)) {
                EventBus.getDefault().post(new RefreshSavedReadyTrips());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Handles 'newAlertReceiver'. On success it sets the "msg_dispatch" flag, posts RefreshAlert
     * if subscribed, then chooses one output. A visible activity that subscribes to
     * RefreshMessageList gets the ready-trip tone and the new driver alert posted into that list.
     * A visible activity without that subscriber gets an in-app alert through mHandlerNewAlert.
     * With no visible activity, a system notification is built by showCommonNotification.
     */
    private FixBugListener newAlertNotifition = new FixBugListener() {
        @Override
        public void call(String data) {
            Utils.print("newAlertReceiver: " + data);

            try {
                NewAlertResponse response = new Gson().fromJson(data, NewAlertResponse.class);

                // getSuccess is unboxed here, so a payload without the field ends in the catch
                // below and nothing else happens.
                if (response.getSuccess()) {
                    SharedPrefers.saveBoolean(MyApplication.getApplication(), "msg_dispatch", true);

                    if (EventBus.getDefault().hasSubscriberForEvent(RefreshAlert.class))
                        EventBus.getDefault().post(new RefreshAlert());

                    if (MyApplication.isActivityVisible()) {
                        if (EventBus.getDefault().hasSubscriberForEvent(RefreshMessageList.class)) {
                            Utils.playReadyTripTone(MyApplication.getApplication());
                            EventBus.getDefault().post(new RefreshMessageList(response.getDriverAlert()));
                        } else {
                            mHandlerNewAlert.obtainMessage(1, response).sendToTarget();
                        }
                    } else {
                        showCommonNotification(MyApplication.getApplication(), response);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Reply to the 'syncAllOfflineJob' emit from syncFinishedTrips. The parsed response goes to
     * mHandlerSyncDeleteFromRealm, which deletes the confirmed trips and their trails from SQLite.
     * A parse failure is printed, and the trips stay in SQLite for a later round.
     */
    private FixBugListener syncListener = new FixBugListener() {
        @Override
        public void call(String data) {
            Utils.print("syncAllOfflineJob" + data);

            try {
                ResponseSyncAllOffline response = new Gson().fromJson(data, ResponseSyncAllOffline.class);
                mHandlerSyncDeleteFromRealm.obtainMessage(1, response).sendToTarget();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Reply to the 'syncAllOfflineActiveJobs' emit from syncOngoingOfflineTrips.
     * mHandlerSyncUpdateInRealm passes each returned trip id, together with 0, to
     * SQLiteDatabaseHandler.addOfflineToDB.
     */
    private FixBugListener syncOngoingTripsListener = new FixBugListener() {
        @Override
        public void call(String data) {
            Utils.print("syncAllOfflineActiveJobs" + data);

            try {
                ResponseSyncAllOffline response = new Gson().fromJson(data, ResponseSyncAllOffline.class);
                mHandlerSyncUpdateInRealm.obtainMessage(1, response).sendToTarget();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Reply to the 'updateLocation' emit in sendLocationOnServer. A successful reply is forwarded
     * as GPSLocationResponce to any subscriber. An unsuccessful one is dropped without logging.
     */
    private FixBugListener onLocationUpdate = new FixBugListener() {

        @Override
        public void call(String data) {
            try {
                UpdateLocationResponce responce = new Gson().fromJson(data, UpdateLocationResponce.class);
                if (responce.isSuccess()) {
                    if (EventBus.getDefault().hasSubscriberForEvent(GPSLocationResponce.class)) {
                        EventBus.getDefault().post(new GPSLocationResponce(responce));
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Reply to the dispatcher 'getDispatchNearByDrivers' emit. The payload is logged and parsed
     * here, and a parse failure is printed.
     */
    private FixBugListener onDispatcherLocationUpdate = new FixBugListener() {
        @Override
        public void call(String data) {
            Utils.print("getDispatchNearByDrivers: " + data);
            try {
                UpdateLocationResponce responce = new Gson().fromJson(data, UpdateLocationResponce.class);
                responce.isSuccess();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // trip cancelled by the dispatcher
    private FixBugListener onTripCancelByDispatcher = new FixBugListener() {
        @Override
        public void call(String data) {
            // The tone plays before parsing, so it sounds even for a malformed or unsuccessful
            // message.
            Utils.playTone(MyApplication.getApplication());

            Utils.print("jobCancelledByDispatcher: " + data);

            try {
                CancelTripObject object = new Gson().fromJson(data, CancelTripObject.class);
                // An unsuccessful response ends here after the tone, with no list refresh, dialog
                // or notification.
                if (object.isSuccess()) {
                    // Refresh
                    if (EventBus.getDefault().hasSubscriberForEvent(RefreshAssignList.class))
                        EventBus.getDefault().post(new RefreshAssignList(true));

                    // show a dialog when the app is on top (Android Q and above), otherwise a notification
                    try {
                        // The first running task is taken as the one in front, and its top
                        // activity's package is compared with this app's package.
                        ActivityManager activityManager = (ActivityManager) MyApplication.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
                        // An empty task list (no screen of the app open) counts as background.
                        List<ActivityManager.RunningTaskInfo> recentTasks = activityManager.getRunningTasks(Integer.MAX_VALUE);

                        // Before Android Q the notification path is used even when the app is in
                        // front, so CancelDialog is posted only on Q and later.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !recentTasks.isEmpty()
                                && recentTasks.get(0).topActivity.getPackageName().equalsIgnoreCase(MyApplication.getApplication().getPackageName())) {
                            // cab app is in foreground
                            EventBus.getDefault().post(new CancelDialog(object));
                        } else {
                            // cab app is in background
                            showCancelTripNotification(MyApplication.getApplication(), object);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Handles 'driverVehicleUpdate'. It saves the server's user twice, through
     * persistProfileUpdate and persistUser. It then loads the stored profile info, overwrites only
     * the fields copied below and saves it back, so every other stored profile field keeps its
     * earlier value. RefreshDriverVehicleInfo is posted last, after all three writes.
     */
    private FixBugListener onDriverInfoUpdate = new FixBugListener() {
        @Override
        public void call(String data) {
            Utils.print("driverVehicleUpdate:" + data);

            try {
                SigninResponse response = new Gson().fromJson(data, SigninResponse.class);
                if (response.isSuccess()) {

                    UserData.persistProfileUpdate(MyApplication.getApplication(), response.getUser());

                    UserData.persistUser(MyApplication.getApplication(), response.getUser());

                    // If getProfileInfo returns null, the first setter throws. The catch below
                    // prints it, the profile info is not saved, and no refresh event is posted.
                    User profileInfo = UserData.getProfileInfo(MyApplication.getApplication());
                    profileInfo.setDisplayName(response.getUser().getDisplayName());
                    profileInfo.setDriverCompany(response.getUser().getDriverCompany());
                    profileInfo.setDriverCar(response.getUser().getDriverCar());
                    profileInfo.setDriverLicenseNumber(response.getUser().getDriverLicenseNumber());
                    profileInfo.setDriverCarNumber(response.getUser().getDriverCarNumber());
                    profileInfo.setContactNumber(response.getUser().getContactNumber());
                    profileInfo.setStatus(response.getUser().getStatus());
                    profileInfo.setEmail(response.getUser().getEmail());
                    profileInfo.setDriverCarColor(response.getUser().getDriverCarColor());
                    profileInfo.setDriverCarModel(response.getUser().getDriverCarModel());
                    profileInfo.setBank(response.getUser().isBank());
                    profileInfo.setCard(response.getUser().isCard());
                    profileInfo.setProfileImageURL(response.getUser().getProfileImageURL());
                    profileInfo.setDriverSignatureImage(response.getUser().getDriverSignatureImage());
                    profileInfo.setProfileRole(response.getUser().getProfileRole());

                    UserData.persistProfileInfo(MyApplication.getApplication(), profileInfo);


                    if (EventBus.getDefault().hasSubscriberForEvent(RefreshDriverVehicleInfo.class)) {
                        EventBus.getDefault().post(new RefreshDriverVehicleInfo());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    long time;

    /**
     * Handles 'newDispatchCall' by opening CompanyJobCallActivity with the dispatch in extra
     * "data1". Two gates apply. Nothing happens while the go-to-store screen is visible. A call
     * within OPEN_DISPATCH_ACTIVITY (13 s) of the last opened one is dropped. Example: calls at 0
     * s, 5 s and 14 s open at 0 and 14; the 5 s call is discarded and does not move
     * lastDispatchTime.
     */
    private FixBugListener onDispatchCall = new FixBugListener() {
        @Override
        public void call(String data) {
            Utils.print("newDispatchCall:" + data);

            // This check comes before parsing, so while that screen is visible the payload is not
            // even parsed.
            if (MyApplication.isGoToStoreActivityVisible()) {
                return;
            }

            try {
                CompanyJobResponse response = new Gson().fromJson(data, CompanyJobResponse.class);

                time = DateTime.now().getMillis();

                // The window counts from the last accepted call, not the last arrival. Example:
                // calls every 5 s are accepted at 0 s and 15 s, while 5 s and 10 s fall inside the
                // 13 s window.
                if ((System.currentTimeMillis() - lastDispatchTime) < OPEN_DISPATCH_ACTIVITY) {
                    return;
                } else {
                    lastDispatchTime = System.currentTimeMillis();
                }

                Utils.playDispatchTripTone(MyApplication.getApplication());
                Intent intent = new Intent(MyApplication.getApplication(), CompanyJobCallActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
                // service context rather than from an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("data1", response.getDispatch());
                startActivity(intent);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Handles 'callDriver'. Unless the go-to-store screen is visible, it plays a tone and opens
     * JobCallActivity with the parsed client in extra "client". Unlike onDispatchCall, it has no
     * time-window gate, so each call opens the screen.
     */
    private FixBugListener onCallDriver = new FixBugListener() {
        @Override
        public void call(String data) {
            Utils.print("callDriver:" + data);

            if (MyApplication.isGoToStoreActivityVisible()) {
                return;
            }

            // The tone plays before parsing, so a malformed payload still sounds but opens
            // nothing.
            Utils.playTone(MyApplication.getApplication());
            try {
                OnDriverResponse response = new Gson().fromJson(data, OnDriverResponse.class);
                Intent intent = new Intent(MyApplication.getApplication(), JobCallActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("client", response.getClient());
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Handles 'assignJobNotifications'. A successful response whose assignment is ready for pickup
     * becomes an in-app mark-ready alert, with tone, when an activity is visible. Every other
     * case, including unsuccessful responses, goes to onAssignJobNotifications. Afterwards, the
     * alert block sets per-subsection flags for section "assigned".
     */
    private FixBugListener onAssignedJOb = new FixBugListener() {
        @Override
        public void call(String data) {
            Utils.print("assignJobNotifications: " + data);
            try {
                AssignedJobNotificationResponse response = new Gson().fromJson(data, AssignedJobNotificationResponse.class);
                if (response.isSuccess()) {
                    if (MyApplication.isActivityVisible()) {


                        // Unlike the "assignJob" branch of onNotifications, visibility is checked
                        // before readiness here. The outcome is the same: the in-app alert only
                        // for a ready assignment with a visible activity.
                        if (response.getAssign() != null && response.getAssign().isReadyForPickup()) {
                            MarkedReadyResponse response1 = new MarkedReadyResponse();
                            response1.setTitle(response.getTitle());
                            response1.setMessage(response.getMessage());
                            response1.setAssign(response.getAssign());
                            response1.setPlayTone(true);
                            mHandler.obtainMessage(1, response1).sendToTarget();
                        } else {
                            onAssignJobNotifications(response.getType(), response.getAssignStatus(),
                                    response.getTitle(), response.getMessage(), response.getAssignId(), MyApplication.getApplication());
                        }
                    } else {
                        onAssignJobNotifications(response.getType(), response.getAssignStatus(),
                                response.getTitle(), response.getMessage(), response.getAssignId(), MyApplication.getApplication());
                    }
                } else {
                    // Unsuccessful responses still notify. If type is not tripReverseNotification
                    // and assignStatus is null, onAssignJobNotifications throws, and the catch
                    // below also skips the alert-flag step.
                    onAssignJobNotifications(response.getType(), response.getAssignStatus(),
                            response.getTitle(), response.getMessage(), response.getAssignId(), MyApplication.getApplication());
                }

                if (response.getAlert() != null && response.getAlert().getSection() != null
                        && response.getAlert().getSubsection() != null) {
                    // A switch on a String compares with equals, so case matters here, unlike the
                    // equalsIgnoreCase checks elsewhere. Other sections change nothing. For
                    // "assigned", RefreshAlert is posted even when the subsection matches neither
                    // case.
                    switch (response.getAlert().getSection()) {
                        case "assigned":
                            switch (response.getAlert().getSubsection()) {
                                case "offered":
                                    SharedPrefers.saveBoolean(getApplicationContext(), "msg_offered", true);
                                    break;
                                case "upcomming":
                                    SharedPrefers.saveBoolean(getApplicationContext(), "msg_accepted", true);
                                    break;
                            }

                            if (EventBus.getDefault().hasSubscriberForEvent(RefreshAlert.class))
                                EventBus.getDefault().post(new RefreshAlert());

                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Handles 'clientCallResponse' with a tone. A subscriber for TripResponse gets the parsed
     * object directly. With no subscriber, an accepted response opens the driver-on-way screen for
     * the dispatch's id and job type, and a declined one produces only the tone.
     */
    private FixBugListener clientCallListener = new FixBugListener() {
        @Override
        public void call(String data) {
            Utils.print("clientCallResponse R:" + data);
            try {
                Utils.playTone(MyApplication.getApplication());
                TripResponse response = new Gson().fromJson(data, TripResponse.class);
                if (EventBus.getDefault().hasSubscriberForEvent(TripResponse.class)) {
                    EventBus.getDefault().post(response);
                } else {
                    if (response.isIsAccept()) {
                        ActivityUtils.startDriverOnWayScreen(GPSService.this, response.getDispatch().getId(), response.getDispatch().getJobType());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Wall-clock milliseconds of the last dispatch screen opened by onDispatchCall. Its start
     * value of 0 lets the first call pass the window.
     */
    long lastDispatchTime = 0;
    /**
     * Window in milliseconds (13 × 1000 = 13000) during which later dispatch calls are ignored.
     */
    private static int OPEN_DISPATCH_ACTIVITY = 13 * 1000;

    /**
     * Handles 'newDeliveryAvailable' with a tone and a delivery-history notification. The
     * delivery's id becomes that notification's channel id.
     */
    private FixBugListener newDeliveryAvailable = new FixBugListener() {
        @Override
        public void call(String data) {
            Utils.print("newDeliveryAvailable: " + data);
            Utils.playTone(MyApplication.getApplication());
            DeliveryAvailableResponse response = new Gson().fromJson(data, DeliveryAvailableResponse.class);
            showNotificationDeliveryHistory(MyApplication.getApplication(), response.getMessage(), response.getDelivery().get_id());
        }
    };

    /**
     * Handles 'driverNotification' by passing the raw JSON to onNotifications. That method is
     * static and takes a Context, so it does not depend on this instance.
     */
    private FixBugListener onDriverNotificationResponse = new FixBugListener() {
        @Override
        public void call(String data) {
            Utils.print("driverNotification: " + data);
            onNotifications(data, MyApplication.getApplication());
        }
    };


    /**
     * Routes a generic notification by its type. alert sets flags per subsection; memberReady
     * shows or caches a mark-ready item; newCall opens JobCallActivity; hail posts RefreshHail;
     * delivery goes to handingDelivery; assignJob repeats onAssignedJOb's logic. Any other type,
     * including null, is treated as a payment or message. The whole body sits in one try, so any
     * failure is printed and ends routing.
     */
    public static void onNotifications(String data, Context context) {
        System.out.println("==onNotifications==" + data);
        try {
            NotificationResponse response = new Gson().fromJson(data, NotificationResponse.class);
            // The subsection checks below are separate ifs, but their values differ, so at most
            // one matches. messagedispatch and disputes show a notification and set a flag;
            // offered and upcomming only set a flag. Each match posts RefreshAlert.
            if (response.getType() != null && response.getType().equalsIgnoreCase("alert")) {

                if (response.getSubsection() != null && response.getSubsection().equalsIgnoreCase("messagedispatch")) {
                    SharedPrefers.saveBoolean(context, "msg_dispatch", true);
                    showAlertNotification(context.getApplicationContext(), response.getMessage(), response.getSubsection());

                    if (EventBus.getDefault().hasSubscriberForEvent(RefreshAlert.class))
                        EventBus.getDefault().post(new RefreshAlert());
                }

                if (response.getSubsection() != null && response.getSubsection().equalsIgnoreCase("disputes")) {
                    SharedPrefers.saveBoolean(context, "msg_dispute", true);
                    showAlertNotification(context.getApplicationContext(), response.getMessage(), response.getSubsection());

                    if (EventBus.getDefault().hasSubscriberForEvent(RefreshAlert.class))
                        EventBus.getDefault().post(new RefreshAlert());
                }

                if (response.getSubsection() != null && response.getSubsection().equalsIgnoreCase("offered")) {
                    SharedPrefers.saveBoolean(context, "msg_offered", true);

                    if (EventBus.getDefault().hasSubscriberForEvent(RefreshAlert.class))
                        EventBus.getDefault().post(new RefreshAlert());
                }

                if (response.getSubsection() != null && response.getSubsection().equalsIgnoreCase("upcomming")) {
                    SharedPrefers.saveBoolean(context, "msg_accepted", true);

                    if (EventBus.getDefault().hasSubscriberForEvent(RefreshAlert.class))
                        EventBus.getDefault().post(new RefreshAlert());
                }

            } else if (response.getType() != null && response.getType().equalsIgnoreCase("memberReady")) {
                // Same split as onMarkedReadyNotifition, but the in-app alert plays its own tone.
                // In the visible case the assignment is cached by mHandler, which calls
                // getAndAddOfflineData when an assignment is present.
                if (MyApplication.isActivityVisible()) {
                    MarkedReadyResponse response1 = new MarkedReadyResponse();
                    response1.setTitle(response.getTitle());
                    response1.setMessage(response.getMessage());
                    response1.setAssign(response.getAssign());
                    response1.setPlayTone(true);
                    mHandler.obtainMessage(1, response1).sendToTarget();

                } else {
                    if (response.getAssign() != null) {
                        getAndAddOfflineData(response.getAssign());

                        showMarkReadyNotification(MyApplication.getApplication(), response.getTitle(),
                                response.getMessage(), "0", response.getAssign().getJobOriginLatitude(), response.getAssign().getJobOriginLongitude());
                    }
                }

            } else if (response.getType() != null && response.getType().equalsIgnoreCase("newCall")) {
                // Unlike onCallDriver, this path has no go-to-store gate and starts the activity
                // from the given context.
                Utils.playTone(MyApplication.getApplication());
                Intent intent = new Intent(context, JobCallActivity.class);
                intent.putExtra("client", response.getClient());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (response.getType() != null && response.getType().equals("hail")) {
                // Posted for every hail status, before the pending check and without a subscriber
                // test.
                EventBus.getDefault().post(new RefreshHail(response.getMessage(), response.getJobStatus(), response.getHailId()));
                if (response.getJobStatus() != null && response.getJobStatus().equals("pending")) {
                    Utils.playTone(MyApplication.getApplication());
                    // The pending-hail notification appears only when something subscribes to
                    // RefreshHail. With no subscriber there is only the tone.
                    if (EventBus.getDefault().hasSubscriberForEvent(RefreshHail.class)) {
                        Intent intent = new Intent(context, MainScreenActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Notifications.showNotification(context, context.getString(R.string.app_name), context.getString(R.string
                                .you_have_near_hail), intent);
                    }
                }
            } else if (response.getType() != null && response.getType().equalsIgnoreCase("delivery")) {
                Utils.playTone(MyApplication.getApplication());
                // Tone first, then handingDelivery decides between a screen refresh, the cancel
                // screen or a notification.
                handingDelivery(response, context);
            } else if (response.getType() != null && response.getType().equalsIgnoreCase("assignJob")) {
                if (response.isSuccess()) {
                    // The ready-for-pickup check comes before visibility. Ready plus visible gives
                    // the in-app alert; every other combination goes to onAssignJobNotifications.
                    if (response.getAssign() != null && response.getAssign().isReadyForPickup()) {
                        if (MyApplication.isActivityVisible()) {
                            MarkedReadyResponse response1 = new MarkedReadyResponse();
                            response1.setTitle(response.getTitle());
                            response1.setMessage(response.getMessage());
                            response1.setAssign(response.getAssign());
                            response1.setPlayTone(true);
                            mHandler.obtainMessage(1, response1).sendToTarget();
                        } else {
                            onAssignJobNotifications(response.getType(), response.getAssignStatus(),
                                    response.getTitle(), response.getMessage(), response.getAssignId(), MyApplication.getApplication());
                        }
                    } else {
                        onAssignJobNotifications(response.getType(), response.getAssignStatus(),
                                response.getTitle(), response.getMessage(), response.getAssignId(), MyApplication.getApplication());
                    }
                } else {
                    onAssignJobNotifications(response.getType(), response.getAssignStatus(),
                            response.getTitle(), response.getMessage(), response.getAssignId(), MyApplication.getApplication());
                }
                if (response.getAlert() != null && response.getAlert().getSection() != null
                        && response.getAlert().getSubsection() != null) {
                    switch (response.getAlert().getSection()) {
                        case "assigned":
                            switch (response.getAlert().getSubsection()) {
                                case "offered":
                                    SharedPrefers.saveBoolean(context, "msg_offered", true);
                                    break;
                                case "upcomming":
                                    SharedPrefers.saveBoolean(context, "msg_accepted", true);
                                    break;
                            }

                            if (EventBus.getDefault().hasSubscriberForEvent(RefreshAlert.class))
                                EventBus.getDefault().post(new RefreshAlert());

                            break;
                    }
                }
            } else {
                // Fallback for every other type, including null. It always plays a tone, then
                // treats jobStatus "jobPayment" as a payment result and any other status as a
                // message.
                Utils.playTone(MyApplication.getApplication());
                if (response.getJobStatus() != null && response.getJobStatus().equalsIgnoreCase("jobPayment")) {
                    // A Receipits subscriber receives the payment details. Otherwise the feedback
                    // activity is started from the given context, with the job id passed in two
                    // positions.
                    if (EventBus.getDefault().hasSubscriberForEvent(Receipits.class)) {
                        if (EventBus.getDefault().hasSubscriberForEvent(Receipits.class)) {
                            EventBus.getDefault().post(new Receipits(response.getJobId(), response.getTotalFare(), response.getJobPaymentType(),
                                    response.getContactNumber(), response.getJobType()));
                        }
                    } else {
                        ActivityUtils.startFeedBackActivityNew(context, response.getJobId(), response.getJobPaymentType(),
                                response.getTotalFare(), response.getContactNumber(), response.getJobType(), response.getJobId(),
                                "", "response.getCompanyType()");
                    }
                } else {
                    // Visible app: a SendMessage subscriber takes the message, otherwise an alert
                    // notification is shown. Background: both inner branches show the same alert
                    // notification, and only the second also posts SendMessage.
                    if (MyApplication.isActivityVisible()) {
                        if (EventBus.getDefault().hasSubscriberForEvent(SendMessage.class)) {
                            EventBus.getDefault().post(new SendMessage(response.getMessage(), response.getJobTag()));
                        } else {
                            // An empty subsection makes showAlertNotification open
                            // MainScreenActivity.
                            showAlertNotification(context.getApplicationContext(), response.getMessage(), "");
                        }
                    } else {
                        if (response.getType() != null && "hail".equals(response.getJobType())
                                && response.getJobStatus() != null && response.getJobStatus().equalsIgnoreCase("abc")) {
                            showAlertNotification(context.getApplicationContext(), response.getMessage(), "");
                        } else {
                            showAlertNotification(context.getApplicationContext(), response.getMessage(), "");
                            EventBus.getDefault().post(new SendMessage(response.getMessage(), response.getJobTag()));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes a job's trip row, then its trail points, after calling getHandler with the same
     * context.
     */
    public static void clearDataBase(Context context, String jobId) {
        SQLiteDatabaseHandler.getHandler(context);
        SQLiteDatabaseHandler.deleteTripFromDB(context, jobId);
        SQLiteDatabaseHandler.deleteTripTrailFromDB(context, jobId);
    }

    /**
     * First posts RefreshAssignList if subscribed. For type tripReverseNotification, it shows an
     * in-app alert with tone when visible, otherwise an assigned notification with an empty id.
     * For other types it branches on assignStatus: offered and any unknown status show the
     * assigned notification. The three reminder statuses play playAssignedTripAlert30Tone (first)
     * or playAssignedTripAlert15Tone (second and third) and show a reminder. For those types
     * assignStatus must be non-null.
     */
    private static void onAssignJobNotifications(String type, String assignStatus, String title, String message, String assignId, Context application) {
        if (EventBus.getDefault().hasSubscriberForEvent(RefreshAssignList.class))
            EventBus.getDefault().post(new RefreshAssignList(true));

        if (type != null && type.equalsIgnoreCase("tripReverseNotification")) {
            if (MyApplication.isActivityVisible()) {
                MarkedReadyResponse response1 = new MarkedReadyResponse();
                response1.setTitle(title);
                response1.setMessage(message);
                response1.setPlayTone(true);
                mHandler.obtainMessage(1, response1).sendToTarget();
            } else {
                // An empty assignId makes showNotificationAssigned open AssignJobListActivity
                // instead of a single trip.
                showNotificationAssigned(application, title, message, "");
            }
        } else {
            // Compared ignoring case, so "Offered" and "offered" behave the same.
            if (assignStatus.equalsIgnoreCase("offered")) {
                showNotificationAssigned(application, title, message, assignId);
            } else if (assignStatus.equalsIgnoreCase("assignFirstMessage")) {
                Utils.playAssignedTripAlert30Tone(MyApplication.getApplication());
                showNotificationAssignedReminder(application, title, message, assignId);
            } else if (assignStatus.equalsIgnoreCase("assignSecondMessage")) {
                Utils.playAssignedTripAlert15Tone(MyApplication.getApplication());
                showNotificationAssignedReminder(application, title, message, assignId);
            } else if (assignStatus.equalsIgnoreCase("assignThirdMessage")) {
                Utils.playAssignedTripAlert15Tone(MyApplication.getApplication());
                showNotificationAssignedReminder(application, title, message, assignId);
            } else {
                showNotificationAssigned(application, title, message, assignId);
            }
        }
    }

    /**
     * Sends COMMAND_STOP_LOCATION through a start call, handled by onStartCommand's stop branch.
     * On O and later it must use startForegroundService. onCreate calls startForeground, which
     * meets that start's requirement if the service was not already running.
     */
    public static void stop(Context context) {
        Intent intent = new Intent(context, GPSService.class);
        intent.putExtra(KEY_ACTION, COMMAND_STOP_LOCATION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * A RefreshDelivery subscriber receives the delivery id and message. Otherwise a delivery
     * whose status is "canceled" (ignoring case) opens CancelDelvery with the delivery parcel
     * under "acdd33", and any other status shows a delivery notification. The delivery must be
     * non-null, and in the fallback its status too.
     */
    private static void handingDelivery(NotificationResponse response, Context context) {
        if (EventBus.getDefault().hasSubscriberForEvent(RefreshDelivery.class)) {
            EventBus.getDefault().post(new RefreshDelivery(response.getDelivery().get_id(), response.getMessage()));
        } else {
            if (response.getDelivery().getStatus().equalsIgnoreCase("canceled")) {
                Intent intent = new Intent(context, CancelDelvery.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle = new Bundle();
                bundle.putParcelable("acdd33", response.getDelivery());
                intent.putExtras(bundle);
                context.startActivity(intent);
            } else {
                showNotificationDelivery(context, response.getMessage(), response.getDelivery().get_id());
            }
        }
    }

    /**
     * Returning null means clients cannot bind. The service is controlled only through start
     * intents.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * Dispatches on KEY_ACTION. A null intent arrives when the system restarts a sticky service.
     * It just returns START_STICKY, because that restart also runs onCreate, which sets up
     * location and listeners.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) return START_STICKY;

        // A missing extra yields -1, which matches no case and falls through to START_STICKY.
        int action = intent.getIntExtra(KEY_ACTION, -1);
        switch (action) {
            case COMMAND_START_LOCATION:
                // Repeats onCreate's foreground notification. Calling startForeground again with
                // the same id 2 updates the notification already shown.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String NOTIFICATION_CHANNEL_ID = getPackageName();
                    String channelName = "GPSService";
                    NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                    chan.setLightColor(Color.BLUE);
                    chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                    NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.createNotificationChannel(chan);
                    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
                    Notification notification = notificationBuilder.setOngoing(true)
                            .setSmallIcon(Utils.getNotificationIcon())
                            .setContentTitle("App is running in background")
                            .setPriority(NotificationManager.IMPORTANCE_MIN)
                            .setCategory(Notification.CATEGORY_SERVICE)

                            .build();
                    startForeground(2, notification);
                } else {
                    // Before O, an empty Notification with id 1 is used for the foreground start.
                    startForeground(1, new android.app.Notification());
                }

                // The client already exists after onCreate. If it is still connecting, this calls
                // connect again, which Play services treats as a no-op. If connected, it requests
                // updates for this listener again.
                startLocationUpdates();

                break;
            case COMMAND_IMIDIATE_LOCATION:

                // Posts the provider's last known location without waiting for a new fix.
                getImediteLocation();

                break;
            // Removes location updates. On O and later it then leaves the foreground state and
            // removes the notification; before O it calls stopSelf. On both paths stopService with
            // this command intent, which targets this service, then asks it to stop.
            case COMMAND_STOP_LOCATION:
                try {
                    stopLocationUpdates();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    stopForeground(true);
                } else {
                    stopSelf();
                }
                stopService(intent);
                return START_STICKY;
        }
        return START_STICKY;
    }

    /**
     * Returns without output if neither fine nor coarse location is granted, if the client was
     * never built, or if the provider has no last location. Otherwise it stores the fix in
     * myLastLocation and posts UpdateLocation.
     */
    private void getImediteLocation() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (mGoogleApiClient == null){
            return;
        }

        myLastLocation = LocationServices.FusedLocationApi.getLastLocation(
                mGoogleApiClient);

        if (myLastLocation == null){
            return;
        }

        EventBus.getDefault().post(new UpdateLocation(myLastLocation));


    }


    /**
     * Builds a high-priority big-text notification that opens DeliverDetailActivity with the job
     * id in "data1". Its back stack comes from that activity's declared parent chain. The job id
     * is also the channel id and the message the channel name, so on O and later each job id gets
     * its own channel.
     */
    public static void showNotificationDelivery(Context context, String msg, String jobId) {
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle("Delivery Notification");
        bigTextStyle.bigText(msg);
        // The builder is bound to the channel id here. On O and later that channel is created
        // below, before notify runs.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, jobId);
        // The two branches differ only in the constant passed to setPriority. The same split
        // appears in every notification builder below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setSmallIcon(Utils.getNotificationIcon()).setContentTitle("Delivery Notification")
                    .setContentText(msg).setAutoCancel(true).setSound(null)
                    .setDefaults(Notification.DEFAULT_ALL).setPriority(NotificationManager.IMPORTANCE_HIGH)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_neighbourhood_driver))
                    .setStyle(bigTextStyle);
        } else {
            builder.setSmallIcon(Utils.getNotificationIcon()).setContentTitle("Delivery Notification")
                    .setContentText(msg).setAutoCancel(true).setSound(null)
                    .setDefaults(Notification.DEFAULT_ALL).setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_neighbourhood_driver))
                    .setStyle(bigTextStyle);

        }

        Intent notificationIntent = new Intent(context, DeliverDetailActivity.class);
        notificationIntent.putExtra("data1", jobId);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

        // addParentStack adds the parent chain declared for DeliverDetailActivity, and
        // addNextIntent puts the target on top.
        stackBuilder.addParentStack(DeliverDetailActivity.class);

        stackBuilder.addNextIntent(notificationIntent);

        // Request code 0 with FLAG_UPDATE_CURRENT makes each call reuse one PendingIntent and
        // overwrite its "data1" extra with the latest job id. Notify id 7 is also fixed, so only
        // the newest delivery notification remains.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        NotificationManager manager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelNmae = msg;
            int importance = NotificationManager.IMPORTANCE_HIGH;

            // Creating a channel whose id already exists reuses that channel. The id, not the
            // message-based name, decides whether a new channel appears.
            NotificationChannel notificationChannel = new NotificationChannel(jobId, channelNmae, importance);
            manager.createNotificationChannel(notificationChannel);
        }
        manager.notify(7, builder.build());
    }


    /**
     * Same notification as showNotificationDelivery, but it opens DeliveryHistoryActivity without
     * extras and uses notify id 10, so it can sit beside a delivery-detail notification. jobId
     * serves only as the channel id.
     */
    public static void showNotificationDeliveryHistory(Context context, String msg, String jobId) {
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle("Delivery Notification");
        bigTextStyle.bigText(msg);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, jobId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setSmallIcon(Utils.getNotificationIcon()).setContentTitle("Delivery Notification")
                    .setContentText(msg).setAutoCancel(true).setSound(null)
                    .setDefaults(Notification.DEFAULT_ALL).setPriority(NotificationManager.IMPORTANCE_HIGH)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_neighbourhood_driver))
                    .setStyle(bigTextStyle);
        } else {
            builder.setSmallIcon(Utils.getNotificationIcon()).setContentTitle("Delivery Notification")
                    .setContentText(msg).setAutoCancel(true).setSound(null)
                    .setDefaults(Notification.DEFAULT_ALL).setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_neighbourhood_driver))
                    .setStyle(bigTextStyle);

        }

        Intent notificationIntent = new Intent(context, DeliveryHistoryActivity.class);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

        stackBuilder.addParentStack(DeliveryHistoryActivity.class);
        stackBuilder.addNextIntent(notificationIntent);
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        NotificationManager manager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelNmae = msg;
            int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel notificationChannel = new NotificationChannel(jobId, channelNmae, importance);
            manager.createNotificationChannel(notificationChannel);
        }
        manager.notify(10, builder.build());
    }


    /**
     * Plays the assigned-trip tone on each call, then notifies with id 16, replacing a visible
     * cancel-trip notification that uses the same id. assignId is also the channel id.
     */
    public static void showNotificationAssigned(Context context, String title, String msg, String assignId) {
        Utils.playAssignedTripTone(MyApplication.getApplication());
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle(title);
        bigTextStyle.bigText(msg);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, assignId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setSmallIcon(Utils.getNotificationIcon()).setContentTitle(title)
                    .setContentText(msg).setAutoCancel(true).setSound(null)
                    .setDefaults(Notification.DEFAULT_ALL).setPriority(NotificationManager.IMPORTANCE_HIGH)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_neighbourhood_driver))
                    .setStyle(bigTextStyle);
        } else {
            builder.setSmallIcon(Utils.getNotificationIcon()).setContentTitle(title)
                    .setContentText(msg).setAutoCancel(true).setSound(null)
                    .setDefaults(Notification.DEFAULT_ALL).setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_neighbourhood_driver))
                    .setStyle(bigTextStyle);
        }

        Intent notificationIntent = null;
        // A non-empty assignId opens that trip's detail screen with "_id". A null or empty one
        // opens the assignment list.
        if (assignId != null && assignId.length() > 0) {
            notificationIntent = new Intent(context, AssignTripDetailActivity.class);
            notificationIntent.putExtra("_id", assignId);
        } else {
            notificationIntent = new Intent(context, AssignJobListActivity.class);
        }

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

        // addParentStack adds MainScreenActivity's declared parent chain, not MainScreenActivity
        // itself. The target intent then goes on top.
        stackBuilder.addParentStack(MainScreenActivity.class);

        stackBuilder.addNextIntent(notificationIntent);

        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        NotificationManager manager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelNmae = msg;
            int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel notificationChannel = new NotificationChannel(assignId, channelNmae, importance);
            manager.createNotificationChannel(notificationChannel);
        }
        manager.notify(16, builder.build());
    }


    /**
     * Builds the notification for a dispatcher cancellation. It opens MainScreenActivity with the
     * CancelTripObject under "cancel_trip", and uses notify id 16, shared with
     * showNotificationAssigned.
     */
    public static void showCancelTripNotification(Context context, CancelTripObject object) {
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle(object.getTitle());
        bigTextStyle.bigText(object.getMessage());

        String channelId = "";
        // The job id is preferred as channel id. The assign id is used when the job id is null or
        // empty.
        if (object.getJobId() != null && object.getJobId().length() > 0) {
            channelId = object.getJobId();
        } else {
            channelId = object.getAssignId();
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setSmallIcon(Utils.getNotificationIcon()).setContentTitle(object.getTitle())
                    .setContentText(object.getMessage()).setAutoCancel(true).setSound(null)
                    .setDefaults(Notification.DEFAULT_ALL).setPriority(NotificationManager.IMPORTANCE_HIGH)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_neighbourhood_driver))
                    .setStyle(bigTextStyle);
        } else {
            builder.setSmallIcon(Utils.getNotificationIcon()).setContentTitle(object.getTitle())
                    .setContentText(object.getMessage()).setAutoCancel(true).setSound(null)
                    .setDefaults(Notification.DEFAULT_ALL).setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_neighbourhood_driver))
                    .setStyle(bigTextStyle);
        }

        Intent notificationIntent = new Intent(context, MainScreenActivity.class);
        // The whole CancelTripObject travels as an extra, so the receiving screen gets every
        // field, not only the ids.
        notificationIntent.putExtra("cancel_trip", object);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

        stackBuilder.addParentStack(MainScreenActivity.class);

        stackBuilder.addNextIntent(notificationIntent);

        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        NotificationManager manager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is named after the trip title, unlike the other builders, which use the
            // message.
            String channelNmae = object.getTitle();
            int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelNmae, importance);
            manager.createNotificationChannel(notificationChannel);
        }
        manager.notify(16, builder.build());
    }


    /**
     * Like showNotificationAssigned but with no tone of its own, because onAssignJobNotifications
     * plays the reminder tones. It always opens AssignTripDetailActivity with "_id", even when
     * assignId is empty, and uses notify id 13, shared with showCommonNotification.
     */
    public static void showNotificationAssignedReminder(Context context, String title, String msg, String assignId) {


        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle(title);
        bigTextStyle.bigText(msg);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, assignId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setSmallIcon(Utils.getNotificationIcon()).setContentTitle(title)
                    .setContentText(msg).setAutoCancel(true).setSound(null)
                    .setDefaults(Notification.DEFAULT_ALL).setPriority(NotificationManager.IMPORTANCE_HIGH)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_neighbourhood_driver))
                    .setStyle(bigTextStyle);
        } else {
            builder.setSmallIcon(Utils.getNotificationIcon()).setContentTitle(title)
                    .setContentText(msg).setAutoCancel(true).setSound(null)
                    .setDefaults(Notification.DEFAULT_ALL).setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_neighbourhood_driver))
                    .setStyle(bigTextStyle);
        }

        Intent notificationIntent = null;

        notificationIntent = new Intent(context, AssignTripDetailActivity.class);
        notificationIntent.putExtra("_id", assignId);


        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

        stackBuilder.addParentStack(MainScreenActivity.class);

        stackBuilder.addNextIntent(notificationIntent);

        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        NotificationManager manager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelNmae = msg;
            int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel notificationChannel = new NotificationChannel(assignId, channelNmae, importance);
            manager.createNotificationChannel(notificationChannel);
        }
        manager.notify(13, builder.build());
    }

    /**
     * Title is the sender's display name when a sender exists, otherwise "New Message". It uses
     * the fixed channel "123" and notify id 13, so a new message replaces a visible reminder and
     * the reverse. It opens ChatActivity with "id", "subject" and "ssxr" extras.
     */
    public static void showCommonNotification(Context context, NewAlertResponse response) {
        String title = "New Message";

        if (response.getDriverAlert().getSender() != null) {
            // Concatenating with "" turns a null display name into the text "null" instead of
            // throwing.
            title = "" + response.getDriverAlert().getSender().getDisplayName();
        }

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle(title);
        bigTextStyle.bigText(response.getDriverAlert().getMessage());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "123");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setSmallIcon(Utils.getNotificationIcon()).setContentTitle(title)
                    .setContentText(response.getDriverAlert().getMessage()).setAutoCancel(true).setSound(null)
                    .setDefaults(Notification.DEFAULT_ALL).setPriority(NotificationManager.IMPORTANCE_HIGH)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_neighbourhood_driver))
                    .setStyle(bigTextStyle);
        } else {
            builder.setSmallIcon(Utils.getNotificationIcon()).setContentTitle(title)
                    .setContentText(response.getDriverAlert().getMessage()).setAutoCancel(true).setSound(null)
                    .setDefaults(Notification.DEFAULT_ALL).setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_neighbourhood_driver))
                    .setStyle(bigTextStyle);
        }

        User user = UserData.getProfileInfo(context);

        String id = "";

        // The chat "id" depends on the stored profile role. A dispatcher gets the sender's id, or
        // empty without a sender. Any other role gets the user's own id. A missing user or role
        // gives an empty id.
        if (user != null && user.getProfileRole() != null) {
            if (user.getProfileRole().equalsIgnoreCase("dispatcher")) {
                id = response.getDriverAlert().getSender() != null ? response.getDriverAlert().getSender().get_id() : "";
            } else {
                id = user.getId();
            }
        } else {
            id = "";
        }

        Intent notificationIntent = new Intent(context, ChatActivity.class);
        notificationIntent.putExtra("id", id);
        notificationIntent.putExtra("subject", "Message");
        notificationIntent.putExtra("ssxr", true);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

        stackBuilder.addParentStack(MainScreenActivity.class);

        stackBuilder.addNextIntent(notificationIntent);


        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        NotificationManager manager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelNmae = response.getDriverAlert().getMessage();
            int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel notificationChannel = new NotificationChannel("123", channelNmae, importance);
            manager.createNotificationChannel(notificationChannel);
        }
        manager.notify(13, builder.build());
    }


    /**
     * Builds the client without connecting it. This instance receives the connection callbacks and
     * failures. onCreate and startLocationUpdates do the connecting.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * High-accuracy request built from the three static settings. It is created next to the client
     * and reused for each requestLocationUpdates call.
     */
    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL);
        mLocationRequest.setFastestInterval(FATEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setSmallestDisplacement(DISPLACEMENT);
    }

    /**
     * Has three states. With no client yet, it builds the client and request and returns without
     * connecting. With a disconnected client, it connects, and onConnected later calls back here.
     * With a connected client and fine-location permission, it registers this service for updates.
     */
    protected void startLocationUpdates() {

        if (mGoogleApiClient == null) {
            buildGoogleApiClient();
            createLocationRequest();
            return;
        }

        if (!mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
        } else {

            // Only fine location is checked here, while getImediteLocation also accepts coarse.
            // With only coarse granted, no updates are requested.
            if (ContextCompat.checkSelfPermission(getApplication(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Permission has not been granted.
                return;
            }

            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient,
                    mLocationRequest, this);
        }

    }

    /**
     * Stops updates and disconnects the client inside a try, so a failure there still reaches the
     * WebIO.remove calls. Each event name and listener instance that onCreate passed to addEvent
     * is passed to remove here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            stopLocationUpdates();
            if (mGoogleApiClient != null) {
                mGoogleApiClient.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Remove Listeners
        WebIO.getInstance().remove("driverVehicleUpdate", onDriverInfoUpdate);
        WebIO.getInstance().remove("callDriver", onCallDriver);
        WebIO.getInstance().remove("newDispatchCall", onDispatchCall);
        WebIO.getInstance().remove("driverNotification", onDriverNotificationResponse);
        WebIO.getInstance().remove("newDeliveryAvailable", newDeliveryAvailable);
        WebIO.getInstance().remove("clientCallResponse", clientCallListener);
        WebIO.getInstance().remove("assignJobNotifications", onAssignedJOb);

        WebIO.getInstance().remove("jobCancelledByDispatcher", onTripCancelByDispatcher);
        WebIO.getInstance().remove("updateLocation", onLocationUpdate);
        WebIO.getInstance().remove("getDispatchNearByDrivers", onDispatcherLocationUpdate);

        WebIO.getInstance().remove("syncAllOfflineJob", syncListener);
        WebIO.getInstance().remove("syncAllOfflineActiveJobs", syncOngoingTripsListener);

        WebIO.getInstance().remove("assignJobMarkedReadyNotifications", onMarkedReadyNotifition);
        WebIO.getInstance().remove("newAlertReceiver", newAlertNotifition);
    }

    /**
     * Removes updates only when a client exists and is connected; otherwise it does nothing.
     * Because it declares throws Exception, every caller wraps it in a try.
     */
    protected void stopLocationUpdates() throws Exception {
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            }
        }
    }

    /**
     * startForeground comes first, which a service started through startForegroundService needs.
     * Then come the location client and request, the connection, the WebIO connection and listener
     * registration, the main-looper handlers, and finally resets of three throttle timestamps.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = getPackageName();
            String channelName = "GPSService";
            NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            chan.setLightColor(Color.BLUE);
            chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(chan);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
            Notification notification = notificationBuilder.setOngoing(true)
                    .setSmallIcon(Utils.getNotificationIcon())
                    .setContentTitle("App is running in background")
                    .setPriority(NotificationManager.IMPORTANCE_MIN)
                    .setCategory(Notification.CATEGORY_SERVICE)
                    .build();
            startForeground(2, notification);
        } else {
            startForeground(1, new android.app.Notification());
        }

        // onConnected calls startLocationUpdates once this connect succeeds, so updates start even
        // without a COMMAND_START_LOCATION intent.
        buildGoogleApiClient();
        createLocationRequest();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
        // Connects WebIO only when it is not already connected. onLocationChanged repeats this
        // check for each fix.
        if (!WebIO.getInstance().connected()) {
            WebIO.getInstance().connect();
        }

        WebIO.getInstance().addEvent("driverVehicleUpdate", onDriverInfoUpdate);
        WebIO.getInstance().addEvent("callDriver", onCallDriver);
        WebIO.getInstance().addEvent("newDispatchCall", onDispatchCall);
        WebIO.getInstance().addEvent("newDeliveryAvailable", newDeliveryAvailable);
        WebIO.getInstance().addEvent("driverNotification", onDriverNotificationResponse);
        WebIO.getInstance().addEvent("clientCallResponse", clientCallListener);
        WebIO.getInstance().addEvent("assignJobNotifications", onAssignedJOb);

        WebIO.getInstance().addEvent("jobCancelledByDispatcher", onTripCancelByDispatcher);

        WebIO.getInstance().addEvent("updateLocation", onLocationUpdate);
        WebIO.getInstance().addEvent("getDispatchNearByDrivers", onDispatcherLocationUpdate);


        WebIO.getInstance().addEvent("syncAllOfflineJob", syncListener);
        WebIO.getInstance().addEvent("syncAllOfflineActiveJobs", syncOngoingTripsListener);

        WebIO.getInstance().addEvent("assignJobMarkedReadyNotifications", onMarkedReadyNotifition);

        WebIO.getInstance().addEvent("newAlertReceiver", newAlertNotifition);
        // Shows an app-level alert, titled "Important Update" when the response has no title, with
        // the response's tone flag.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                MarkedReadyResponse response = (MarkedReadyResponse) message.obj;

                MyApplication.showApplicationLevelAlert(response.getTitle() != null ? response.getTitle() : "Important Update", response.getMessage(), response.isPlayTone());
                // Caches the assignment here, so responses routed through mHandler from the
                // foreground paths also land in the "assigned_trips" list.
                if (response.getAssign() != null) {
                    getAndAddOfflineData(response.getAssign());
                }

            }
        };


        mHandlerNewAlert = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                NewAlertResponse response = (NewAlertResponse) message.obj;

                String title = "New Message";

                // The same title rule as showCommonNotification, so the in-app alert and the
                // notification show the same sender name.
                if (response.getDriverAlert().getSender() != null) {
                    title = "" + response.getDriverAlert().getSender().getDisplayName();
                }

                MyApplication.showApplicationLevelAlert2(title, response, true);

                if (EventBus.getDefault().hasSubscriberForEvent(RefreshNotification.class)) {
                    EventBus.getDefault().post(new RefreshNotification());
                }
            }
        };


        mHandlerSyncUpdateInRealm = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                ResponseSyncAllOffline response = (ResponseSyncAllOffline) message.obj;

                // An unsuccessful response, or an empty or missing id list, changes nothing and
                // posts no refresh.
                if (response.isSuccess()) {
                    List<String> tripIds = response.getTripIds();

                    if (tripIds != null && tripIds.size() > 0) {
                        for (String result : tripIds) {
                            SQLiteDatabaseHandler.addOfflineToDB(MyApplication.getApplication(), result, 0);
                        }

                        // Refresh
                        if (EventBus.getDefault().hasSubscriberForEvent(RefreshDBTrips.class)) {
                            EventBus.getDefault().post(new RefreshDBTrips());
                        }
                    }
                }
            }
        };


        // Deletes each trip id the server confirmed, row first and then trail, and posts one
        // RefreshDBTrips after the loop.
        mHandlerSyncDeleteFromRealm = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                ResponseSyncAllOffline response = (ResponseSyncAllOffline) message.obj;

                if (response.isSuccess()) {
                    List<String> tripIds = response.getTripIds();

                    if (tripIds != null && tripIds.size() > 0) {
                        for (String result : tripIds) {
                            SQLiteDatabaseHandler.deleteTripFromDB(MyApplication.getApplication(), result);
                            SQLiteDatabaseHandler.deleteTripTrailFromDB(MyApplication.getApplication(), result);
                        }

                        // Refresh
                        if (EventBus.getDefault().hasSubscriberForEvent(RefreshDBTrips.class)) {
                            EventBus.getDefault().post(new RefreshDBTrips());
                        }
                    }
                }
            }
        };

        // Zeroing these puts each stored time at the epoch, so the interval checks in
        // sendLocationOnServer and getFinishedTripsList see the longest possible gap at the first
        // fix after creation. lastDriverLocUpdateTime is not reset here.
        SharedPrefers.saveLong(MyApplication.getApplication(), "lastLocUpdateTime", 0);
        SharedPrefers.saveLong(MyApplication.getApplication(), "lastDashboardUpdateTime", 0);
        SharedPrefers.saveLong(MyApplication.getApplication(), "lastSyncDate", 0);

    }

    /**
     * Shows a "Client Response" notification that opens DriverOnWayActivity with "jobId" through a
     * plain PendingIntent with no back stack. Notify id 1 is shared with the alert and mark-ready
     * notifications, so each replaces the others.
     */
    public static void showNotification(Context context, String msg, String jobId) {
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle("Client Response");
        bigTextStyle.bigText(msg);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, jobId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setSmallIcon(Utils.getNotificationIcon()).setContentTitle("Client Response")
                    .setContentText(msg).setAutoCancel(true).setSound(null)
                    .setDefaults(Notification.DEFAULT_ALL).setPriority(NotificationManager.IMPORTANCE_HIGH)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_neighbourhood_driver))
                    .setStyle(bigTextStyle);
        } else {
            builder.setSmallIcon(Utils.getNotificationIcon()).setContentTitle("Client Response")
                    .setContentText(msg).setAutoCancel(true).setSound(null)
                    .setDefaults(Notification.DEFAULT_ALL).setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_neighbourhood_driver))
                    .setStyle(bigTextStyle);
        }

        Intent notificationIntent = new Intent(context, DriverOnWayActivity.class);
        notificationIntent.putExtra("jobId", jobId);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        NotificationManager manager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelNmae = msg;
            int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel notificationChannel = new NotificationChannel(jobId, channelNmae, importance);
            manager.createNotificationChannel(notificationChannel);
        }
        manager.notify(1, builder.build());
    }


    /**
     * Plays a tone, then chooses the screen by subsection: disputes opens DisputeChatActivity,
     * messagedispatch opens ChatActivity for the stored user, and anything else opens
     * MainScreenActivity. subsection must be non-null, because it is compared directly and also
     * used as the channel id.
     */
    public static void showAlertNotification(Context context, String msg, String subsection) {
        Utils.playTone(MyApplication.getApplication());
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle("Alert!");
        bigTextStyle.bigText(msg);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, subsection);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setSmallIcon(Utils.getNotificationIcon()).setContentTitle("Alert!")
                    .setContentText(msg).setAutoCancel(true).setSound(null)
                    .setDefaults(Notification.DEFAULT_ALL).setPriority(NotificationManager.IMPORTANCE_HIGH)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_neighbourhood_driver))
                    .setStyle(bigTextStyle);
        } else {
            builder.setSmallIcon(Utils.getNotificationIcon()).setContentTitle("Alert!")
                    .setContentText(msg).setAutoCancel(true).setSound(null)
                    .setDefaults(Notification.DEFAULT_ALL).setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_neighbourhood_driver))
                    .setStyle(bigTextStyle);
        }


        Intent notificationIntent = null;

        if (subsection.equalsIgnoreCase("disputes")) {
            notificationIntent = new Intent(context, DisputeChatActivity.class);
        } else if (subsection.equalsIgnoreCase("messagedispatch")) {
            notificationIntent = new Intent(context, ChatActivity.class);
            // getProfileInfo must return a user here. Otherwise getId throws before the
            // notification is built.
            notificationIntent.putExtra("id", UserData.getProfileInfo(context).getId());
            notificationIntent.putExtra("ssxr", true);
            notificationIntent.putExtra("subject", "Message");
        } else {
            notificationIntent = new Intent(context, MainScreenActivity.class);
        }

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        NotificationManager manager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelNmae = msg;
            int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel notificationChannel = new NotificationChannel(subsection, channelNmae, importance);
            manager.createNotificationChannel(notificationChannel);
        }
        manager.notify(1, builder.build());
    }

    /**
     * Only logs the error code and schedules no retry. Location updates resume only when something
     * calls startLocationUpdates or connect again.
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.i(TAG, "Connection failed: ConnectionResult.getErrorCode() = "
                + result.getErrorCode());
    }

    @Override
    public void onConnected(Bundle arg0) {
        // Once connected with google api, get the location
        startLocationUpdates();
    }

    /**
     * Reconnects at once. On success, onConnected registers updates again through
     * startLocationUpdates.
     */
    @Override
    public void onConnectionSuspended(int cause) {
        mGoogleApiClient.connect();
    }

    /**
     * For each fix: make sure WebIO is connected, optionally replace the coordinates with the
     * saved fake location, and stop unless LocationUtils.isBetterLocation prefers this fix to the
     * last accepted one. An accepted fix updates the statics, goes to the server, is posted as
     * UpdateLocation and may trigger a trip sync. Trail points are written only once the fix is at
     * least DATABASE_DISPLACEMENT from the anchor.
     */
    @Override
    public void onLocationChanged(Location location) {
        if (!WebIO.getInstance().connected()) {
            WebIO.getInstance().connect();
        }
        MyApplication application = MyApplication.getApplication();
        // When the "fake_location" flag is set, the fix's coordinates are overwritten in place
        // before any other use. The values come from strings saved under fake_location_lat and
        // fake_location_lng, with fixed defaults when none are saved. A saved value that is not a
        // number makes parseDouble throw out of this callback.
        if(SharedPrefers.getBoolean(application, "fake_location", false)){
            location.setLatitude(Double.parseDouble(SharedPrefers.getString(MyApplication.getApplication(), "fake_location_lat", String.valueOf(41.677224))));
            location.setLongitude(Double.parseDouble(SharedPrefers.getString(MyApplication.getApplication(), "fake_location_lng", String.valueOf(-86.250472))));
            System.out.println("GPSService: Fake Loc:: " + location.getLatitude() + ", " + location.getLongitude());
        }
        // The comparison uses the possibly replaced coordinates, so a fixed fake location is still
        // judged on the fix's other properties.
        if (LocationUtils.isBetterLocation(location, mLastLocation)) {
            // Rounded values feed the statics, the server payload and the anchor, while
            // UpdateLocation receives the unrounded Location.
            LATITUDE = Utils.roundToFourDigit(location.getLatitude());
            LONGITUDE = Utils.roundToFourDigit(location.getLongitude());
            myLastLocation = location;
            mLastLocation = location;
            sendLocationOnServer(Utils.roundToFourDigit(location.getLatitude()), Utils.roundToFourDigit(location.getLongitude()), location.getBearing(), location.hasBearing(), location.getTime());
            if (mLastLocationforDistance == null) {
                mLastLocationforDistance.setLatitude(Utils.roundToFourDigit(location.getLatitude()));
                mLastLocationforDistance.setLongitude(Utils.roundToFourDigit(location.getLongitude()));
            }
            // Posted without a subscriber check, before the sync and the distance test, so screens
            // see every accepted fix.
            EventBus.getDefault().post(new UpdateLocation(location));
            // Called for every accepted fix. getFinishedTripsList itself limits the work to once a
            // minute through lastSyncDate.
            getFinishedTripsList();

            // Distance runs from the unrounded fix to the rounded anchor. Example: anchor 20 m
            // away means return after the server send and sync; 60 m means the anchor moves and
            // points are written. Because the anchor starts at 0,0, the first accepted fix far
            // from there writes points.
            if (location.distanceTo(mLastLocationforDistance) < DATABASE_DISPLACEMENT)
                return;
            mLastLocationforDistance.setLatitude(Utils.roundToFourDigit(location.getLatitude()));
            mLastLocationforDistance.setLongitude(Utils.roundToFourDigit(location.getLongitude()));
            // Each active row carries trip JSON, which is parsed to read the status and id.
            // Finished trips and rows with a null status get no point.
            List<TripObject> activeTripIDsFromDB = SQLiteDatabaseHandler.getActiveTripIDsFromDB(getApplicationContext());
            if (activeTripIDsFromDB != null && activeTripIDsFromDB.size() > 0) {
                for (int i = 0; i < activeTripIDsFromDB.size(); i++) {
                    TripInfo tripInfo = new Gson().fromJson(activeTripIDsFromDB.get(i).getJobInfo(), TripInfo.class);
                    String jobStatus = tripInfo.getJobStatus();
                    String jobId = tripInfo.getId();
                    if (jobStatus != null && !jobStatus.equalsIgnoreCase("finished")) {
                        // Each point stores the rounded coordinates, the current Joda time as text
                        // and the trip's status at that moment.
                        SQLiteDatabaseHandler.addLocationPoints(this, new DataBaseJobPoints(
                                jobId, Utils.roundToFourDigit(location.getLatitude()), Utils.roundToFourDigit(location.getLongitude()),
                                DateTime.now().toString(), jobStatus));
                    }
                }
            }
        }
    }

    /**
     * Builds two throttled emits from the same values. 'updateLocation' is gated by
     * DateUtils.greaterThanXSecs on a stored last-send time with 10 seconds.
     * 'getDispatchNearByDrivers' is gated the same way with 30 seconds, and only for a stored user
     * whose role is dispatcher. The time argument appears only in a log line; the payload's time
     * is the current Joda DateTime as text.
     */
    private void sendLocationOnServer(double latitude, double longitude, float bearing, boolean hasBearing, long time) {
        JSONObject driverLocationUpdateObject = new JSONObject();
        JSONObject dispatcherLocationUpdateObject = new JSONObject();
        try {
            driverLocationUpdateObject.put("latitude", latitude);
            driverLocationUpdateObject.put("longitude", longitude);
            driverLocationUpdateObject.put("bearing", (double) bearing);
            driverLocationUpdateObject.put("hasBearing", hasBearing);
            driverLocationUpdateObject.put("time", String.valueOf(new DateTime()));
            driverLocationUpdateObject.put("buildVersion", "android-3.5.9(240)");
            // The last-send time is saved just before the emit, so the 10-second wait restarts
            // whether or not the emit reaches the server.
            long lastDriverLocUpdateTime = SharedPrefers.getLong(MyApplication.getApplication(), "lastDriverLocUpdateTime", 0);
            if (DateUtils.greaterThanXSecs(new Date(lastDriverLocUpdateTime), new Date(), 10)) {
                System.out.println("GPSService: Driver Object" + driverLocationUpdateObject.toString());
                System.out.println("GPSService: Time :: " + new DateTime());
                System.out.println("GPSService: Loc Time :: " + DateUtils.ConvertDateToDateTime(new Date(time)));

                System.out.println("GPSService: Current Timezone :: " + new DateTime().getZone().toTimeZone().getDisplayName());
                SharedPrefers.saveLong(MyApplication.getApplication(), "lastDriverLocUpdateTime", new Date().getTime());
                WebIO.getInstance().emit("updateLocation", driverLocationUpdateObject);
            }


            // A null user, or a null role, skips the dispatcher emit. In that case only the driver
            // update can be sent for this fix.
            if (UserData.getUser(getApplicationContext()) != null && UserData.getUser(getApplicationContext()).getProfileRole() != null && UserData.getUser(getApplicationContext()).getProfileRole().equalsIgnoreCase("dispatcher")) {
                long lastLocUpdateTime = SharedPrefers.getLong(MyApplication.getApplication(), "lastLocUpdateTime", 0);
                if (DateUtils.greaterThanXSecs(new Date(lastLocUpdateTime), new Date(), 30)) {
                    SharedPrefers.saveLong(MyApplication.getApplication(), "lastLocUpdateTime", new Date().getTime());
                    dispatcherLocationUpdateObject.put("latitude", latitude);
                    dispatcherLocationUpdateObject.put("longitude", longitude);
                    dispatcherLocationUpdateObject.put("bearing", (double) bearing);
                    dispatcherLocationUpdateObject.put("hasBearing", hasBearing);
                    dispatcherLocationUpdateObject.put("time", String.valueOf(new DateTime()));
                    dispatcherLocationUpdateObject.put("buildVersion", "android-3.5.9(240)");
                    System.out.println("GPSService: Dispatcher Object" + dispatcherLocationUpdateObject.toString());
                    WebIO.getInstance().emit("getDispatchNearByDrivers", dispatcherLocationUpdateObject);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * When the user removes the app's task, this schedules a one-shot alarm 1 s later that
     * restarts the service. The alarm uses elapsed realtime and does not wake the device. On O and
     * later the restart is a foreground-service start. The restart intent has no KEY_ACTION, so
     * setup comes from onCreate.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Intent restartServiceIntent = new Intent(getApplicationContext(), this.getClass());
        restartServiceIntent.setPackage(getPackageName());

        PendingIntent restartServicePendingIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? PendingIntent.getForegroundService(getApplicationContext(), 1, restartServiceIntent, PendingIntent.FLAG_ONE_SHOT)
                : PendingIntent.getService(getApplicationContext(), 1, restartServiceIntent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmService = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        alarmService.set(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + 1000,
                restartServicePendingIntent);

        super.onTaskRemoved(rootIntent);
    }

    /**
     * At most once a minute, by lastSyncDate saved before the work, loads every trip from SQLite
     * and sorts them. Finished trips get an offline fare and go to tripsList. Unfinished trips
     * flagged offline go to ongoingOfflineTripsList. Any other trip is skipped. Each non-empty
     * list is then sent by its sync method.
     */
    public void getFinishedTripsList() {
        long lastSyncDate = SharedPrefers.getLong(MyApplication.getApplication(), "lastSyncDate", 0);
        if (DateUtils.greaterThanXMins(new Date(lastSyncDate), new Date(), 1)) {
            SharedPrefers.saveLong(MyApplication.getApplication(), "lastSyncDate", new Date().getTime());
            dbTripsObjects = SQLiteDatabaseHandler.getMyTripsFromDB(MyApplication.getApplication());
            tripsList = new ArrayList<TripInfo>();
            ongoingOfflineTripsList = new ArrayList<>();
            if (dbTripsObjects != null && dbTripsObjects.size() > 0) {
                for (int i = 0; i < dbTripsObjects.size(); i++) {
                    TripInfo tripInfo = new Gson().fromJson(dbTripsObjects.get(i).getJobInfo(), TripInfo.class);
                    // A finished trip is always synced as finished, even if it is also marked
                    // offline. A null job status is not treated as finished.
                    if ("finished".equalsIgnoreCase(tripInfo.getJobStatus())) {
                        // getOfflineFare runs for each finished trip before syncFinishedTrips
                        // builds the payload from that trip's job id.
                        TripDynamicFareCalculation.getOfflineFare(MyApplication.getApplication(), tripInfo);
                        tripsList.add(tripInfo);
                    } else if (Utils.getOffline(dbTripsObjects.get(i).isOffline())) {
                        ongoingOfflineTripsList.add(tripInfo);
                    }
                }
                if (tripsList != null && tripsList.size() > 0) {
                    syncFinishedTrips();
                }
                if (ongoingOfflineTripsList != null && ongoingOfflineTripsList.size() > 0) {
                    syncOngoingOfflineTrips();
                }
            }
        }
    }

    /**
     * Runs only when Utils.isOnline agrees. It copies each trip's id into its jobId, serializes
     * each TripInfo with Gson into a JSON array under "allOfflineJobs" and emits it. The reply
     * arrives at syncOngoingTripsListener.
     */
    public void syncOngoingOfflineTrips() {
        if (Utils.isOnline(this, WebIO.getInstance().connected())) {
            try {
                JSONArray jsonArray = new JSONArray();
                JSONObject jsonObject1 = new JSONObject();
                Gson gson = new Gson();
                for (int i = 0; i < ongoingOfflineTripsList.size(); i++) {
                    // Mutates the TripInfo objects in the list before serializing them, so the
                    // payload carries jobId equal to id.
                    ongoingOfflineTripsList.get(i).setJobId(ongoingOfflineTripsList.get(i).getId());
                    jsonArray.put(new JSONObject(gson.toJson(ongoingOfflineTripsList.get(i))));
                }
                jsonObject1.put("allOfflineJobs", jsonArray);
                WebIO.getInstance().emit("syncAllOfflineActiveJobs", jsonObject1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the array from TripDynamicFareCalculation.getSyncJobs for each trip's jobId, rather
     * than from the TripInfo itself. The reply reaches syncListener, which deletes the confirmed
     * trips. When offline, nothing is sent, and the trips stay in SQLite for the next
     * once-a-minute round.
     */
    public void syncFinishedTrips() {
        if (Utils.isOnline(this, WebIO.getInstance().connected())) {
            try {
                JSONArray jsonArray = new JSONArray();
                JSONObject jsonObject = new JSONObject();

                for (int i = 0; i < tripsList.size(); i++) {
                    jsonArray.put(TripDynamicFareCalculation.getSyncJobs(MyApplication.getApplication(), tripsList.get(i).getJobId()));
                }
                jsonObject.put("allOfflineJobs", jsonArray);
                WebIO.getInstance().emit("syncAllOfflineJob", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Plays the mark-ready tone, then posts notify id 1 opening MainScreenActivity with the title,
     * message and job-origin coordinates as "ready_" extras. Both calls in this class pass "0" as
     * assignId, which becomes the channel id.
     */
    public static void showMarkReadyNotification(Context context, String title, String msg, String assignId, double lat, double lng) {
        Utils.playMarkReadyTone(MyApplication.getApplication());
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle(title);
        bigTextStyle.bigText(msg);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, assignId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setSmallIcon(Utils.getNotificationIcon()).setContentTitle(title).setContentText(msg).setAutoCancel(true).setSound(null).setDefaults(Notification.DEFAULT_ALL).setPriority(NotificationManager.IMPORTANCE_HIGH).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_neighbourhood_driver)).setStyle(bigTextStyle);
        } else {
            builder.setSmallIcon(Utils.getNotificationIcon()).setContentTitle(title).setContentText(msg).setAutoCancel(true).setSound(null).setDefaults(Notification.DEFAULT_ALL).setPriority(NotificationCompat.PRIORITY_HIGH).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_neighbourhood_driver)).setStyle(bigTextStyle);
        }

        Intent notificationIntent = new Intent(context, MainScreenActivity.class);
        notificationIntent.putExtra("ready_title", title);
        notificationIntent.putExtra("ready_message", msg);
        notificationIntent.putExtra("ready_latitude", lat);
        notificationIntent.putExtra("ready_longitude", lng);
        // A plain PendingIntent with request code 0 and FLAG_UPDATE_CURRENT, so the latest call's
        // title, message and coordinates replace earlier extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        NotificationManager manager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelNmae = msg;
            int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel notificationChannel = new NotificationChannel(assignId, channelNmae, importance);
            manager.createNotificationChannel(notificationChannel);
        }
        manager.notify(1, builder.build());
    }

    /**
     * Builds a reminder that names the priority client and the pickup address, and shows it as an
     * app-level alert with tone. The priority client bean must be non-null.
     */
    public static void showTripStartAlarmPopup(TripInfo tripInfo) {
        String message = "You haven\u2019t started the trip where you picked " + tripInfo.getPriorityClientBean().getDisplayName() + " from " + tripInfo.getJobOriginAddress() + ". Please start it now!";
        MyApplication.showApplicationLevelAlert("Alert", message, true);
    }
}
