package driver.cab.com.DynamicFareModule.ui;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import com.directions.route.RoutingListener;
import com.ebanx.swipebtn.OnActiveListener;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import driver.cab.com.AccidentialReoprtingModule.dialogs.EmergencyAlertDialog;
import driver.cab.com.DynamicFareModule.calculations.TripDynamicFareCalculation;
import driver.cab.com.DynamicFareModule.models.TripInfo;
import driver.cab.com.DynamicFareModule.models.TripResponse;
import driver.cab.com.MyApplication;
import driver.cab.com.R;
import driver.cab.com.adapter.NewsListAdapter;
import driver.cab.com.communication.database.SQLiteDatabaseHandler;
import driver.cab.com.communication.database.TripObject;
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
import driver.cab.com.sockets.FixBugListener;
import driver.cab.com.ui.MainScreenActivity;
import driver.cab.com.ui.fragments.BaseLocationFragment;
import driver.cab.com.utils.ActivityUtils;
import driver.cab.com.utils.StackItems;
import driver.cab.com.utils.UserData;
import driver.cab.com.utils.Utils;
import java.util.ArrayList;
import java.util.List;
import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Trip screen for a dynamic-fare company job. It keeps a local SQLite copy of the trip, runs a
 * per-second trip timer with a running fare, and reacts to socket replies for dispatch info, news
 * feed, ETA, exchange, assignment, drop and sync.
 */
