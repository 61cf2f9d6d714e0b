package driver.cab.com.DynamicFareModule.ui;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import com.directions.route.RoutingListener;
import com.ebanx.swipebtn.OnActiveListener;
import com.ebanx.swipebtn.SwipeButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.gson.Gson;

import driver.cab.com.AccidentialReoprtingModule.dialogs.EmergencyAlertDialog;
import driver.cab.com.DynamicFareModule.models.TripInfo;
import driver.cab.com.MyApplication;
import driver.cab.com.R;
import driver.cab.com.communication.database.SQLiteDatabaseHandler;
import driver.cab.com.communication.database.TripObject;
import driver.cab.com.communication.models.DispatchNoti;
import driver.cab.com.communication.models.TargetLocation;
import driver.cab.com.communication.models.User;
import driver.cab.com.dialog.CancelDropResionDialog;
import driver.cab.com.dialog.CancelResionDialog;
import driver.cab.com.dialog.JobCancelDialog;
import driver.cab.com.dialog.NavigationSelectionDialog;
import driver.cab.com.dialog.TripChecklistDialog;
import driver.cab.com.sockets.FixBugListener;
import driver.cab.com.sockets.WebIO;
import driver.cab.com.ui.CompanyDriverOnWayActivity;
import driver.cab.com.ui.MainScreenActivity;
import driver.cab.com.ui.ODOMeterReadingActivity;
import driver.cab.com.ui.fragments.BaseLocationFragment;
import driver.cab.com.utils.ActivityUtils;
import driver.cab.com.utils.DateUtils;
import driver.cab.com.utils.LocationUtils;
import driver.cab.com.utils.SharedPrefers;
import driver.cab.com.utils.UserData;
import driver.cab.com.utils.Utils;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class MultiDynamicFareCompanyDriverOnHisWayFragment extends BaseLocationFragment implements
        View.OnClickListener,OnActiveListener, GoogleApiClient.ConnectionCallbacks, RoutingListener, CompoundButton.OnCheckedChangeListener, GoogleApiClient.OnConnectionFailedListener, JobCancelDialog.JobCancelDialogClickListener, CancelResionDialog.CancelResionDialogClickListener, OnMapReadyCallback, NavigationSelectionDialog.NavigationSelectionDialogClickListener, CancelDropResionDialog.CancelDropResionDialogClickListener, EmergencyAlertDialog.EmergencyAlertDialogClickListener, TripChecklistDialog.TripChecklistDialogClickListener {
    private TextView  jobStatusBtn;
    private TextView cancelJobBtn;
    private TextView upFornt;
    private RelativeLayout addToll;
    private RelativeLayout notesLayout;
    private TextView name;
    private TextView caBNo;
    private TextView address;
    private TextView upforntLable;
    private ImageButton myLocation;
    private LinearLayout lableLayout;
    private LinearLayout buttonLayout;
    private boolean isJobToStart;
    private CheckBox checkBox;
    private TripInfo jobInfo;
    private User u;
    private boolean isActiveJob;
    @BindView(R.id.swipe_btn)
    SwipeButton swipeBtn;
    @BindView(R.id.vip_badge)
    ImageView vipBadge;
    @BindView(R.id.news_emoji)
    CheckBox newsEmoji;
    @BindView(R.id.news_view)
    RelativeLayout newsView;
    private List<DispatchNoti> newsList;

    private boolean hasBeginShown;
    private boolean isCallCompleted;
    private FixBugListener jobInfoListener;
    private boolean isEndPress;
    private boolean isNavigationCheck;
    private double myToll;
    @BindView(R.id.common)
    FrameLayout common;
    private double myWaitTime;
    private int myStops;
    private ArrayList<TargetLocation> additionalLoc;
    private String additionalRelation;
    private String additionalName;
    @BindView(R.id.eta_tv)
    TextView etaTV;
    @BindView(R.id.eta_view)
    CardView etaView;
    private String currentJobState;
    private String jobId;
    private int realOdometer;
    private boolean isFromOnClick;
    private FixBugListener syncListener;
    private FixBugListener onInformationResponse;
    private boolean isEmitted;
    @BindView(R.id.info)
    TextView info;

    @Override
    public void onResume() {
        super.onResume();
        // The flag is reset on every resume. It becomes true only after emitGetJob sends its
        // request.
        isEmitted = false;
        Intent intent = getActivity().getIntent();
        // The launching intent must carry extras holding the job id, or this throws.
        jobId = intent.getExtras().getString("jobId");
        realOdometer = intent.getExtras().getInt("real_odometer");
        // Listeners are removed before being added again so that repeated resumes do not register
        // the same handler twice for these two events.
        WebIO.getInstance().remove("dispatchInformation",onInformationResponse);
        WebIO.getInstance().remove("getDispatchInformation", jobInfoListener);

        WebIO.getInstance().addEvent("dispatchInformation",onInformationResponse);
        WebIO.getInstance().addEvent("getDispatchInformation", jobInfoListener);
        WebIO.getInstance().addEvent("syncOfflineJob", syncListener);


        getDispatchNotifications();
        isEndPress = false;
        isFromOnClick = false;
        //check for offline and online cases
        setupOfflineOnline();

        if (isNavigationCheck && checkBox != null) {
            checkBox.setChecked(true);
            myLocation.setVisibility(View.GONE);
        }
        else myLocation.setVisibility(View.GONE);

        // The news toggle appears only for the dispatcher role. A missing preference counts as
        // shown.
        if (u.getProfileRole() != null && u.getProfileRole().equalsIgnoreCase("dispatcher")) {
            newsEmoji.setVisibility(View.VISIBLE);
            boolean newsisShow = SharedPrefers.getBoolean(getContext(), "prefNewsFeed", true);
            newsEmoji.setChecked(newsisShow);
            if (newsisShow)  slideRightNews(newsView);

            else  slideLeftNews(newsView);

            // The panel is visible only when the toggle is on and at least one notification is
            // loaded. The list stays null until then.
            if (newsEmoji.isChecked() &&  newsList != null && newsList.size() > 0) newsView.setVisibility(View.VISIBLE);
            else newsView.setVisibility(View.GONE);

        } else {
            newsEmoji.setVisibility(View.GONE);
            newsView.setVisibility(View.GONE);
        }
    }

    public void getDispatchNotifications() {
        JSONObject objXtra =  new JSONObject();
        // The request carries no fields.
        WebIO.getInstance().emit("completeNewsFeed", objXtra);
    }

    public void markTripAsActive(String tripId){
        // When offline the request is dropped, not queued.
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
     * The local database is checked first, so a stored trip restores toll, stops and wait time
     * before any server call.
     */
    private void setupOfflineOnline() {
        SQLiteDatabaseHandler.getHandler(getContext());
        TripObject tripObject = SQLiteDatabaseHandler.getTripFromDB(getContext(), jobId);
        if (tripObject != null) {
            myStops = tripObject.getStops();
            myToll = tripObject.getToll();
            myWaitTime = tripObject.getWaitTime();
            Gson gson = new Gson();
            TripInfo job = gson.fromJson(tripObject.getJobInfo(), TripInfo.class);
            if (job != null && job.getAdditionalInfoJobBean() != null) {
                additionalName = job.getAdditionalInfoJobBean().getName();
                additionalRelation = job.getAdditionalInfoJobBean().getRelation();
                // The list is reused and cleared, so stops from an earlier resume do not pile up.
                if (additionalLoc == null) {
                    additionalLoc = new ArrayList<>();
                }
                additionalLoc.clear();
                if (job.getAdditionalInfoJobBean().getStopDetails() != null) {
                    additionalLoc.addAll(job.getAdditionalInfoJobBean().getStopDetails());
                }
            }
            isActiveJob = Utils.getOffline(tripObject.isOffline());
            // The wait time is cut down to a whole number, so 4.7 shows as 4.
            showTollTimeStopsView(myToll, myStops, (int) myWaitTime);
            // Job data is fetched from the server only when the stored trip is not active and
            // internet is available. Otherwise the screen is built from the stored job JSON.
            if (!isActiveJob && Utils.isInternetAvailable(getContext())) {
                checkGPSandInternet();
                // The null check keeps a resume with an already loaded job from requesting it
                // again.
                if (jobInfo == null) {
                    System.out.println("===="+1+"==");
                    emitGetJob();
                }
            } else {
                // The stored job JSON must parse to a non-null TripInfo here, or the next line
                // throws.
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
        setupTimerView();
    }

    private void checkGPSandInternet() {
        // The internet and GPS checks are independent, so both dialogs can appear together.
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
        // The job id is read from the intent again while attached. When detached, the last value
        // is used.
        if (getActivity() != null) {
            jobId = getActivity().getIntent().getExtras().getString("jobId");
        }
        try {
            obj.put("jobId", jobId);
            JSONObject objLoc = addLocation(obj);
            WebIO.getInstance().emit("getDispatchInformation", objLoc);
            isEmitted = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This fills in the same object it is given and returns it.
     */
    private JSONObject addLocation(JSONObject objLoc) throws JSONException {
        Location myLoc = LocationUtils.checkLocationPoints();
        objLoc.put("latitude", myLoc.getLatitude());
        objLoc.put("longitude", myLoc.getLongitude());
        return objLoc;
    }

    /**
     * The state comes from the caller and is compared case-insensitively. The job's own status
     * field is not read here.
     */
    private void actionOnCreate(TripInfo jobInfo, String type, String state) {
        if (!isActiveJob) {
            // The host must be a CompanyDriverOnWayActivity for this cast.
            if (getContext() != null) ((CompanyDriverOnWayActivity) getContext()).goneOfflineIndicator();
        } else {
            if (getContext() != null) ((CompanyDriverOnWayActivity) getContext()).showOfflineIndicator();
            upFornt.setVisibility(View.GONE);
            cancelJobBtn.setVisibility(View.GONE);
        }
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
        // The job type must be non-null.
        if (jobInfo.getJobType().equalsIgnoreCase("priority")) {
            caBNo.setText(R.string.dispatch_call);
        } else {
            // A schedule time that cannot be formatted falls back to N/A.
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
            // The begin reading is requested at most once per fragment instance, and only when
            // odometer tracking and a begin reading are required and none is recorded yet.
            if (hasBeginShown == false && jobInfo.isOdometer() && jobInfo.isBeginOdometer() && (jobInfo.getOdometerBegin() == null || jobInfo.getOdometerBegin().length() == 0)) {
                hasBeginShown = true;
                Intent readingIntent = new Intent(getActivity(), ODOMeterReadingActivity.class);
                readingIntent.putExtra("from_enroute",true);
                readingIntent.putExtra("tag", "BEGIN");
                // The odometer extra is added only when it is positive.
                if(jobInfo.getRealOdometer() > 0) {
                    readingIntent.putExtra("real_odometer", jobInfo.getRealOdometer());
                }
                // Request code 176 is shared by the BEGIN and START odometer readings.
                startActivityForResult(readingIntent, 176);
            }
            if (swipeBtn != null) swipeBtn.setVisibility(View.GONE);

        }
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
            // The START reading opens only after a driver action. Clearing the flag first keeps a
            // later refresh from opening it again.
            if (isFromOnClick && jobInfo.isOdometer()) {
                isFromOnClick = false;
                Intent readingIntent = new Intent(getActivity(), ODOMeterReadingActivity.class);
                readingIntent.putExtra("tag", "START");
                readingIntent.putExtra("from_enroute",true);
                // A recorded begin reading takes priority over the intent value. It must be a
                // whole-number string, or parseInt throws.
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
            deleteTripAlarm();
            jobStatusBtn.setBackground(ContextCompat.getDrawable(MyApplication.getApplication(), R.drawable.button_pressed_black));
            address.setText(jobInfo.getJobDestinationAddress());

            addToll.setVisibility(View.VISIBLE);
            notesLayout.setVisibility(View.GONE);

            if (!isActiveJob) {
                upFornt.setVisibility(View.VISIBLE);
            }

            // Charged follows the started layout and also hides the stack.
            if (state.equalsIgnoreCase("charged")) {
                stackVisiblityGone();
            }
            if (swipeBtn != null) swipeBtn.setVisibility(View.GONE);
            if (jobStatusBtn != null)  jobStatusBtn.setVisibility(View.VISIBLE);

        } else if(state.equalsIgnoreCase("jobFinish")) {
            caBNo.setVisibility(View.GONE);
            deleteTripAlarm();
            Intent intentNext = new Intent(getActivity(), MainScreenActivity.class);
            // The task is cleared so that back cannot return to the finished trip.
            intentNext.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intentNext);
            getActivity().finish();
        } else if (state.equalsIgnoreCase("completed")) {
            // The first completed pass only sets the flag. Any later pass finishes the host
            // activity and then keeps going.
            if (isCallCompleted) {
                if(getActivity() != null) getActivity().finish();
            }
            isCallCompleted = true;
            if (getContext() != null)
                UserData.clearHandsOnAssistFlag(getContext());
            if (isFromOnClick)
                Utils.playStatusChangeTone(MyApplication.getApplication());
            if (jobInfo.isTakeSignaturesOnly()) {
                if (getContext() == null) {
                    return;
                }
                // For this company type the signature step is replaced by an upload with a
                // placeholder signature.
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
        // This runs after the state branches, so an upfront fare overrides their buttons. Only the
        // fee and a finish button remain.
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
        // A pending state shows a dialog warning that the server still has the job pending.
        if (state.equalsIgnoreCase("pending")) {
            buttonLayout.setVisibility(View.INVISIBLE);
            showDialog("Job Status is Pending on Server!", "pending");
        }
        // The flag is cleared so that tones and odometer prompts only follow the next driver
        // action.
        isFromOnClick = false;
        if (buttonLayout != null)
            buttonLayout.setVisibility(View.VISIBLE);
        if (common != null)
            common.setVisibility(View.VISIBLE);
        if (checkBox != null)
            checkBox.setVisibility(View.VISIBLE);
        viewExchangeView(state);
        setupTimerView();
    }
}
