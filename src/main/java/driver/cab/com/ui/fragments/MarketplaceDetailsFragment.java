/*
 * Shows one assigned trip as a details page and a map, and handles every server exchange for it
 * over the WebIO socket. onCreate registers one FixBugListener per socket event. When the map
 * becomes ready, the first getOfferedJobDetail request is sent, and detailListener passes the
 * reply's assignment to setData, which fills the views and shows or hides them. Picking,
 * archiving, notifying, ETA and odometer edits each show a progress indicator, emit an event and
 * wait for the matching listener, which posts onto mHandler, hides the indicator and in some cases
 * re-requests the detail. showPickupBtn comes from the host intent and switches between offering
 * the trip for pick-up and viewing a trip already assigned, which changes the buttons and how the
 * map route is built.
 */
package driver.cab.com.ui.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.directions.route.AbstractRouting;
import com.directions.route.Route;
import com.directions.route.RouteException;
import com.directions.route.Routing;
import com.directions.route.RoutingListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import driver.cab.com.DynamicFareModule.ui.UpdateSignatureActivity;
import driver.cab.com.R;
import driver.cab.com.communication.models.User;
import driver.cab.com.communication.response.CoPayDetailResponse;
import driver.cab.com.communication.response.CommonResponse;
import driver.cab.com.communication.response.DriverLocationResponse;
import driver.cab.com.dialog.NavigationSelectionDialog;
import driver.cab.com.dialog.Progress;
import driver.cab.com.event.RefreshAssignList;
import driver.cab.com.event.UpdateLocation;
import driver.cab.com.sockets.FixBugListener;
import driver.cab.com.sockets.WebIO;
import driver.cab.com.ui.BillerNotesActivity;
import driver.cab.com.ui.EditOdometerActivity;
import driver.cab.com.ui.MarketplaceDetailsActivity;
import driver.cab.com.ui.ODOMeterReadingActivity;
import driver.cab.com.utils.ActivityUtils;
import driver.cab.com.utils.AnimatedMarker;
import driver.cab.com.utils.DateUtils;
import driver.cab.com.utils.LocationUtils;
import driver.cab.com.utils.PositionUtil;
import driver.cab.com.utils.UserData;
import driver.cab.com.utils.Utils;
import driver.cab.com.widgets.FontTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Implements OnMapReadyCallback for the embedded map, RoutingListener for the first leg of the
 * route, and the navigation dialog listener for the three external navigation choices offered on a
 * long press.
 */
public class MarketplaceDetailsFragment extends Fragment implements OnMapReadyCallback, RoutingListener, NavigationSelectionDialog.NavigationSelectionDialogClickListener {

    public static final String TAG = MarketplaceDetailsFragment.class.getName();
    /**
     * Colours for the second route leg, pickup to drop-off, chosen by route index modulo the array
     * length. All five entries hold the same colour, so every alternative is drawn alike.
     */
    private static final int[] COLORS = new int[]{R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary};
    /**
     * Colours for the first route leg, car to pickup, indexed the same way by route index modulo
     * five.
     */
    private static final int[] COLORS_2 = new int[]{R.color.black, R.color.black, R.color.black, R.color.black, R.color.black};
    /**
     * Argument key for the assignment id. The detail, pick, ETA, schedule, notes, archive and
     * notify requests send this id as assignId.
     */
    public static final String KEY_ID = "_id";
    /**
     * Argument key for an optional cancel or change reason. A non-empty value makes setData show
     * the cancel section.
     */
    public static final String KEY_CANCEL_TXT = "cancel_text";
    @BindView(R.id.type)
    FontTextView typeView;
    @BindView(R.id.type_id)
    ImageView typeId;
    @BindView(R.id.job_status_date)
    TextView jobStatusDate;
    @BindView(R.id.date)
    FontTextView date;
    @BindView(R.id.name)
    FontTextView name;
    @BindView(R.id.pick_from)
    FontTextView pickFrom;
    @BindView(R.id.drop_to)
    FontTextView dropTo;
    @BindView(R.id.items_container)
    LinearLayout itemsContainer;
    @BindView(R.id.phone)
    FontTextView phone;
    @BindView(R.id.smart_phone)
    FontTextView smartPhone;
    @BindView(R.id.note)
    FontTextView note;
    @BindView(R.id.my_location)
    ImageButton myLocation;
    @BindView(R.id.smart_container)
    RelativeLayout smartContainer;
    @BindView(R.id.phone_container)
    RelativeLayout phone_container;
    @BindView(R.id.escorts_tv)
    TextView escortsTV;
    @BindView(R.id.okay)
    Button okay;
    @BindView(R.id.amount_co_pay)
    FontTextView amountCoPay;
    /**
     * Kept so onDestroyView can release the ButterKnife view bindings made in onCreateView.
     */
    Unbinder unbinder;
    @BindView(R.id.clear_btn)
    TextView clearNotesBtn;
    @BindView(R.id.update_btn)
    Button updateNotesBtn;
    @BindView(R.id.company_notes)
    EditText companyNotesET;
    @BindView(R.id.edit_notes_layout)
    RelativeLayout editNotesLayout;
    @BindView(R.id.edit_note)
    TextView editNoteBtn;
    @BindView(R.id.close_edit_btn)
    ImageView closeEditBtn;
    @BindView(R.id.distance)
    TextView distanceTV;
    @BindView(R.id.odometer_layout)
    LinearLayout odometerLayout;
    @BindView(R.id.signature_layout_card)
    CardView signatureLayout;
    @BindView(R.id.signature)
    ImageView signature;
    @BindView(R.id.update_sign)
    TextView updateSign;
    @BindView(R.id.confirm_layout)
    LinearLayout confirmLayout;
    @BindView(R.id.begin_odomerter)
    FontTextView beginOdomerter;
    @BindView(R.id.start_odomerter)
    FontTextView startOdomerter;
    @BindView(R.id.stop_odomerter)
    FontTextView stopOdomerter;
    @BindView(R.id.edit_begin_odomerter_icon)
    ImageView editBeginOdomerterIcon;
    @BindView(R.id.edit_start_odomerter_icon)
    ImageView editStartOdomerterIcon;
    @BindView(R.id.edit_stop_odomerter_icon)
    ImageView editStopOdomerterIcon;
    @BindView(R.id.edit_odometer_layout)
    RelativeLayout edit_odometer_layout;
    @BindView(R.id.cancel_layout)
    LinearLayout cancelLayout;
    @BindView(R.id.cancel_reason)
    TextView cancelReason;
    @BindView(R.id.times_layout)
    LinearLayout timesLayout;
    @BindView(R.id.cancelled_tag)
    ImageView cancelledTag;


    /**
     * Pickup and drop-off navigation icons. A short tap only shows a hint; a long press opens the
     * navigation choice dialog with that point's coordinates.
     */
    @BindView(R.id.im1)
    ImageView pickupNavigate;
    @BindView(R.id.im2)
    ImageView dropoffNavigate;

    @BindView(R.id.notify1)
    TextView notify1;
    @BindView(R.id.notify2)
    TextView notify2;

    @BindView(R.id.biller_notes)
    Button billerNotes;

    /**
     * Read from the arguments in onCreate and used as the request key. The trip details themselves
     * are held in data.
     */
    private String assignId;
    private User user;
    /**
     * Last assignment received from getOfferedJobDetail. It is null until the first reply, and
     * onViewClicked ignores every click while it is null.
     */
    private CoPayDetailResponse.AssignDetail data;
    /**
     * Set in onMapReady and null before that; createRoute and onEvent check for null.
     */
    private GoogleMap map;
    /**
     * Shared blocking progress indicator. Each emit method shows it, and the matching socket
     * listener or a send failure dismisses it.
     */
    private Progress mProgress;
    private String cancelReasonTxt = "";
    private double currentLocationLatitude;
    private double currentLocationLongitude;
    private long scheduleTime;

