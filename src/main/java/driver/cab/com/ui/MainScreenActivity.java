/*
 * Runs the driver's main screen: a navigation drawer whose tagged entries swap fragments into one
 * container, a profile header with an online/offline switch, and the dialogs for logout, trip
 * cancellation and missing signature or photo. onCreate applies the company time zone, connects
 * the WebIO socket, registers with EventBus and adds four socket listeners; onDestroy removes them
 * by the same event names and instances. Socket replies are parsed and then posted to uiHandler
 * before any view is touched. reSetBackgroundAction carries the pending action code from the
 * GPSLocationResponce handler to the resetBackgroundActions reply, and the permission flow starts
 * the location service and camera request once all requested permissions are granted.
 */
package driver.cab.com.ui;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flurry.android.FlurryAgent;
import com.google.android.gcm.GCMRegistrar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import driver.cab.com.AccidentialReoprtingModule.fragments.IncidentReportFragment;
import driver.cab.com.DynamicFareModule.models.TripInfo;
import driver.cab.com.EventChangeStatus;
import driver.cab.com.MainActivity;
import driver.cab.com.MyApplication;
import driver.cab.com.R;
import driver.cab.com.adapter.DrawerAdapter;
import driver.cab.com.communication.database.SQLiteDatabaseHandler;
import driver.cab.com.communication.database.TripObject;
import driver.cab.com.communication.models.CancelTripObject;
import driver.cab.com.communication.models.RefreshActiveTrips;
import driver.cab.com.communication.models.User;
import driver.cab.com.communication.response.ActiveTripsResponse;
import driver.cab.com.communication.response.CommonResponse;
import driver.cab.com.communication.response.SigninResponse;
import driver.cab.com.drawer.DrawerItem;
import driver.cab.com.drawer.NormalDrawerItem;
import driver.cab.com.drawer.ProfileItem;
import driver.cab.com.event.CancelDialog;
import driver.cab.com.event.Demo;
import driver.cab.com.event.DialogAlertEvent;
import driver.cab.com.event.GPSLocationResponce;
import driver.cab.com.event.RefreshAlert;
import driver.cab.com.event.RefreshDriverVehicleInfo;
import driver.cab.com.event.UpdateLocation;
import driver.cab.com.onStatusChangeEvent;
import driver.cab.com.sockets.FixBugListener;
import driver.cab.com.sockets.WebIO;
import driver.cab.com.ui.deliverycode.MyAcceptedHangingDeliveriesFragment;
import driver.cab.com.ui.fragments.AssignJobListFragment;
import driver.cab.com.ui.fragments.DocumentsActivity;
import driver.cab.com.ui.fragments.HelpingMaterialFragment;
import driver.cab.com.ui.fragments.MainFragment;
import driver.cab.com.ui.fragments.PaymentMainFragment;
import driver.cab.com.ui.fragments.SettingFragment;
import driver.cab.com.ui.fragments.SupportFragment;
import driver.cab.com.ui.fragments.TripHistoryFragment;
import driver.cab.com.utils.APIUtils;
import driver.cab.com.utils.ActivityUtils;
import driver.cab.com.utils.Application_Constants;
import driver.cab.com.utils.DataUpdateFlags;
import driver.cab.com.utils.DateUtils;
import driver.cab.com.utils.GPSService;
import driver.cab.com.utils.PerfID;
import driver.cab.com.utils.SharedPrefers;
import driver.cab.com.utils.UserData;
import driver.cab.com.utils.Utils;
import driver.cab.com.vehicle_maintenance.ui.VehicleMaintenanceFragment;
import driver.cab.com.widgets.FontTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainScreenActivity extends BaseActivity {
    /**
     * Extra keys for the Intent that showEditProfileDialog sends to ProfileActivity; the receiving
     * screen must read the same strings.
     */
    private static final String C_KEY = "c";
    private static final String MOBILE_KEY = "mobileno";
    private static final String COMPANY_NAME_KEY = "cname";
    private static final String CAB_NAME_KEY = "cbname";
    private static final String NAME_KEY = "displayname";
    private static final String PROFILE_KEY = "profile";
    private static final int REQUEST_CODE_LOCATION = 2;
    /**
     * Request code for the single camera request in requestCameraPermission;
     * onRequestPermissionsResult acts only on PERMISSION_CALLBACK_CONSTANT, so a result with this
     * code reaches only the superclass.
     */
    private static final int REQUEST_CODE_CAMERA = 23;
    /**
     * Static, so it is shared by every instance of this activity; updateProfileListener calls it
     * with the first status entry, and only when it is non-null.
     */
    static EventChangeStatus statusListener;
    public Toolbar toolbar;
    public RelativeLayout app_layout;
    public TextView titleTV;
    ImageView dev_check;
    DrawerLayout main;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.name)
    FontTextView name;
    @BindView(R.id.cab)
    FontTextView cab;
    @BindView(R.id.company)
    FontTextView company;
    @BindView(R.id.number)
    FontTextView number;
    @BindView(R.id.edit_profile)
    RelativeLayout editProfile;
    @BindView(R.id.active_status)
    ImageView activeStatus;
    @BindView(R.id.available)
    FontTextView available;
    @BindView(R.id.user_pic)
    CircleImageView userPic;
    /**
     * Mirrors the header switch: refreshProfile sets it true for online and busy and false for
     * offline, and the switch click handler flips it before the server replies.
     */
    boolean active;
    private FirebaseAnalytics mFirebaseAnalytics;
    private DrawerLayout drawer;
    private RecyclerView list;
    private DrawerAdapter adapter;
    private List<DrawerItem> items;
    /**
     * Profile header entry, rebuilt by initList from the stored profile; updateProfileListener
     * writes the new status into it before notifying the adapter.
     */
    private ProfileItem item = new ProfileItem();
    private boolean isLogout = false;
    private double lattitude;
    private double longitude;
    private String bookingCount = "0";
    /**
     * True between onStart and onStop, and forced true by checkCancelAlert; the cancel-trip dialog
     * and the logout alert are shown only while it is true.
     */
    private boolean isActivityOnTop = false;
    private MainFragment mainFragment;
    /**
     * Pending background action code: 0 none, 1 logout, 2 vehicle selection expired, 3 forced
     * logout. The GPSLocationResponce handler sets it before emitting resetBackgroundActions, and
     * onResetBackGroundAction acts on it and sets it back to 0 on a successful reply.
     */
    int reSetBackgroundAction = 0;
    /**
     * Cached profile, loaded in onCreate, reloaded on each onResume, and loaded lazily by
     * onGetCompanyTimeZone if still null.
     */
    private User u;
    private AlertDialog protectedDialog = null;
    private int hangingCount = 0;
    /**
     * Held so each new sign or photo prompt dismisses the one before it instead of stacking
     * dialogs.
     */
    private AlertDialog signAlertDialog;
    /**
     * Created during field initialization, which runs on the main thread when the activity is
     * built, so runnables posted here run on the main thread's looper.
     */
    private Handler uiHandler = new Handler();
    /**
     * Reply to driverActiveTrips. For each returned job it stores the trip JSON and its toll fee,
     * stops and extra wait time, skipping jobs whose id already has a stored trip.
     * RefreshActiveTrips is posted after any successful reply, including one with no jobs, so
     * listeners refresh either way.
     */
    private FixBugListener activeTripsListenerMain = output -> uiHandler.post(() -> {
        Utils.print("driverActiveTrips==MAIN==: " + output);
        ActiveTripsResponse response = new Gson().fromJson(output, ActiveTripsResponse.class);
        if (response.isSuccess()) {
            // The handler is obtained before the static database helpers are used, as in every
            // other database access in this class.
            SQLiteDatabaseHandler.getHandler(MainScreenActivity.this);
            if (response.getJobs() != null && response.getJobs().size() > 0) {
                for (int i = 0; i < response.getJobs().size(); i++) {
                    TripInfo tripInfo = response.getJobs().get(i);
                    TripObject tripObjectFromDB = SQLiteDatabaseHandler.getTripFromDB(MainScreenActivity.this, tripInfo.getId());
                    // The stored trip was fetched by this same id, so a match means the job is
                    // already saved and its trip and toll rows are not written again.
                    if (tripObjectFromDB != null && haveSameJOb(tripObjectFromDB, tripInfo.getId())) continue;
                    SQLiteDatabaseHandler.addTripToDB(MainScreenActivity.this, tripInfo.getId(), new Gson().toJson(tripInfo, TripInfo.class));
                    SQLiteDatabaseHandler.addTollToDB(MainScreenActivity.this, tripInfo.getId(), tripInfo.getAdditionalInfoJobBean().getJobTollFee(), tripInfo.getAdditionalInfoJobBean().getStops(), tripInfo.getAdditionalInfoJobBean().getAdditionalWaitTime());
                }
            }
            EventBus.getDefault().post(new RefreshActiveTrips());
        }
    });
    /**
     * Reply to resetBackgroundActions. The JSON is parsed on the callback thread and the result
     * handled on the main thread. On success the stored action code picks the follow-up, for
     * example fleetOvertaken sets 2, so the reply clears last_date and shows the vehicle-expired
     * alert; on failure the server message is shown and the code stays set.
     */
    private FixBugListener onResetBackGroundAction = new FixBugListener() {
        @Override
        public void call(String output) {
            Utils.print("resetBackgroundActions: " + output);
            Utils.print("resetBackgroundActions: " + reSetBackgroundAction);
            CommonResponse commonResponse = new Gson().fromJson(output, CommonResponse.class);
            uiHandler.post(() -> {
                if (commonResponse.isSuccess()) {
                    if (reSetBackgroundAction == 1) {
                        logoutFromListener();
                    } else if (reSetBackgroundAction == 2) {
                        SharedPrefers.saveLong(MyApplication.getApplication(), "last_date", 0);
                        showBackActionAlertForCarChange(getString(R.string.your_vehicle_selection_is_expire));
                    } else if (reSetBackgroundAction == 3) {
                        forceLogoutFromListener();
                    }
                    // Cleared so a later successful reply with no new action set does nothing.
                    reSetBackgroundAction = 0;
                } else
                    Utils.showError(main, commonResponse.getMessage());
            });
        }
    };
    /**
     * Reply to getCompanyTimeZone. Copies zone, address and coordinates into the driver's company,
     * and the offset into the user, then sets the Joda and JVM default zones and persists the
     * profile. If the zone lookup throws, for example on a null zone name, the trace is printed
     * and the profile is not persisted, though u keeps the new values in memory.
     */
    private FixBugListener onGetCompanyTimeZone = new FixBugListener() {
        @Override
        public void call(String output) {
            Utils.print("getCompanyTimeZone: " + output);
            CommonResponse commonResponse = new Gson().fromJson(output, CommonResponse.class);
            uiHandler.post(() -> {
                if (commonResponse != null) {
                    // u can still be null here when onCreate found no stored profile, so it is
                    // loaded before being written.
                    if (u == null)
                        u = UserData.getProfileInfo(MainScreenActivity.this);
                    if (u.getDriverCompany() != null) {
                        u.getDriverCompany().setTimeZone(commonResponse.getTimeZone());
                        u.getDriverCompany().setAddress(commonResponse.getAddress());
                        u.getDriverCompany().setLatitude(commonResponse.getLatitude());
                        u.getDriverCompany().setLongitude(commonResponse.getLongitude());
                    }
                    u.setCompanyTimezoneOffset(commonResponse.getCompanyTimezoneOffset());

                    try {
                        DateTimeZone.setDefault(DateTimeZone.forTimeZone(TimeZone.getTimeZone(commonResponse.getTimeZone())));
                        TimeZone.setDefault(TimeZone.getTimeZone(commonResponse.getTimeZone()));
                        UserData.persistProfileInfo(MainScreenActivity.this, u);
                        System.out.println("====time zone set3====" + new DateTime());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Utils.print("getCompanyTimeZone:::: " + output);
                }
            });
        }
    };
    /**
     * Reply to updateProfile, which both updateStatus and updateGCMKey emit. On success the
     * returned status list replaces the stored one, statusListener and the drawer header get its
     * first entry, and refreshProfile redraws the header and hides the spinner that updateStatus
     * showed. An empty status list makes get(0) throw, which the catch prints.
     */
    private FixBugListener updateProfileListener = output -> {
        Utils.print("updateProfile: " + output);
        uiHandler.post(() -> {
            try {
                SigninResponse signinResponse = new Gson().fromJson(output, SigninResponse.class);
                if (signinResponse.isSuccess()) {
                    // This local u shadows the field, so the cached field profile is not updated
                    // here.
                    User u = UserData.getProfileInfo(MyApplication.getApplication());
                    u.setStatus(signinResponse.getUser().getStatus());
                    if (statusListener != null)
                        statusListener.onChange(signinResponse.getUser().getStatus().get(0));

                    UserData.persistProfileUpdate(MainScreenActivity.this, u);
                    item.setStatus(String.valueOf(signinResponse.getUser().getStatus().get(0)));
                    adapter.notifyDataSetChanged();
                    refreshProfile();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    };
    /**
     * Preferences file that records whether the first required permission has been requested;
     * checkPermissions reads it to decide between requesting again and sending the driver to app
     * settings.
     */
    private SharedPreferences permissionStatus;
    boolean askedForOverlayPermission = true;
    /**
     * Request code for the overlay settings screen; onActivityResult re-runs initAppBubble with
     * it, which opens the screen again if the permission is still missing.
     */
    private static final int CODE_DRAW_OVER_OTHER_APP_PERMISSION = 2084;
    protected static final int OVERLAY_PERMISSION_CODE = 4321;
    /**
     * A drawer click only records the position and closes the drawer; the fragment swap happens in
     * onDrawerClosed, which passes the position to replaceDrawerFragments.
     */
    private DrawerAdapter.OnClickItemListener listener = new DrawerAdapter.OnClickItemListener() {
        @Override
        public void onClickItem(int position) {
            MainScreenActivity.this.position = position;
            drawer.closeDrawers();
        }
    };

    /**
     * Compares the stored job id with id, ignoring case. A null trip returns false, and any
     * exception, such as a null stored job id, is printed and also returns false.
     */
    public boolean haveSameJOb(TripObject tripObject, String id) {
        if (tripObject == null)
            return false;
        try {
            return tripObject.getJobId().equalsIgnoreCase(id);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Compares exact classes, so a subclass of s does not count. It reads the fragment in the
     * container and so needs one there; onCreate commits a MainFragment before the drawer can be
     * used.
     */
    private boolean isCurrentFragment(Class s) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        return fragment.getClass() == s;
    }

    /**
     * Pending drawer selection; -1 means none. The click listener sets it and
     * replaceDrawerFragments resets it before acting, so closing the drawer again without a tap
     * does nothing.
     */
    int position = -1;

    /**
     * Confirmation dialog opened from the Logout drawer entry; it can only be left with one of its
     * two buttons.
     */
    private void logoutDriver() {
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            View view = getLayoutInflater().inflate(R.layout.end_trip_dialog_layout, null);
            builder.setView(view);
            TextView message = (TextView) view.findViewById(R.id.message);
            TextView title = (TextView) view.findViewById(R.id.title);
            title.setText(getString(R.string.confirmation_required));
            message.setText(getString(R.string.signout_reasion));

            Button button = (Button) view.findViewById(R.id.ok_btn);
            button.setText(getString(R.string.yes_logout));
            Button button1 = (Button) view.findViewById(R.id.cancel_btn);
            button1.setText(getString(R.string.cancel));

            AlertDialog dialog = builder.create();
            dialog.setCancelable(false);

            // Cancel undoes the Logout selection: it closes the drawer if open, re-highlights the
            // first entry when MainFragment is showing, and otherwise returns to MainFragment.
            button1.setOnClickListener(view1 -> {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
                DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                } else if (fragment instanceof MainFragment) {
                    adapter.setPossitionIndexOne();
                } else
                    replaceMainFragmentAndRefreshAdaptor();

                dialog.dismiss();

            });

            // Confirmed logout: an empty User overwrites the stored user and profile, tokens, sync
            // date, cached assigned trips and company URL are cleared, the job and assist flag are
            // cleared and the trip database is deleted, then MainActivity is launched with
            // isInComplete false and this activity finishes.
            button.setOnClickListener(view1 -> {
                User u = new User();
                UserData.persistUser(MyApplication.getApplication(), u);
                UserData.persistToken(MyApplication.getApplication(), null);
                UserData.persistOneTimePaymentToken(MyApplication.getApplication(), null);
                UserData.persistProfileInfo(MyApplication.getApplication(), u);
                SharedPrefers.saveLong(MainScreenActivity.this, "lastSyncDate", 0);
                SharedPrefers.saveString(MyApplication.getApplication(), "assigned_trips", "");
                SharedPrefers.saveString(MainScreenActivity.this, "pref_company_url", "");
                UserData.clearJob(MyApplication.getApplication());
                UserData.clearHandsOnAssistFlag(MyApplication.getApplication());
                SQLiteDatabaseHandler.getHandler(MyApplication.getApplication());
                SQLiteDatabaseHandler.deleteDataBase(MyApplication.getApplication());
                // signOut is emitted before GPSService stops and WebIO is reset, so it goes out
                // while the socket is still set up.
                WebIO.getInstance().emit("signOut", new JSONObject());
                GPSService.stop(this);
                WebIO.getInstance().reset();

                resetAlertFlags();
                GCMRegistrar.unregister(MyApplication.getApplication());
                Intent intent = new Intent(MainScreenActivity.this, MainActivity.class);
                intent.putExtra("isInComplete", false);
                dialog.dismiss();
                startActivity(intent);
                finish();
            });
            dialog.getWindow().

                    setBackgroundDrawableResource(R.color.transparent);
            dialog.show();

        }
    }

    /**
     * Clears the four stored message alert flags; every logout path calls it.
     */
    private void resetAlertFlags() {
        SharedPrefers.saveBoolean(this, "msg_dispatch", false);
        SharedPrefers.saveBoolean(this, "msg_dispute", false);
        SharedPrefers.saveBoolean(this, "msg_offered", false);
        SharedPrefers.saveBoolean(this, "msg_accepted", false);
    }

    /**
     * Overlay permission is checked only on API 23 and later; below that level the platform grants
     * it at install, so nothing is done.
     */
    private void initAppBubble() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                //If the draw over permission is not available open the settings screen
                startActivityForResult(new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())), CODE_DRAW_OVER_OTHER_APP_PERMISSION);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Order matters: views are bound before init and refreshProfile use them, permissionStatus is
     * assigned before checkPermissions reads it, and u is loaded before the time-zone block and
     * logUser read it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_screen);
        ButterKnife.bind(this);
        initAppBubble();
        permissionStatus = getSharedPreferences("permissionStatus", MODE_PRIVATE);
        checkPermissions();
        // lastSyncDate is reset to 0 on every creation of this screen.
        SharedPrefers.saveLong(MyApplication.getApplication(), "lastSyncDate", 0);
        u = UserData.getProfileInfo(MainScreenActivity.this);

        try {
            // Zone priority: a named company zone sets both the Joda and JVM defaults; otherwise a
            // stored offset sets only the Joda default; otherwise the zone is requested from the
            // server. Any exception in this block also requests it.
            if (u != null && u.getDriverCompany() != null && u.getDriverCompany().getTimeZone() != null && !u.getDriverCompany().getTimeZone().isEmpty()) {
                DateTimeZone.setDefault(DateTimeZone.forTimeZone(TimeZone.getTimeZone(u.getDriverCompany().getTimeZone())));
                TimeZone.setDefault(TimeZone.getTimeZone(u.getDriverCompany().getTimeZone()));
                System.out.println("====time zone set====" + new DateTime());
            } else if (u != null && u.getCompanyTimezoneOffset() != null && !u.getCompanyTimezoneOffset().isEmpty()) {
                // Offset parsing example: "-05:30" splits into "-05" and "30"; the minus is
                // stripped and remembered, giving hour 5 and minutes 30, which are negated to -5
                // and -30. "+02" gives hour 2 and minutes 0. A part that is not a number throws,
                // and the catch below falls back to getCompanyTimeZone.
                String[] splitTime = u.getCompanyTimezoneOffset().split(":");

                if (splitTime.length > 0) {
                    boolean isNegative = false;
                    int hour = 0;
                    int minutes = 0;
                    if (splitTime[0].contains("+")) {
                        splitTime[0] = splitTime[0].replace("+", "");
                    }
                    if (splitTime[0].contains("-")) {
                        splitTime[0] = splitTime[0].replace("-", "");
                        isNegative = true;
                    }
                    hour = Integer.parseInt(splitTime[0]);
                    if (splitTime.length > 1) {
                        minutes = Integer.parseInt(splitTime[1]);
                    }
                    if (isNegative) {
                        hour = hour * -1;
                        minutes = minutes * -1;
                    }

                    DateTimeZone.setDefault(DateTimeZone.forOffsetHoursMinutes(hour, minutes));
                    System.out.println("====time zone set2====" + new DateTime());
                }
            } else
                getCompanyTimeZone();
        } catch (Exception e) {
            e.printStackTrace();
            getCompanyTimeZone();
        }
        // Runs even after a zone was applied: a missing company, empty address or a zero latitude
        // or longitude triggers the fetch that fills them. With no zone and no address the request
        // is emitted twice in one onCreate.
        if (u != null && (u.getDriverCompany() == null || u.getDriverCompany().getAddress() == null || u.getDriverCompany().getAddress().isEmpty() || u.getDriverCompany().getLatitude() == 0 || u.getDriverCompany().getLongitude() == 0)) {
            getCompanyTimeZone();
        }

        try {
            // Formats two fixed UTC timestamps through DateUtils after the default zone is set and
            // prints them; nothing else reads the results.
            String formatGMT = DateUtils.standardFormat("2021-03-01T13:51:07.084Z");
            String formatIST = DateUtils.standardFormat("2021-03-01T14:19:43.803Z");
            System.out.println("==Maria==>>>" + formatGMT);
            System.out.println("==James==>>>" + formatIST);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reads u.getEmail(), so it depends on u loaded above.
        logUser();
        // The socket is connected only when a token is stored and it is not already connected.
        if (UserData.getToken(MainScreenActivity.this) != null)
            if (!WebIO.getInstance().connected()) WebIO.getInstance().connect();

        // EventBus registration; onDestroy unregisters. The @Subscribe methods below run on the
        // posting thread, which is why several wrap their work in runOnUiThread.
        EventBus.getDefault().register(this);
        toolbar = (Toolbar) findViewById(R.id.app_toolbar_actionbar);
        app_layout = (RelativeLayout) findViewById(R.id.app_bar_layout);
        titleTV = (TextView) findViewById(R.id.title_tv);
        dev_check = (ImageView) findViewById(R.id.dev_check);
        main = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Dispatcher profiles get a tap icon tinted with the primary colour beside the toolbar
        // title.
        if (u != null && u.getProfileRole() != null && u.getProfileRole().equalsIgnoreCase("dispatcher")) {
            titleTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_tap_icon, 0);
            Utils.setTextViewDrawableColor(titleTV, R.color.colorPrimary);
        }
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle("");
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.arrow_left);

        list = (RecyclerView) findViewById(R.id.nav_view);
        list.setLayoutManager(new LinearLayoutManager(this));
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Two drawer listeners: the toggle syncs the toolbar icon, and the second one runs
        // navigation when the drawer closes.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }


            @Override
            public void onDrawerClosed(View drawerView) {
                // Navigation starts only after the close animation ends, using the position
                // recorded by the click listener.
                replaceDrawerFragments(position);
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        toggle.syncState();

        // The first MainFragment is also kept in mainFragment.
        Fragment f = null;
        try {
            f = mainFragment = MainFragment.class.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // init needs list, found above, because it attaches the new adapter to it.
        init();

        getSupportFragmentManager().beginTransaction().replace(R.id.container, f).commit();

        // Socket listeners for four events; onDestroy removes these same instances under the same
        // names.
        WebIO.getInstance().addEvent("updateProfile", updateProfileListener);
        WebIO.getInstance().addEvent("resetBackgroundActions", onResetBackGroundAction);
        WebIO.getInstance().addEvent("driverActiveTrips", activeTripsListenerMain);
        WebIO.getInstance().addEvent("getCompanyTimeZone", onGetCompanyTimeZone);
        // Shows a cancel dialog when the activity was launched with a cancel_trip extra.
        checkCancelAlert();


    }

    /**
     * Maps the drawer entry's tag, not its position, to a fragment, because the optional incident
     * entry shifts positions but not tags. It returns early when the target fragment is already
     * showing, sends tag 3 to the passcode dialog and tag 10 to logout; an unmatched tag keeps the
     * MainFragment default. For example tapping Support (tag 6) while Home is shown replaces it
     * with SupportFragment and sets that entry's title.
     */
    private void replaceDrawerFragments(int possition) {
        Fragment fragment;

        Class fragmentClass = MainFragment.class;
        if (possition < 0)
            return;
        // Cleared before acting so a later drawer close does not replay the same selection.
        position = -1;
        String tag = items.get(possition).getTag();

        switch (tag) {
            case "0":
                if (isCurrentFragment(MainFragment.class))
                    return;

                fragmentClass = MainFragment.class;
                break;

            case "1":
                if (isCurrentFragment(AssignJobListFragment.class))
                    return;
                fragmentClass = AssignJobListFragment.class;


                break;
            case "2":
                if (isCurrentFragment(TripHistoryFragment.class))
                    return;
                fragmentClass = TripHistoryFragment.class;


                break;
            case "3":
                if (isCurrentFragment(EarningMainFragment.class))
                    return;
                showEarningPasscodeDialog(possition);
                return;
            case "4":
                if (isCurrentFragment(HelpingMaterialFragment.class))
                    return;
                fragmentClass = HelpingMaterialFragment.class;
                break;
            case "5":
                if (isCurrentFragment(VehicleMaintenanceFragment.class))
                    return;
                fragmentClass = VehicleMaintenanceFragment.class;
                break;
            case "6":
                if (isCurrentFragment(SupportFragment.class))
                    return;
                fragmentClass = SupportFragment.class;
                break;
            case "7":
                if (isCurrentFragment(PaymentMainFragment.class))
                    return;
                fragmentClass = PaymentMainFragment.class;
                break;
            case "8":
                if (isCurrentFragment(IncidentReportFragment.class))
                    return;
                fragmentClass = IncidentReportFragment.class;
                break;
            case "9":
                if (isCurrentFragment(SettingFragment.class))
                    return;
                fragmentClass = SettingFragment.class;
                break;
            // Logout shows the confirmation dialog; nothing is replaced until it is answered.
            case "10":
                logoutDriver();
                isLogout = true;
                return;

        }
        try {
            fragment = (Fragment) fragmentClass.newInstance();
            // The home screen gets an empty title; every other fragment takes the drawer entry's
            // title.
            titleTV.setText(fragmentClass == MainFragment.class ? "" : items.get(possition).getTitle());
            // Opening assigned jobs from the drawer passes tab -1;
            // replaceAssignedFragmentAndRefreshAdaptor passes a chosen tab instead.
            if (fragmentClass == AssignJobListFragment.class) {
                Bundle bundle = new Bundle();
                bundle.putInt("tab", -1);
                fragment.setArguments(bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
            fragment = null;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
    }

    /**
     * Gates the earnings screen behind a passcode. Empty input and a wrong code only set an error
     * on the field and keep the dialog open; a match dismisses it and swaps in EarningMainFragment
     * with the entry's title. Close just dismisses, leaving the current fragment in place.
     */
    private void showEarningPasscodeDialog(int possition) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_passcode, null);
        builder.setView(view);
        EditText code = view.findViewById(R.id.code);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText("Enter Passcode");
        Button button = (Button) view.findViewById(R.id.ok_btn);
        Button button1 = (Button) view.findViewById(R.id.cancel_btn);
        button.setText("Proceed");
        button1.setText("Close");
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        button1.setOnClickListener(v -> {
            dialog.dismiss();
        });
        button.setOnClickListener(v -> {
            if (code.getText().toString().isEmpty()) {
                code.setError("Passcode required!");
            } else if (code.getText().toString().equals("3344")) {
                dialog.dismiss();
                try {
                    Fragment fragment = (Fragment) EarningMainFragment.class.newInstance();
                    titleTV.setText(items.get(possition).getTitle());
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                code.setError("Wrong passcode!");
            }

        });
        dialog.getWindow().

                setBackgroundDrawableResource(R.color.transparent);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Called from onCreate, before onStart has set isActivityOnTop, so the flag is forced true
     * here; without it showCancelTripDialog would delete the trip rows but show nothing.
     */
    private void checkCancelAlert() {
        if (getIntent().hasExtra("cancel_trip")) {
            CancelTripObject object = getIntent().getExtras().getParcelable("cancel_trip");
            if (object != null) {
                isActivityOnTop = true;
                showCancelTripDialog(object);

            }
        }
    }

    /**
     * Posted cancel events run on the posting thread; showCancelTripDialog moves the dialog onto
     * the UI thread itself.
     */
    @Subscribe
    public void cancelDialogEvent(CancelDialog event) {
        if (event.getCancelTripObject() != null)
            showCancelTripDialog(event.getCancelTripObject());
    }

    /**
     * Finishes when WebIO has no socket. The Flurry session opened here is closed in onStop.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (WebIO.getInstance().getSocket() == null)
            finish();

        isActivityOnTop = true;
        FlurryAgent.onStartSession(MainScreenActivity.this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        isActivityOnTop = false;
        FlurryAgent.onEndSession(MainScreenActivity.this);
    }

    /**
     * The stored trip and its trail are deleted whenever the job id is non-empty, even when no
     * dialog is shown. The dialog appears only while the activity is on top and shows the server
     * message with a single OK button.
     */
    private void showCancelTripDialog(CancelTripObject object) {
        if (object.getJobId() != null && object.getJobId().length() > 0) {
            SQLiteDatabaseHandler.getHandler(MyApplication.getApplication());
            SQLiteDatabaseHandler.deleteTripFromDB(MyApplication.getApplication(), object.getJobId());
            SQLiteDatabaseHandler.deleteTripTrailFromDB(MyApplication.getApplication(), object.getJobId());
        }
        if (isActivityOnTop) {
            runOnUiThread(() -> {
                // Demo is posted before the dialog is built, on the UI thread.
                EventBus.getDefault().post(new Demo());
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                View view = getLayoutInflater().inflate(R.layout.dialog_layout, null);
                builder.setView(view);
                TextView message = (TextView) view.findViewById(R.id.message);
                TextView title = (TextView) view.findViewById(R.id.title);
                title.setText("Trip Update");
                if (object.getPriorityClient() != null) {
                    object.getPriorityClient().getDisplayName();
                    object.getJobOriginAddress();
                } else {
                    object.getJobOriginAddress();
                }
                message.setText(object.getMessage());
                Button button = (Button) view.findViewById(R.id.ok_btn);
                AlertDialog dialog = builder.create();
                dialog.setCancelable(false);

                button.setOnClickListener(view1 -> dialog.dismiss());

                dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);

                dialog.show();
            });
        }

    }


    /**
     * Runs once every requested permission is granted: starts location tracking, then asks for the
     * camera if that one is still missing.
     */
    void requestLocationOkey() {
        startLocation();
        requestCameraPermission();
    }

    private void requestCameraPermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_CAMERA);


        }
    }


    /**
     * The first call builds the adapter from initList, refreshes the header and highlights the
     * first entry; later calls only notify the existing adapter.
     */
    private void init() {
        if (adapter == null) {
            adapter = new DrawerAdapter(MainScreenActivity.this, initList());
            adapter.setListener(listener);
            list.setAdapter(adapter);
            refreshProfile();
            adapter.setPossitionIndexOne();
        } else
            adapter.notifyDataSetChanged();

    }

    /**
     * Events may be posted off the main thread, so the header refresh is moved to the UI thread.
     */
    @Subscribe
    public void refreshDriverVehicle(RefreshDriverVehicleInfo event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshProfile();
            }
        });
    }


    /**
     * Redraws the header from the stored profile and returns early when there is none. The first
     * status picks the switch state; for example "buzy" shows the on switch, sets the text to
     * Busy, posts a busy event and disables the switch so it cannot be toggled. Each call posts an
     * onStatusChangeEvent and re-attaches the click handlers.
     */
    protected void refreshProfile() {

        User user = UserData.getProfileInfo(this);
        if (user == null)
            return;
        name.setText(Utils.everyFirstLetterOfWordCap(user.getDisplayName()));
        cab.setText(Utils.everyFirstLetterOfWordCap(user.getDriverCarColor() + " " + user.getDriverCar()));
        company.setText(user.getDriverCarModel());
        number.setText(user.getDriverCarNumber());
        String status = "";
        // The status text is taken from the first entry of the status list. Without one it stays
        // empty and falls through to the online branch below.
        if (user.getStatus() != null && user.getStatus().size() > 0) {
            status = user.getStatus().get(0);
        }
        // Hides the spinner that updateStatus shows, since a successful updateProfile reply ends
        // by calling this method.
        progressBar.setVisibility(View.GONE);
        if (status.equalsIgnoreCase("offline")) {
            activeStatus.setImageResource(R.drawable.switch_off);
            available.setText("Offline");
            EventBus.getDefault().post(new onStatusChangeEvent("offline"));

            activeStatus.setEnabled(true);
            active = false;
        } else if (status.equalsIgnoreCase("buzy")) {
            activeStatus.setImageResource(R.drawable.switch_on);
            available.setText("Busy");
            EventBus.getDefault().post(new onStatusChangeEvent("busy"));

            activeStatus.setEnabled(false);
            active = true;
        } else {
            activeStatus.setImageResource(R.drawable.switch_on);
            available.setText("Online");
            EventBus.getDefault().post(new onStatusChangeEvent("online"));
            activeStatus.setEnabled(true);
            active = true;
        }

        // The switch acts after a 1000 ms delay and updates its image and active state at once,
        // before the server replies; the reply then calls refreshProfile, which redraws from the
        // server's status. The Online or Offline text changes only on that refresh.
        activeStatus.setOnClickListener(v -> v.postDelayed(() -> {
            if (active) {
                updateStatus("offline");
                activeStatus.setImageResource(R.drawable.switch_off);
                EventBus.getDefault().post(new onStatusChangeEvent("offline"));
                active = false;
            } else {
                updateStatus("online");
                activeStatus.setImageResource(R.drawable.switch_on);
                EventBus.getDefault().post(new onStatusChangeEvent("online"));
                active = true;
            }
        }, 1000));

        Picasso.get().load(user.getProfileImageURL()).placeholder(R.drawable.profile_pic).into(userPic);

        // user.getContactNumber() is passed as both the MOBILE_KEY and the C_KEY extra.
        editProfile.setOnClickListener(view ->
                showEditProfileDialog(name.getText().toString(), company.getText().toString(), cab.getText().toString(), user.getContactNumber(), user.getProfileImageURL(), user.getContactNumber()));
        if (adapter != null)
            adapter.notifyDataSetChanged();

    }

    /**
     * Non-cancelable prompt with a single Insert Now button. isSign true opens the signature
     * screen; false opens DocumentsActivity.
     */
    private void showTakeSignAlert(String message, boolean isSign) {
        if (signAlertDialog != null)
            signAlertDialog.dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View view = getLayoutInflater().inflate(R.layout.dialog_layout, null);
        builder.setView(view);
        TextView caption = (TextView) view.findViewById(R.id.message);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText("Information Required");
        caption.setText(message);
        Button bttn = (Button) view.findViewById(R.id.ok_btn);
        bttn.setText("Insert Now");
        signAlertDialog = builder.create();

        bttn.setOnClickListener(view1 -> {
            signAlertDialog.dismiss();
            if (isSign) {
                ActivityUtils.startDriverSignatureActivity(MainScreenActivity.this);
            } else {
                startActivity(new Intent(MainScreenActivity.this, DocumentsActivity.class));
            }
        });


        signAlertDialog.setCancelable(false);

        signAlertDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);

        signAlertDialog.show();
    }

    /**
     * Opens ProfileActivity with the header values under the key constants above, rather than
     * showing a dialog.
     */
    public void showEditProfileDialog(String name, String company, String cab, String contact, String profilePic, String contactValue) {
        {
            Intent intent = new Intent(MainScreenActivity.this, ProfileActivity.class);
            intent.putExtra(NAME_KEY, name);
            intent.putExtra(COMPANY_NAME_KEY, company);
            intent.putExtra(CAB_NAME_KEY, cab);
            intent.putExtra(MOBILE_KEY, contact);
            intent.putExtra(PROFILE_KEY, profilePic);
            intent.putExtra(C_KEY, contactValue);
            startActivity(intent);
        }
    }

    //update-state
    private void updateStatus(String status) {
        // Shows the spinner and emits updateProfile with the new status; the reply arrives in
        // updateProfileListener, which clears the spinner through refreshProfile.
        progressBar.setVisibility(View.VISIBLE);
        JSONObject data = new JSONObject();
        JSONArray jStates = new JSONArray();
        jStates.put(status);
        try {
            data.put("status", status);

            WebIO.getInstance().emit("updateProfile", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the profile header field from the stored profile and returns the ordered drawer
     * entries, tagged "0" to "10". The incident entry (tag 8) is added only when
     * SHOW_ACCIDENTAL_MODULE is set, so the list has 10 entries without it and 11 with it, and
     * Settings sits at index 8 or 9.
     */
    private List<DrawerItem> initList() {
        items = new ArrayList<>();
        User driver = UserData.getProfileInfo(this);
        item = new ProfileItem();
        if (driver != null) {
            item.setTitle(driver.getDisplayName());
            item.setMobile(driver.getDriverCarNumber());
            item.setContactNo(driver.getContactNumber());
            item.setCab(driver.getDriverCar());
            item.setCompany(driver.getDriverCompany() != null ? driver.getDriverCompany().getCompanyName() : "");
            item.setImage(driver.getProfileImageURL());
            // The header status is set only when the profile has at least one status entry.
            if (driver.getStatus() != null && driver.getStatus().size() > 0)
                item.setStatus(driver.getStatus().get(0));

            item.setDriverCar(driver.getDriverCar());
            item.setDriverCarColor(driver.getDriverCarColor());
            item.setDriverCarModel(driver.getDriverCarModel());
            item.setDriverCarNumber(driver.getDriverCarNumber());
        }
        item.setBookingcount(bookingCount);
        item.setHangingcount(String.valueOf(hangingCount));
        // This local item shadows the field, so the header values above stay in the field and only
        // the entries below are added to items.
        NormalDrawerItem item = new NormalDrawerItem();
        item.setTitle(getString(R.string.home));
        item.setPic(R.drawable.home);
        item.setTag("0");
        items.add(item);

        item = new NormalDrawerItem();
        item.setTitle(getString(R.string.assigned_job));
        item.setPic(R.drawable.assigned_trips);
        item.setTag("1");
        items.add(item);

        item = new NormalDrawerItem();
        item.setTitle(getString(R.string.track_history));
        item.setPic(R.drawable.trip_history);
        item.setTag("2");
        items.add(item);

        item = new NormalDrawerItem();
        item.setTitle(getString(R.string.earings));
        item.setPic(R.drawable.earnings);
        item.setTag("3");
        items.add(item);

        item = new NormalDrawerItem();
        item.setTitle(getString(R.string.helping_material));
        item.setPic(R.drawable.tutorials);
        item.setTag("4");
        items.add(item);

        item = new NormalDrawerItem();
        item.setTitle(getString(R.string.vehicle_expense));
        item.setPic(R.drawable.vehicle_mant);
        item.setTag("5");
        items.add(item);

        item = new NormalDrawerItem();
        item.setTitle(getString(R.string.support));
        item.setPic(R.drawable.help_circle);
        item.setTag("6");
        items.add(item);

        item = new NormalDrawerItem();
        item.setTitle(getString(R.string.payments));
        item.setPic(R.drawable.payments);
        item.setTag("7");
        items.add(item);

        if (Application_Constants.SHOW_ACCIDENTAL_MODULE) {
            item = new NormalDrawerItem();
            item.setTitle(getString(R.string.incident_reporting));
            item.setPic(R.drawable.accidential_icon_report);
            item.setTag("8");
            items.add(item);
        }

        item = new NormalDrawerItem();
        item.setTitle(getString(R.string.settings));
        item.setPic(R.drawable.settings);
        item.setTag("9");
        items.add(item);

        item = new NormalDrawerItem();
        item.setTitle(getString(R.string.log_out));
        item.setPic(R.drawable.log_out);
        item.setTag("10");
        items.add(item);
        return items;
    }

    /**
     * Keeps the last reported coordinates from location events.
     */
    @Subscribe
    public void onEvent(UpdateLocation event) {
        lattitude = event.getLocation().getLatitude();
        longitude = event.getLocation().getLongitude();

    }

    /**
     * Back closes an open drawer first; on the home fragment it does the default back action, and
     * from any other fragment it returns to home.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (fragment instanceof MainFragment) {
            super.onBackPressed();
        } else
            replaceMainFragmentAndRefreshAdaptor();
    }

    /**
     * Always commits a new MainFragment and re-highlights the first drawer entry.
     */
    public void replaceMainFragmentAndRefreshAdaptor() {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, new MainFragment()).commit();
        adapter.setPossitionIndexOne();
    }

    public void replaceDeliveriesFragmentAndRefreshAdaptor() {

        getSupportFragmentManager().beginTransaction().replace(R.id.container, new MyAcceptedHangingDeliveriesFragment()).commit();
        adapter.setPossitionIndexFive();
        titleTV.setText("Deliveries");
    }

    /**
     * The trip id is passed to TripHistoryFragment through its constructor; the title is set here
     * because the fragment is not opened through the drawer.
     */
    public void replaceTripHistoryFragmentAndRefreshAdaptor(String trip_id) {

        getSupportFragmentManager().beginTransaction().replace(R.id.container, new TripHistoryFragment(trip_id)).commit();
        adapter.setPossitionIndexThree();
        titleTV.setText("Trips History");

    }

    /**
     * tab is stored in the fragment's arguments under "tab", the same key the drawer path fills
     * with -1.
     */
    public void replaceAssignedFragmentAndRefreshAdaptor(int i) {
        Fragment fragment = new AssignJobListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("tab", i);
        fragment.setArguments(bundle);

        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        adapter.setPossitionIndexTwo();
        titleTV.setText("Assigned Trips");

    }

    public void replaceIncidentReportFragment() {
        Fragment fragment = new IncidentReportFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        adapter.setPossitionIndexTwo();
        titleTV.setText("Incident Reporting");

    }

    /**
     * Redraws drawer badges on the UI thread because the event may arrive on another thread.
     */
    @Subscribe
    public void refreshAlerts(RefreshAlert event) {
        runOnUiThread(() -> adapter.notifyDataSetChanged());

    }

    @Override
    protected void onResume() {
        super.onResume();
        // dev_check is shown only when the server address lacks the first literal and the package
        // name contains the second; any other combination hides it.
        if (APIUtils.SERVER_IP.contains("nemtpanel") || !getPackageName().contains("aero1")) {
            dev_check.setVisibility(View.GONE);
        } else {
            dev_check.setVisibility(View.VISIBLE);
        }
        {
            // The auto-start request runs on every resume.
            requestOPPOAutoStartPermission();

            // A new protected-app dialog is requested only when none exists or the previous one is
            // no longer showing, so repeated resumes do not stack them.
            if (protectedDialog == null)
                protectedDialog = Utils.isProtectedApp(MainScreenActivity.this);
            else if (!protectedDialog.isShowing())
                protectedDialog = Utils.isProtectedApp(MainScreenActivity.this);

            // The push token is fetched and sent to the server on every resume.
            checkGCM();
            u = UserData.getProfileInfo(MainScreenActivity.this);
            // Prompt priority: a missing signature and missing photo give one combined message,
            // otherwise a missing signature alone, otherwise a missing photo alone. Missing means
            // null, empty or the literal "null", and for the photo also the fixed placeholder
            // image URL.
            if (u != null && (u.getDriverSignatureImage() == null || TextUtils.isEmpty(u.getDriverSignatureImage()) || u.getDriverSignatureImage().equals("null")) && (u.getProfileImageURL() == null || TextUtils.isEmpty(u.getProfileImageURL()) || u.getProfileImageURL().equals("null") || u.getProfileImageURL().equals("https://s3.amazonaws.com/neighborhood-dev/dummy-driver/profile.png")))
                showTakeSignAlert("Please insert your signatures and upload a picture of yours. You can change these later from your profile.", true);
            else if (u != null && (u.getDriverSignatureImage() == null || TextUtils.isEmpty(u.getDriverSignatureImage()) || u.getDriverSignatureImage().equals("null"))) {
                showTakeSignAlert("Please insert your signatures for reimbursement claims. You can change these later from your profile.", true);
            } else if (u != null && (u.getProfileImageURL() == null || TextUtils.isEmpty(u.getProfileImageURL()) || u.getProfileImageURL().equals("null") || u.getProfileImageURL().equals("https://s3.amazonaws.com/neighborhood-dev/dummy-driver/profile.png")))
                showTakeSignAlert("Please upload a picture of yours. You can change this later from your profile.", false);

            // While the launch intent carries fragment_tag "accidental", each resume opens the
            // incident report screen again.
            if (getIntent().hasExtra("fragment_tag") && getIntent().getStringExtra("fragment_tag").equals("accidental"))
                replaceIncidentReportFragment();

            // Keep the screen on while this activity is visible
            getWindow().

                    addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Fetches the Firebase instance ID asynchronously; the callback runs on the main thread. A
     * failed task is only logged.
     */
    private void checkGCM() {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        Log.w("MyFirebaseMsgService", "getInstanceId failed", task.getException());
                        return;
                    }

                    // Get new Instance ID token
                    String token = task.getResult().getToken();
                    String deviceId = DataUpdateFlags.getDeviceId(MainScreenActivity.this);
                    System.out.println("token::" + token + "----------------" + deviceId);

                    // A non-empty token is stored and sent to the server; a non-empty device id is
                    // stored separately.
                    if (token != null && !token.isEmpty()) {
                        PerfID.persistToken(this, token);
                        updateGCMKey(token, deviceId);
                    }
                    if (deviceId != null && !deviceId.isEmpty()) {
                        PerfID.persistDevId(MainScreenActivity.this, deviceId);
                    }

                    getString(R.string.msg_token_fmt, token);
                });
    }

    /**
     * Sends the push token with deviceType android. It reuses the updateProfile event, so any
     * reply goes to updateProfileListener and refreshes the header.
     */
    private void updateGCMKey(String tk, String deviceId) {
        JSONObject data = new JSONObject();
        try {
            data.put("deviceKey", tk);
            data.put("deviceType", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        WebIO.getInstance().emit("updateProfile", data);

    }

    /**
     * With GPS off only the location dialog is shown; otherwise GPSService starts with the actions
     * extra, as a foreground service on API 26 and later.
     */
    public void startLocation() {
        if (!((LocationManager) getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Utils.showLocationDialog(this);
        } else {
            Intent serviceIntent = new Intent(this, GPSService.class);
            serviceIntent.putExtra("actions", 3455);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                startForegroundService(serviceIntent);
            else
                startService(serviceIntent);
        }
    }

    /**
     * Unregisters from EventBus and removes the four socket listeners added in onCreate, by the
     * same instances.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
        WebIO.getInstance().remove("updateProfile", updateProfileListener);
        WebIO.getInstance().remove("resetBackgroundActions", onResetBackGroundAction);
        WebIO.getInstance().remove("driverActiveTrips", activeTripsListenerMain);
        WebIO.getInstance().remove("getCompanyTimeZone", onGetCompanyTimeZone);
    }

    /*
    Logging the current user
     */


    private void logUser() {
        // Logs one line of the form model-manufacturer::email to Crashlytics and Flurry, and a
        // device_info Firebase event with email, manufacturer and model. The supported ABI list is
        // read only on API 21 and later. u must be non-null here.
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        String email = u.getEmail();
        String device = Build.DEVICE;
        String brand = Build.BRAND;
        String id = Build.ID;
        String[] supportedABIS = new String[]{};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            supportedABIS = Build.SUPPORTED_ABIS;
        String user = Build.USER;
        String product = Build.PRODUCT;
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        JSONObject object = new JSONObject();
        try {
            object.put("EMAIL", email);
            object.put("BRAND", brand);
            for (int j = 0; j < supportedABIS.length; j++) {
                object.put("SUPPORTED_ABIS[" + j + "]", supportedABIS[j]);
            }
            object.put("USER", user);
            object.put("MANUFACTURER", manufacturer);
            object.put("MODEL", model);
            object.put("DEVICE", device);
            object.put("ID", id);
            object.put("PRODUCT", product);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String strLog = model + "-" + manufacturer + "::" + email;
        crashlytics.log(strLog);
        FlurryAgent.logEvent(strLog);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("EMAIL", email);
        bundle.putString("MANUFACTURER", manufacturer);
        bundle.putString("MODEL", model);
        mFirebaseAnalytics.logEvent("device_info", bundle);
    }

    /**
     * Opens the drawer on the left edge.
     */
    public void openDrawer() {
        drawer.openDrawer(Gravity.LEFT);
    }

    /**
     * Position 6 in the list built by initList is Support (tag 6) whether or not the incident
     * entry is present, since that optional entry comes after it.
     */
    public void openSupport() {
        replaceDrawerFragments(6);
    }

    /**
     * Shows or hides the whole app bar layout, not just the toolbar.
     */
    public void tooleBarVisiblity(boolean show) {
        if (show) {
            app_layout.setVisibility(View.VISIBLE);
        } else {
            app_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Compares the auth token in the location response with the stored one. A mismatch is treated
     * as logout (code 1). With a match, fleetOvertaken sets 2, driverInactive or logout sets 1,
     * forceLogout sets 3, and memberexchange requests active trips, whose reply lands in
     * activeTripsListenerMain.
     */
    @Subscribe
    public void onEvent(GPSLocationResponce responce) {

        {
            User driver = UserData.getProfileInfo(MyApplication.getApplication());
            String token = driver.getAuthToken();
            if (responce.getLocationResponce().getAuthToken().equalsIgnoreCase(token)) {
                if (responce.getLocationResponce().getBackgroundAction() != null) {
                    if (responce.getLocationResponce().getBackgroundAction().equalsIgnoreCase("fleetOvertaken")) {
                        reSetBackgroundAction = 2;
                        requestResetBackgroundAction(false);
                    } else if (responce.getLocationResponce().getBackgroundAction().equalsIgnoreCase("driverInactive") || responce.getLocationResponce().getBackgroundAction().equalsIgnoreCase("logout")) {
                        reSetBackgroundAction = 1;
                        requestResetBackgroundAction(true);
                    } else if (responce.getLocationResponce().getBackgroundAction().equalsIgnoreCase("forceLogout")) {
                        reSetBackgroundAction = 3;
                        requestResetBackgroundAction(true);
                    } else if (responce.getLocationResponce().getBackgroundAction().equalsIgnoreCase("memberexchange")) {
                        JSONObject jo = new JSONObject();
                        WebIO.getInstance().emit("driverActiveTrips", jo);
                    }
                }
            } else {
                reSetBackgroundAction = 1;
                requestResetBackgroundAction(true);
            }
        }
    }

    /**
     * Emits resetBackgroundActions; with showLoader true the payload carries the device id as
     * deviceToken, otherwise an empty object is sent. Errors are shown on the drawer layout.
     */
    private void requestResetBackgroundAction(boolean showLoader) {
        String token = DataUpdateFlags.getDeviceId(MainScreenActivity.this);
        try {
            JSONObject jo = new JSONObject();
            if (showLoader)
                jo.put("deviceToken", token);

            WebIO.getInstance().emit("resetBackgroundActions", jo);
        } catch (Exception e) {
            e.printStackTrace();
            Utils.showError(main, e.getMessage());
        }
    }

    /**
     * Emits an empty request; the reply is handled by onGetCompanyTimeZone.
     */
    private void getCompanyTimeZone() {
        try {
            JSONObject jo = new JSONObject();
            WebIO.getInstance().emit("getCompanyTimeZone", jo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Background-triggered logout. Dispatcher profiles skip it entirely. It clears the same stored
     * data as the manual logout but sends no signOut. The alert is shown only while on top, and
     * its OK leads to MainActivity; when the app is not visible the activity finishes at once.
     */
    private void logoutFromListener() {
        if (UserData.getProfileInfo(MainScreenActivity.this) != null && UserData.getProfileInfo(MainScreenActivity.this).getProfileRole() != null && UserData.getProfileInfo(MainScreenActivity.this).getProfileRole().equals("dispatcher"))
            return;

        User u = new User();
        UserData.persistUser(MyApplication.getApplication(), u);
        UserData.persistToken(MyApplication.getApplication(), null);
        UserData.persistOneTimePaymentToken(MyApplication.getApplication(), null);
        UserData.persistProfileInfo(MyApplication.getApplication(), u);
        SharedPrefers.saveLong(MainScreenActivity.this, "lastSyncDate", 0);
        SharedPrefers.saveString(MyApplication.getApplication(), "assigned_trips", "");
        SharedPrefers.saveString(MainScreenActivity.this, "pref_company_url", "");
        UserData.clearJob(MyApplication.getApplication());
        UserData.clearHandsOnAssistFlag(MyApplication.getApplication());
        SQLiteDatabaseHandler.getHandler(MyApplication.getApplication());
        SQLiteDatabaseHandler.deleteDataBase(MyApplication.getApplication());

        GPSService.stop(MyApplication.getApplication());
        WebIO.getInstance().reset();
        resetAlertFlags();
        GCMRegistrar.unregister(MyApplication.getApplication());
        if (isActivityOnTop) {
            showBackActionAlertForLogOut(getString(R.string.your_authentical_token));

        }

        if (!MyApplication.isActivityVisible()) {
            finish();
        }
    }

    /**
     * Same clearing sequence as logoutFromListener but with no dispatcher exemption, so every role
     * is signed out.
     */
    private void forceLogoutFromListener() {
        User u = new User();
        UserData.persistUser(MyApplication.getApplication(), u);
        UserData.persistToken(MyApplication.getApplication(), null);
        UserData.persistOneTimePaymentToken(MyApplication.getApplication(), null);
        UserData.persistProfileInfo(MyApplication.getApplication(), u);
        SharedPrefers.saveLong(MainScreenActivity.this, "lastSyncDate", 0);
        SharedPrefers.saveString(MyApplication.getApplication(), "assigned_trips", "");
        SharedPrefers.saveString(MainScreenActivity.this, "pref_company_url", "");
        UserData.clearJob(MyApplication.getApplication());
        UserData.clearHandsOnAssistFlag(MyApplication.getApplication());
        SQLiteDatabaseHandler.getHandler(MyApplication.getApplication());
        SQLiteDatabaseHandler.deleteDataBase(MyApplication.getApplication());

        GPSService.stop(MyApplication.getApplication());
        WebIO.getInstance().reset();
        resetAlertFlags();
        GCMRegistrar.unregister(MyApplication.getApplication());
        if (isActivityOnTop) {
            showBackActionAlertForLogOut(getString(R.string.your_authentical_token));

        }

        if (!MyApplication.isActivityVisible()) {
            finish();
        }
    }

    /**
     * Non-cancelable alert whose only exit is OK, which launches MainActivity with isInComplete
     * false and finishes this activity.
     */
    private void showBackActionAlertForLogOut(String str) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View view = getLayoutInflater().inflate(R.layout.dialog_layout, null);
        builder.setView(view);
        TextView message = (TextView) view.findViewById(R.id.message);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(R.string.alert);
        message.setText(str);
        Button button = (Button) view.findViewById(R.id.ok_btn);
        final AlertDialog dialog = builder.create();

        button.setOnClickListener(v -> {
            dialog.dismiss();
            Intent intent = new Intent(MyApplication.getApplication(), MainActivity.class);
            intent.putExtra("isInComplete", false);

            startActivity(intent);
            finish();
        });
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.show();
    }

    /**
     * Information-only alert; OK just dismisses it and leaves the driver on this screen.
     */
    private void showBackActionAlertForCarChange(String str) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View view = getLayoutInflater().inflate(R.layout.dialog_layout, null);
        builder.setView(view);
        TextView message = (TextView) view.findViewById(R.id.message);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(R.string.alert);
        message.setText(str);
        Button button = (Button) view.findViewById(R.id.ok_btn);
        final AlertDialog dialog = builder.create();

        button.setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.show();
    }

    /**
     * Runs on the posting thread and builds a dialog directly, so the event must be posted from
     * the main thread.
     */
    @Subscribe
    public void onDisplayDialogEvent(DialogAlertEvent event) {
        showAlert(event.getMessage());
    }

    /**
     * Unlike the other alerts this one stays cancelable, and its background is set after show().
     */
    private void showAlert(String str) {
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            View view = getLayoutInflater().inflate(R.layout.dialog_layout, null);
            builder.setView(view);
            TextView message = (TextView) view.findViewById(R.id.message);
            TextView title = (TextView) view.findViewById(R.id.title);
            title.setText(getString(R.string.alert));
            message.setText(str);
            Button button = (Button) view.findViewById(R.id.ok_btn);
            final AlertDialog dialog = builder.create();
            button.setOnClickListener(view1 -> dialog.dismiss());
            dialog.show();
            dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        }
    }

    // Tries the known ColorOS auto-start settings screens one after another until one opens
    private void requestOPPOAutoStartPermission() {

        {
            // The manufacturer string must match exactly, case included. Each startActivity that
            // throws, for example because the component does not exist, falls to the next
            // candidate; the first one that starts ends the chain, and if all fail only traces are
            // printed.
            if (Build.MANUFACTURER.equals("OPPO")) {

                try {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.FakeActivity"));
                    startActivity(intent);

                } catch (Exception e) {
                    System.out.println("========e======" + e.getMessage());
                    try {
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startupapp.StartupAppListActivity"));
                        startActivity(intent);

                    } catch (Exception e1) {
                        System.out.println("========e1======" + e1.getMessage());
                        try {
                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startupmanager.StartupAppListActivity"));
                            startActivity(intent);

                        } catch (Exception e2) {
                            System.out.println("========e2======" + e2.getMessage());
                            try {
                                Intent intent = new Intent();
                                intent.setComponent(new ComponentName("com.coloros.safe", "com.coloros.safe.permission.startup.StartupAppListActivity"));
                                startActivity(intent);

                            } catch (Exception e3) {
                                System.out.println("========e3======" + e3.getMessage());
                                try {
                                    Intent intent = new Intent();
                                    intent.setComponent(new ComponentName("com.coloros.safe", "com.coloros.safe.permission.startupapp.StartupAppListActivity"));
                                    startActivity(intent);

                                } catch (Exception e4) {
                                    System.out.println("========e4======" + e4.getMessage());
                                    try {
                                        Intent intent = new Intent();
                                        intent.setComponent(new ComponentName("com.coloros.safe", "com.coloros.safe.permission.startupmanager.StartupAppListActivity"));
                                        startActivity(intent);

                                    } catch (Exception e5) {
                                        System.out.println("========e5======" + e5.getMessage());
                                        try {
                                            Intent intent = new Intent();
                                            intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startsettings"));
                                            startActivity(intent);

                                        } catch (Exception e6) {
                                            System.out.println("========e6======" + e6.getMessage());
                                            try {
                                                Intent intent = new Intent();
                                                intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startupapp.startupmanager"));
                                                startActivity(intent);

                                            } catch (Exception e7) {
                                                System.out.println("========e7======" + e7.getMessage());
                                                try {
                                                    Intent intent = new Intent();
                                                    intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startupmanager.startupActivity"));
                                                    startActivity(intent);

                                                } catch (Exception e8) {
                                                    System.out.println("========e8======" + e8.getMessage());
                                                    try {
                                                        Intent intent = new Intent();
                                                        intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.startupapp.startupmanager"));
                                                        startActivity(intent);

                                                    } catch (Exception e9) {
                                                        System.out.println("========e9======" + e9.getMessage());
                                                        try {
                                                            Intent intent = new Intent();
                                                            intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.privacypermissionsentry.PermissionTopActivity.Startupmanager"));
                                                            startActivity(intent);

                                                        } catch (Exception e10) {
                                                            System.out.println("========e10======" + e10.getMessage());
                                                            try {
                                                                Intent intent = new Intent();
                                                                intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.privacypermissionsentry.PermissionTopActivity"));
                                                                startActivity(intent);

                                                            } catch (Exception e11) {
                                                                System.out.println("========e11======" + e11.getMessage());
                                                                try {
                                                                    Intent intent = new Intent();
                                                                    intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.FakeActivity"));
                                                                    startActivity(intent);

                                                                } catch (Exception e12) {
                                                                    System.out.println("========e12======" + e12.getMessage());
                                                                    e12.printStackTrace();
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

        }

    }

    /**
     * Set when the driver is sent to app settings; onPostResume then rechecks the permission on
     * every later resume, since nothing here clears it.
     */
    private boolean sentToSettings = false;
    private static final int PERMISSION_CALLBACK_CONSTANT = 100;
    private static final int REQUEST_PERMISSION_SETTING = 101;

    /**
     * Five permissions checked together; index 0 also serves as the key for the requested-before
     * flag and as the only permission rechecked after a settings visit.
     */
    String[] permissionsRequired = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA};

    public void checkPermissions() {
        // If any of the five is missing: a rationale dialog when the platform wants one, a
        // send-to-settings dialog when the flag says they were asked for before, otherwise a
        // direct request. The flag is written after the branch is chosen, so the first launch
        // requests directly and later launches without a rationale go to settings. With all
        // granted, location and camera setup proceed.
        if ((ActivityCompat.checkSelfPermission(this, permissionsRequired[0]) != PackageManager.PERMISSION_GRANTED) ||
                (ActivityCompat.checkSelfPermission(this, permissionsRequired[1]) != PackageManager.PERMISSION_GRANTED) ||
                (ActivityCompat.checkSelfPermission(this, permissionsRequired[2]) != PackageManager.PERMISSION_GRANTED) ||
                (ActivityCompat.checkSelfPermission(this, permissionsRequired[3]) != PackageManager.PERMISSION_GRANTED) ||
                (ActivityCompat.checkSelfPermission(this, permissionsRequired[4]) != PackageManager.PERMISSION_GRANTED)) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissionsRequired[0]) ||
                    (ActivityCompat.shouldShowRequestPermissionRationale(this, permissionsRequired[1])) ||
                    (ActivityCompat.shouldShowRequestPermissionRationale(this, permissionsRequired[2])) ||
                    (ActivityCompat.shouldShowRequestPermissionRationale(this, permissionsRequired[3])) ||
                    (ActivityCompat.shouldShowRequestPermissionRationale(this, permissionsRequired[4]))) {
                //Show Information about why you need the permission
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
                builder.setTitle("Need Multiple Permissions");
                builder.setMessage("This app needs permissions.");
                builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        ActivityCompat.requestPermissions(MainScreenActivity.this, permissionsRequired, PERMISSION_CALLBACK_CONSTANT);
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            } else if (permissionStatus.getBoolean(permissionsRequired[0], false)) {
                //Previously Permission Request was cancelled with 'Dont Ask Again',
                // Redirect to Settings after showing Information about why you need the permission
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
                builder.setTitle("Need Multiple Permissions");
                builder.setMessage("This app needs permissions.");
                builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        sentToSettings = true;
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
                        Toast.makeText(getBaseContext(), "Go to Permissions to Grant", Toast.LENGTH_LONG).show();
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            } else {
                //just request the permission
                ActivityCompat.requestPermissions(this, permissionsRequired, PERMISSION_CALLBACK_CONSTANT);
            }

            SharedPreferences.Editor editor = permissionStatus.edit();
            editor.putBoolean(permissionsRequired[0], true);
            editor.apply();
        } else {
            //You already have the permission, just go ahead.
            proceedAfterPermission();
        }
    }

    /**
     * allgranted ends true only when every result is granted; for example granted then denied
     * stops at the second entry with false, and an empty result array leaves it false. A denial
     * with a rationale reopens the explanation dialog, otherwise a toast is shown.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        boolean allgranted = false;
        if (requestCode == PERMISSION_CALLBACK_CONSTANT) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    allgranted = true;
                } else {
                    allgranted = false;
                    break;
                }
            }

            if (allgranted) {
                proceedAfterPermission();
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissionsRequired[0]) ||
                    (ActivityCompat.shouldShowRequestPermissionRationale(this, permissionsRequired[1])) ||
                    (ActivityCompat.shouldShowRequestPermissionRationale(this, permissionsRequired[2])) ||
                    (ActivityCompat.shouldShowRequestPermissionRationale(this, permissionsRequired[3])) ||
                    (ActivityCompat.shouldShowRequestPermissionRationale(this, permissionsRequired[4]))) {
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
                builder.setTitle("Need Multiple Permissions");
                builder.setMessage("This app needs permissions.");
                builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        ActivityCompat.requestPermissions(MainScreenActivity.this, permissionsRequired, PERMISSION_CALLBACK_CONSTANT);
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            } else {
                Toast.makeText(getBaseContext(), "Unable to get Permission", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @androidx.annotation.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from app settings checks only the first permission before proceeding.
        if (requestCode == REQUEST_PERMISSION_SETTING) {
            if (ActivityCompat.checkSelfPermission(this, permissionsRequired[0]) == PackageManager.PERMISSION_GRANTED) {
                //Got Permission
                proceedAfterPermission();
            }
        }

        // Returning from the overlay screen re-runs initAppBubble, which opens it again if the
        // permission is still missing.
        if (requestCode == CODE_DRAW_OVER_OTHER_APP_PERMISSION) {
            //Check if the permission is granted
            initAppBubble();
        }
    }

    /**
     * Single entry point after permissions are granted; location starts before the camera request.
     */
    private void proceedAfterPermission() {
        requestLocationOkey();
    }

    @Override
    protected void onPostResume() {
        // After a settings visit both this and onActivityResult may call proceedAfterPermission,
        // so location setup can run twice for one return.
        super.onPostResume();
        if (sentToSettings) {
            if (ActivityCompat.checkSelfPermission(this, permissionsRequired[0]) == PackageManager.PERMISSION_GRANTED) {
                //Got Permission
                proceedAfterPermission();
            }
        }
    }
}
