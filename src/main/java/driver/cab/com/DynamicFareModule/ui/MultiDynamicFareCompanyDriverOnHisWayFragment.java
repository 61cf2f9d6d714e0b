package driver.cab.com.DynamicFareModule.ui;

import android.graphics.Typeface;
import android.location.Location;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.Unbinder;
import com.directions.route.RoutingListener;
import com.ebanx.swipebtn.OnActiveListener;
import com.ebanx.swipebtn.SwipeButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import de.hdodenhof.circleimageview.CircleImageView;

import driver.cab.com.AccidentialReoprtingModule.dialogs.EmergencyAlertDialog;
import driver.cab.com.DynamicFareModule.models.TripInfo;
import driver.cab.com.R;
import driver.cab.com.adapter.NewsListAdapter;
import driver.cab.com.adapter.StackAdapter;
import driver.cab.com.communication.models.DispatchNoti;
import driver.cab.com.communication.models.TargetLocation;
import driver.cab.com.communication.models.User;
import driver.cab.com.dialog.CancelDropResionDialog;
import driver.cab.com.dialog.CancelResionDialog;
import driver.cab.com.dialog.JobCancelDialog;
import driver.cab.com.dialog.NavigationSelectionDialog;
import driver.cab.com.dialog.Progress;
import driver.cab.com.dialog.TripChecklistDialog;
import driver.cab.com.sockets.FixBugListener;
import driver.cab.com.ui.fragments.BaseLocationFragment;
import driver.cab.com.utils.AnimatedMarker;
import driver.cab.com.utils.StackItems;
import driver.cab.com.widgets.FontTextView;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the callback target for its map, swipe button, Google API client, routing, checkbox and
 * each listed dialog, so all those events arrive on this one instance.
 */
public class MultiDynamicFareCompanyDriverOnHisWayFragment extends BaseLocationFragment implements View.OnClickListener, OnActiveListener, GoogleApiClient.ConnectionCallbacks, RoutingListener, CompoundButton.OnCheckedChangeListener, GoogleApiClient.OnConnectionFailedListener, JobCancelDialog.JobCancelDialogClickListener, CancelResionDialog.CancelResionDialogClickListener, OnMapReadyCallback, NavigationSelectionDialog.NavigationSelectionDialogClickListener, CancelDropResionDialog.CancelDropResionDialogClickListener, EmergencyAlertDialog.EmergencyAlertDialogClickListener, TripChecklistDialog.TripChecklistDialogClickListener {

    /**
     * getName() gives the fully qualified class name, so the tag differs from same-named classes
     * in other packages but changes if this class is moved or renamed.
     */
    public static final String TAG = MultiDynamicFareCompanyDriverOnHisWayFragment.class.getName();

    /**
     * As a public compile-time constant this string is copied into the classes that use it, so
     * after changing it those classes must be recompiled too.
     */
    public static final String KEY_JOB_ID = "jobId";
    private static final int DIALOG_REQUEST = 9001;
    private static final int REQUEST_CODE_LOCATION = 7644;

    static final int MIN_DISTANCE = 100;
    /**
     * Google Maps zoom level; higher values zoom in further.
     */
    private static final float DEFAULT_ZOOM = 16f;
    /**
     * These are colour resource ids, not ARGB values, so they must be resolved through the
     * resources before being given to a polyline. All five entries are the same, so any index
     * yields the same colour.
     */
    private static final int[] COLORS = new int[]{R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary};
    private static final int[] COLORS_2 = new int[]{R.color.black, R.color.black, R.color.black, R.color.black, R.color.black};

    /**
     * A blank final must be assigned exactly once in every constructor and cannot change
     * afterwards.
     */
    private final int PERMISSIONS_REQUEST_LOCATION;

    private int realOdometer;

    @BindView(R.id.swipe_btn)
    SwipeButton swipeBtn;
    private MapFragment mapFragment;
    private GoogleApiClient mLocationClient;
    LocationRequest request;

    /**
     * These coordinates start at 0.0, which is itself a real position, so an unset value cannot be
     * told apart from a reading at latitude 0, longitude 0.
     */
    private double longitude;

    private double latitude;
    private double currentLocationLatitude;
    private double currentLocationLongitude;

    private User u;
    private LocationListener mListener;
    private AnimatedMarker currentMarker;
    private ImageButton myLocation;
    private GoogleMap mMap;
    /**
     * A CountDownTimer keeps ticking until cancel() is called, even after the view it updates is
     * gone.
     */
    private CountDownTimer etaEtdTimer;
    private List<Polyline> polylines;
    private String jobId;
    private TextView name;
    private TextView address;
    private View call;
    private TextView tollValue;
    private TextView waitTimeValue;
    private TextView stopsValue;
    private CircleImageView pic;
    private TextView sosBtn;
    private TextView jobStatusBtn;
    private Marker target;
    private TextView caBNo;
    private TextView dropTripBtn;
    private TextView cancelJobBtn;
    private boolean isActiveJob;
    private CheckBox checkBox;
    private LinearLayout buttonLayout;
    private boolean isRouteDraw;
    private boolean isFromOnClick;
    private Location current;
    private String FARE;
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

    private Progress loading;
    private boolean isCall;
    boolean isStart;
    private boolean isJobToStart;
    private boolean hasBeginShown;
    boolean isFirstTime;
    private int routeCount;

    private List<DispatchNoti> newsList;
    private NewsListAdapter newsListAdapter;
    private LinearLayoutManager verticalLayoutManager;
    private boolean isEndPress;
    private boolean isActivityOnTop;
    private List<StackItems> stackItems;
    private StackAdapter stackAdapter;
    private boolean isNavigationCheck;
    private LinearLayout lableLayout;

    Unbinder unbinder;
    private double myToll;
    private double myWaitTime;
    private int myStops;
    private ArrayList<TargetLocation> additionalLoc;
    private String toll;
    private String relation;
    private String relationName;
    private String additionalRelation;
    private String additionalName;
    boolean isUp;
    private long startedTime;
    private long timeInMilliseconds;
    /**
     * Runnables posted to this Handler stay queued until they run or are removed with
     * removeCallbacks(), even after the view is destroyed.
     */
    private Handler customHandler;
    private Runnable updateTimerThread;

    private Typeface typeface;
    private boolean isCallCompleted;
    private TextView etTime;

    private float downX;
    private float downY;
    private float upX;
    private float upY;
    private String currentJobState;
    private Marker markerOne;

    private FixBugListener syncListener;
    private FixBugListener getDispatchNotiListeners;
    private FixBugListener googleMilesListener;
    private FixBugListener dispatchNotiListeners;
    private FixBugListener onExchangeListener;
    private FixBugListener markActiveListener;
    private FixBugListener assignDriverListener;
    private FixBugListener jobInfoListener;
    private FixBugListener onDropTripListener;
    private FixBugListener onInformationResponse;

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
    private boolean isEmitted;
    private boolean isSocketConnected;
    private Handler mHandler;
    private boolean isCancel;
    @BindView(R.id.trip_fare)
    TextView tripFare;
    private TripInfo jobInfo;

}
