/*
 * Developer settings screen that lets the user override the device location with a saved address,
 * toggle whether place search is limited to the US or worldwide, and, for packages whose name
 * contains "aero1", switch between the live and dev servers. Every setting lives in SharedPrefers
 * under string keys, and onResume rebuilds the switches and labels from them each time the screen
 * is shown. A fake address comes either from the company in the stored profile or from a
 * MapActivity result delivered through a launcher registered in onAttach. While resumed, the
 * fragment listens on the socket for a getCompanyTimeZone reply, which refreshes the stored
 * company address, coordinates and time zone and sets Joda's default zone. Switching servers wipes
 * the stored session and restarts MainActivity in a fresh task.
 */
package driver.cab.com.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.gcm.GCMRegistrar;
import com.google.gson.Gson;

import driver.cab.com.MainActivity;
import driver.cab.com.MapClasses.MapActivity;
import driver.cab.com.MyApplication;
import driver.cab.com.R;
import driver.cab.com.communication.database.SQLiteDatabaseHandler;
import driver.cab.com.communication.models.TargetLocation;
import driver.cab.com.communication.models.User;
import driver.cab.com.communication.response.CommonResponse;
import driver.cab.com.sockets.FixBugListener;
import driver.cab.com.sockets.WebIO;
import driver.cab.com.utils.APIUtils;
import driver.cab.com.utils.GPSService;
import driver.cab.com.utils.LocationUtils;
import driver.cab.com.utils.SharedPrefers;
import driver.cab.com.utils.UserData;
import driver.cab.com.utils.Utils;

import java.util.TimeZone;

import org.joda.time.DateTimeZone;
import org.json.JSONObject;