    /**
     * Sets no arguments. The caller must attach a bundle holding KEY_ID, and optionally
     * KEY_CANCEL_TXT, before onCreate runs, because onCreate reads getArguments() without a null
     * check.
     */
    public static MarketplaceDetailsFragment newInstance() {
        return new MarketplaceDetailsFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        assignId = getArguments().getString(KEY_ID);
        cancelReasonTxt = getArguments().getString(KEY_CANCEL_TXT, "");
        user = UserData.getProfileInfo(getContext());
        mProgress = new Progress();
        // Each socket event below is paired with a remove of the same listener instance in
        // onDestroy. Replies can therefore arrive for the whole life of the fragment, not only
        // while its view exists.
        EventBus.getDefault().register(this);
        WebIO.getInstance().addEvent("sendSmsManually", sendSMSListener);
        // The updateAssignedTrip listener serves three different requests from this fragment: a
        // new schedule time, company notes and archive.
        WebIO.getInstance().addEvent("updateAssignedTrip", updateTimeListener);
        WebIO.getInstance().addEvent("selfAssignedTrip", pickListener);
        WebIO.getInstance().addEvent("getOfferedJobDetail", detailListener);
        WebIO.getInstance().addEvent("assignTripEta", etaListener);
        WebIO.getInstance().addEvent("updateTripOdometer", odometerListener);
        WebIO.getInstance().addEvent("driverLastLocation", onDriverLocationListener);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_marketplace_details, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The map loads asynchronously. onMapReady runs later and makes the first detail request,
        // so no trip data is shown at this point.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        detals.setSelected(true);
        mapBtn.setSelected(false);
        // Requires the host activity's intent to carry extras. key_show_btn defaults to true,
        // which is pick-up mode. False means viewing a trip already assigned, where the map shows
        // the driver's reported position instead of this device's.
        showPickupBtn = getActivity().getIntent().getExtras().getBoolean("key_show_btn", true);
        // The action buttons stay hidden until setData chooses them from the mode and the user's
        // role.
        buttonLayout.setVisibility(View.GONE);
        editNotesLayout.setVisibility(View.GONE);
        // Only a dispatcher profile gets the edit-notes button here. setData later hides it again
        // for trips that are under way or closed.
        if (user != null && user.getProfileRole() != null && user.getProfileRole().equalsIgnoreCase("dispatcher")) {
            editNoteBtn.setVisibility(View.VISIBLE);
        } else {
            editNoteBtn.setVisibility(View.GONE);
        }

        // Returning false leaves the long press unconsumed, so the view's ordinary click handling
        // can still run when the finger lifts. The coordinates come from the loaded detail, so a
        // long press before the first reply does nothing.
        pickupNavigate.setOnLongClickListener(view1 -> {
            if (data != null) {
                showNavigationSelectionDialog(data.getJobOriginLatitude(), data.getJobOriginLongitude());
            }
            return false;
        });

        dropoffNavigate.setOnLongClickListener(view1 -> {
            if (data != null) {
                showNavigationSelectionDialog(data.getJobDestinationLatitude(), data.getJobDestinationLongitude());
            }
            return false;
        });
    }

