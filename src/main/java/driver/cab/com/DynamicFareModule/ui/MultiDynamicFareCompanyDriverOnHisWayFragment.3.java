package driver.cab.com.DynamicFareModule.ui;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;
import com.directions.route.RoutingListener;
import com.ebanx.swipebtn.OnActiveListener;
import com.ebanx.swipebtn.SwipeButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;

import de.hdodenhof.circleimageview.CircleImageView;

import driver.cab.com.AccidentialReoprtingModule.dialogs.EmergencyAlertDialog;
import driver.cab.com.DynamicFareModule.models.TripInfo;
import driver.cab.com.MyApplication;
import driver.cab.com.R;
import driver.cab.com.adapter.NewsListAdapter;
import driver.cab.com.adapter.StackAdapter;
import driver.cab.com.communication.database.TripObject;
import driver.cab.com.communication.models.DispatchNoti;
import driver.cab.com.communication.models.User;
import driver.cab.com.dialog.CancelDropResionDialog;
import driver.cab.com.dialog.CancelResionDialog;
import driver.cab.com.dialog.JobCancelDialog;
import driver.cab.com.dialog.NavigationSelectionDialog;
import driver.cab.com.dialog.Progress;
import driver.cab.com.dialog.TripChecklistDialog;
import driver.cab.com.sockets.FixBugListener;
import driver.cab.com.sockets.WebIO;
import driver.cab.com.ui.MainScreenActivity;
import driver.cab.com.ui.fragments.BaseLocationFragment;
import driver.cab.com.utils.ActivityUtils;
import driver.cab.com.utils.Application_Constants;
import driver.cab.com.utils.DateUtils;
import driver.cab.com.utils.SharedPrefers;
import driver.cab.com.utils.StackItems;
import driver.cab.com.utils.UserData;
import driver.cab.com.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

/**
 * Screen for a driver's current trip, showing the map, trip status controls, news feed and stacked
 * toll items, and reacting to socket and EventBus events.
 */