public class DevModeFragment extends Fragment {
    public static final String TAG = DevModeFragment.class.getName();
    Unbinder unbinder;
    @BindView(R.id.dev_mood)
    CardView devMood;
    @BindView(R.id.virginia_location)
    CardView virginiaLocation;
    @BindView(R.id.loc_switch)
    SwitchCompat locSwitch;
    @BindView(R.id.loc_search_switch)
    SwitchCompat locSearchSwitch;
    @BindView(R.id.dev_tv)
    TextView dev_tv;
    @BindView(R.id.search_loc_tv)
    TextView searchLocTV;
    @BindView(R.id.fake_loc_tv)
    TextView fakLocTV;
    /**
     * Cached copy of "pref_places_enabler"; the click handler re-reads the preference before
     * toggling, so the preference, not this field, is the source of truth.
     */
    boolean isPlacesEnable;
    /**
     * Last address returned by the map picker; its address and coordinates are copied into the
     * fake_location_* preferences.
     */
    private TargetLocation source;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, and
     * socket replies are posted through it before touching views or the profile.
     */
    private Handler uiHandler = new Handler();
    /**
     * Profile loaded on the first time-zone reply and then reused, so later replies update and
     * persist the same object instead of reloading it.
     */
    private User u;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so fields such as u and source survive
        // activity recreation.
        setRetainInstance(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with addEvent in onResume so replies are only handled while the screen is in
        // front.
        WebIO.getInstance().remove("getCompanyTimeZone", onGetCompanyTimeZone);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_dev_settings, container, false);
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires on user toggles and also on every programmatic setChecked in this class, so each
        // setChecked rewrites "fake_location". Turning it off keeps the saved address and
        // coordinates; only the flag becomes false.
        locSwitch.setOnCheckedChangeListener((compoundButton, b) -> {
            SharedPrefers.saveBoolean(getActivity(), "fake_location", b);// Save pref
            if (b) {
                // "Virginia" is only the fallback label when no address has been saved yet.
                fakLocTV.setText(SharedPrefers.getString(getContext(), "fake_location_address", "Virginia"));
                fakLocTV.setVisibility(View.VISIBLE);
            } else {
                fakLocTV.setText("");
                fakLocTV.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is registered before the request is emitted, so the reply cannot arrive
        // with no handler in place.
        WebIO.getInstance().addEvent("getCompanyTimeZone", onGetCompanyTimeZone);
        getCompanyTimeZone();
        if (SharedPrefers.getBoolean(getContext(), "fake_location", false)) {
            // This triggers the listener from onViewCreated, which saves the same value back and
            // sets the same label.
            locSwitch.setChecked(true);
            fakLocTV.setText(SharedPrefers.getString(getContext(), "fake_location_address", "Virginia"));
            fakLocTV.setVisibility(View.VISIBLE);
        } else {
            locSwitch.setChecked(false);
            fakLocTV.setText("");
            fakLocTV.setVisibility(View.GONE);
        }
        // The switch stays hidden; the fake location is turned on only through the selection
        // dialog. INVISIBLE keeps its layout space, unlike GONE.
        locSwitch.setVisibility(View.INVISIBLE);
        isPlacesEnable = SharedPrefers.getBoolean(getContext(), "pref_places_enabler", false);
        if (isPlacesEnable) {
            locSearchSwitch.setChecked(true);
            searchLocTV.setText("Unlocked to worldwide");
        } else {
            locSearchSwitch.setChecked(false);
            searchLocTV.setText("Locked to US only");
        }
        searchLocTV.setVisibility(View.VISIBLE);
        // The label describes what a tap will do: when SERVER_IP contains "nemtpanel",
        // onViewClicked moves the app to DEV_IP, so the text offers to enable dev mode.
        if (getContext().getPackageName().contains("aero1")) {
            if (APIUtils.SERVER_IP.contains("nemtpanel")) {
                dev_tv.setText("Enable Dev Mode");
            } else {
                dev_tv.setText("Disbale Dev Mode");
            }
        } else {
            devMood.setVisibility(View.GONE);
        }
    }

    /**
     * One handler for three views; the clicks reach it through the listeners set up in
     * DevModeFragment_ViewBinding.
     */
    @OnClick({R.id.dev_mood, R.id.virginia_location, R.id.loc_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.dev_mood:
                // Mirrors the label chosen in onResume: the target server goes to "is_ip" and
                // "is_dev", then logout clears the session and restarts MainActivity.
                if (APIUtils.SERVER_IP.contains("nemtpanel")) {
                    SharedPrefers.saveBoolean(getActivity(), "is_dev", true);
                    SharedPrefers.saveString(getActivity(), "is_ip", APIUtils.DEV_IP);
                } else {
                    SharedPrefers.saveBoolean(getActivity(), "is_dev", false);
                    SharedPrefers.saveString(getActivity(), "is_ip", APIUtils.LIVE_IP);
                }
                logout();
                break;
            case R.id.loc_search:
                // Reads the preference fresh and flips it. No listener is attached to
                // locSearchSwitch, so setChecked here only changes what is shown.
                isPlacesEnable = SharedPrefers.getBoolean(getContext(), "pref_places_enabler", false);
                if (isPlacesEnable) {
                    SharedPrefers.saveBoolean(getContext(), "pref_places_enabler", false);
                    locSearchSwitch.setChecked(false);
                    searchLocTV.setText("Locked to US only");
                } else {
                    SharedPrefers.saveBoolean(getContext(), "pref_places_enabler", true);
                    locSearchSwitch.setChecked(true);
                    searchLocTV.setText("Unlocked to worldwide");
                }
                searchLocTV.setVisibility(View.VISIBLE);
                break;
            case R.id.virginia_location:
                showSelectionDialog();
                break;
        }

    }

    /**
     * Clears the stored user, tokens, sync data, current job and local database. It emits signOut
     * while the socket instance is still in place, before stopping GPS and calling reset(), then
     * relaunches MainActivity with the "shutdown" tag.
     */
    private void logout() {
        // clear all driver data
        User user = new User();
        UserData.persistUser(getActivity(), user);

        // clear token
        UserData.persistToken(getActivity(), null);

        //clear One Time Payment Token
        UserData.persistOneTimePaymentToken(getActivity(), null);

        UserData.persistProfileInfo(getActivity(), user);
        // Zero resets the last sync time so the next sign-in starts without a previous sync date.
        SharedPrefers.saveLong(getActivity(), "lastSyncDate", 0);
        SharedPrefers.saveString(getActivity(), "assigned_trips", "");

        SharedPrefers.saveString(getActivity(), "pref_company_url", "");

        UserData.clearJob(getActivity());



        UserData.clearHandsOnAssistFlag(MyApplication.getApplication());

        SQLiteDatabaseHandler.getHandler(MyApplication.getApplication());
        // delete data Base
        SQLiteDatabaseHandler.deleteDataBase(MyApplication.getApplication());

        // tell the server the driver signs out
        WebIO.getInstance().emit("signOut", new JSONObject());

        // stop the location service
        driver.cab.com.utils.GPSService.stop(getActivity());

        WebIO.getInstance().reset();

        //Reset all other flags
        resetAlertFlags();
        GCMRegistrar.unregister(MyApplication.getApplication());
        Intent shutDown = new Intent(getActivity(), MainActivity.class);
        shutDown.putExtra("isInComplete", false);
        shutDown.putExtra("tag", "shutdown");
        // CLEAR_TASK combined with NEW_TASK removes every activity in the current task, so Back
        // cannot return to screens from the signed-out session.
        shutDown.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        shutDown.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        shutDown.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivity().startActivity(shutDown);
        // Also finishes the hosting activity.
        getActivity().finish();
    }

    /**
     * Sets the four stored message-alert flags to false so no alert state carries over to the next
     * session.
     */
    private void resetAlertFlags() {
        SharedPrefers.saveBoolean(getActivity(), "msg_dispatch", false);
        SharedPrefers.saveBoolean(getActivity(), "msg_dispute", false);
        SharedPrefers.saveBoolean(getActivity(), "msg_offered", false);
        SharedPrefers.saveBoolean(getActivity(), "msg_accepted", false);
    }

    ActivityResultLauncher<Intent> activityResultLauncher;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // registerForActivityResult must be called before the fragment is created, and onAttach
        // meets that. Only RESULT_OK is handled. The picked TargetLocation arrives under
        // "kAddress", and its coordinates are stored as strings, e.g. latitude 38.9 becomes
        // "38.9".
        activityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK) {
                Intent data = result.getData();
                source = data.getParcelableExtra("kAddress");
                SharedPrefers.saveBoolean(getActivity(), "fake_location", true);
                SharedPrefers.saveString(getActivity(), "fake_location_address", source.getAddress());
                SharedPrefers.saveString(getActivity(), "fake_location_lat", String.valueOf(source.getLatitude()));
                SharedPrefers.saveString(getActivity(), "fake_location_lng", String.valueOf(source.getLongitude()));
                // This triggers the switch listener, which saves true again and shows the stored
                // address, which was written just above.
                locSwitch.setChecked(true);
                fakLocTV.setText(source.getAddress());
                fakLocTV.setVisibility(View.VISIBLE);
            }
        });
    }

    private void showSelectionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View view = getLayoutInflater().inflate(R.layout.dialog_selector, null);
        builder.setView(view);
        TextView tvTitle = view.findViewById(R.id.title);
        tvTitle.setText("Select Option");

        TextView option1 = view.findViewById(R.id.option1);
        option1.setText("Use Company Address");
        TextView option2 = view.findViewById(R.id.option2);
        option2.setText("Choose address");
        TextView cancelBtn = view.findViewById(R.id.cancel_btn);
        cancelBtn.setText("Close");

        final AlertDialog dialog = builder.create();
        // Back and outside taps do nothing, so the dialog closes only through its three buttons.
        dialog.setCancelable(false);
        option1.setOnClickListener(view1 -> {
            dialog.dismiss();
            // Company address and coordinates come from the stored profile, which
            // onGetCompanyTimeZone refreshes. A profile without a company leaves the setting as it is.
            User u = UserData.getProfileInfo(getContext());
            if (u.getDriverCompany() == null) {
                return;
            }
            System.out.println("===getDriverCompany===" + u.getDriverCompany().getAddress());
            System.out.println("===getDriverCompany===" + u.getDriverCompany().getLatitude());
            System.out.println("===getDriverCompany===" + u.getDriverCompany().getLongitude());
            SharedPrefers.saveBoolean(getActivity(), "fake_location", true);
            SharedPrefers.saveString(getActivity(), "fake_location_address", u.getDriverCompany().getAddress());
            SharedPrefers.saveString(getActivity(), "fake_location_lat", String.valueOf(u.getDriverCompany().getLatitude()));
            SharedPrefers.saveString(getActivity(), "fake_location_lng", String.valueOf(u.getDriverCompany().getLongitude()));
            locSwitch.setChecked(true);
            fakLocTV.setText(u.getDriverCompany().getAddress());
            fakLocTV.setVisibility(View.VISIBLE);
        });
        option2.setOnClickListener(view12 -> {
            dialog.dismiss();
            Intent i = new Intent(getContext(), MapActivity.class);
            i.putExtra("traddv", getString(R.string.set_location));
            // The map opens at the last known device location, passed as a TargetLocation with an
            // empty address.
            i.putExtra("24ssw", LocationUtils.getTargetLocation(LocationUtils.getLastKnownLocation(getContext()).getLatitude(), LocationUtils.getLastKnownLocation(getContext()).getLongitude(), ""));
            i.putExtra("ddes", false);
            activityResultLauncher.launch(i);
        });
        cancelBtn.setOnClickListener(view13 -> {
            dialog.dismiss();
        });
        // A transparent window background lets the dialog layout's own background show instead of
        // the default frame.
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.show();
    }

    private void getCompanyTimeZone() {
        try {
            // The request carries an empty JSON object; the reply arrives asynchronously through
            // onGetCompanyTimeZone.
            JSONObject data = new JSONObject();
            WebIO.getInstance().emit("getCompanyTimeZone", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private FixBugListener onGetCompanyTimeZone = new FixBugListener() {
        @Override
        public void call(String response) {
            Utils.print("getCompanyTimeZone: " + response);

            // Parsing happens on the socket callback thread; only the result is handed to
            // uiHandler. Gson returns null for an empty response, which the null check below
            // skips.
            CommonResponse responseData = new Gson().fromJson(response, CommonResponse.class);
            uiHandler.post(() -> {
                if (responseData != null) {
                    if (u == null)
                        u = UserData.getProfileInfo(requireContext());
                    // Company fields are updated only when the profile has a company, while the
                    // offset is always written to the user.
                    if (u.getDriverCompany() != null) {
                        u.getDriverCompany().setTimeZone(responseData.getTimeZone());
                        u.getDriverCompany().setAddress(responseData.getAddress());
                        u.getDriverCompany().setLatitude(responseData.getLatitude());
                        u.getDriverCompany().setLongitude(responseData.getLongitude());
                    }
                    u.setCompanyTimezoneOffset(responseData.getCompanyTimezoneOffset());
                    try {
                        // TimeZone.getTimeZone returns GMT for an unknown ID, so a bad zone string
                        // sets the default to UTC. A null ID throws, and the catch then skips
                        // persisting the profile, so none of the updates above are saved.
                        TimeZone timeZone = TimeZone.getTimeZone(responseData.getTimeZone());
                        DateTimeZone dateTimeZone = DateTimeZone.forTimeZone(timeZone);
                        // setDefault is process-wide, so every Joda date created afterwards
                        // without an explicit zone uses the company zone.
                        DateTimeZone.setDefault(dateTimeZone);
                        UserData.persistProfileInfo(requireContext(), u);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Utils.print("getCompanyTimeZone:::: " + response);
                }
            });
        }
    };
}