public class MultiDynamicFareCompanyDriverOnHisWayFragment extends BaseLocationFragment implements View.OnClickListener,
        OnActiveListener, GoogleApiClient.ConnectionCallbacks, RoutingListener, CompoundButton.OnCheckedChangeListener,
        GoogleApiClient.OnConnectionFailedListener, JobCancelDialog.JobCancelDialogClickListener,
        CancelResionDialog.CancelResionDialogClickListener, OnMapReadyCallback, NavigationSelectionDialog.NavigationSelectionDialogClickListener, CancelDropResionDialog.CancelDropResionDialogClickListener, EmergencyAlertDialog.EmergencyAlertDialogClickListener, TripChecklistDialog.TripChecklistDialogClickListener {


    private final int PERMISSIONS_REQUEST_LOCATION = 126;

    private LinearLayoutManager verticalLayoutManager;


    private List<DispatchNoti> newsList;
    private NewsListAdapter newsListAdapter;

    private View call;

    private boolean hasBeginShown = false;

    boolean isUp = false;

    private TripInfo jobInfo;

    private Progress loading = null;
    private Marker markerOne = null;

    private Handler mHandler = new Handler();
    private List<StackItems> stackItems = new ArrayList<>();

    boolean isFirstTime = true;


    @BindView(R.id.news_emoji)
    CheckBox newsEmoji;

    @BindView(R.id.news_view)
    RelativeLayout newsView;

    private boolean isCall = true;
    private boolean isCallCompleted = false;

    private boolean isCancel;
    private boolean isJobToStart = true;
    private boolean isRouteDraw;
    private int routeCount = 0;
    private boolean isEndPress = false;
    private boolean isActivityOnTop = false;
    private boolean isNavigationCheck = true;
    private boolean isActiveJob;
    private User u;

    private double myToll = 0;
    private double myWaitTime = 0;
    private int myStops = 0;
    private ArrayList<TargetLocation> additionalLoc = new ArrayList<>();
    /**
     * Starts as "onway", the same status stamped on a trip saved locally for the first time.
     */
    private String currentJobState = "onway";
    private String toll = "0";
    /**
     * Used as the key for deleting the local trip and its trail. It must be set before any
     * listener below deletes by it.
     */
    private String jobId = "";

    private int realOdometer = 0;

    private CountDownTimer etaEtdTimer;

    @BindView(R.id.eta_tv)
    TextView etaTV;

    @BindView(R.id.trip_timer)
    TextView tripTimer;

    private long timeInMilliseconds = 0L;

    /**
     * Starts without the "$ " prefix, so "0.00" shows until the timer's first fare refresh puts "$
     * " in front.
     */
    private String FARE = "0.00";

    private boolean isFromOnClick = false;

    private Handler customHandler = new Handler();


    @BindView(R.id.trip_fare)
    TextView tripFare;

    // Ticks every second: shows the elapsed trip time and refreshes the fare on each full minute.
    private Runnable updateTimerThread = new Runnable() {
        public void run() {
            // Elapsed time is recomputed from startedTime on every tick rather than added up from
            // ticks, so a late or skipped tick does not make the timer drift.
            timeInMilliseconds = DateTime.now().getMillis() - startedTime;
            String time = getDateFromMillis(timeInMilliseconds);

            // Between refreshes FARE keeps its last value, so the shown fare changes at most once
            // per minute while the clock updates every second.
            if (time.endsWith("00")) {
                // The wait time is cut to whole units by the int cast, e.g. 4.9 becomes 4.
                FARE = "$ " + TripDynamicFareCalculation.getTripCurrentFare(getActivity(), jobInfo, myToll, myStops, (int) myWaitTime);
            }
            tripTimer.setText(time);
            tripFare.setText(FARE);
            tripFare.setVisibility(View.VISIBLE);

            // Reposts itself with no end condition, so it runs until its callbacks are removed
            // from customHandler.
            customHandler.postDelayed(this, 1000);

        }

    };
    /**
     * Must be set before updateTimerThread is first posted. With the default 0, the timer would
     * show the time since the epoch.
     */
    private long startedTime;
    private FixBugListener syncListener = new FixBugListener() {
        @Override
        public void call(String message) {
            Utils.print("syncOfflineJob:on_way:" + message);
            // Parsing and UI work are posted to mHandler, so they run on the thread that created
            // the fragment, not the socket callback thread.
            mHandler.post(() -> {
                CommonResponse response = (new Gson()).fromJson(message, CommonResponse.class);
                if (response.isSuccess()) {
                    clearDataBase();
                    gotoMainActivity();
                } else {
                    // Checked in this order, so a message containing both "finished" and
                    // "cancelled" finishes the activity without showing the cancel dialog.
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

    private FixBugListener getDispatchNotiListeners = new FixBugListener() {
        @Override
        public void call(String message) {
            Utils.print("completeNewsFeed: " + message);
            mHandler.post(() -> {
                DispatchNotificationResponse response = (new Gson()).fromJson(message, DispatchNotificationResponse.class);
                if (newsList == null) {
                    newsList = new ArrayList<>();
                }
                // The full list is replaced on every reply, not merged.
                newsList.clear();
                newsList.addAll(response.getNotifications());
                newsListAdapter.setData(newsList);
                newsListAdapter.notifyDataSetChanged();

                // Scrolls to the top only when the first item is already fully visible, so a user
                // reading further down keeps their place.
                if (verticalLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                    verticalLayoutManager.scrollToPosition(0);
                }
                // The news panel is shown only to the dispatcher role, with the toggle checked and
                // at least one item. Every other role also loses the toggle.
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

    private FixBugListener googleMilesListener = new FixBugListener() {
        @Override
        public void call(String message) {
            Utils.print("assignTripManualFormETA: " + message);
            CommonResponse response = new Gson().fromJson(message, CommonResponse.class);
            // Dismissed directly on the socket callback thread, before the posted UI work.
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
            // Each reply restarts the ETA countdown from its full length, so the next ETA refresh
            // waits a whole period after this reply.
            etaEtdTimer.cancel();
            etaEtdTimer.start();

        }
    };


    private FixBugListener dispatchNotiListeners = new FixBugListener() {
        @Override
        public void call(String message) {
            Utils.print("newFeedItem: " + message);
            mHandler.post(() -> {
                DispatchNotificationResponse response = (new Gson()).fromJson(message, DispatchNotificationResponse.class);
                if (newsList == null) {
                    newsList = new ArrayList<>();
                }
                // New items go to the head, matching notifyItemInserted(0) below. The two must
                // stay in step or the adapter's positions go wrong.
                newsList.add(0, response.getNotification());
                newsListAdapter.notifyItemInserted(0);
                if (verticalLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                    verticalLayoutManager.scrollToPosition(0);
                }
                if (u != null && u.getProfileRole() != null && u.getProfileRole().equalsIgnoreCase("dispatcher")) {
                    // Unlike the full reload, an empty list leaves the panel's visibility
                    // unchanged here, and the toggle is not hidden for other roles.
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

    private FixBugListener markActiveListener = new FixBugListener() {
        @Override
        public void call(String message) {
            Utils.print("markActiveJob:" + message);
        }
    };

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


    private FixBugListener jobInfoListener = new FixBugListener() {
        @Override
        public void call(String message) {
            Utils.print("getDispatchInformation_OnWay: " + message);
            mHandler.post(() -> {
                try {

                    TripResponse response = new Gson().fromJson(message, TripResponse.class);
                    if (response.isSuccess()) {
                        jobInfo = response.getDispatch();
                        if (jobInfo != null) {

                            System.out.println("=======getTripRequirement=======" + jobInfo.getTripRequirement());
                            // The odometer reading held by the fragment is put onto the fresh
                            // server copy before any local values are merged in.
                            jobInfo.setRealOdometer(realOdometer);
                            TripObject ts = SQLiteDatabaseHandler.getTripFromDB(getContext(), jobInfo.getId());
                            if (ts != null && haveSameJOb(ts, jobInfo.getId())) {
                                // Restore locally saved odometer values and track points missing from the server copy
                                TripInfo jobInfoFromDB = new Gson().fromJson(ts.getJobInfo(), TripInfo.class);

                                // A non-empty locally saved odometer value wins over the server's.
                                // hasBeginShown records that a begin reading already exists.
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
                                    // its second coordinate is exactly 0.0. Only then is the local
                                    // point used.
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
                                // First time this trip is seen on the device: stamp the accepted
                                // point with the current position, mark it pending/onway and save
                                // it locally.
                                jobInfo.getTrackInfoJobBean().setJobAcceptedBean(getCurrentJobParamsBean());
                                jobInfo.setJobLastStatus("pending");
                                jobInfo.setJobStatus("onway");

                                SQLiteDatabaseHandler.getHandler(getContext());
                                SQLiteDatabaseHandler.addTripToDB(getContext(), jobInfo.getId(), new Gson().toJson(jobInfo, TripInfo.class));

                            }

                            if (jobInfo != null && jobInfo.getJobStatus() != null) {
                                actionOnCreate(jobInfo, response.getMessage(), jobInfo.getJobStatus());
                            }

                            // The route is drawn once. Later info replies do not redraw it while
                            // isRouteDraw is set.
                            if (!isRouteDraw)
                                createRoute();
                        } else {
                            // A success reply with no dispatch means the trip is gone, so local
                            // data is dropped and the screen closes.
                            SQLiteDatabaseHandler.getHandler(getContext());
                            SQLiteDatabaseHandler.deleteTripFromDB(getActivity(), jobId);
                            SQLiteDatabaseHandler.deleteTripTrailFromDB(getActivity(), jobId);
                            if (getActivity() != null)
                                getActivity().finish();
                        }
                    } else {
                        // Failure replies are told apart only by substrings of the server message.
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
                // While the job is active and not yet charged, replies are ignored unless the
                // driver pressed end. This needs getJobStatus() to be non-null whenever jobInfo is
                // set.
                if (jobInfo != null && !jobInfo.getJobStatus().equalsIgnoreCase("charged") && !isEndPress && isActiveJob) {
                    return;
                }
                isCancel = false;
                if (getActivity() == null)
                    return;

                boolean status;
                String response;

                JSONObject jsonObject = null;

                try {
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
                        // jobTag is read with optString, so its absence does not abort. A missing
                        // dispatch, jobStatus or isTripAssistance does.
                        jsonObject.optString("jobTag");

                        JSONObject jsonObject1 = jsonObject.getJSONObject("dispatch");
                        status1 = jsonObject1.getString("jobStatus");
                        jsonObject1.getBoolean("isTripAssistance");
                    } catch (JSONException e) {
                        System.out.println(e + "------------Excption");
                        e.printStackTrace();
                        return;
                    }

                    // The GUI is updated for every status before the navigation below, which
                    // handles only completed, finished and cancelled.
                    changeGUI(status1);

                    if (status1.equalsIgnoreCase("completed")) {
                        UserData.clearHandsOnAssistFlag(getContext());
                        Utils.playStatusChangeTone(MyApplication.getApplication());
                        // For signature-only trips, the company type "callthecar" skips the
                        // signature screen and uploads directly. Other trips go to the receipt
                        // screen instead.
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
                        // No feedback screen for "callthecar" trips. The activity closes either
                        // way.
                        if (jobInfo.getCompanyType() == null || !jobInfo.getCompanyType().equals("callthecar")) {
                            ActivityUtils.startFeedBackActivityNew(getActivity(), jobInfo.getTrackId(), jobInfo.getJobPaymentType(), String.valueOf(jobInfo.getJobFareDetailBean().getJobFee()), " ", jobInfo.getJobType(), jobInfo.getTrackId(), jobInfo.getCreated(), jobInfo.getCompanyType());
                        }
                        getActivity().finish();
                    } else if (status1.equalsIgnoreCase("cancelled")) {

                        clearDataBase();
                        Intent intent = new Intent(getActivity(), MainScreenActivity.class);
                        // Clears the task so Back cannot return to this finished trip.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        getActivity().finish();
                    }
                } else {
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

    private boolean isEmitted = false;
    boolean isStart = false;
    private boolean isSocketConnected = true;
}