public class MultiDynamicFareCompanyDriverOnHisWayFragment extends BaseLocationFragment implements View.OnClickListener, OnActiveListener,
        GoogleApiClient.ConnectionCallbacks, RoutingListener, CompoundButton.OnCheckedChangeListener,
        GoogleApiClient.OnConnectionFailedListener, JobCancelDialog.JobCancelDialogClickListener,
        CancelResionDialog.CancelResionDialogClickListener, OnMapReadyCallback, NavigationSelectionDialog.NavigationSelectionDialogClickListener,
        CancelDropResionDialog.CancelDropResionDialogClickListener, EmergencyAlertDialog.EmergencyAlertDialogClickListener,
        TripChecklistDialog.TripChecklistDialogClickListener {

    @BindView(R.id.news_recycler_view)
    RecyclerView newsRecyclerView;
    @BindView(R.id.news_emoji)
    CheckBox newsEmoji;
    @BindView(R.id.stack_view)
    ListView stackView;
    @BindView(R.id.info)
    TextView info;
    @BindView(R.id.swipe_btn)
    SwipeButton swipeBtn;
    @BindView(R.id.main_card)
    CardView mainCard;
    @BindView(R.id.news_view)
    RelativeLayout newsView;
    @BindView(R.id.timer_layout)
    LinearLayout timerView;
    @BindView(R.id.my_view)
    LinearLayout myView;
    @BindView(R.id.eta_tv)
    TextView etaTV;
    @BindView(R.id.eta_view)
    CardView etaView;
    @BindView(R.id.hide_show)
    ImageView hide;
    private View call;
    private TextView name, caBNo;
    private TextView upFornt, cancelJobBtn;
    private TextView jobStatusBtn;
    boolean isStart;
    private TextView sosBtn;
    private TextView notes;
    private TextView upforntLable;
    private TextView tollValue;
    private TextView stopsValue;
    private TextView waitTimeValue;
    private TextView address;
    private TextView dropTripBtn, exchangeTrip;
    private CircleImageView pic;
    private float downX, downY, upX, upY;
    private Progress loading;
    private LinearLayout lableLayout;
    private TripInfo jobInfo;
    private LinearLayoutManager verticalLayoutManager;
    private List<DispatchNoti> newsList;
    private boolean isJobToStart = false;
    private NewsListAdapter newsListAdapter;
    private RelativeLayout addToll;


    private LinearLayout buttonLayout;


    /*
     * Stack
     * */
    private StackAdapter stackAdapter;
    private List<StackItems> stackItems;
    private RelativeLayout notesLayout;
    private boolean isRouteDraw;


    private Animation scaleUp, scaleDown;
    Unbinder unbinder;
    private CountDownTimer etaEtdTimer;


    private int routeCount;
    private boolean isNavigationCheck;
    private TextView etTime;
    private String jobId;
    private String toll;


    private GoogleMap mMap;
    private double latitude, longitude;
    private ImageButton myLocation;
    private CheckBox checkBox;
    private List<Polyline> polylines;
    private User u;

    /**
     * Socket listeners, registered by event name in onCreate.
     */
    private FixBugListener getDispatchNotiListeners;
    private FixBugListener googleMilesListener;
    private FixBugListener dispatchNotiListeners;
    private FixBugListener onExchangeListener;
    private FixBugListener markActiveListener;
    private FixBugListener assignDriverListener;
    private FixBugListener onDropTripListener;

    /**
     * Formats a duration, not a clock time; GMT keeps the local offset from being added. For
     * example, 3,725,000 ms gives "01:02:05". Durations of a day or more wrap: 25 h prints
     * "01:00:00". A new formatter is built per call because SimpleDateFormat is not thread-safe.
     */
    public static String getDateFromMillis(long millis) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        return sdf.format(millis);
    }

    private void gotoMainActivity() {
        Intent intent = new Intent(getActivity(), MainScreenActivity.class);
        // Clearing the task leaves the main screen as the only activity, so Back cannot return to
        // this trip.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * A null trip, or any exception while reading its job id, counts as a different job. The
     * comparison ignores case, and a null jobId never matches.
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
     * Status is matched case-insensitively and must not be null. Arrived, wait and informed mark
     * the job as still to start and re-render through actionOnCreate. Completed, finished and any
     * unknown status only hide the button row.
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
            // These are reset before actionOnCreate runs for the started state.
            isRouteDraw = false;
            routeCount = 1;
            actionOnCreate(jobInfo, "", "started");
            addToll.setVisibility(View.VISIBLE);
            notesLayout.setVisibility(View.GONE);
            // Signature-only trips never show the upfront control once started.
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
        // The exchange control is shown whatever the status.
        viewExchangeView(status);
    }

    private void viewExchangeView(String status) {
            exchangeTrip.setVisibility(View.VISIBLE);

    }




    /**
     * Registration happens once per fragment instance, not per view, so it survives view
     * recreation. The two news-feed events are subscribed only for the dispatcher role.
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
        markTripAsActive(jobId);
        isStart = true;
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_company_driver_on_his_way_two, container, false);
        // Bound views such as myView, hide and info must be bound here before onViewCreated uses
        // them. The Unbinder is kept so the bindings can be released later.
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    /* Get my location*/

    private void getMyLocation() throws Exception {
        LatLng myLatLng = new LatLng(latitude, longitude);
        mMap.getCameraPosition();
        CameraPosition.Builder b = new CameraPosition.Builder();
        b.zoom(Utils.getZoomMapPX());
        b.target(myLatLng);

        mMap.animateCamera(CameraUpdateFactory
                .newCameraPosition(b.build()));

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            // The checkbox state is kept in isNavigationCheck.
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
        // The SOS control appears only when the accidental-reporting module is switched on.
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
        // Navigates to the destination when the trip has one, otherwise to the pickup origin.
        // Returning false leaves the long press unconsumed, so lifting the finger also delivers
        // the normal click.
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
        // The action buttons start hidden.
        buttonLayout.setVisibility(View.INVISIBLE);
        jobStatusBtn.setOnClickListener(this);
        swipeBtn.setOnActiveListener(this);
        dropTripBtn.setOnClickListener(this);
        timerView.setOnClickListener(this);
        etaView.setOnClickListener(this);
        address = (TextView) view.findViewById(R.id.address);
        address.setOnClickListener(this);

        myLocationHandler.activeClickListener(view);

        // Tapping a stack item opens the toll screen.
        stackAdapter = new StackAdapter(getContext(), stackItems) {
            @Override
            public void onClickListner() {
                openTollActivity();
            }
        };
        stackView.setVerticalScrollBarEnabled(true);
        stackView.setAdapter(stackAdapter);
        requestLocationPermissions();
        // The news panel state is saved under "prefNewsFeed", and the panel slides in or out to
        // match.
        newsEmoji.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SharedPrefers.saveBoolean(getContext(), "prefNewsFeed", isChecked);
            if (isChecked) {
                slideRightNews(newsView);
            } else {
                slideLeftNews(newsView);
            }
        });

        // Tapping toggles the label between pickup and appointment time, chosen by the text
        // currently shown; text containing neither word is left alone. A missing or unformattable
        // time shows N/A instead of failing.
        caBNo.setOnClickListener(v -> {
            if (caBNo.getText().toString().contains("Pickup")) {
                try {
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

        // Gestures are judged only from the ACTION_DOWN and ACTION_UP points, with a fixed 100 px
        // threshold that is not scaled for screen density. Returning true on ACTION_DOWN is
        // required, or ACTION_UP is never delivered here. For example, down at x=50 and up at
        // x=200 gives deltaX=-150, a right swipe, so the card slides right. Left and vertical
        // swipes are consumed but do nothing, and any other action returns false.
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


        // scaleUp grows from nothing to full size over 1 s, and scaleDown shrinks from double to
        // full size over 2 s, both about the view's centre.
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

        // One 15 s countdown per view creation, ticking each second; only onFinish acts. Onway
        // jobs show the ETA prompt, arrived/wait/informed hide the card, and started/charged show
        // the ETD prompt. Any other status leaves the card as it was, and a null job hides it. A
        // null job status would throw here.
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

    /**
     * Starts the toll screen for a result, passing the job type and this trip's id.
     */
    private void openTollActivity() {
        ActivityUtils.startTollActivityResult(this, jobInfo.getJobType(), jobId);
     }


}