    /**
     * Sends the new schedule time held in updatedDateTime. The reply reaches updateTimeListener,
     * which refreshes the detail because isAchivePressed is false.
     */
    private void emitUpdateAssignTime() {
        mProgress.show();
        try {
            JSONObject obj = new JSONObject();
            obj.put("scheduleTime", updatedDateTime);
            obj.put("assignId", assignId);
            // A false return means the request was not sent, so no reply will come to dismiss the
            // progress. The progress is dismissed here instead, and the same pattern repeats in
            // every emit method.
            if (!WebIO.getInstance().emit("updateAssignedTrip", obj)) {
                mProgress.dismiss();
                Utils.showError(getView(), getString(R.string.error_occured));
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mProgress != null) {
                mProgress.dismiss();
            }
            Utils.showError(getView(), getString(R.string.error_occured));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The EventBus registration from onCreate is undone here, so UpdateLocation events stop
        // with the view while the socket listeners stay until onDestroy.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Lets the host ask before leaving. An open notes editor is closed and false is returned,
     * meaning the press was used up; true means the host may handle back itself.
     */
    public boolean isBackPressed() {
        if (editNotesLayout.getVisibility() == View.VISIBLE) {
            editNotesLayout.setVisibility(View.GONE);
            return false;
        } else {
            return true;
        }
    }

    /**
     * One handler for every clickable view. It returns at once until the first detail reply sets
     * data, so even the details and map tabs do nothing before that.
     */
    @OnClick({R.id.smart_phone, R.id.notify1, R.id.notify2, R.id.edit_odometer_layout, R.id.confirm_sign, R.id.cancelled_tag, R.id.detals, R.id.map_btn, R.id.edit_note, R.id.clear_btn, R.id.update_btn, R.id.close_edit_btn, R.id.im1, R.id.im2, R.id.get_eta, R.id.smart_container, R.id.phone_container, R.id.okay, R.id.update_sign, R.id.pickup_navigate, R.id.dropoff_layout, R.id.biller_notes})
    public void onViewClicked(View view) {
        if (data == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.notify1:
            case R.id.notify2:
                confirmToNotifyDialog();
                break;
            case R.id.biller_notes:
                // The same button has two roles. The role is chosen by comparing the button's
                // visible text with the archive string that setData may have put there.
                if (billerNotes.getText().toString().equals(getActivity().getResources().getString(R.string.archive))) {
                    confirmToArchiveDialog();
                } else {
                    Intent intent = new Intent(getContext(), BillerNotesActivity.class);
                    intent.putExtra(BillerNotesFragment.KEY_ASSIGNED_ID, data.getId());
                    intent.putExtra(BillerNotesFragment.KEY_NOTES, data.getBillerNote());
                    // On return, onActivityResult re-requests the detail whatever the result code.
                    startActivityForResult(intent, BillerNotesFragment.REQUEST_CODE);
                }
                break;
            case R.id.update_sign:
                Intent backIntent = new Intent(getContext(), UpdateSignatureActivity.class);
                backIntent.putExtra("data1", data.getJob().getId());
                // Request code 123 also refreshes the detail on return, so a new signature
                // appears.
                startActivityForResult(backIntent, 123);
                break;
            case R.id.dropoff_layout:
                if (data != null) {
                    Utils.setClipboard(getContext(), data.getJobDestinationAddress());
                }
                break;
            case R.id.pickup_navigate:
                if (data != null) {
                    Utils.setClipboard(getContext(), data.getJobOriginAddress());
                }
                break;
            case R.id.edit_note:
                editNotesLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.clear_btn:
                companyNotesET.setText("");
                break;
            case R.id.update_btn:
                emitUpdateCompanyNotes(companyNotesET.getText().toString());
                break;
            case R.id.close_edit_btn:
                editNotesLayout.setVisibility(View.GONE);
                break;
            case R.id.okay:
                // Pick-up mode: a trip with instructions first shows them in a dialog whose OK
                // sends the pick. A trip without instructions is picked at once.
                if (showPickupBtn) {
                    String localCar = UserData.getUser(getContext()).getDriverCar();
                    String tripCar = data.getTripRequirement();
                    if (data.getCombineNotes() != null && !TextUtils.isEmpty(data.getCombineNotes())) {
                        genericDialog(data.getCombineNotes());
                    } else {
                        emitPickTrip();
                    }
                } else {
                    // Viewing mode: the button reads Send Message and opens chat with the assigned
                    // driver's id. An empty driver id only shows a toast.
                    if (data.getDriver() == null || data.getDriver().length() == 0) {
                        Toast.makeText(getActivity(), "Trip not assigned to any driver.", Toast.LENGTH_SHORT).show();
                    } else {
                        ActivityUtils.startChatActivity(getActivity(), data.getDriver());
                    }
                }
                break;
            case R.id.smart_container:
                // Copies and dials whatever number setData put in the smart phone field, which is
                // the cell phone or, failing that, the contact number.
                Utils.setClipboard(getContext(), smartPhone.getText().toString());
                Utils.call(getContext(), smartPhone.getText().toString());
                break;
            case R.id.phone_container:
                if (data.getPriorityClient().getContactNumber() != null && !TextUtils.isEmpty(data.getPriorityClient().getContactNumber())) {
                    Utils.setClipboard(getContext(), data.getPriorityClient().getContactNumber());
                    Utils.call(getContext(), data.getPriorityClient().getContactNumber());
                }
                break;
            case R.id.get_eta:
                emitTripETA();
                break;
            case R.id.detals:
                // Details tab: shows the scroll view and hides the map. The map keeps its markers
                // and route.
                detals.setSelected(true);
                mapBtn.setSelected(false);
                scrollView.setVisibility(View.VISIBLE);
                mapView.setVisibility(View.GONE);
                break;
            case R.id.map_btn:
                // Viewing mode redraws on every visit. The map and car marker are cleared and the
                // driver's last location is requested; that reply's listener then places the
                // marker and calls createRoute.
                if (!showPickupBtn) {
                    map.clear();
                    ownMarker = null;
                    emitDriverCurrentLoc();
                } else {
                    // Pick-up mode draws the route only once. createRoute sets isRouteDraw as soon
                    // as a request starts, so later visits keep the existing drawing.
                    if (!isRouteDraw) {
                        map.clear();
                        ownMarker = null;
                        createRoute(data);
                    }
                }
                detals.setSelected(false);
                mapBtn.setSelected(true);
                scrollView.setVisibility(View.GONE);
                mapView.setVisibility(View.VISIBLE);
                break;
            case R.id.edit_odometer_layout:
                // Passes the three current readings to the edit screen. The edited values come
                // back under request code 173.
                editOddMeterCallBack(data.getJob().getOdometerBegin(), data.getJob().getOdometerStart(), data.getJob().getOdometerStop());
                break;
            case R.id.im1:
            case R.id.im2:
                Toast.makeText(getContext(), "Long press to open navigation options!", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    /**
     * Shown from the activity's fragment manager with tag navi_dialog. The dialog passes these
     * coordinates back to whichever of the three on...Click methods below the user picks.
     */
    private void showNavigationSelectionDialog(double latitude, double longitude) {
        NavigationSelectionDialog.newInstance(this, latitude, longitude)
                .show(getActivity().getSupportFragmentManager(), "navi_dialog");
    }

    @Override
    public void onCancelButtonClick(DialogFragment fragment, View view) {
        fragment.dismiss();
    }

    @Override
    public void onGMapClick(DialogFragment fragment, View view, double latitude, double longitude) {
        fragment.dismiss();
        String uri = "google.navigation:q=" + latitude + "," + longitude + "&mode=d";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage("com.google.android.apps.maps");
        getActivity().startActivity(intent);
    }

    @Override
    public void onSygicClick(DialogFragment fragment, View view, double latitude, double longitude) {
        fragment.dismiss();
        // Sygic expects longitude before latitude
        String uri = "com.sygic.aura://coordinate|" + longitude + "|" + latitude + "|show";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        getActivity().startActivity(intent);
    }

    @Override
    public void onWazeClick(DialogFragment fragment, View view, double latitude, double longitude) {
        fragment.dismiss();
        String uri = "waze://?ll=" + latitude + "," + longitude + "&navigate=yes";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        getActivity().startActivity(intent);
    }

    /**
     * Asks the server for the assigned driver's last position. onDriverLocationListener handles
     * the reply, placing the car marker and drawing the route from there. If an exception is
     * thrown, the progress is only dismissed and no error is shown.
     */
    private void emitDriverCurrentLoc() {
        mProgress.show();
        try {
            JSONObject obj = new JSONObject();
            obj.put("driverId", data.getDriver());
            if (!WebIO.getInstance().emit("driverLastLocation", obj)) {
                mProgress.dismiss();
                Utils.showError(getView(), getString(R.string.error_occured));
            }
        } catch (Exception e) {
            System.out.println("----ddd-->" + e.getMessage());
            e.printStackTrace();
            if (mProgress != null) {
                mProgress.dismiss();
            }
        }
    }

    /**
     * Opens the reading screen for the one odometer field named by tag. totalKm must be an integer
     * string: "1234" is sent as 1234, null or empty is sent as 0, and anything non-numeric throws
     * NumberFormatException. The result comes back under request code 176.
     */
    private void OddMeterCallBack(String totalKm, String tag) {
        Intent intent = new Intent(getContext(), ODOMeterReadingActivity.class);
        intent.putExtra("FromTripDetail", true);
        if (totalKm != null && totalKm.length() > 0) {
            int odmtres = Integer.parseInt(totalKm);
            intent.putExtra("real_odometer", odmtres);
        } else {
            intent.putExtra("real_odometer", 0);
        }
        intent.putExtra("tag", tag);
        startActivityForResult(intent, 176);
    }

    private void editOddMeterCallBack(String oddometerOldBegin, String oddometerOldStart, String oddometerOldStop) {
        Intent intent = new Intent(getContext(), EditOdometerActivity.class);
        intent.putExtra("odometerBegin", oddometerOldBegin);
        intent.putExtra("odometerStart", oddometerOldStart);
        intent.putExtra("odometerStop", oddometerOldStop);
        startActivityForResult(intent, 173);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A driver assigned from another screen closes this one.
        if (requestCode == ActivityUtils.REQUEST_ASSIGN_DRIVER && resultCode == Activity.RESULT_OK) {
            getActivity().onBackPressed();
        } else if (requestCode == 176 && resultCode == Activity.RESULT_OK) {
            // The reading screen returns the value under data1 and the field name under TAG. The
            // result must carry TAG, and a tag matching none of the three names is ignored.
            String totalkm = data.getStringExtra("data1");
            String tag = data.getStringExtra("TAG");
            if (tag.equalsIgnoreCase("odometerBegin")) {
                this.updateOdometer("odometerBegin", totalkm);
            } else if (tag.equalsIgnoreCase("odometerStart")) {
                this.updateOdometer("odometerStart", totalkm);
            } else if (tag.equalsIgnoreCase("odometerStop")) {
                this.updateOdometer("odometerStop", totalkm);
            }
        } else if (requestCode == 173 && resultCode == Activity.RESULT_OK) {
            String odometerBegin = data.getStringExtra("odometerBegin");
            String odometerStart = data.getStringExtra("odometerStart");
            String odometerStop = data.getStringExtra("odometerStop");
            this.updateAllOdometers(odometerBegin, odometerStart, odometerStop);
        } else if (requestCode == BillerNotesFragment.REQUEST_CODE || requestCode == 123) {
            emitDetail();
        }
    }

    /**
     * Sends one field, for example {jobId, odometerStop: "5120"}. odometerListener handles the
     * reply: it toasts and re-requests the detail so the new reading appears.
     */
    private void updateOdometer(String odo, String value) {
        mProgress.show();
        try {
            JSONObject obj = new JSONObject();
            obj.put("jobId", data.getJob().getId());
            obj.put(odo, value);
            if (!WebIO.getInstance().emit("updateTripOdometer", obj)) {
                mProgress.dismiss();
                Utils.showError(getView(), getString(R.string.error_occured));
            }
        } catch (Exception e) {
            e.printStackTrace();
            mProgress.dismiss();
            Utils.showError(getView(), getString(R.string.error_occured));
        }
    }

    /**
     * Sends all three readings in one updateTripOdometer request, so the same odometerListener
     * handles the reply.
     */
    private void updateAllOdometers(String odometerBegin, String odometerStart, String odometerStop) {
        mProgress.show();
        try {
            JSONObject obj = new JSONObject();
            obj.put("jobId", data.getJob().getId());
            obj.put("odometerBegin", odometerBegin);
            obj.put("odometerStart", odometerStart);
            obj.put("odometerStop", odometerStop);
            if (!WebIO.getInstance().emit("updateTripOdometer", obj)) {
                mProgress.dismiss();
                Utils.showError(getView(), getString(R.string.error_occured));
            }
        } catch (Exception e) {
            e.printStackTrace();
            mProgress.dismiss();
            Utils.showError(getView(), getString(R.string.error_occured));
        }
    }

    /**
     * Fills every detail view from one assignment and stores it in data, which onViewClicked and
     * the map code read afterwards. Visibility is decided in a fixed order, and later blocks
     * override earlier ones. For example, the pick-up mode block hides the biller notes and ETA
     * views set above, and the edit-notes checks override onViewCreated. Apart from the try blocks
     * around the times, exceptions propagate to detailListener, which only prints them, so the
     * views stay filled up to the failing point.
     */
    private void setData(CoPayDetailResponse.AssignDetail data) {
        this.data = data;
        signatureLayout.setVisibility(View.GONE);
        // Readings show only for odometer trips that are finished and need at least one reading. A
        // finished trip with zero required readings leaves the layout's visibility unchanged.
        if (this.data.isOdometer()) {
            if (this.data.getJobStatus().equalsIgnoreCase("finished")) {
                if (this.data.getRequiredOdometers() != 0) {
                    odometerLayout.setVisibility(View.VISIBLE);
                    beginOdomerter.setText(this.data.getJob().getOdometerBegin());
                    startOdomerter.setText(this.data.getJob().getOdometerStart());
                    stopOdomerter.setText(this.data.getJob().getOdometerStop());
                }
            } else {
                odometerLayout.setVisibility(View.GONE);
            }
        } else {
            odometerLayout.setVisibility(View.GONE);
        }

        if (this.data.isConfirmed()) {
            confirmLayout.setVisibility(View.GONE);
        } else {
            confirmLayout.setVisibility(View.GONE);
        }
        // The signature image is loaded only for finished, signature-only jobs that have
        // signatures. Picasso shows the placeholder while the URL loads.
        if (this.data.getJob() != null && this.data.getJob().isTakeSignaturesOnly() && this.data.getJob().hasSignatures()) {
            if (this.data.getJobStatus().equalsIgnoreCase("finished")) {
                signatureLayout.setVisibility(View.VISIBLE);
                String imageUrl = this.data.getJob().getSignatureImage();
                Picasso.get().load(imageUrl).placeholder(R.drawable.loading_placeholder2).into(signature);
            } else {
                signatureLayout.setVisibility(View.GONE);

            }
        } else {
            signatureLayout.setVisibility(View.GONE);
        }
        // biller notes and ETA visibility
        if (this.data.getJobStatus().equalsIgnoreCase("finished") || (this.data.getJobStatus().equalsIgnoreCase("cancelled") && this.data.getStatus().equalsIgnoreCase("cancelled"))) {
            // Closed trips get biller notes instead of ETA. Closed means jobStatus is finished, or
            // both jobStatus and status are cancelled. A trip with jobStatus cancelled and any
            // other status still shows ETA.
            billerNotes.setVisibility(View.VISIBLE);
            getEta.setVisibility(View.GONE);
        } else {
            billerNotes.setVisibility(View.GONE);
            getEta.setVisibility(View.VISIBLE);
        }

        // trips that have not been started can be archived
        if (this.data.getJobStatus().equalsIgnoreCase("finished")
                || this.data.getJobStatus().equalsIgnoreCase("cancelled") || this.data.getStatus().equalsIgnoreCase("cancelled")
                || this.data.getJobStatus().equalsIgnoreCase("onway") || this.data.getJobStatus().equalsIgnoreCase("started")
                || this.data.getJobStatus().equalsIgnoreCase("arrived") || this.data.getJobStatus().equalsIgnoreCase("arrive")
                || this.data.getJobStatus().equalsIgnoreCase("completed")) {
            // For a listed state, the button keeps the visibility chosen above and reads as biller
            // notes. For any other state it is forced visible with the archive text, which
            // onViewClicked checks to open the archive dialog.
            billerNotes.setText(getActivity().getResources().getString(R.string.biller_notes));
        } else {
            billerNotes.setVisibility(View.VISIBLE);
            billerNotes.setText(getActivity().getResources().getString(R.string.archive));
        }
        //track trip time
        if (this.data.getJob() != null && (this.data.getJobStatus().equalsIgnoreCase("onway")
                || this.data.getJobStatus().equalsIgnoreCase("arrived")
                || this.data.getJobStatus().equalsIgnoreCase("started")
                || this.data.getJobStatus().equalsIgnoreCase("completed")
                || this.data.getJobStatus().equalsIgnoreCase("finished")
                || this.data.getJobStatus().equalsIgnoreCase("cancelled"))) {

            // The switch relies on fall-through so that a later state also fills every earlier
            // time. finished sets ended, started, on-scene and begin; arrived sets only on-scene
            // and begin. The switch matches exact lower-case strings, while the surrounding check
            // ignores case.
            timesLayout.setVisibility(View.VISIBLE);
            switch (this.data.getJobStatus()) {
                case "finished":
                    try {
                        if (this.data.getJob().getTrackInfoJobBean() != null && this.data.getJob().getTrackInfoJobBean().getJobFinishedBean() != null) {
                            endedAt.setText(DateUtils.standardTimeFormat(this.data.getJob().getTrackInfoJobBean().getJobFinishedBean().getTime()));
                        } else {
                            endedAt.setText("N/A");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        endedAt.setText("N/A");
                    }
                    // falls through
                case "started":
                case "completed":
                    try {
                        if (this.data.getJob().getTrackInfoJobBean() != null && this.data.getJob().getTrackInfoJobBean().getJobStartedBean() != null) {
                            startedAt.setText(DateUtils.standardTimeFormat(this.data.getJob().getTrackInfoJobBean().getJobStartedBean().getTime()));
                        } else {
                            startedAt.setText("N/A");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        startedAt.setText("N/A");
                    }
                    // falls through
                case "arrived":
                    try {
                        if (this.data.getJob().getTrackInfoJobBean() != null && this.data.getJob().getTrackInfoJobBean().getJobArrivedBean() != null) {
                            onSceneAt.setText(DateUtils.standardTimeFormat(this.data.getJob().getTrackInfoJobBean().getJobArrivedBean().getTime()));
                        } else {
                            onSceneAt.setText("N/A");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        onSceneAt.setText("N/A");
                    }
                    // falls through
                case "onway":
                    try {
                        if (this.data.getJob().getCreated() != null) {
                            beginAt.setText(DateUtils.standardTimeFormat(this.data.getJob().getCreated()));
                        } else {
                            beginAt.setText("N/A");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        beginAt.setText("N/A");
                    }
                    break;
                default:
                    break;
            }
            // Cancelled trips fill all four times. The ended, started and on-scene times count
            // only when their recorded coordinates hold at least two values and the first two are
            // both non-zero; otherwise they show N/A. For example, coords [0.0, -73.9] gives N/A.
            if (this.data.getJobStatus().equalsIgnoreCase("cancelled")) {
                try {
                    if (this.data.getJob().getTrackInfoJobBean() != null && this.data.getJob().getTrackInfoJobBean().getJobCancelledBean() != null) {
                        cancelledAt.setText(DateUtils.standardTimeFormat(this.data.getJob().getTrackInfoJobBean().getJobCancelledBean().getTime()));
                    } else {
                        cancelledAt.setText("N/A");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    cancelledAt.setText("N/A");
                }
                try {
                    if (this.data.getJob().getTrackInfoJobBean() != null && this.data.getJob().getTrackInfoJobBean().getJobFinishedBean() != null
                            && this.data.getJob().getTrackInfoJobBean().getJobFinishedBean().getCoords() != null
                            && this.data.getJob().getTrackInfoJobBean().getJobFinishedBean().getCoords().size() > 1 &&
                            this.data.getJob().getTrackInfoJobBean().getJobFinishedBean().getCoords().get(0) != 0.0 && this.data.getJob().getTrackInfoJobBean().getJobFinishedBean().getCoords().get(1) != 0.0) {
                        endedAt.setText(DateUtils.standardTimeFormat(this.data.getJob().getTrackInfoJobBean().getJobFinishedBean().getTime()));

                    } else {
                        endedAt.setText("N/A");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    endedAt.setText("N/A");
                }
                try {
                    if (this.data.getJob().getTrackInfoJobBean() != null && this.data.getJob().getTrackInfoJobBean().getJobStartedBean() != null &&
                            this.data.getJob().getTrackInfoJobBean().getJobStartedBean().getCoords() != null
                            && this.data.getJob().getTrackInfoJobBean().getJobStartedBean().getCoords().size() > 1
                            && (this.data.getJob().getTrackInfoJobBean().getJobStartedBean().getCoords().get(0) != 0.0 && this.data.getJob().getTrackInfoJobBean().getJobStartedBean().getCoords().get(1) != 0.0)) {
                        startedAt.setText(DateUtils.standardTimeFormat(this.data.getJob().getTrackInfoJobBean().getJobStartedBean().getTime()));
                    } else {
                        startedAt.setText("N/A");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    startedAt.setText("N/A");
                }
                try {
                    if (this.data.getJob().getTrackInfoJobBean() != null && this.data.getJob().getTrackInfoJobBean().getJobArrivedBean() != null &&
                            this.data.getJob().getTrackInfoJobBean().getJobArrivedBean().getCoords() != null
                            && this.data.getJob().getTrackInfoJobBean().getJobArrivedBean().getCoords().size() > 1
                            && (this.data.getJob().getTrackInfoJobBean().getJobArrivedBean().getCoords().get(0) != 0.0 && this.data.getJob().getTrackInfoJobBean().getJobArrivedBean().getCoords().get(1) != 0.0)) {
                        onSceneAt.setText(DateUtils.standardTimeFormat(this.data.getJob().getTrackInfoJobBean().getJobArrivedBean().getTime()));
                    } else {
                        onSceneAt.setText("N/A");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onSceneAt.setText("N/A");
                }
                try {
                    if (this.data.getJob().getCreated() != null) {
                        beginAt.setText(DateUtils.standardTimeFormat(this.data.getJob().getCreated()));
                    } else {
                        beginAt.setText("N/A");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    beginAt.setText("N/A");
                }
            }

        } else {
            timesLayout.setVisibility(View.GONE);
        }

        try {
            // A schedule whose formatted text contains 2200, or 10:00 PM in any of the three
            // listed casings, is shown as Will Call instead of a time. The appointment line is in
            // the same try, so a schedule formatting failure also leaves the appointment text
            // unset.
            String dateTime = DateUtils.standardFormat(this.data.getScheduleTime());
            String finalDateTime;
            if (dateTime.contains("2200") || dateTime.contains("10:00 PM") || dateTime.contains("10:00 pm") || dateTime.contains("10:00 Pm")) {
                finalDateTime = "Will Call";
            } else {
                finalDateTime = dateTime;
            }
            date.setText(getString(R.string.pick_time) + ": " + finalDateTime);

            appointmentTime.setText("Appointment: " + DateUtils.standardFormatJustTime(this.data.getAppointmentTime()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        name.setText(this.data.getPriorityClient().getDisplayName());
        tripId.setText("Trip ID: " + this.data.getTripId());
        pickFrom.setText(this.data.getJobOriginAddress());
        dropTo.setText(this.data.getJobDestinationAddress());

        // Positive mileage is shown with two decimals: requirement WAV and mileage 7.5 give "WAV,
        // 7.50 miles". Zero or negative mileage shows Mileage: N/A.
        if (this.data.getMilage() > 0) {
            distanceTV.setText(this.data.getTripRequirement() + ", " + String.format("%.2f", this.data.getMilage()) + " miles");
        } else {
            distanceTV.setText(this.data.getTripRequirement() + ", " + "Mileage: N/A");
        }

        // The smart phone field prefers the cell phone and falls back to the contact number. The
        // plain phone field below always shows the contact number.
        if (this.data.getPriorityClient().getCellPhone() != null && !TextUtils.isEmpty(this.data.getPriorityClient().getCellPhone())) {
            smartPhone.setText(this.data.getPriorityClient().getCellPhone());
        } else {
            smartPhone.setText(this.data.getPriorityClient().getContactNumber());
        }

        amountCoPay.setText("Co-pay ( $" + Utils.roundTwoDigits(this.data.getCopay()) + " )");
        phone.setText(this.data.getPriorityClient().getContactNumber());
        if (this.data.getCombineNotes() != null && !TextUtils.isEmpty(this.data.getCombineNotes())) {
            note.setText(this.data.getCombineNotes());
        } else {
            note.setText("No Instructions");
        }

        companyNotesET.setText(this.data.getCompanyNotes());

        // The escorts line appears only for a positive count, for example "Escorts: 2".
        if (this.data.getNoOfEscorts() > 0) {
            escortsTV.setVisibility(View.VISIBLE);
            escortsTV.setText("Escorts: " + this.data.getNoOfEscorts());
        } else {
            escortsTV.setVisibility(View.GONE);
        }
        setType(this.data.getTripRequirement());

        // Pick-up mode relabels the main button and hides ETA and biller notes, whatever the
        // status blocks above decided. Viewing mode turns the button into Send Message.
        if (showPickupBtn) {
            okay.setText(R.string.pick_this_trip);
            getEta.setVisibility(View.GONE);
            billerNotes.setVisibility(View.GONE);
        } else {
            okay.setText("Send Message");
        }

        // The action bar is shown in pick-up mode or to dispatchers and hidden for everyone else.
        if (showPickupBtn) {
            buttonLayout.setVisibility(View.VISIBLE);
        } else if (user != null && user.getProfileRole() != null && user.getProfileRole().equalsIgnoreCase("dispatcher")) {
            buttonLayout.setVisibility(View.VISIBLE);
        } else {
            buttonLayout.setVisibility(View.GONE);
        }
        // A non-empty reason from the arguments opens the cancel section. When both statuses are
        // cancelled, the label is Cancel Reason, using the reason from the job's cancelled track
        // entry if present and the argument text otherwise. Any other status shows the argument
        // text as Change Reason.
        if (cancelReasonTxt != null && cancelReasonTxt.length() > 0) {
            cancelLayout.setVisibility(View.VISIBLE);

            if (this.data.getJobStatus().equalsIgnoreCase("cancelled") && this.data.getStatus().equalsIgnoreCase("cancelled")) {
                if (this.data.getJob() != null && this.data.getJob().getTrackInfoJobBean() != null &&
                        this.data.getJob().getTrackInfoJobBean().getJobCancelledBean() != null) {
                    cancelReason.setText("Cancel Reason:\n" + this.data.getJob().getTrackInfoJobBean().getJobCancelledBean().getJobCancelReason());
                } else {
                    cancelReason.setText("Cancel Reason:\n" + this.cancelReasonTxt);
                }

            } else {
                cancelReason.setText("Change Reason:\n" + this.cancelReasonTxt);
            }
            // The stamp image depends on whether the job reached any tracked state. The stamp is
            // visible only when both statuses are cancelled.
            if (this.data.getJob() != null && (this.data.getJobStatus().equalsIgnoreCase("onway")
                    || this.data.getJobStatus().equalsIgnoreCase("arrived")
                    || this.data.getJobStatus().equalsIgnoreCase("started")
                    || this.data.getJobStatus().equalsIgnoreCase("completed")
                    || this.data.getJobStatus().equalsIgnoreCase("finished")
                    || this.data.getJobStatus().equalsIgnoreCase("cancelled"))) {
                cancelledTag.setImageResource(R.drawable.cancelled_stamp);
            } else {
                cancelledTag.setImageResource(R.drawable.dispatcher_cancelled_stamp);
            }
            if (this.data.getJobStatus().equalsIgnoreCase("cancelled") && this.data.getStatus().equalsIgnoreCase("cancelled")) {
                cancelledTag.setVisibility(View.VISIBLE);
            } else {
                cancelledTag.setVisibility(View.GONE);
            }
        } else {
            cancelLayout.setVisibility(View.GONE);
            cancelledTag.setVisibility(View.GONE);
        }
        // Once the job is under way or closed, nobody can edit notes; before that, only a
        // dispatcher can.
        if (this.data.getJob() != null && (this.data.getJobStatus().equalsIgnoreCase("onway")
                || this.data.getJobStatus().equalsIgnoreCase("arrived")
                || this.data.getJobStatus().equalsIgnoreCase("started")
                || this.data.getJobStatus().equalsIgnoreCase("completed")
                || this.data.getJobStatus().equalsIgnoreCase("finished")
                || this.data.getJobStatus().equalsIgnoreCase("cancelled"))) {
            editNoteBtn.setVisibility(View.GONE);
        } else if (user != null && user.getProfileRole() != null && user.getProfileRole().equalsIgnoreCase("dispatcher")) {
            editNoteBtn.setVisibility(View.VISIBLE);
        } else {
            editNoteBtn.setVisibility(View.GONE);
        }

        // The notify buttons appear only while the job is on the way, arrived or started.
        if (this.data.getJob() != null && (this.data.getJobStatus().equalsIgnoreCase("onway")
                || this.data.getJobStatus().equalsIgnoreCase("arrived")
                || this.data.getJobStatus().equalsIgnoreCase("started"))) {
            notify1.setVisibility(View.VISIBLE);
            notify2.setVisibility(View.VISIBLE);
        } else {
            notify1.setVisibility(View.GONE);
            notify2.setVisibility(View.GONE);
        }
    }


    /**
     * Maps the trip requirement to an icon. W or WAV gives the wheelchair icon, L or LIV the
     * livery icon, and every other value, including AMB, Standard, Premium and SUV, the ambulatory
     * icon. The label shows the raw value, and a null type throws at the first comparison.
     */
    private void setType(String type) {

        if (type.equalsIgnoreCase("WAV") || type.equalsIgnoreCase("W")) {
            typeId.setImageResource(R.drawable.ic_wheel_chair);
        } else if (type.equalsIgnoreCase("LIV") || type.equalsIgnoreCase("L")) {
            typeId.setImageResource(R.drawable.ic_livery);
        } else if (type.equalsIgnoreCase("AMB") || type.equalsIgnoreCase("A")) {
            typeId.setImageResource(R.drawable.ic_ambulatory);
        } else if (type.equalsIgnoreCase("Standard")) {
            typeId.setImageResource(R.drawable.ic_ambulatory);
        } else if (type.equalsIgnoreCase("Premium")) {
            typeId.setImageResource(R.drawable.ic_ambulatory);
        } else if (type.equalsIgnoreCase("SUV")) {
            typeId.setImageResource(R.drawable.ic_ambulatory);
        } else {
            typeId.setImageResource(R.drawable.ic_ambulatory);
        }
        typeView.setText(type);
    }

    /**
     * Stripes the visible rows of itemsContainer, alternating light gray and transparent. Hidden
     * rows are skipped and do not flip the stripe: with rows A visible, B gone and C visible, A is
     * gray and C is transparent.
     */
    private void setBackgroundColors() {
        boolean light = true;
        for (int i = 0; i < itemsContainer.getChildCount(); i++) {
            View view = itemsContainer.getChildAt(i);
            if (view.getVisibility() != View.VISIBLE) continue;
            view.setBackgroundResource(light ? R.color.lightest_gray : R.color.transparent);
            light = !light;
        }
    }

    /**
     * Asks to assign this trip to the current driver. pickListener handles the reply and closes
     * the screen on success.
     */
    private void emitPickTrip() {
        mProgress.show();
        try {
            JSONObject obj = new JSONObject();
            obj.put("assignId", assignId);
            if (!WebIO.getInstance().emit("selfAssignedTrip", obj)) {
                mProgress.dismiss();
                Utils.showError(getView(), getString(R.string.error_occured));
            }
        } catch (Exception e) {
            e.printStackTrace();
            mProgress.dismiss();
            Utils.showError(getView(), getString(R.string.error_occured));
        }
    }

    /**
     * Uses the inline etaProgress instead of the blocking progress and blanks the ETA text while
     * waiting. If the send fails, the label goes back to ETA in the normal colour.
     */
    private void emitTripETA() {
        eta.setText("");
        etaProgress.setVisibility(View.VISIBLE);
        try {
            JSONObject obj = new JSONObject();
            obj.put("assignId", assignId);
            if (!WebIO.getInstance().emit("assignTripEta", obj)) {
                etaProgress.setVisibility(View.GONE);
                eta.setText("ETA");
                eta.setTextColor(getActivity().getResources().getColor(R.color.text_color));
                Utils.showError(getView(), getString(R.string.error_occured));
            }
        } catch (Exception e) {
            e.printStackTrace();
            etaProgress.setVisibility(View.GONE);
            eta.setText("ETA");
            eta.setTextColor(getActivity().getResources().getColor(R.color.text_color));
            Utils.showError(getView(), getString(R.string.error_occured));
        }
    }

    @BindView(R.id.start_at)
    TextView startedAt;

    @BindView(R.id.onscene_at)
    TextView onSceneAt;

    @BindView(R.id.begin_at)
    TextView beginAt;
    @BindView(R.id.cencelled_at)
    TextView cancelledAt;
    @BindView(R.id.end_at)
    TextView endedAt;


    @BindView(R.id.get_eta)
    RelativeLayout getEta;


    @BindView(R.id.eta)
    TextView eta;


    @BindView(R.id.time)
    FontTextView appointmentTime;

    @BindView(R.id.trip_Id)
    FontTextView tripId;


    @BindView(R.id.eta_progress)
    ProgressBar etaProgress;
    @BindView(R.id.detals)
    FontTextView detals;

    @BindView(R.id.map_btn)
    FontTextView mapBtn;


    @BindView(R.id.map_view)
    RelativeLayout mapView;
    @BindView(R.id.scrollView)
    ScrollView scrollView;

    @BindView(R.id.button_layout)
    LinearLayout buttonLayout;


    /**
     * Requests the full assignment, and detailListener passes a successful reply to setData. It is
     * first called from onMapReady, then again after odometer, schedule and notes updates and
     * after returning from the biller notes or signature screens.
     */
    private void emitDetail() {
        mProgress.show();
        try {
            JSONObject obj = new JSONObject();
            obj.put("assignId", assignId);
            if (!WebIO.getInstance().emit("getOfferedJobDetail", obj)) {
                mProgress.dismiss();
                Utils.showError(getView(), getString(R.string.error_occured));
            }
        } catch (Exception e) {
            e.printStackTrace();
            mProgress.dismiss();
            Utils.showError(getView(), getString(R.string.error_occured));
        }
    }

    @Override
    public void onDestroy() {
        // Removes the same listener instances, under the same event names, that onCreate added,
        // then stops the progress indicator's timer.
        super.onDestroy();
        WebIO.getInstance().remove("sendSmsManually", sendSMSListener);
        WebIO.getInstance().remove("updateAssignedTrip", updateTimeListener);
        WebIO.getInstance().remove("selfAssignedTrip", pickListener);
        WebIO.getInstance().remove("getOfferedJobDetail", detailListener);
        WebIO.getInstance().remove("assignTripEta", etaListener);
        WebIO.getInstance().remove("updateTripOdometer", odometerListener);
        WebIO.getInstance().remove("driverLastLocation", onDriverLocationListener);
        if (mProgress != null) {
            mProgress.stopTimer();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        // Compass, tilt, toolbar and the built-in my-location button are turned off. The
        // my_location ImageButton recentres the camera instead.
        map = googleMap;
        googleMap.getUiSettings().setCompassEnabled(false);
        googleMap.getUiSettings().setTiltGesturesEnabled(false);
        map.getUiSettings().setMapToolbarEnabled(false);
        map.getUiSettings().setMyLocationButtonEnabled(false);
        // setMyLocationEnabled throws SecurityException without a location permission, so the
        // layer is enabled only when one is granted. The first emitDetail is made only from this
        // point.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            map.setMyLocationEnabled(true);
        }
        try {
            // A style that fails to parse, or a missing style resource, is only logged, and the
            // map keeps its default look.
            boolean success = googleMap.setMapStyle(
                    new MapStyleOptions(getResources()
                            .getString(R.string.style_json)));

            if (!success) {
                Log.e("map style", "Style parsing failed.");
            }
        } catch (Resources.NotFoundException e) {
            Log.e("map style", "Can't find style. Error: ", e);
        }
        // mProgress receives its context here, just before the first emitDetail shows it.
        mProgress.make(getContext());
        emitDetail();
    }


    /**
     * Adds pickup and drop-off markers and starts the first routing leg, from currentLocation to
     * the pickup; onRoutingSuccess then starts the second leg. With no current location it falls
     * back to the device's last known location and creates the car marker, and if that also fails
     * nothing is drawn. It is called from the map tab in pick-up mode and from
     * onDriverLocationListener in viewing mode.
     */
    public void createRoute(CoPayDetailResponse.AssignDetail data) {
        System.out.println("==route==");
        System.out.println("----ddd33-->" + data.getJobOriginAddress());
        if (map == null) {
            return;
        }
        if (latLngList == null) {
            latLngList = new ArrayList<>();
        }
        latLngList.clear();
        MarkerOptions destiantion = new MarkerOptions();
        MarkerOptions origin = new MarkerOptions();
        // The first route runs from currentLocation to originLocation, the job origin.
        LatLng originLocation = new LatLng(data.getJobOriginLatitude(), data.getJobOriginLongitude());
        LatLng destinationLocation = new LatLng(data.getJobDestinationLatitude(), data.getJobDestinationLongitude());

        // In viewing mode, onDriverLocationListener has already set currentLocation, so this
        // fallback is skipped there.
        if (currentLocation == null) {
            if (LocationUtils.getLastKnownLocation(getContext()) != null) {
                currentLocation = new LatLng(LocationUtils.getLastKnownLocation(getContext()).getLatitude(), LocationUtils.getLastKnownLocation(getContext()).getLongitude());

                Location location = new Location("self");
                location.setLatitude(currentLocation.latitude);
                location.setLongitude(currentLocation.longitude);

                // The event object is built locally and never posted to the EventBus; it only
                // carries the location into the marker code.
                UpdateLocation event = new UpdateLocation(location);
                if (ownMarker == null) {
                    ownMarker = new AnimatedMarker(map.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(Utils.getCarDrawable(user.getDriverCar()))).position(PositionUtil.toLatLng(event.getLocation()))), event.getLocation());
                } else {
                    ownMarker.addLocation(event.getLocation());
                }

            }
        }
        // The car position joins the bounds only when a marker exists, which decides whether
        // zoomMapToBounds moves the camera.
        if (ownMarker != null) {
            latLngList.add(ownMarker.getMarker().getPosition());
        }


        // Without a starting point, no markers or route are drawn and isRouteDraw stays false, so
        // the map tab tries again on the next visit.
        if (currentLocation != null) {
            System.out.println("==============" + currentLocation.latitude);
            System.out.println("==============" + currentLocation.longitude);

            destiantion.position(destinationLocation);
            destiantion.icon(BitmapDescriptorFactory.fromResource(R.drawable.destination_map));
            destiantion.anchor(0.5f, 0.5f);
            origin.position(originLocation);
            origin.icon(BitmapDescriptorFactory.fromResource(R.drawable.pickup_map));
            origin.anchor(0.5f, 0.5f);

            map.addMarker(destiantion);
            map.addMarker(origin);

            // latLngList is cleared at the start of each call, so it holds only the current car
            // position and both job points.
            latLngList.add(destiantion.getPosition());
            latLngList.add(origin.getPosition());
            zoomMapToBounds();

            // Asks for a single route, with this fragment as the listener; its onRoutingSuccess
            // draws the car-to-pickup leg.
            Routing routing = new Routing.Builder()
                    .travelMode(AbstractRouting.TravelMode.DRIVING)
                    .withListener(this)
                    .alternativeRoutes(false)
                    .key("YOUR_GOOGLE_MAPS_API_KEY")
                    .waypoints(currentLocation, originLocation)
                    .build();
            routing.execute();
            // The flag is set when the request starts, before any result, so the pick-up mode
            // check treats the route as drawn whatever the routing outcome.
            isRouteDraw = true;
        }
    }


    /**
     * zoomMapToBounds replaces this builder on every call, so bounds from earlier calls do not
     * pile up.
     */
    LatLngBounds.Builder builder = new LatLngBounds.Builder();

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
        if (route.size() > 0) {
            polylines = new ArrayList<>();

            if (polylines.size() > 0) {
                for (Polyline poly : polylines) {
                    poly.remove();
                }
            }
            for (int i = 0; i < route.size(); i++) {
                //In case of more than 5 alternative routes
                int colorIndex = i % COLORS_2.length;
                PolylineOptions polyOptions = new PolylineOptions();
                polyOptions.color(getResources().getColor(COLORS_2[colorIndex]));
                // Each further alternative is 3 px wider: index 0 is 10, index 1 is 13 and index 4
                // is 22.
                polyOptions.width(10 + i * 3);
                polyOptions.addAll(route.get(i).getPoints());
                Polyline polyline = map.addPolyline(polyOptions);
                polylines.add(polyline);
            }

            // source holds the job origin and pickUp the job destination, so the second leg runs
            // from origin to destination.
            LatLng source = getPickUpSource();
            LatLng pickUp = getDropOffSource();
            isRouteDraw = true;
            // The second leg uses its own anonymous listener, so the fragment's onRoutingSuccess
            // is not re-entered and no third request starts.
            Routing routing = new Routing.Builder()
                    .travelMode(AbstractRouting.TravelMode.DRIVING)
                    .withListener(new RoutingListener() {
                        @Override
                        public void onRoutingFailure(RouteException e) {
                        }

                        @Override
                        public void onRoutingStart() {
                        }

                        @Override
                        public void onRoutingSuccess(ArrayList<Route> route, int shortestRouteIndex) {
                            // Repeats the activity check, because this callback can arrive after
                            // the fragment has left its activity. Its polylines are added to the
                            // same list as the first leg's.
                            if (getActivity() == null) {
                                return;
                            }
                            for (int i = 0; i < route.size(); i++) {
                                //In case of more than 5 alternative routes
                                int colorIndex = i % COLORS.length;
                                PolylineOptions polyOptions = new PolylineOptions();
                                polyOptions.color(getResources().getColor(COLORS[colorIndex]));
                                polyOptions.width(10 + i * 3);
                                polyOptions.addAll(route.get(i).getPoints());
                                Polyline polyline = map.addPolyline(polyOptions);
                                polylines.add(polyline);
                            }
                        }

                        @Override
                        public void onRoutingCancelled() {

                        }
                    })
                    .alternativeRoutes(false)
                    .key("YOUR_GOOGLE_MAPS_API_KEY")
                    .waypoints(source, pickUp)
                    .build();
            routing.execute();

        }
    }

    @Override
    public void onRoutingCancelled() {

    }

    /**
     * Non-cancelable alert whose single OK button only closes it, drawn over a transparent window
     * background.
     */
    private void showDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_layout, null);
        builder.setView(view);
        TextView msgTV = view.findViewById(R.id.message);
        TextView title = view.findViewById(R.id.title);
        title.setText(getString(R.string.alert));
        msgTV.setText(msg);
        Button ok = (Button) view.findViewById(R.id.ok_btn);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.show();
    }


    /**
     * true for pick-up mode, false for viewing an assigned trip. onViewCreated reads it from the
     * host intent.
     */
    private boolean showPickupBtn = true;
    /**
     * Schedule text set by the date-time picker listener and sent by emitUpdateAssignTime.
     */
    private String updatedDateTime = "";
    private Date selectedDateTime = null;

    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat(DateUtils.DATE_TIME_FORMAT);
    private boolean isRouteDraw = false;


    /**
     * Marks the pending updateAssignedTrip request as the archive one, so updateTimeListener
     * closes through the activity instead of refreshing. It is reset when sending fails and when a
     * failure reply arrives.
     */
    private boolean isAchivePressed = false;

    /**
     * Job origin coordinates from the current detail; data must already be loaded.
     */
    public LatLng getPickUpSource() {
        LatLng source = null;
        source = new LatLng(data.getJobOriginLatitude(), data.getJobOriginLongitude());
        return source;
    }

    /**
     * Job destination coordinates from the current detail; data must already be loaded.
     */
    public LatLng getDropOffSource() {
        LatLng pickup = null;
        pickup = new LatLng(data.getJobDestinationLatitude(), data.getJobDestinationLongitude());
        return pickup;
    }


    private long timeInMilliseconds = 0L;

    /**
     * Starting point of the first route leg. It keeps its value between calls, so in pick-up mode
     * the first known position stays the route start, while in viewing mode each
     * driverLastLocation reply replaces it.
     */
    private LatLng currentLocation = null;

    /**
     * Handles the driverLastLocation reply on the handler's looper. It starts from the device's
     * last known location and the user's car icon, and switches to the driver's reported position
     * and car icon when the reply succeeds with a driver. With no position from either source it
     * only dismisses the progress. Otherwise it places or moves the car marker and calls
     * createRoute.
     */
    private FixBugListener onDriverLocationListener = new FixBugListener() {
        @Override
        public void call(String json) {
            Utils.print("driverLastLocation: " + json);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Location destLoc = new Location("self");
                    BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(Utils.getCarDrawable(user.getDriverCar()));

                    // The device's last known location is the fallback start when the reply
                    // carries no driver or fails to parse.
                    if (LocationUtils.getLastKnownLocation(getContext()) != null) {
                        currentLocation = new LatLng(LocationUtils.getLastKnownLocation(getContext()).getLatitude(), LocationUtils.getLastKnownLocation(getContext()).getLongitude());
                    }
                    try {
                        Gson gson = new Gson();
                        DriverLocationResponse result = gson.fromJson(json, DriverLocationResponse.class);
                        if (result.isSuccess()) {
                            if (result.getDriver() != null) {
                                System.out.println("=======getDriverCar====" + result.getDriver().getDriverCar());
                                destLoc = new Location("driver");
                                currentLocation = new LatLng(result.getDriver().getLatitude(), result.getDriver().getLongitude());
                                icon = BitmapDescriptorFactory.fromResource(Utils.getCarDrawable(result.getDriver().getDriverCar()));
                            }


                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (currentLocation == null) {
                        if (mProgress != null) mProgress.dismiss();
                        return;
                    }
                    destLoc.setLatitude(currentLocation.latitude);
                    destLoc.setLongitude(currentLocation.longitude);

                    UpdateLocation event = new UpdateLocation(destLoc);
                    // In viewing mode the map tab clears ownMarker before the request, so a new
                    // marker with the chosen icon is created here.
                    if (ownMarker == null) {
                        ownMarker = new AnimatedMarker(map.addMarker(new MarkerOptions().icon(icon).position(PositionUtil.toLatLng(event.getLocation()))), event.getLocation());
                    } else {
                        ownMarker.addLocation(event.getLocation());
                    }
                    createRoute(data);
                    if (mProgress != null) {
                        mProgress.dismiss();
                    }
                }
            });
        }
    };


    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that built
     * the fragment. Every socket listener posts through it before touching views.
     */
    private Handler mHandler = new Handler();
    /**
     * Shows the server's message as the ETA text, in the normal colour on success and red on
     * failure. A parse error resets the label to ETA.
     */
    private FixBugListener etaListener = new FixBugListener() {
        @Override
        public void call(String json) {
            Utils.print("assignTripEta: " + json);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (etaProgress != null) {
                        etaProgress.setVisibility(View.GONE);
                    }
                    try {
                        Gson gson = new Gson();
                        CommonResponse result = gson.fromJson(json, CommonResponse.class);
                        eta.setText(result.getMessage());
                        if (result.isSuccess()) {
                            eta.setTextColor(getActivity().getResources().getColor(R.color.text_color));
                        } else {
                            eta.setTextColor(getActivity().getResources().getColor(R.color.red));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (eta != null) {
                            eta.setText("ETA");
                            eta.setTextColor(getActivity().getResources().getColor(R.color.text_color));
                        }
                    }
                }
            });
        }
    };


    /**
     * Reply to both odometer requests. On success it toasts and re-requests the detail so the new
     * readings appear; otherwise it shows the server's message.
     */
    private FixBugListener odometerListener = new FixBugListener() {
        @Override
        public void call(String json) {
            Utils.print("updateTripOdometer: " + json);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mProgress != null) {
                        mProgress.dismiss();
                    }

                    try {
                        Gson gson = new Gson();
                        CommonResponse result = gson.fromJson(json, CommonResponse.class);
                        if (result.isSuccess()) {
                            try {
                                Toast.makeText(getActivity(), result.getMessage(), Toast.LENGTH_SHORT).show();
                                emitDetail();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Utils.showError(getView(), result.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    /**
     * Reply to every updateAssignedTrip request from this fragment: schedule time, company notes
     * and archive. It always closes the notes editor first. On success, an archive hands control
     * to the host's callBack, which requires the host to be MarketplaceDetailsActivity; any other
     * request refreshes the detail.
     */
    private FixBugListener updateTimeListener = new FixBugListener() {
        @Override
        public void call(String json) {
            Utils.print("updateAssignedTrip: " + json);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mProgress != null) {
                        mProgress.dismiss();
                    }
                    editNotesLayout.setVisibility(View.GONE);
                    try {
                        Gson gson = new Gson();
                        CommonResponse result = gson.fromJson(json, CommonResponse.class);
                        if (result.isSuccess()) {
                            try {
                                Toast.makeText(getActivity(), result.getMessage(), Toast.LENGTH_SHORT).show();
                                if (isAchivePressed) {
                                    isAchivePressed = false;
                                    ((MarketplaceDetailsActivity) getActivity()).callBack();
                                } else {
                                    emitDetail();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            isAchivePressed = false;
                            Utils.showError(getView(), result.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    /**
     * Parses the reply on the socket callback's thread, before posting. On success it asks any
     * RefreshAssignList subscriber to refresh, toasts and leaves the screen; on failure it shows
     * the server's message.
     */
    private FixBugListener pickListener = new FixBugListener() {
        @Override
        public void call(String json) {
            Utils.print("selfAssignedTrip: " + json);
            CommonResponse result = new Gson().fromJson(json, CommonResponse.class);
            mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mProgress != null) {
                                mProgress.dismiss();
                            }
                            if (result.isSuccess()) {
                                if (EventBus.getDefault().hasSubscriberForEvent(RefreshAssignList.class)) {
                                    EventBus.getDefault().post(new RefreshAssignList(true));
                                }
                                Toast.makeText(getContext(), result.getMessage(), Toast.LENGTH_SHORT).show();
                                if (getActivity() != null) {
                                    getActivity().onBackPressed();
                                }
                            } else {
                                Utils.showError(getView(), result.getMessage());
                            }
                        }
                    }
            );
        }
    };

    /**
     * Reply to emitDetail. The assignment from a successful response goes to setData, and any
     * exception there or in parsing is only printed.
     */
    private FixBugListener detailListener = new FixBugListener() {
        @Override
        public void call(String json) {
            Utils.print("getOfferedJobDetail: " + json);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mProgress != null) {
                        mProgress.dismiss();
                    }
                    try {
                        Gson gson = new Gson();
                        CoPayDetailResponse result = gson.fromJson(json, CoPayDetailResponse.class);
                        if (result.isSuccess()) {
                            setData(result.getAssign());
                        } else {
                            Utils.showError(getView(), result.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    private FixBugListener updateListListener = new FixBugListener() {
        @Override
        public void call(String json) {
            Utils.print("updateAssignedJob: " + json);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Gson gson = new Gson();
                        CommonResponse result = gson.fromJson(json, CommonResponse.class);
                        if (result.isSuccess()) {
                            if (isFromCancel) {
                                EventBus.getDefault().post(new RefreshAssignList());
                                if (getActivity() != null) {
                                    getActivity().onBackPressed();
                                }
                            } else {
                                emitDetail();
                            }
                        } else {
                            if (getView() != null) {
                                Utils.showError(getView(), result.getMessage());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (getView() != null) {
                            Utils.showError(getView(), getString(R.string.error_occured));
                        }
                    }
                }
            });
        }
    };


    private boolean isFromCancel;

    /**
     * Picker callback: the chosen date is converted by DateUtils.ConvertDateToDateTime, stored as
     * both text and date, and sent straight away. Cancelling changes nothing.
     */
    private SlideDateTimeListener listener = new SlideDateTimeListener() {
        @Override
        public void onDateTimeSet(Date date) {
            updatedDateTime = String.valueOf(DateUtils.ConvertDateToDateTime(date));
            selectedDateTime = date;
            emitUpdateAssignTime();
        }

        @Override
        public void onDateTimeCancel() {

        }
    };


    /**
     * Reply to notifyMember: toasts the server's message on success and shows it as an error
     * otherwise.
     */
    private FixBugListener sendSMSListener = new FixBugListener() {
        @Override
        public void call(String json) {
            Utils.print("sendSmsManually: " + json);
            mHandler.post(() -> {
                if (mProgress != null) {
                    mProgress.dismiss();
                }

                try {
                    Gson gson = new Gson();
                    CommonResponse result = gson.fromJson(json, CommonResponse.class);
                    if (result.isSuccess()) {
                        try {
                            Toast.makeText(getActivity(), result.getMessage(), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Utils.showError(getView(), result.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    };

    @OnClick(R.id.my_location)
    public void onViewClicked() {
        getMyLocation();

    }

    /**
     * Reads the map's my-location layer, which onMapReady enables only when a location permission
     * is granted; with no fix the camera stays put. The zoom level comes from Utils.getZoomMapPX.
     */
    private void getMyLocation() {
        Location location = map.getMyLocation();
        if (location != null) {
            LatLng myLocation = new LatLng(location.getLatitude(),
                    location.getLongitude());
            CameraPosition cameraPosition = map.getCameraPosition();
            CameraPosition.Builder cameraPositionBuilder = new CameraPosition.Builder();
            cameraPositionBuilder.zoom(Utils.getZoomMapPX());
            cameraPositionBuilder.target(myLocation);
            map.animateCamera(CameraUpdateFactory
                    .newCameraPosition(cameraPositionBuilder.build()));
        }

    }


    /**
     * Bounds points for the zoom. Created on the first createRoute and cleared at each call
     * afterwards.
     */
    private List<LatLng> latLngList;
    /**
     * Lines of both route legs from the latest onRoutingSuccess.
     */
    private List<Polyline> polylines;
    /**
     * Car marker shared by createRoute, onEvent and the driver location listener. It is set to
     * null whenever the map is cleared, because map.clear removes its marker, so the next user
     * creates a new one.
     */
    private AnimatedMarker ownMarker;

    // moves the own car marker to the latest location update
    @Subscribe
    public void onEvent(UpdateLocation event) {
        // Only pick-up mode follows this device; viewing mode shows the driver's reported position
        // instead. Events that arrive before the map is ready are dropped.
        if (showPickupBtn == false) {
            return;
        }
        if (map == null) {
            return;
        }
        if (ownMarker == null) {
            ownMarker = new AnimatedMarker(map.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(Utils.getCarDrawable(user.getDriverCar()))).position(PositionUtil.toLatLng(event.getLocation()))), event.getLocation());
        } else {
            ownMarker.addLocation(event.getLocation());
        }
    }


    /**
     * Shows the trip notes before picking. OK closes the dialog and sends the pick; Cancel only
     * closes it.
     */
    private void genericDialog(String text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View view = getLayoutInflater().inflate(R.layout.end_trip_dialog_layout, null);
        builder.setView(view);
        TextView msgTV = view.findViewById(R.id.message);
        TextView title = view.findViewById(R.id.title);
        title.setText("Notes");
        msgTV.setText(text);
        Button ok = view.findViewById(R.id.ok_btn);
        ok.setText(getString(R.string.ok));
        Button cancel = view.findViewById(R.id.cancel_btn);
        cancel.setText(getString(R.string.cancel));
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                emitPickTrip();
            }
        });
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.show();
    }


    /**
     * Checks connectivity first. The reply reaches updateTimeListener, which closes the notes
     * editor and refreshes the detail on success.
     */
    private void emitUpdateCompanyNotes(String companyNote) {
        if (Utils.isInternetAvailable(getContext())) {
            mProgress.show();
            try {
                JSONObject obj = new JSONObject();
                obj.put("companyNote", companyNote);
                obj.put("assignId", assignId);
                if (!WebIO.getInstance().emit("updateAssignedTrip", obj)) {
                    mProgress.dismiss();
                    Utils.showError(getView(), getString(R.string.error_occured));
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (mProgress != null) {
                    mProgress.dismiss();
                }
                Utils.showError(getView(), getString(R.string.error_occured));
            }
        } else {
            Utils.showError(getView(), getString(R.string.internet_not_enabled));
        }
    }

    /**
     * Confirmation before archiving; only the yes button calls emitArchiveTrip.
     */
    private void confirmToArchiveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View view = getLayoutInflater().inflate(R.layout.end_trip_dialog_layout, null);
        builder.setView(view);
        TextView msgTV = view.findViewById(R.id.message);
        TextView title = view.findViewById(R.id.title);
        title.setText(getString(R.string.confirmation_required));
        msgTV.setText(getString(R.string.archive_msg));
        Button ok = view.findViewById(R.id.ok_btn);
        ok.setText(getString(R.string.yes_archive));
        Button cancel = view.findViewById(R.id.cancel_btn);
        cancel.setText(getString(R.string.cancel));
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        cancel.setOnClickListener(view1 -> dialog.dismiss());
        ok.setOnClickListener(v -> {
            dialog.dismiss();
            emitArchiveTrip();
        });
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.show();
    }

    /**
     * Sends status archived through updateAssignedTrip. isAchivePressed is set before the emit so
     * the shared updateTimeListener can tell this reply apart, and it is reset on each path where
     * no reply will come.
     */
    private void emitArchiveTrip() {
        if (Utils.isInternetAvailable(getContext())) {
            mProgress.show();
            try {
                JSONObject obj = new JSONObject();
                obj.put("assignId", assignId);
                obj.put("status", "archived");
                isAchivePressed = true;
                if (!WebIO.getInstance().emit("updateAssignedTrip", obj)) {
                    mProgress.dismiss();
                    Utils.showError(getView(), getString(R.string.error_occured));
                    isAchivePressed = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (mProgress != null) {
                    mProgress.dismiss();
                }
                Utils.showError(getView(), getString(R.string.error_occured));
                isAchivePressed = false;
            }
        } else {
            Utils.showError(getView(), getString(R.string.internet_not_enabled));
            isAchivePressed = false;
        }
    }


    /**
     * Confirmation shared by both notify buttons; proceed calls notifyMember.
     */
    private void confirmToNotifyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View view = getLayoutInflater().inflate(R.layout.end_trip_dialog_layout, null);
        builder.setView(view);
        TextView msgTV = view.findViewById(R.id.message);
        TextView title = view.findViewById(R.id.title);
        title.setText(getString(R.string.confirmation_required));
        msgTV.setText(getString(R.string.notify_msg));
        Button ok = view.findViewById(R.id.ok_btn);
        ok.setText(getString(R.string.proceed));
        Button cancel = view.findViewById(R.id.cancel_btn);
        cancel.setText(getString(R.string.cancel));
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        cancel.setOnClickListener(view1 -> dialog.dismiss());
        ok.setOnClickListener(v -> {
            dialog.dismiss();
            notifyMember();
        });
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.show();
    }

    /**
     * Asks the server to send the SMS for this assignment after a connectivity check;
     * sendSMSListener reports the result.
     */
    private void notifyMember() {
        if (Utils.isInternetAvailable(getContext())) {
            mProgress.show();
            try {
                JSONObject obj = new JSONObject();
                obj.put("assignId", assignId);
                if (!WebIO.getInstance().emit("sendSmsManually", obj)) {
                    mProgress.dismiss();
                    Utils.showError(getView(), getString(R.string.error_occured));
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (mProgress != null) {
                    mProgress.dismiss();
                }
                Utils.showError(getView(), getString(R.string.error_occured));
            }
        } else {
            Utils.showError(getView(), getString(R.string.internet_not_enabled));
        }
    }

    /**
     * Fits the camera to every point in latLngList using the full screen size, with padding of 30
     * percent of the screen width; on a 1080 px wide screen that is 324 px. Exceptions from
     * building or applying the bounds are printed, and the camera stays where it was.
     */
    private void zoomMapToBounds() {
        builder = new LatLngBounds.Builder();
        // More than two points are needed. The first zoom happens only when a car marker was added
        // along with the two job points (3 points). Without a car marker the list holds 2
        // points and does not zoom.
        if (latLngList != null && latLngList.size() > 2) {

            for (int i = 0; i < latLngList.size(); i++) {
                builder.include(latLngList.get(i));
            }
            if (builder != null && map != null) {

                try {
                    LatLngBounds bounds = builder.build();
                    int width = requireContext().getResources().getDisplayMetrics().widthPixels;
                    int height = requireContext().getResources().getDisplayMetrics().heightPixels;
                    int padding = (int) (width * 0.30);
                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding);
                    map.animateCamera(cu);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
