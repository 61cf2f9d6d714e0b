/*
 * Shows one assigned trip's details and map to a driver or dispatcher, and lets them accept,
 * start, reject, cancel, reschedule, relocate, annotate and mark the trip ready. Requests go out
 * as socket emits through WebIO, and replies arrive in the FixBugListener fields registered in
 * onCreate, each of which posts its UI work through mHandler; the fleet lookup and fleet selection
 * use Retrofit instead. The detail load waits for the map: onMapReady calls emitDetail, whose
 * reply runs setData, which fills the views and stores the trip in data, and onViewClicked ignores
 * every click until data is set. Flags such as ispressed, isTimeChange, aptTimeChange,
 * isFromCancel and isEditNotesChange are set before an emit and read by the shared reply listeners
 * to decide how to treat the reply. Starting a trip may first require a once-per-day fleet
 * confirmation, tracked by the "last_date" preference.
 */
package driver.cab.com.ui.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.AlarmClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.DialogFragment;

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
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;

import driver.cab.com.DynamicFareModule.models.TripResponse;
import driver.cab.com.MyApplication;
import driver.cab.com.R;
import driver.cab.com.communication.models.Fleet;
import driver.cab.com.communication.models.TargetLocation;
import driver.cab.com.communication.models.User;
import driver.cab.com.communication.request.RequestAPIs;
import driver.cab.com.communication.request.RequestDriverCurrentFleet;
import driver.cab.com.communication.response.CoPayDetailResponse;
import driver.cab.com.communication.response.CommonResponse;
import driver.cab.com.communication.response.DriverCurrentFleetResponse;
import driver.cab.com.communication.response.JobStatusResponce;
import driver.cab.com.communication.response.SelectFleetResponse;
import driver.cab.com.dialog.CancelDropResionDialog;
import driver.cab.com.dialog.CancelResionDialog;
import driver.cab.com.dialog.NavigationSelectionDialog;
import driver.cab.com.dialog.Progress;
import driver.cab.com.dialog.TodaysVehicleDialog;
import driver.cab.com.dialog.TodaysVehicleDialogTwo;
import driver.cab.com.dialog.TripChecklistDialog;
import driver.cab.com.event.RefreshAssignList;
import driver.cab.com.event.RefreshSavedReadyTrips;
import driver.cab.com.event.UpdateLocation;
import driver.cab.com.models.OffRecordAssignedTrip;
import driver.cab.com.sockets.FixBugListener;
import driver.cab.com.sockets.WebIO;
import driver.cab.com.ui.AssignTripDetailActivity;
import driver.cab.com.ui.DecoderActivity;
import driver.cab.com.ui.ODOMeterReadingActivity;
import driver.cab.com.utils.ActivityUtils;
import driver.cab.com.utils.AnimatedMarker;
import driver.cab.com.utils.DateUtils;
import driver.cab.com.utils.LocationUtils;
import driver.cab.com.utils.MapUtils;
import driver.cab.com.utils.PositionUtil;
import driver.cab.com.utils.SharedPrefers;
import driver.cab.com.utils.UserData;
import driver.cab.com.utils.Utils;
import driver.cab.com.widgets.FontButton;
import driver.cab.com.widgets.FontEditText;
import driver.cab.com.widgets.FontTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the map, routing and dialog callback interfaces so that the dialogs it opens and the
 * routing requests it builds report straight back to this instance, which holds all trip state.
 */
public class AssignTripDetailFragment extends BaseFragment implements OnMapReadyCallback, RoutingListener,
        CancelDropResionDialog.CancelDropResionDialogClickListener,
        TodaysVehicleDialog.TodaysVehicleDialogClickListener,
        TodaysVehicleDialogTwo.TodaysVehicleDialogClickListenerTwo, CancelResionDialog.CancelResionDialogClickListener,
        NavigationSelectionDialog.NavigationSelectionDialogClickListener, TripChecklistDialog.TripChecklistDialogClickListener {

    public static final String TAG = "driver.cab.com.ui.fragments.AssignTripDetailFragment";
    /**
     * Intent extra read in onCreate that carries the assignment id; every emit in this class sends
     * that id as assignId.
     */
    public static final String KEY_ID = "_id";
    /**
     * Intent extra. When true, the primary button always reads Start and the secondary button
     * always opens the drop/forward dialog, so the accept step is skipped.
     */
    public static final String KEY_FORCE_ACCEPT = "_forced_accept_trips";
    @BindView(R.id.time)
    FontTextView appointmentTime;
    @BindView(R.id.detals)
    FontTextView detals;
    @BindView(R.id.date_edit_5)
    TextView aptDateEditTV;
    @BindView(R.id.map_btn)
    FontTextView mapBtn;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.error_view)
    LinearLayout errorView;
    @BindView(R.id.map_view)
    RelativeLayout mapView;
    @BindView(R.id.broker_tv)
    FontTextView brokerTV;
    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView; the bound view
     * fields are only usable between those two calls.
     */
    Unbinder unbinder;
    /**
     * Looked up by hand in onViewCreated rather than bound. Only alarmBtn gets a click handler
     * there, and the two edit icons are hidden.
     */
    ImageView alarmBtn;
    ImageView pickup_edit;
    ImageView drop_off_edit;
    @BindView(R.id.button_layout)
    RelativeLayout buttonLayout;
    @BindView(R.id.okay)
    Button okay;
    @BindView(R.id.cancel)
    Button cancel;
    @BindView(R.id.reassign)
    Button reassign;
    @BindView(R.id.edit_layout)
    RelativeLayout editLayout;
    @BindView(R.id.notes)
    EditText editNotes;
    /**
     * One progress dialog is shared by every request. Each reply listener dismisses it, and each
     * emit path dismisses it itself when the emit is not sent, because no reply will come.
     */
    private Progress mProgress;
    /**
     * Bound to the looper of the thread that creates the fragment. The socket listeners post
     * through it so that their view changes run there rather than on whatever thread invokes them.
     */
    private Handler mHandler = new Handler();
    @BindView(R.id.date)
    FontTextView date;
    @BindView(R.id.date_edit)
    TextView dateEditTV;
    @BindView(R.id.name)
    FontTextView name;
    @BindView(R.id.trip_Id)
    FontTextView tripId;
    @BindView(R.id.topfields)
    LinearLayout ratesLayout;
    @BindView(R.id.pick_from)
    FontTextView pickFrom;
    @BindView(R.id.pick_from_edit)
    TextView pickFromEditTV;

    @BindView(R.id.drop_to)
    FontTextView dropTo;
    @BindView(R.id.drop_to_edit)
    TextView dropEditTV;

    @BindView(R.id.type)
    FontTextView typeView;
    @BindView(R.id.phone)
    FontTextView phone;

    @BindView(R.id.eta)
    TextView eta;

    @BindView(R.id.eta_progress)
    ProgressBar etaProgress;

    @BindView(R.id.smart_phone)
    FontTextView smartPhone;

    @BindView(R.id.driver_rate)
    FontEditText driverRate;

    @BindView(R.id.broker_rate)
    FontEditText brokerRate;

    @BindView(R.id.note)
    FontTextView note;
    @BindView(R.id.distance)
    TextView distanceTV;

    @BindView(R.id.escorts_tv)
    TextView escortsTV;

    @BindView(R.id.edit_note)
    TextView editNoteBtn;

    @BindView(R.id.update_btn)
    Button updateNotesBtn;

    @BindView(R.id.clear_btn)
    TextView clearNotesBtn;

    @BindView(R.id.done)
    FontButton done;

    @BindView(R.id.company_notes)
    EditText companyNotesET;

    @BindView(R.id.my_location)
    ImageButton myLocation;

    @BindView(R.id.layout_1)
    LinearLayout layout_1;
    @BindView(R.id.layout_2)
    LinearLayout layout_2;

    /**
     * The last trip detail received. It is null until the first successful getOfferedJobDetail
     * reply, and location and time edits write into it directly so later pickers and routes use
     * the new values.
     */
    private CoPayDetailResponse.AssignDetail data;
    private GoogleMap map;
    /**
     * The driver's car marker. It is created by createRoute or by the first UpdateLocation event,
     * and later events animate it through addLocation.
     */
    private AnimatedMarker ownMarker;
    private Animation shake, vibrate;
    /**
     * Mirrors the server's ready-for-pickup flag so that the mark_ready menu item knows which
     * value to send next.
     */
    private boolean isReadyTrip = false;

    private String assignId;
    /**
     * Fleet id chosen in the vehicle dialog or scanned in DecoderActivity, then handed to the
     * odometer screen or to requestSelectedFleets.
     */
    private String barCode;
    /**
     * Last places returned from the pick-location screen; they are copied into data before being
     * sent.
     */
    private TargetLocation source;
    private TargetLocation destination;
    @BindView(R.id.items_container)
    LinearLayout itemsContainer;
    @BindView(R.id.confirm_layout)
    LinearLayout confirmLayout;
    @BindView(R.id.type_id)
    ImageView typeId;
    @BindView(R.id.amount_co_pay)
    FontTextView amountCoPay;

    @BindView(R.id.get_eta)
    RelativeLayout getEta;
    @BindView(R.id.im1)
    ImageView pickupNavigate;
    @BindView(R.id.im2)
    ImageView dropoffNavigate;
    @BindView(R.id.smart_container)
    RelativeLayout smartContainer;
    @BindView(R.id.edit_notes_layout)
    RelativeLayout editNotesLayout;
    @BindView(R.id.close_edit_btn)
    ImageView closeEditBtn;
    @BindView(R.id.phone_container)
    RelativeLayout phone_container;
    @BindView(R.id.time_layout)
    RelativeLayout time_layout;

    private User user;
    /**
     * Set true only by emitUpdateAssignTime. updateTimeListener uses it to tell a time change,
     * which patches the labels locally, from a location or company-note change, which reloads the
     * detail.
     */
    private boolean isTimeChange = false;
    /**
     * True when only the appointment time was sent, so the reply updates only the appointment
     * labels and leaves data's schedule untouched.
     */
    private boolean aptTimeChange;
    /**
     * Pending new times as produced by DateUtils. emitUpdateAssignTime sends them, and
     * updateTimeListener copies them into the labels and into data on success.
     */
    private String updatedDateTime = "", aptUpdatedDateTime = "";
    private Date selectedDateTime = null;
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat(DateUtils.DATE_TIME_FORMAT);
    /**
     * Set by markedJobAsReady so that updateListListener parses the next updateAssignedJob reply
     * as a full detail response instead of a plain status response. It is cleared as soon as that
     * reply arrives.
     */
    private boolean ispressed = false;
    /**
     * Request code for scanner results from DecoderActivity, handled in onActivityResult.
     */
    private final int REQUEST_CODE = 7654;
    private int realOdometer = 0;
    /**
     * Keeps the Map tab from rebuilding the route on every visit; createRoute sets it once it has
     * run.
     */
    private boolean isRouteDraw = false;
    /**
     * Points the camera fits in zoomMapToBounds. Entries are only ever added, never removed.
     */
    private List<LatLng> latLngList;
    private boolean isEditMode = false;
    /**
     * Set by any text change in the note field or either rate field, including setText calls made
     * by code. It is cleared by setEditView and by a successful save in editNotesListener.
     */
    private boolean isEditNotesChange = false;
    /**
     * Set true before a cancel or drop and false before an accept, so that a successful status
     * reply also closes the screen only in the cancelling case.
     */
    private boolean isFromCancel;
    /**
     * Tells disableEditMode whether to save: the Done button sets it (save, then close) and the
     * edit menu toggle clears it (close without saving).
     */
    public boolean isDonePressed = false;
    /**
     * Assignment id of the start request in flight. startListener uses it to remove the trip from
     * the offline saved list, and it is reset to empty when the emit fails.
     */
    private String selectedAssignedID = "";
    private boolean forcedAcceptTrips = false;
    /**
     * Decided in setData from the driver's company. When true, fleet selection passes through the
     * odometer reading screen before the fleet request is sent.
     */
    private boolean showDayStartOdometer = false;

    /**
     * Polyline colours for the pickup-to-drop-off leg, indexed by route number. With five entries,
     * i % 5 keeps any route count in range.
     */
    private static final int[] COLORS = new int[]{
            R.color.colorPrimary,
            R.color.colorPrimary,
            R.color.colorPrimary,
            R.color.colorPrimary,
            R.color.colorPrimary
    };
    /**
     * Polyline colours for the car-to-pickup leg, indexed the same way as COLORS.
     */
    private static final int[] COLORS_2 = new int[]{
            R.color.black,
            R.color.black,
            R.color.black,
            R.color.black,
            R.color.black
    };

    /**
     * Menu items found in onCreateOptionsMenu. They are null until the options menu exists, which
     * setTextMarkedAsReady checks for.
     */
    MenuItem markReadyMenu;
    MenuItem editMenu;
    /**
     * Every route line drawn by both routing legs. It is created anew when the first leg succeeds,
     * and the second leg appends to it.
     */
    private List<Polyline> polylines;


    /**
     * Handles assignTripEta replies. It hides the spinner and shows the server message in the ETA
     * field, in the normal text colour on success and in red on failure; an unparsable reply
     * resets the field to "ETA".
     */
    private FixBugListener etaListener = new FixBugListener() {
        @Override
        public void call(String args) {
            Utils.print("assignTripEta: " + args);
            mHandler.post(() -> {
                etaProgress.setVisibility(View.GONE);
                try {
                    CommonResponse commonResponse = new Gson().fromJson(args, CommonResponse.class);
                    eta.setText(commonResponse.getMessage());
                    if (commonResponse.isSuccess()) {
                        eta.setTextColor(getActivity().getResources().getColor(R.color.text_color));
                    } else {
                        eta.setTextColor(getActivity().getResources().getColor(R.color.red));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    eta.setText("ETA");
                    eta.setTextColor(getActivity().getResources().getColor(R.color.text_color));
                }
            });
        }
    };

    /**
     * Also subscribed to updateAssignedJob next to updateListListener, so both receive every such
     * reply; this one only finishes the notes editor.
     */
    private FixBugListener editNotesListener = new FixBugListener() {
        @Override
        public void call(String args) {
            Utils.print("updateAssignedJob: " + args);
            mHandler.post(() -> {
                // Only a reply to updateAssignEditNotes (sent from edit mode) concerns the notes editor.
                if (!isEditMode || !isEditNotesChange) return;
                try {
                    CommonResponse commonResponse = new Gson().fromJson(args, CommonResponse.class);
                    if (commonResponse.isSuccess()) {
                        isEditNotesChange = false;
                        // On success the typed text becomes the visible note and edit mode closes,
                        // the same way disableEditMode's non-saving branch does.
                        note.setText(editNotes.getText().toString());
                        editLayout.setVisibility(View.GONE);
                        editMenu.setVisible(true);
                        isEditMode = false;
                    } else {
                        Utils.showError(getView(), commonResponse.getMessage());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    };

    /**
     * Replies to the isDriverActiveJob emit from getJobStatus. The parsed status is not consulted;
     * startJob runs for the current assignment on the UI thread.
     */
    private FixBugListener jobStatusListener = new FixBugListener() {
        @Override
        public void call(String args) {
            Utils.print("isDriverActiveJob: " + args);
            JobStatusResponce jobStatusResponce = new Gson().fromJson(args, JobStatusResponce.class);

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startJob(assignId);
                }
            });
        }
    };

    /**
     * Handles getOfferedJobDetail replies and is the only caller of setData. On failure the error
     * view is shown with the server message.
     */
    private FixBugListener detailListener = new FixBugListener() {
        @Override
        public void call(String args) {
            Utils.print("getOfferedJobDetail: " + args);
            mHandler.post(() -> {
                if (mProgress != null) {
                    mProgress.dismiss();
                }
                try {
                    CoPayDetailResponse coPayDetailResponse = new Gson().fromJson(args, CoPayDetailResponse.class);
                    if (coPayDetailResponse.isSuccess()) {
                        errorView.setVisibility(View.GONE);
                        setData(coPayDetailResponse.getAssign());
                    } else {
                        errorView.setVisibility(View.VISIBLE);
                        Utils.showError(getView(), coPayDetailResponse.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    };

    /**
     * Handles updateAssignedTrip replies for time, location and company-note updates. isTimeChange
     * decides between a local label update and a full reload.
     */
    private FixBugListener updateTimeListener = new FixBugListener() {
        @Override
        public void call(String args) {
            Utils.print("updateAssignedTrip: " + args);
            mHandler.post(() -> {
                if (mProgress != null) {
                    mProgress.dismiss();
                }
                try {
                    CommonResponse commonResponse = new Gson().fromJson(args, CommonResponse.class);
                    if (commonResponse.isSuccess()) {
                        // Time changes patch the labels from the pending strings without a round
                        // trip; every other update goes to emitDetail instead.
                        if (isTimeChange) {
                            Utils.playStatusChangeTone(MyApplication.getApplication());
                            try {
                                // Only the appointment was sent, so only the two appointment
                                // labels change, and the flag is reset for the next request.
                                if (aptTimeChange) {
                                    aptTimeChange = false;
                                    appointmentTime.setText("Appointment: " + DateUtils.standardFormatJustTime(aptUpdatedDateTime));
                                    aptDateEditTV.setText("Appointment: " + DateUtils.standardFormat(aptUpdatedDateTime));
                                } else {
                                    // Same will-call rule as in setData: a formatted pickup time
                                    // containing 2200 or 10:00 PM is shown as Will Call, while the
                                    // edit-mode label keeps the real time.
                                    String date1 = DateUtils.standardFormat(updatedDateTime);
                                    if (date1.contains("2200") || date1.contains("10:00 PM") || date1.contains("10:00 pm") || date1.contains("10:00 Pm"))
                                        date1 = "Will Call";

                                    date.setText(getString(R.string.pick_time) + ": " + date1);
                                    dateEditTV.setText(getString(R.string.pick_time) + ": " + DateUtils.standardFormat(updatedDateTime));
                                    appointmentTime.setText("Appointment: " + DateUtils.standardFormatJustTime(aptUpdatedDateTime));
                                    aptDateEditTV.setText("Appointment: " + DateUtils.standardFormat(aptUpdatedDateTime));
                                    // data keeps the new times so that a later picker opens at
                                    // them rather than at the old schedule.
                                    data.setScheduleTime(updatedDateTime);
                                    data.setAppointmentTime(aptUpdatedDateTime);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            emitDetail();
                        }
                        // The list screen is refreshed only when some subscriber exists, so
                        // posting never goes to an empty bus.
                        if (EventBus.getDefault().hasSubscriberForEvent(RefreshAssignList.class)) {
                            EventBus.getDefault().post(new RefreshAssignList(true));
                        }

                        // Every success shows the server message in an alert and closes an open
                        // company-notes editor, since its Update button also ends up here.
                        showAlert(commonResponse.getMessage());
                        if (isEditingNotes()) {
                            disableEditNotes();
                        }
                    } else {
                        Utils.showError(getView(), commonResponse.getMessage());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    };

    /**
     * Handles every updateAssignedJob reply. Mark-ready toggles (ispressed set) come back with the
     * full detail; accept, cancel, drop and note saves come back as a plain response.
     */
    private FixBugListener updateListListener = new FixBugListener() {
        @Override
        public void call(String args) {
            Utils.print("updateAssignedJob: " + args);
            mHandler.post(() -> {
                if (mProgress != null) {
                    mProgress.dismiss();
                }
                try {
                    if (ispressed) {
                        ispressed = false;
                        CoPayDetailResponse coPayDetailResponse = new Gson().fromJson(args, CoPayDetailResponse.class);
                        if (coPayDetailResponse.isSuccess()) {
                            Utils.playMarkReadyTone(MyApplication.getApplication());
                            // Only the ready flag from the returned detail is applied; the rest of
                            // the screen is left as it is.
                            setTextMarkedAsReady(coPayDetailResponse.getAssign().isReadyForPickup());
                            if (EventBus.getDefault().hasSubscriberForEvent(RefreshAssignList.class)) {
                                EventBus.getDefault().post(new RefreshAssignList(true));
                            }
                        } else {
                            Utils.showError(getView(), coPayDetailResponse.getMessage());
                        }
                    } else {
                        CommonResponse commonResponse = new Gson().fromJson(args, CommonResponse.class);
                        if (commonResponse.isSuccess()) {
                            Utils.playStatusChangeTone(MyApplication.getApplication());

                            if (EventBus.getDefault().hasSubscriberForEvent(RefreshAssignList.class)) {
                                EventBus.getDefault().post(new RefreshAssignList(true));
                            }
                            // A successful cancel or drop closes the screen. emitDetail still runs
                            // after the back press and returns early if the fragment is already
                            // detached.
                            if (isFromCancel && getActivity() != null) {
                                getActivity().onBackPressed();
                            }
                            emitDetail();
                        } else {
                            if (getView() != null) {
                                Utils.showError(getView(), commonResponse.getMessage());
                            }
                        }

                        // Checked whether or not the call succeeded: a message mentioning
                        // cancelled or finished means the trip can no longer be acted on, so the
                        // list is refreshed and the screen closed.
                        if (commonResponse.getMessage().contains("cancelled") || (commonResponse.getMessage().contains("finished"))) {
                            if (EventBus.getDefault().hasSubscriberForEvent(RefreshAssignList.class)) {
                                EventBus.getDefault().post(new RefreshAssignList(true));
                            }
                            Toast.makeText(getContext(), commonResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            if (getActivity() != null) {
                                getActivity().onBackPressed();
                            }

                        }

                    }

                } catch (Exception e) {
                    // Parse failures and any exception from the steps above end in a generic
                    // error, shown only while a view exists.
                    e.printStackTrace();
                    if (getView() != null) {
                        Utils.showError(getView(), getString(R.string.error_occured));
                    }
                }

            });
        }
    };

    /**
     * Handles dispatchInformation replies the same way updateListListener treats a plain status
     * reply: tone, list refresh, closing the screen when cancelling, then a reload.
     */
    private FixBugListener dispatchInfoListener = new FixBugListener() {
        @Override
        public void call(String args) {
            Utils.print("dispatchInformation: " + args);
            mHandler.post(() -> {
                if (mProgress != null) {
                    mProgress.dismiss();
                }
                try {
                    CommonResponse commonResponse = new Gson().fromJson(args, CommonResponse.class);
                    if (commonResponse.isSuccess()) {
                        Utils.playStatusChangeTone(MyApplication.getApplication());
                        if (EventBus.getDefault().hasSubscriberForEvent(RefreshAssignList.class)) {
                            EventBus.getDefault().post(new RefreshAssignList(true));
                        }
                        if (isFromCancel && getActivity() != null) {
                            getActivity().onBackPressed();
                        }
                        emitDetail();
                    } else {
                        if (getView() != null) {
                            Utils.showError(getView(), commonResponse.getMessage());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (getView() != null) {
                        Utils.showError(getView(), getString(R.string.error_occured));
                    }
                }

            });
        }
    };

    /**
     * Handles startAssignedJob replies sent by startJob. Success moves the driver to the en-route
     * screen, while a rejected start either closes the screen or shows the server's error.
     */
    private FixBugListener startListener = new FixBugListener() {
        @Override
        public void call(String args) {
            Utils.print("startAssignedJob: " + args);
            mHandler.post(() -> {
                if (mProgress != null) {
                    mProgress.dismiss();
                }
                try {
                    TripResponse response = new Gson().fromJson(args, TripResponse.class);
                    if (response.isSuccess()) {

                        if (EventBus.getDefault().hasSubscriberForEvent(RefreshAssignList.class)) {
                            EventBus.getDefault().post(new RefreshAssignList(true));
                        }
                        // Removes the started trip from the offline list stored under
                        // assigned_trips so that it no longer appears among saved trips.
                        if (selectedAssignedID.length() > 0) {
                            deleteOfflineData(selectedAssignedID);
                        }
                        Utils.playStatusChangeTone(MyApplication.getApplication());
                        // Opens the en-route screen for the dispatch the server created, with its
                        // job type and odometer, then finishes this activity so that back does not
                        // return to the assignment.
                        ActivityUtils.startCompanyDriverOnWayScreen(getContext(),
                                response.getDispatch().getId(),
                                response.getDispatch().getJobType(), response.getRealOdometer());

                        if (getActivity() != null) {
                            getActivity().finish();
                        }

                    } else if (response.getMessage().toLowerCase().contains("invalid") || response.getMessage().toLowerCase().contains("started")) {
                        Toast.makeText(getActivity(), response.getMessage(), Toast.LENGTH_SHORT).show();
                        if (selectedAssignedID.length() > 0) {
                            deleteOfflineData(selectedAssignedID);
                            if (getActivity() != null)
                                getActivity().finish();
                        }
                    } else {
                        if (getView() != null) {
                            Utils.showError(getView(), response.getMessage());
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (getView() != null) {
                        Utils.showError(getView(), getString(R.string.error_occured));
                    }
                }
            });
        }
    };

    /**
     * Picker callback for the pickup time card. It changes the pickup time and moves the
     * appointment along with it.
     */
    private SlideDateTimeListener listener = new SlideDateTimeListener() {

        @Override
        public void onDateTimeSet(Date date) {
            // updatedDateTime is taken before the date is shifted, so it keeps the picked pickup
            // time. selectedDateTime refers to the same Date object, so it sees the shift made
            // below.
            updatedDateTime = String.valueOf(DateUtils.ConvertDateToDateTime(date));
            selectedDateTime = date;
            // appointment defaults to one hour after the new pickup time
            date.setHours(date.getHours() + 1);
            // Example: picking 09:30 sends scheduleTime 09:30 and appointmentTime 10:30. The false
            // argument makes emitUpdateAssignTime send both fields.
            aptUpdatedDateTime = DateUtils.ConvertDateToDateTime(date).toString();
            emitUpdateAssignTime(false);
        }

        @Override
        public void onDateTimeCancel() {
        }
    };

    /**
     * Picker callback for the appointment card. Only the appointment time is changed and sent, and
     * the pickup stays as it is.
     */
    private SlideDateTimeListener aptListener = new SlideDateTimeListener() {

        @Override
        public void onDateTimeSet(Date date) {
            aptUpdatedDateTime = String.valueOf(DateUtils.ConvertDateToDateTime(date));
            selectedDateTime = date;
            emitUpdateAssignTime(true);
        }

        @Override
        public void onDateTimeCancel() {
        }
    };


    /**
     * Handles sendSmsManually replies from notifyMember. Success shows the server message as a
     * toast and failure shows it as an error.
     */
    private FixBugListener sendSMSListener = new FixBugListener() {
        @Override
        public void call(String args) {
            Utils.print("sendSmsManually: " + args);
            mHandler.post(() -> {
                if (mProgress != null) {
                    mProgress.dismiss();
                }
                try {
                    CommonResponse commonResponse = new Gson().fromJson(args, CommonResponse.class);
                    if (commonResponse.isSuccess()) {
                        try {
                            Toast.makeText(getActivity(), commonResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        Utils.showError(getView(), commonResponse.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    };

    /**
     * Takes no arguments: the assignment id and the forced flag are read from the host activity's
     * intent in onCreate, not from fragment arguments.
     */
    public static AssignTripDetailFragment newInstance() {
        return new AssignTripDetailFragment();
    }


    /**
     * Reads the intent extras, loads the stored profile and registers every socket listener. The
     * listeners stay until onDestroy, so replies can arrive while no view exists; several handlers
     * check getView or getActivity for that case.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        assignId = "";
        // assignId stays empty when the extra is missing, and every emit then sends that empty id.
        if (requireActivity().getIntent().hasExtra(KEY_ID)) {
            assignId = requireActivity().getIntent().getExtras().getString(KEY_ID, "");
        }
        forcedAcceptTrips = requireActivity().getIntent().getExtras().getBoolean(KEY_FORCE_ACCEPT, false);
        // Created here but given a context only in onMapReady through make, before emitDetail
        // first shows it.
        mProgress = new Progress();
        this.user = UserData.getProfileInfo(requireContext());
        setHasOptionsMenu(true);
        // Each registration here is paired with a remove call of the same name and instance in
        // onDestroy.
        WebIO.getInstance().addEvent("sendSmsManually", sendSMSListener);
        WebIO.getInstance().addEvent("updateAssignedTrip", updateTimeListener);
        WebIO.getInstance().addEvent("getOfferedJobDetail", detailListener);
        WebIO.getInstance().addEvent("updateAssignedJob", updateListListener);
        WebIO.getInstance().addEvent("dispatchInformation", dispatchInfoListener);
        WebIO.getInstance().addEvent("startAssignedJob", startListener);
        WebIO.getInstance().addEvent("isDriverActiveJob", jobStatusListener);
        WebIO.getInstance().addEvent("assignTripEta", etaListener);
        // A second listener for updateAssignedJob. Both run for each reply, and this one returns
        // at once outside edit mode.
        WebIO.getInstance().addEvent("updateAssignedJob", editNotesListener);
        // Subscribes onEvent to UpdateLocation events; the matching unregister is in
        // onDestroyView.
        EventBus.getDefault().register(this);
    }

    /**
     * Inflates the layout and binds the annotated view fields. The unbinder is kept so that
     * onDestroyView can release them.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_co_pay_detail, container, false);
        unbinder = ButterKnife.bind(this, root);
        return root;
    }


    /**
     * Starts the asynchronous map load, whose onMapReady triggers the first detail request, then
     * wires the listeners that onViewClicked does not cover.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        // The layout must contain a SupportMapFragment with id map; getMapAsync calls onMapReady
        // once the map exists.
        mapFragment.getMapAsync(this);

        alarmBtn = view.findViewById(R.id.edit);
        pickup_edit = view.findViewById(R.id.pickup_edit);
        drop_off_edit = view.findViewById(R.id.drop_off_edit);
        // The details tab starts selected and the map tab unselected, matching the scroll view
        // being shown.
        detals.setSelected(true);
        mapBtn.setSelected(false);
        alarmBtn.setVisibility(View.VISIBLE);
        pickup_edit.setVisibility(View.GONE);
        drop_off_edit.setVisibility(View.GONE);
        editLayout.setVisibility(View.GONE);
        shake = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
        vibrate = AnimationUtils.loadAnimation(getContext(), R.anim.vibrate);
        // Being offline when the view is created shows the error view at once; emitDetail hides it
        // again after a successful emit.
        if (!Utils.isInternetAvailable(getContext())) {
            errorView.setVisibility(View.VISIBLE);
        } else {
            errorView.setVisibility(View.GONE);
        }
        // Offers an alarm only when the pickup is far enough ahead: more than an hour away gives a
        // reminder one hour before, more than thirty minutes away gives one thirty minutes before,
        // and anything else gives a warning. The same checks run again with a fresh current time
        // when the dialog is confirmed.
        alarmBtn.setOnClickListener(view1 -> {
            if (data != null) {
                String passengerName = data.getPriorityClient().getDisplayName();
                DateTime tripTime = DateUtils.convertStringDateTimeToDateTime(data.getScheduleTime());
                DateTime currentTime = new DateTime();
                if (DateUtils.greaterThanXHours(currentTime.toDate(),
                        tripTime.toDate(), 1)) {
                    showAlarmActivationDialog("This will add a reminder for 60 minutes before the pickup time of this trip");
                } else if (DateUtils.greaterThanXMins(currentTime.toDate(),
                        tripTime.toDate(), 30)) {
                    showAlarmActivationDialog("This will add a reminder for 30 minutes before the pickup time of this trip");
                } else {
                    Utils.showNotifier(getActivity(), "This trip is expired or starting soon. Can not set a reminder for it!",
                            "WARNING");
                }
            }

        });

        // Any keystroke in the note field marks the edit as changed so that Done sends it; the two
        // rate watchers below set the same flag.
        editNotes.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                isEditNotesChange = true;
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        driverRate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                isEditNotesChange = true;
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        brokerRate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                isEditNotesChange = true;
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        editNotesLayout.setVisibility(View.GONE);
        // Only dispatchers see the company-notes edit button; a null profile or a missing role
        // hides it.
        if (user != null && user.getProfileRole() != null && user.getProfileRole().equalsIgnoreCase("dispatcher")) {
            editNoteBtn.setVisibility(View.VISIBLE);
        } else {
            editNoteBtn.setVisibility(View.GONE);
        }

        // Long-pressing a navigate icon opens the navigation app chooser at that end's
        // coordinates. Returning false leaves the long press unconsumed, so the short-tap hint in
        // onViewClicked can also appear.
        pickupNavigate.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (data != null) {
                    showNavigationSelectionDialog(data.getJobOriginLatitude(), data.getJobOriginLongitude());
                }
                return false;
            }
        });
        dropoffNavigate.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (data != null) {
                    showNavigationSelectionDialog(data.getJobDestinationLatitude(), data.getJobDestinationLongitude());
                }
                return false;
            }
        });

    }

    /**
     * Confirmation dialog shown before an alarm is handed to the clock app. The caller picks the
     * message to match the time window, and the window is checked again on confirm.
     */
    private void showAlarmActivationDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View view = getLayoutInflater().inflate(R.layout.end_trip_dialog_layout, null);
        builder.setView(view);
        TextView messageTV = (TextView) view.findViewById(R.id.message);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText("Set Alarm");
        messageTV.setText(message);
        Button btn = (Button) view.findViewById(R.id.ok_btn);
        btn.setText(getString(R.string.continue_text));
        Button btnClose = (Button) view.findViewById(R.id.cancel_btn);
        btnClose.setText(getString(R.string.cancel));
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        btnClose.setOnClickListener(view2 -> {
            alertDialog.dismiss();
        });
        btn.setOnClickListener(view2 -> {
            alertDialog.dismiss();
            if (data != null) {
                String passengerName = data.getPriorityClient().getDisplayName();
                DateTime tripTime = DateUtils.convertStringDateTimeToDateTime(data.getScheduleTime());
                DateTime currentTime = new DateTime();
                if (DateUtils.greaterThanXHours(currentTime.toDate(),
                        tripTime.toDate(), 1)) {
                    // Example: a pickup at 14:00 gives an alarm at hour 13, minute 0, labelled
                    // with the passenger's display name.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(tripTime.toDate());
                    calendar.add(Calendar.HOUR_OF_DAY, -1);
                    // EXTRA_SKIP_UI false lets the clock app show its own screen, so the user can
                    // adjust or confirm the alarm there.
                    Intent intent = new Intent(AlarmClock.ACTION_SET_ALARM)
                            .putExtra(AlarmClock.EXTRA_HOUR, calendar.get(Calendar.HOUR_OF_DAY))
                            .putExtra(AlarmClock.EXTRA_MINUTES, calendar.get(Calendar.MINUTE))
                            .putExtra(AlarmClock.EXTRA_MESSAGE, passengerName)
                            .putExtra(AlarmClock.EXTRA_SKIP_UI, false);
                    // resolveActivity returns null when no installed app handles ACTION_SET_ALARM,
                    // and then only a warning is shown instead of starting an activity.
                    if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                        getActivity().startActivity(intent);
                    } else {
                        Utils.showNotifier(getActivity(), "There is no app to perform this action!",
                                "WARNING");
                    }
                } else if (DateUtils.greaterThanXMins(currentTime.toDate(),
                        tripTime.toDate(), 30)) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(tripTime.toDate());
                    // Example: a pickup at 14:10 gives an alarm at hour 13, minute 40.
                    calendar.add(Calendar.MINUTE, -30);
                    Intent intent = new Intent(AlarmClock.ACTION_SET_ALARM)
                            .putExtra(AlarmClock.EXTRA_HOUR, calendar.get(Calendar.HOUR_OF_DAY))
                            .putExtra(AlarmClock.EXTRA_MINUTES, calendar.get(Calendar.MINUTE))
                            .putExtra(AlarmClock.EXTRA_MESSAGE, passengerName)
                            .putExtra(AlarmClock.EXTRA_SKIP_UI, false);
                    if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                        getActivity().startActivity(intent);
                    } else {
                        Utils.showNotifier(getActivity(), "There is no app to perform this action!",
                                "WARNING");
                    }
                } else {
                    Utils.showNotifier(getActivity(), "This trip is expired or starting soon. Can not set a reminder for it!",
                            "WARNING");
                }
            }

        });
        // Clears the default dialog window background so that only the inflated layout is drawn.
        alertDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);

        alertDialog.show();
    }

    /**
     * Logs every alarm ringtone the RingtoneManager cursor lists, with column 1, its URI and its
     * title column. It only reads; nothing is returned or stored.
     */
    public void listAlarmtones() {
        RingtoneManager ringtoneManager = new RingtoneManager(getContext());
        ringtoneManager.setType(RingtoneManager.TYPE_ALARM);
        Cursor alarmsCursor = ringtoneManager.getCursor();
        while (alarmsCursor.moveToNext()) {
            String alarmName = alarmsCursor.getString(1);
            Uri alarmRingtone = ringtoneManager.getRingtoneUri(alarmsCursor.getPosition());
            String title = alarmsCursor.getString(alarmsCursor.getColumnIndex("title"));
            Log.e("ALARM_TONE: ", alarmName + "=>" + alarmRingtone + "=>" + title);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Tints the mark_ready icon gray for not ready and in the primary colour for ready, and
     * records the state in isReadyTrip for the next toggle.
     */
    public void setTextMarkedAsReady(boolean status) {
        if (markReadyMenu == null) { // menu not made yet: onCreateOptionsMenu shows it
            isReadyTrip = status;
            return;
        }
        if (!status) {
            markReadyMenu.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.mark_ready_off));
            // The drawable is wrapped so that DrawableCompat can apply the tint, and the wrapped
            // copy is set back on the menu item.
            Drawable wrappedDrawable = DrawableCompat.wrap(markReadyMenu.getIcon());
            DrawableCompat.setTint(wrappedDrawable, ContextCompat.getColor(getContext(),R.color.gray));
            markReadyMenu.setIcon(wrappedDrawable);
            isReadyTrip = false;

        } else {
            markReadyMenu.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.mark_ready_on));
            Drawable wrappedDrawable = DrawableCompat.wrap(markReadyMenu.getIcon());
            DrawableCompat.setTint(wrappedDrawable, ContextCompat.getColor(getContext(), R.color.colorPrimary));
            markReadyMenu.setIcon(wrappedDrawable);
            isReadyTrip = true;
        }
    }


    /**
     * Sends updateAssignedTrip for a time change: isApt true sends only appointmentTime, and false
     * sends scheduleTime together with appointmentTime. The flags are set before the emit because
     * updateTimeListener reads them when the reply arrives.
     */
    private void emitUpdateAssignTime(boolean isApt) {
        if (Utils.isInternetAvailable(getContext())) {
            isTimeChange = true;
            aptTimeChange = isApt;
            mProgress.show();
            try {
                JSONObject object = new JSONObject();
                if (isApt) {
                    object.put("appointmentTime", aptUpdatedDateTime);
                    aptTimeChange = true;
                } else {
                    object.put("scheduleTime", updatedDateTime);
                    object.put("appointmentTime", aptUpdatedDateTime);
                }
                object.put("assignId", assignId);

                // A false return means the emit was not sent, so no reply will close the progress dialog.
                if (!WebIO.getInstance().emit("updateAssignedTrip", object)) {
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
     * Releases the bound views and the EventBus subscription. The socket listeners stay registered
     * until onDestroy.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();

        EventBus.getDefault().unregister(this);
        if (mProgress != null) {
            mProgress.dismiss();
        }

    }

    /**
     * Single handler for all bound clicks. It returns immediately until setData has stored a trip,
     * so no button acts on a screen that is only partly loaded.
     */
    @OnClick({R.id.im1, R.id.im2, R.id.get_eta, R.id.time_card, R.id.time_card_5, R.id.notify1, R.id.notify2, R.id.map_btn, R.id.detals, R.id.pickup_navigate, R.id.dropoff_navigate, R.id.pickup_card, R.id.drop_edit_card, R.id.phone_container, R.id.reassign, R.id.okay, R.id.cancel, R.id.edit_note, R.id.close_edit_btn, R.id.smart_container, R.id.update_btn, R.id.done, R.id.clear_btn})
    public void onViewClicked(View view) {
        if (data == null) return;
        switch (view.getId()) {
            case R.id.map_btn:
                detals.setSelected(false);
                mapBtn.setSelected(true);
                scrollView.setVisibility(View.GONE);
                mapView.setVisibility(View.VISIBLE);


                // The route is built on the first visit to the map tab only; later visits keep the
                // lines already drawn.
                if (!isRouteDraw) {
                    createRoute(data);
                }
                // Pads the map top and bottom by the visible height of the button bar so that
                // markers and route are not hidden behind it. map is set by now, because data only
                // arrives after onMapReady has run.
                Rect bounds = new Rect();
                buttonLayout.getLocalVisibleRect(bounds);
                map.setPadding(0, bounds.height(), 0, bounds.height());
                break;
            case R.id.reassign:
                // Opens the driver list for reassignment. A RESULT_OK back in onActivityResult
                // refreshes the list and leaves this screen.
                ActivityUtils.startAssignDriverListActivityResult(this, data.getId(), data.getJobType(), true, false,
                        false, data.getJobOriginLatitude(), data.getJobOriginLongitude(), data.getPreSpecialRate(), data.getSpecialRate());
                break;
            case R.id.detals:
                detals.setSelected(true);
                mapBtn.setSelected(false);
                scrollView.setVisibility(View.VISIBLE);
                mapView.setVisibility(View.GONE);
                break;
            // The time cards open a picker only in edit mode. The picker starts at the current
            // time when the label is empty and at the stored time otherwise.
            case R.id.time_card:
                if (isEditMode) {
                    if (TextUtils.isEmpty(date.getText().toString())) {
                        SlideDateTimePicker dateTimePicker = new SlideDateTimePicker.Builder(getChildFragmentManager())
                                .setListener(listener)
                                .setInitialDate(new Date())
                                .setIs24HourTime(true)
                                .setIsShowTimePicker(true)
                                .setTheme(SlideDateTimePicker.HOLO_LIGHT)
                                .build();
                        dateTimePicker.show();
                    } else {
                        DateTime initialDate = DateUtils.convertStringDateTimeToDateTime(data.getScheduleTime());
                        SlideDateTimePicker dateTimePicker = new SlideDateTimePicker.Builder(getChildFragmentManager())
                                .setListener(listener)
                                .setInitialDate(initialDate.toDate())
                                .setIs24HourTime(true)
                                .setIsShowTimePicker(true)
                                .setTheme(SlideDateTimePicker.HOLO_LIGHT)
                                .build();
                        dateTimePicker.show();
                    }
                }
                break;
            case R.id.time_card_5:
                if (isEditMode) {
                    if (TextUtils.isEmpty(appointmentTime.getText().toString())) {
                        SlideDateTimePicker dateTimePicker = new SlideDateTimePicker.Builder(getChildFragmentManager())
                                .setListener(aptListener)
                                .setInitialDate(new Date())
                                .setIs24HourTime(true)
                                .setIsShowTimePicker(true)
                                .setTheme(SlideDateTimePicker.HOLO_LIGHT)
                                .build();
                        dateTimePicker.show();
                    } else {
                        DateTime initialDate = DateUtils.convertStringDateTimeToDateTime(data.getAppointmentTime());
                        SlideDateTimePicker dateTimePicker = new SlideDateTimePicker.Builder(getChildFragmentManager())
                                .setListener(aptListener)
                                .setInitialDate(initialDate.toDate())
                                .setIs24HourTime(true)
                                .setIsShowTimePicker(true)
                                .setTheme(SlideDateTimePicker.HOLO_LIGHT)
                                .build();
                        dateTimePicker.show();
                    }

                }
                break;
            // The label set in setData decides the path: forced trips and offered trips (Reject)
            // open the drop/forward dialog, and accepted trips (Cancel) open the cancel-reason
            // dialog.
            case R.id.cancel:
                if (forcedAcceptTrips) {
                    showTripDropFwdDialog();
                } else if (cancel.getText().toString().equalsIgnoreCase(getString(R.string.cancel))) {
                    showCancelDialog();
                } else {
                    showTripDropFwdDialog();
                }
                break;
            // Navigate taps copy the address to the clipboard; navigation itself is opened by a
            // long press on the icons.
            case R.id.pickup_navigate:
                if (data != null) {
                    Utils.setClipboard(requireContext(), data.getJobOriginAddress());
                }

                break;

            case R.id.pickup_card:
                // In edit mode this opens the location picker seeded with the current pickup. The
                // last argument is true only for drop-off, and the result's ddes extra tells
                // onActivityResult which end changed.
                if (isEditMode) {
                    ActivityUtils.startPickLocation(this, getString(R.string.set_pickup_loaction),
                            LocationUtils.getTargetLocation(data.getJobOriginLatitude(), data.getJobOriginLongitude(),
                                    data.getJobOriginAddress()), false);
                }
                break;

            case R.id.dropoff_navigate:
                if (data != null) {
                    Utils.setClipboard(requireContext(), data.getJobDestinationAddress());
                }
                break;

            case R.id.drop_edit_card:
                if (isEditMode) {
                    ActivityUtils.startPickLocation(this, getString(R.string.set_drop_off_location),
                            LocationUtils.getTargetLocation(data.getJobDestinationLatitude(), data.getJobDestinationLongitude(),
                                    data.getJobDestinationAddress()), true);
                }
                break;
            // Copies the shown number and places a call to it. The number is the client's cell
            // phone, or the contact number when no cell phone is set.
            case R.id.smart_container:
                Utils.setClipboard(getContext(), smartPhone.getText().toString());
                Utils.call(getContext(), smartPhone.getText().toString());
                break;

            case R.id.phone_container:
                // The call is skipped when the client has no contact number.
                if (data.getPriorityClient().getContactNumber() != null && !TextUtils.isEmpty(data.getPriorityClient().getContactNumber())) {
                    Utils.setClipboard(getContext(), data.getPriorityClient().getContactNumber());
                    Utils.call(getContext(), data.getPriorityClient().getContactNumber());
                }
                break;
            case R.id.get_eta:
                emitTripETA();
                break;
            // Opens the company-notes editor and hides both menu items until disableEditNotes
            // restores them.
            case R.id.edit_note:
                ((AssignTripDetailActivity) getActivity()).setTopTitle(getActivity().getResources().getString(R.string.edit_details));
                markReadyMenu.setVisible(false);
                editMenu.setVisible(false);
                editNotesLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.close_edit_btn:
                ((AssignTripDetailActivity) getActivity()).setTopTitle(getActivity().getResources().getString(R.string.job_details));
                editNotesLayout.setVisibility(View.GONE);
                break;

            case R.id.update_btn:
                // The text is sent exactly as typed, so an empty field sends an empty company
                // note.
                String companyNote = companyNotesET.getText().toString();
                emitUpdateCompanyNotes(companyNote);
                break;
            // Start is gated by a once-per-day fleet check. If the stored last_date falls on a
            // different day than today, the fleet dialogs run instead and the job is not started.
            // Example: a last_date of 0 (never set, or reset by Skip) falls on the epoch day, so
            // the check always prompts.
            case R.id.okay:
                if (forcedAcceptTrips) {
                    if (Utils.isInternetAvailable(getActivity())) {
                        long lastUpdatedDate = SharedPrefers.getLong(getActivity(), "last_date", 0);
                        Date lastDate = DateUtils.getDatePart(new Date(lastUpdatedDate)).getTime();
                        Date currentDate = DateUtils.getDatePart(new Date()).getTime();
                        long diff = DateUtils.daysBetween(lastDate, currentDate);
                        // the fleet has to be confirmed once per day before starting a trip
                        if (lastDate.getTime() != currentDate.getTime()) {
                            getCurrentFleet();
                            return;
                        } else if (data.getCombineNotes() != null && !TextUtils.isEmpty(data.getCombineNotes())) {
                            genericDialog("", data.getCombineNotes());
                        } else {
                            startJob(assignId);
                        }
                    } else {
                        Utils.showError(getView(), getString(R.string.unable_to_complete_transaction));
                    }
                } else {
                    // In the non-forced path the list is asked to refresh before the accept or
                    // start request goes out.
                    if (EventBus.getDefault().hasSubscriberForEvent(RefreshAssignList.class)) {
                        EventBus.getDefault().post(new RefreshAssignList(true));
                    }

                    // Offered trips show Accept and only move to accepted status. The start path
                    // below repeats the forced branch's daily fleet check.
                    if (okay.getText().toString().equalsIgnoreCase(getString(R.string.accept)))
                        {
                        isFromCancel = false;
                        updateAssignList(assignId, "", "accepted");
                    }
                    else {
                        if (Utils.isInternetAvailable(getActivity())) {
                            long lastUpdatedDate = SharedPrefers.getLong(getActivity(), "last_date", 0);
                            Date lastDate = DateUtils.getDatePart(new Date(lastUpdatedDate)).getTime();
                            Date currentDate = DateUtils.getDatePart(new Date()).getTime();
                            long diff = DateUtils.daysBetween(lastDate, currentDate);
                            if (lastDate.getTime() != currentDate.getTime()) {
                                getCurrentFleet();
                                return;
                            } else if (data.getCombineNotes() != null && !TextUtils.isEmpty(data.getCombineNotes())) {
                                genericDialog("", data.getCombineNotes());
                            } else {
                                startJob(assignId);
                            }
                        } else {
                            Utils.showError(getView(), getString(R.string.unable_to_complete_transaction));
                        }
                    }

                }
                break;
            case R.id.notify1:
            case R.id.notify2:
                // Both notify buttons ask for confirmation before the SMS request is sent.
                confirmToNotifyDialog();
                break;

            case R.id.done:
                // Done saves the note and rate changes through disableEditMode, but only when
                // something was typed.
                isDonePressed = true;
                disableEditMode();
                break;

            case R.id.clear_btn:
                companyNotesET.setText("");
                break;
            case R.id.im1:
            case R.id.im2:
                // A short tap only explains that navigation needs a long press.
                Toast.makeText(getContext(), "Long press to open navigation options!", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Shows the navigation app chooser for one point. Its callbacks below receive the same
     * coordinates back.
     */
    private void showNavigationSelectionDialog(double lat, double lng) {
        NavigationSelectionDialog dialog = NavigationSelectionDialog.newInstance(this, lat, lng);
        dialog.show(requireActivity().getSupportFragmentManager(), "navi_dialog");
    }

    @Override
    public void onCancelButtonClick(@NonNull DialogFragment dialogFragment, @NonNull View v) {
        dialogFragment.dismiss();
    }

    /**
     * Starts turn-by-turn navigation in the Google Maps app; mode=d asks for driving, and
     * setPackage limits the intent to that one app.
     */
    @Override
    public void onGMapClick(@NonNull DialogFragment dialogFragment, @NonNull View v, double lat, double lng) {
        dialogFragment.dismiss();
        String uri = "google.navigation:q=" + lat + "," + lng + "&mode=d";
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        mapIntent.setPackage("com.google.android.apps.maps");
        requireActivity().startActivity(mapIntent);
    }

    /**
     * Builds a navigation URI whose scheme takes longitude before latitude. Example: lat 40.7 and
     * lng -74.0 give coordinate|-74.0|40.7|show.
     */
    @Override
    public void onSygicClick(@NonNull DialogFragment dialogFragment, @NonNull View v, double lat, double lng) {
        dialogFragment.dismiss();
        String uri = "com.sygic.aura://coordinate|" + lng + "|" + lat + "|show";
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        requireActivity().startActivity(mapIntent);
    }

    /**
     * navigate=yes asks the receiving app to start routing to the ll coordinates straight away.
     */
    @Override
    public void onWazeClick(@NonNull DialogFragment dialogFragment, @NonNull View v, double lat, double lng) {
        dialogFragment.dismiss();
        String uri = "waze://?ll=" + lat + "," + lng + "&navigate=yes";
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        requireActivity().startActivity(mapIntent);
    }

    /**
     * Shown when the server reports no current fleet for the driver. It is not cancelable, so the
     * driver must choose a fleet or skip.
     */
    public void showTodaysVehicleDialog(Activity activity) {
        TodaysVehicleDialog todaysVehicleDialog = TodaysVehicleDialog.newInstance(this, activity);
        todaysVehicleDialog.setCancelable(false);
        todaysVehicleDialog.show(activity.getFragmentManager(), "vehicle_dialog");
    }

    /**
     * Shown after a fleet selection succeeds. It is not cancelable, and Done only dismisses it.
     */
    public void showTripChecklistDialog() {
        TripChecklistDialog todaysVehicleDialog = TripChecklistDialog.newInstance(this, getActivity(),
                "Daily Vehicle Inspection", "Please make sure following checklist is completed before " +
                        "starting your operations for the day");
        todaysVehicleDialog.setCancelable(false);
        todaysVehicleDialog.show(getFragmentManager(), "checklist_dialog");

    }

    @Override
    public void onTripChecklistDialogDoneButtonClick(@NonNull DialogFragment fragment) {
        fragment.dismiss();
    }

    /**
     * Skipping stores 0 as last_date, so the next Start press runs the fleet check again.
     */
    @Override
    public void onSkipButtonClick(android.app.DialogFragment fragment, Activity mActivity, View v) {
        fragment.dismiss();
        SharedPrefers.saveLong(getActivity(), "last_date", 0);
    }

    /**
     * Opens the scanner; its result comes back to onActivityResult under REQUEST_CODE.
     */
    @Override
    public void onChangeButtonClick(android.app.DialogFragment fragment, Activity mActivity, View v) {
        Intent intent = new Intent(getContext(), DecoderActivity.class);
        startActivityForResult(intent, REQUEST_CODE);
        fragment.dismiss();
    }

    /**
     * Shows the current fleet for confirmation and passes it to the dialog as the "data" argument.
     * It is cancelable and is not shown while the fragment is detached.
     */
    public void showTodaysVehicleDialogTwo(Activity activity, Fleet fleet) {
        TodaysVehicleDialogTwo todaysVehicleDialogTwo = TodaysVehicleDialogTwo.newInstance(this, activity);
        todaysVehicleDialogTwo.setCancelable(true);
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", fleet);
        todaysVehicleDialogTwo.setArguments(bundle);
        if (activity != null) {
            todaysVehicleDialogTwo.show(activity.getFragmentManager(), "vehicle_dialog_two");
        }
    }

    /**
     * Confirms the shown fleet. Its id and odometer go either to the odometer screen under request
     * code 176, when showDayStartOdometer is set, or straight to requestSelectedFleets.
     */
    @Override
    public void onStartButtonClick(android.app.DialogFragment fragment, Activity mActivity, View v, Fleet fleet) {
        fragment.dismiss();

        barCode = fleet.get_id();
        realOdometer = fleet.getRealOdometer();
        if (showDayStartOdometer) {
            Intent intent = new Intent(requireActivity(), ODOMeterReadingActivity.class);
            intent.putExtra("tag", "NEW");
            intent.putExtra("bool", false);
            intent.putExtra("qr_code", barCode);
            intent.putExtra("real_odometer", realOdometer);
            intent.putExtra("from_enroute", false);
            startActivityForResult(intent, 176);
            Utils.print("barcode: " + barCode);
        } else {
            requestSelectedFleets(barCode, String.valueOf(realOdometer));
        }
    }

    @Override
    public void onChooseClick(android.app.DialogFragment fragment, Activity mActivity, View v) {
        Intent intent = new Intent(getContext(), DecoderActivity.class);
        startActivityForResult(intent, REQUEST_CODE);
        fragment.dismiss();
    }

    /**
     * Handles results by request code. Several branches can be checked in one call, but only the
     * scanner branch returns early.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A completed reassignment refreshes the list and leaves this screen, since the trip now
        // belongs to another driver.
        if (requestCode == ActivityUtils.REQUEST_ASSIGN_DRIVER && resultCode == Activity.RESULT_OK) {
            if (EventBus.getDefault().hasSubscriberForEvent(RefreshAssignList.class)) {
                EventBus.getDefault().post(new RefreshAssignList(true));
            }
            getActivity().onBackPressed();
        }

        if (requestCode == ActivityUtils.REQUEST_PICK_LOCATION && resultCode == Activity.RESULT_OK) {
            // ddes true means the drop-off was picked. The new place is written into data and sent
            // through updateAssignTripPickup, whose reply reloads the detail.
            if (data.getBooleanExtra("ddes", false)) {
                destination = data.getParcelableExtra("kAddress");
                if (destination != null) {
                    dropTo.setText(destination.getAddress());
                    dropEditTV.setText(destination.getAddress());
                    this.data.setJobDestinationAddress(destination.getAddress());
                    this.data.setJobDestinationLatitude(destination.getLatitude());
                    this.data.setJobDestinationLongitude(destination.getLongitude());
                    updateAssignTripPickup(destination, true);
                }
            } else {
                source = data.getParcelableExtra("kAddress");
                if (source != null) {
                    pickFrom.setText(source.getAddress());
                    pickFromEditTV.setText(source.getAddress());
                    this.data.setJobOriginAddress(source.getAddress());
                    this.data.setJobOriginLatitude(source.getLatitude());
                    this.data.setJobOriginLongitude(source.getLongitude());
                    updateAssignTripPickup(source, false);
                }
            }
        }
        // Scanner result: the fleet id and odometer take the same path as the fleet dialog's Start
        // button.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            barCode = data.getStringExtra("data");
            realOdometer = data.getIntExtra("realodometer", 0);
            if (showDayStartOdometer) {
                Intent intent = new Intent(getActivity(), ODOMeterReadingActivity.class);
                intent.putExtra("tag", "NEW");
                intent.putExtra("bool", false);
                intent.putExtra("qr_code", barCode);
                intent.putExtra("real_odometer", realOdometer);
                intent.putExtra("from_enroute", false);
                startActivityForResult(intent, 176);
                Utils.print("barcode: " + barCode);
            } else {
                requestSelectedFleets(barCode, String.valueOf(realOdometer));
            }
            return;
        }

        // Odometer screen result: the typed reading and the QR code come back as extras, and the
        // fleet is requested only for the NEW tag set when that screen was launched.
        if (requestCode == 176 && resultCode == Activity.RESULT_OK) {
            String realOdometer = data.getStringExtra("data1");
            String TAG = data.getStringExtra("TAG");
            String qrCode = data.getStringExtra("qr_code");
            if (TAG.equalsIgnoreCase("NEW")) {
                requestSelectedFleets(qrCode, realOdometer);
            }

        }

        // The signature screen confirmed the cancellation, so this screen closes.
        if (requestCode == ActivityUtils.REQUEST_CANCEL_SIGNATURE && resultCode == Activity.RESULT_OK) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        }


    }

    /**
     * Posts the chosen fleet and odometer reading over Retrofit with the JWT token. On success
     * today's time is saved as last_date, so Start skips the fleet check for the rest of the day,
     * and the car details are copied into the stored profile before the checklist dialog follows;
     * the job itself is not started here.
     */
    public void requestSelectedFleets(final String barcode, final String realOdometer) {

        mProgress.setMessage("Requesting fleet...");
        mProgress.show();
        JSONObject jsonObject = new JSONObject();
        try {
            // A JSON failure here is only logged, and the request then goes out with whatever
            // fields were added.
            jsonObject.put("fleetId", barcode);
            jsonObject.put("realOdometer", realOdometer);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestAPIs requestAPIs = getRetrofit().create(RequestAPIs.class);
        requestAPIs.requestFleetAPI("JWT " + UserData.getToken(getContext()), jsonObject.toString()).enqueue(new Callback<SelectFleetResponse>() {
            @Override
            public void onResponse(Call<SelectFleetResponse> call, Response<SelectFleetResponse> response) {
                SelectFleetResponse selectFleetResponse = response.body();
                if (selectFleetResponse != null && selectFleetResponse.isSuccess()) {
                    SharedPrefers.saveLong(getActivity(), "last_date", new Date().getTime());
                    User user = UserData.getProfileInfo(getActivity());
                    user.setDriverCar(selectFleetResponse.getFleet().getDriverCar());
                    user.setDriverCarColor(selectFleetResponse.getFleet().getDriverCarColor());
                    user.setDriverCarModel(selectFleetResponse.getFleet().getDriverCarModel());
                    user.setDriverCarNumber(selectFleetResponse.getFleet().getDriverCarNumber());
                    UserData.persistProfileInfo(getActivity(), user);
                    Utils.showNotifier(getActivity(), "Your fleet has been updated successfully.", "SUCCESS");
                    showTripChecklistDialog();

                } else {
                    // Falls back to the HTTP status message when there is no parsed body.
                    Utils.showNotifier(getActivity(), selectFleetResponse != null ? selectFleetResponse.getMessage() : response.message(), "ERROR");
                }
                if (mProgress != null) {
                    mProgress.dismiss();
                }
            }

            @Override
            public void onFailure(Call<SelectFleetResponse> call, Throwable t) {
                t.printStackTrace();
                Utils.showNotifier(getActivity(), t.getMessage(), "ERROR");
                if (mProgress != null) {
                    mProgress.dismiss();
                }
            }
        });
    }

    /**
     * Plain alert with a single OK button, used for the server message after a successful trip
     * update.
     */
    private void showAlert(String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getLayoutInflater().inflate(R.layout.dialog_layout, null);
        builder.setView(view);
        TextView messageTV =  view.findViewById(R.id.message);
        TextView title =  view.findViewById(R.id.title);
        title.setText(getString(R.string.alert));
        messageTV.setText(message);
        Button btn =  view.findViewById(R.id.ok_btn);
        final AlertDialog alertDialog = builder.create();
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
    }

    /**
     * Sends one end of the trip to updateAssignedTrip. isTimeChange false makes the reply reload
     * the detail instead of touching the time labels; the parameter is named source for both ends.
     */
    private void updateAssignTripPickup(TargetLocation source, boolean isDest) {
        if (Utils.isInternetAvailable(getContext())) {
            isTimeChange = false;
            mProgress.show();
            try {
                JSONObject object = new JSONObject();
                object.put("assignId", assignId);

                if (isDest) {
                    object.put("jobDestinationLatitude", source.getLatitude());
                    object.put("jobDestinationLongitude", source.getLongitude());
                    object.put("jobDestinationAddress", source.getAddress());
                } else {
                    object.put("jobOriginLatitude", source.getLatitude());
                    object.put("jobOriginLongitude", source.getLongitude());
                    object.put("jobOriginAddress", source.getAddress());
                }


                if (!WebIO.getInstance().emit("updateAssignedTrip", object)) {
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
     * Sends offerStatus as both jobStatus and status. The status parameter carries the reason text
     * and goes into changeReason only when it is not empty; the reply goes to updateListListener.
     */
    private void cancelJob(String assignId, String status, String offerStatus) {
        if (Utils.isInternetAvailable(getContext())) {
            mProgress.show();
            try {
                JSONObject object = new JSONObject();
                object.put("jobStatus", offerStatus);
                object.put("status", offerStatus);
                object.put("assignId", assignId);
                if (!status.equalsIgnoreCase("")) {
                    object.put("changeReason", status);
                }
                if (!WebIO.getInstance().emit("updateAssignedJob", object)) {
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
     * Adds the current coordinates to the given object and returns that same object, so calls can
     * be chained.
     */
    private JSONObject addLocation(JSONObject object) throws JSONException {
        Location location = LocationUtils.checkLocationPoints();
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        object.put("latitude", latitude);
        object.put("longitude", longitude);
        return object;
    }

    /**
     * Sends a jobStatus change such as accepted or cancelled, with an optional reason.
     * updateListListener handles the reply and uses isFromCancel to decide whether to leave the
     * screen.
     */
    private void updateAssignList(String assignId, String status, String offerStatus) {
        if (Utils.isInternetAvailable(getContext())) {
            mProgress.show();
            try {
                JSONObject object = new JSONObject();
                object.put("jobStatus", offerStatus);
                object.put("assignId", assignId);
                if (!status.equalsIgnoreCase("")) {
                    object.put("changeReason", status);
                }
                if (!WebIO.getInstance().emit("updateAssignedJob", object)) {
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
     * Sends the new ready flag. ispressed is set first so that updateListListener reads the reply
     * as a full detail and applies its ready state.
     */
    private void markedJobAsReady(boolean isReady) {
        ispressed = true;
        mProgress.show();
        try {
            JSONObject object = new JSONObject();
            object.put("isReadyForPickup", isReady);
            object.put("assignId", assignId);
            if (!WebIO.getInstance().emit("updateAssignedJob", object)) {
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


    /**
     * Sends startAssignedJob with the driver's current coordinates, and startListener handles the
     * reply. An unsent emit, or any exception while building the request, clears
     * selectedAssignedID and shows an error.
     */
    private void startJob(String assignID) {
        mProgress.setMessage("Loading...");
        mProgress.show();
        try {
            selectedAssignedID = assignID;
            JSONObject object = new JSONObject();
            Location location = LocationUtils.checkLocationPoints();
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            object.put("latitude", latitude);
            object.put("longitude", longitude);
            object.put("assignId", assignID);
            if (!WebIO.getInstance().emit("startAssignedJob", object)) {
                selectedAssignedID = "";
                Utils.showError(getView(), getString(R.string.error_occured));
                if (mProgress != null) {
                    mProgress.dismiss();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            selectedAssignedID = "";
            Utils.showError(getView(), getString(R.string.error_occured));
            if (mProgress != null) {
                mProgress.dismiss();
            }
        }

    }

    /**
     * Removes the first saved trip whose id matches, ignoring case, from the JSON stored under
     * assigned_trips, and writes it back (unchanged when nothing matched). Any subscriber is then
     * told to refresh, and parse errors are only logged.
     */
    private void deleteOfflineData(String assignId) {
        try {
            final String response = SharedPrefers.getString(MyApplication.getApplication(), "assigned_trips", "");
            if (!TextUtils.isEmpty(response)) {
                Gson gson = new Gson();
                OffRecordAssignedTrip offTrips = gson.fromJson(response, OffRecordAssignedTrip.class);
                if (offTrips.isSuccess()) {
                    int index = -1;
                    for (int i = 0; i < offTrips.getAssigns().size(); i++) {
                        OffRecordAssignedTrip.AssignsJob assignsJob = offTrips.getAssigns().get(i);
                        if (!assignId.equalsIgnoreCase(assignsJob.getId())) continue;
                        index = i;
                        break;
                    }

                    if (index > -1) {
                        // Removes by the element found, so at most one entry is deleted even if
                        // ids repeat.
                        offTrips.getAssigns().remove(offTrips.getAssigns().get(index));
                    }
                    Gson gson1 = new Gson();
                    String updatedString = gson1.toJson(offTrips);
                    SharedPrefers.saveString(MyApplication.getApplication(), "assigned_trips", updatedString);
                    if (EventBus.getDefault().hasSubscriberForEvent(RefreshSavedReadyTrips.class)) {
                        EventBus.getDefault().post(new RefreshSavedReadyTrips());
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Stores the trip and fills every field of the details screen from it, including the button
     * labels that onViewClicked later reads to choose an action.
     */
    private void setData(CoPayDetailResponse.AssignDetail data) {
        this.data = data;
        // showDayStartOdometer is true only for the one company id compared here; a null profile
        // leaves it false.
        if (user != null && user.getDriverCompany().getId().equals("5ebe367bf35ad613e874e28e")) {
            showDayStartOdometer = true;
        } else {
            showDayStartOdometer = false;
        }
        // Applied now, or stored for onCreateOptionsMenu if the menu does not exist yet.
        setTextMarkedAsReady(data.isReadyForPickup());
        try {
            String date1 = DateUtils.standardFormat(this.data.getScheduleTime());
            // a 10 PM pickup time marks a will-call trip
            if (date1.contains("2200") || date1.contains("10:00 PM") || date1.contains("10:00 pm") || date1.contains("10:00 Pm"))
                date1 = "Will Call";

            // The summary label may read Will Call, while the edit-mode label always shows the
            // real formatted time.
            date.setText(getString(R.string.pick_time) + ": " + date1);
            dateEditTV.setText(getString(R.string.pick_time) + ": " + DateUtils.standardFormat(this.data.getScheduleTime()));
            appointmentTime.setText("Appointment: " + DateUtils.standardFormatJustTime(this.data.getAppointmentTime()));
            aptDateEditTV.setText("Appointment: " + DateUtils.standardFormat(this.data.getAppointmentTime()));

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (this.data.isConfirmed()) {
            confirmLayout.setVisibility(View.GONE);
        } else {
            confirmLayout.setVisibility(View.GONE);
        }

        // The second rate shows the customer rate when there is one, and the pre-special rate
        // otherwise. The label chosen here later decides which field updateAssignEditNotes sends.
        driverRate.setText(this.data.getSpecialRate());
        if (this.data.getCustomerSpecialRate() != null && this.data.getCustomerSpecialRate().length() > 0) {
            brokerRate.setText(this.data.getCustomerSpecialRate());
            brokerTV.setText(R.string.customer_rate);
        } else {
            brokerRate.setText(this.data.getPreSpecialRate());
            brokerTV.setText(R.string.broker_rate);
        }
        // Rates are shown to dispatchers only.
        if (user.getProfileRole() != null && user.getProfileRole().equalsIgnoreCase("dispatcher")) {
            ratesLayout.setVisibility(View.VISIBLE);
        } else {
            ratesLayout.setVisibility(View.GONE);
        }

        name.setText(Utils.everyFirstLetterOfWordCap(this.data.getPriorityClient().getDisplayName()));
        tripId.setText("Trip ID: " + this.data.getTripId());
        pickFrom.setText(this.data.getJobOriginAddress());
        pickFromEditTV.setText(this.data.getJobOriginAddress());
        dropTo.setText(this.data.getJobDestinationAddress());
        dropEditTV.setText(this.data.getJobDestinationAddress());
        // Mileage is shown with two decimals, so 12.345 becomes 12.35 miles; zero or less shows
        // N/A.
        if (this.data.getMilage() > 0) {
            distanceTV.setText(this.data.getTripRequirement() + ", " + String.format("%.2f", this.data.getMilage()) + " miles");
        } else {
            distanceTV.setText(this.data.getTripRequirement() + ", Mileage: N/A");
        }
        if (this.data.getPriorityClient().getCellPhone() != null && !TextUtils.isEmpty(this.data.getPriorityClient().getCellPhone())) {
            smartPhone.setText(this.data.getPriorityClient().getCellPhone());
        } else {
            smartPhone.setText(this.data.getPriorityClient().getContactNumber());
        }

        String copay = "Co-pay ( $" + Utils.roundTwoDigits(this.data.getCopay()) + " )";
        amountCoPay.setText(copay);
        phone.setText(this.data.getPriorityClient().getContactNumber());
        if (this.data.getCombineNotes() != null && !TextUtils.isEmpty(this.data.getCombineNotes())) {
            note.setText(this.data.getCombineNotes());
        } else {
            note.setText("No Instructions");
        }

        // The company-notes editor starts from the server's current note on each reload.
        companyNotesET.setText(this.data.getCompanyNotes());

        if (this.data.getNoOfEscorts() > 0) {
            escortsTV.setVisibility(View.VISIBLE);
            escortsTV.setText("Escorts: " + this.data.getNoOfEscorts());
        } else {
            escortsTV.setVisibility(View.GONE);
        }
        setType(this.data.getTripRequirement());
        buttonLayout.setVisibility(View.VISIBLE);

        // The labels encode the trip state: forced trips show Start/Reject, offered trips
        // Accept/Reject, and other trips Start/Cancel.
        if (forcedAcceptTrips) {
            okay.setText(R.string.start_);
            cancel.setText(R.string.reject);

        } else {
            okay.setText(this.data.getJobStatus().equals("offered") ? R.string.accept : R.string.start_);
            cancel.setText(this.data.getJobStatus().equals("offered") ? R.string.reject : R.string.cancel);
        }

        // Clears the driver-note input. Its watcher also sets isEditNotesChange, which setEditView
        // later resets.
        editNotes.setText("");
    }

    /**
     * True when the ISO time is later than now. Parse errors propagate to the caller.
     */
    private boolean showBtn(String time) throws Exception {
        DateTime dateTime = DateUtils.parseIso(time);
        if (dateTime.isAfterNow()) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Uses the wheelchair icon for W or WAV and the livery icon for L or LIV. Every other value,
     * including Standard, Premium and SUV, gets the ambulatory icon, and the raw type string is
     * shown unchanged.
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
     * Clears the ETA text and shows the spinner until etaListener answers. An unsent emit or an
     * exception restores the default ETA text at once.
     */
    private void emitTripETA() {
        eta.setText("");
        etaProgress.setVisibility(View.VISIBLE);
        try {
            JSONObject object = new JSONObject();
            object.put("assignId", assignId);

            if (!WebIO.getInstance().emit("assignTripEta", object)) {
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


    /**
     * Stripes the visible rows of itemsContainer, skipping hidden ones. Example: rows A visible, B
     * gone, C visible give A light gray and C transparent.
     */
    private void setBackgroundColors() {
        boolean isGray = true;

        for (int i = 0; i < itemsContainer.getChildCount(); i++) {
            View item = itemsContainer.getChildAt(i);
            if (item.getVisibility() != View.VISIBLE) continue;
            item.setBackgroundResource(isGray ? R.color.lightest_gray : R.color.transparent);
            isGray = !isGray;
        }
    }


    /**
     * Requests the full trip detail, which reaches setData through detailListener. It returns
     * early while detached, because the progress dialog and views need a host.
     */
    private void emitDetail() {
        if (getActivity() == null) return;
        mProgress.show();

        try {
            JSONObject object = new JSONObject();
            object.put("assignId", assignId);
            if (!WebIO.getInstance().emit("getOfferedJobDetail", object)) {
                mProgress.dismiss();
                errorView.setVisibility(View.VISIBLE);
                Utils.showError(getView(), getString(R.string.error_occured));
            } else {
                errorView.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
            mProgress.dismiss();
            errorView.setVisibility(View.VISIBLE);
            Utils.showError(getView(), getString(R.string.error_occured));
        }
    }

    /**
     * Removes each listener registered in onCreate, using the same event name and instance, so
     * replies no longer reach this fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        WebIO.getInstance().remove("sendSmsManually", sendSMSListener);

        WebIO.getInstance().remove("updateAssignedTrip", updateTimeListener);
        WebIO.getInstance().remove("getOfferedJobDetail", detailListener);
        WebIO.getInstance().remove("updateAssignedJob", updateListListener);
        WebIO.getInstance().remove("dispatchInformation", dispatchInfoListener);
        WebIO.getInstance().remove("startAssignedJob", startListener);
        WebIO.getInstance().remove("isDriverActiveJob", jobStatusListener);
        WebIO.getInstance().remove("assignTripEta", etaListener);
        WebIO.getInstance().remove("updateAssignedJob", editNotesListener);
        if (mProgress != null) {
            // Stops the progress dialog's timer as well, so it does not outlive the fragment.
            mProgress.stopTimer();
        }
    }


    /**
     * Non-cancelable alert with a single OK button that only closes it.
     */
    private void showDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_layout, null);
        builder.setView(view);
        TextView messageTV = (TextView) view.findViewById(R.id.message);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(getString(R.string.alert));
        messageTV.setText(message);
        Button btn = (Button) view.findViewById(R.id.ok_btn);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        alertDialog.show();
    }

    /**
     * Configures the map and then makes the first detail request. Without either location
     * permission the method returns early, so neither the map style nor the detail request happens
     * on this path.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        map.getUiSettings().setCompassEnabled(false);
        map.getUiSettings().setTiltGesturesEnabled(false);
        map.getUiSettings().setMapToolbarEnabled(false);
        map.getUiSettings().setMyLocationButtonEnabled(false);
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        map.setMyLocationEnabled(true);
        MapUtils.setMapStyle(map);
        // Gives the progress dialog its context before emitDetail shows it.
        mProgress.make(getContext());
        emitDetail();
    }

    /**
     * First-leg routing failures are ignored; the markers stay on the map without a line.
     */
    @Override
    public void onRoutingFailure(RouteException e) {
    }

    @Override
    public void onRoutingStart() {
    }

    @Override
    public void onRoutingCancelled() {
    }

    /**
     * Redraws the map from scratch. It clears the map, places the car at the last known location
     * (or at the pickup when none is known), adds pickup and drop-off markers, requests a driving
     * route from the car to the pickup and fits the camera; the second leg is requested from
     * onRoutingSuccess.
     */
    public void createRoute(CoPayDetailResponse.AssignDetail jobs) {
        if (map == null) return;
        if (latLngList == null) {
            latLngList = new ArrayList<>();
        }
        map.clear();
        // Reset because map.clear removed the old marker, so a fresh one is added below.
        ownMarker = null;
        MarkerOptions options = new MarkerOptions();
        MarkerOptions options2 = new MarkerOptions();

        final LatLng endPosition = new LatLng(jobs.getJobOriginLatitude(), jobs.getJobOriginLongitude());
        final LatLng endPosition2 = new LatLng(jobs.getJobDestinationLatitude(), jobs.getJobDestinationLongitude());

        LatLng startPosition = endPosition;
        if (LocationUtils.getLastKnownLocation(getContext()) != null) {
            startPosition = new LatLng(LocationUtils.getLastKnownLocation(getContext()).getLatitude(), LocationUtils.getLastKnownLocation(getContext()).getLongitude());
        }


        if (ownMarker == null) {
            Marker gMarker = map.addMarker(new MarkerOptions().
                    icon(BitmapDescriptorFactory.fromResource(Utils.getCarDrawable(user.getDriverCar()))).
                    position(startPosition));
            ownMarker = new AnimatedMarker(gMarker, LocationUtils.getLastKnownLocation(getContext()));
            latLngList.add(ownMarker.getMarker().getPosition());
        }


        options.position(endPosition2);
        options.icon(BitmapDescriptorFactory.fromResource(R.drawable.destination_map));
        options.anchor(0.5f, 0.5f);

        options2.position(endPosition);
        options2.icon(BitmapDescriptorFactory.fromResource(R.drawable.pickup_map));
        options2.anchor(0.5f, 0.5f);


        map.addMarker(options);
        map.addMarker(options2);

        // After this the list holds at least three points, which zoomMapToBounds needs before it
        // moves the camera.
        latLngList.add(options.getPosition());
        latLngList.add(options2.getPosition());
        Routing routing = new Routing.Builder()
                .travelMode(AbstractRouting.TravelMode.DRIVING)
                .withListener(this)
                .alternativeRoutes(false)
                .key("YOUR_GOOGLE_MAPS_API_KEY")
                .waypoints(startPosition, endPosition)
                .build();
        // Runs asynchronously, and this fragment's onRoutingSuccess receives the first leg.
        routing.execute();
        isRouteDraw = true;
        zoomMapToBounds();
    }

    /**
     * Draws the car-to-pickup leg in COLORS_2, then requests the pickup-to-drop-off leg, which an
     * inner listener draws in COLORS into the same polylines list. It returns while detached and
     * draws nothing for an empty route list.
     */
    @Override
    public void onRoutingSuccess(ArrayList<Route> route, int j) {
        if (getActivity() == null) return;
        if (route.size() > 0) {
            polylines = new ArrayList<>();
            // Fits the camera to the first route's bounds, with padding computed by Utils.pxToDp
            // from 64.
            map.animateCamera(CameraUpdateFactory.newLatLngBounds(route.get(0).getLatLgnBounds(), Utils.pxToDp(getContext(), 64)));
            //add route(s) to the map.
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
                // Line width grows by 3 for each route index: 12 for the first route and 15 for
                // the second.
                polyOptions.width(12 + i * 3);
                polyOptions.addAll(route.get(i).getPoints());
                Polyline polyline = map.addPolyline(polyOptions);
                polylines.add(polyline);

            }
            final LatLng pickUpSource = getPickUpSource();
            final LatLng dropOffSource = getDropOffSource();

            isRouteDraw = true;
            // second leg: pickup to drop-off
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
                        public void onRoutingSuccess(ArrayList<Route> route, int j) {
                            // Same detach check as the first leg, because this callback also
                            // arrives asynchronously.
                            if (getActivity() == null) return;
                            for (int i = 0; i < route.size(); i++) {
                                //In case of more than 5 alternative routes
                                int colorIndex = i % COLORS.length;
                                PolylineOptions polyOptions = new PolylineOptions();
                                polyOptions.color(getResources().getColor(COLORS[colorIndex]));
                                polyOptions.width(12 + i * 3);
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
                    .key("YOUR_GOOGLE_MAPS_API_KEY").waypoints(pickUpSource, dropOffSource)
                    .build();

            routing.execute();
        }
    }


    /**
     * Asks the server whether the driver has an active job; jobStatusListener then starts this
     * assignment.
     */
    public void getJobStatus() {
        mProgress.show();
        JSONObject jsonObject = new JSONObject();
        WebIO.getInstance().emit("isDriverActiveJob", jsonObject);
    }

    /**
     * Both point getters read data directly, so they need setData to have run.
     */
    public LatLng getPickUpSource() {
        return new LatLng(data.getJobOriginLatitude(), data.getJobOriginLongitude());
    }

    public LatLng getDropOffSource() {
        return new LatLng(data.getJobDestinationLatitude(), data.getJobDestinationLongitude());
    }

    /**
     * Recentres the map on the device location.
     */
    @OnClick(R.id.my_location)
    public void onViewClicked() {
        getMyLocation();
    }

    /**
     * Uses the map's own location layer, enabled in onMapReady. It returns null without a fix or
     * when the layer is off, and then nothing happens; the zoom comes from Utils.getZoomMapPX.
     */
    private void getMyLocation() {
        Location location = map.getMyLocation();
        if (location != null) {
            LatLng myLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            CameraPosition cameraPosition = map.getCameraPosition();
            CameraPosition.Builder builder = new CameraPosition.Builder();
            builder.zoom(Utils.getZoomMapPX());
            builder.target(myLatLng);
            map.animateCamera(CameraUpdateFactory.newCameraPosition(builder.build()));

        }
    }

    /**
     * Replaced with a fresh builder on every zoomMapToBounds call, so points are never carried
     * over between fits.
     */
    LatLngBounds.Builder builder = new LatLngBounds.Builder();

    /**
     * Creates both menu items, applies the ready state when a trip is already loaded, and shows
     * the items only to dispatchers.
     */
    @Override
    public void onCreateOptionsMenu(
            Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.trip_edit_menu, menu);

        markReadyMenu = menu.findItem(R.id.mark_ready);
        editMenu = menu.findItem(R.id.edit);
        if (data != null) setTextMarkedAsReady(data.isReadyForPickup());
        if (user.getProfileRole() != null && user.getProfileRole().equalsIgnoreCase("dispatcher")) {
            markReadyMenu.setVisible(true);
            editMenu.setVisible(true);
        } else {
            markReadyMenu.setVisible(false);
            editMenu.setVisible(false);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * mark_ready sends the opposite of the current ready state, and only with a connection. edit
     * toggles edit mode.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.mark_ready:
                if (Utils.isInternetAvailable(getContext()))
                    if (isReadyTrip) markedJobAsReady(false);
                    else markedJobAsReady(true);
                else
                    Utils.showError(getView(), getString(R.string.internet_not_enabled));
                break;
            case R.id.edit:
                // Leaving edit mode from the menu clears isDonePressed, so disableEditMode
                // discards changes instead of saving them.
                if (isEditMode) {
                    ((AssignTripDetailActivity) getActivity()).setTopTitle(getActivity().getResources().getString(R.string.job_details));
                    isDonePressed = false;
                    disableEditMode();
                } else {
                    ((AssignTripDetailActivity) getActivity()).setTopTitle(getActivity().getResources().getString(R.string.edit_details));
                    setEditView();
                }
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    /**
     * The notes editor counts as open exactly while its layout is visible.
     */
    public boolean isEditingNotes() {
        return editNotesLayout.getVisibility() == View.VISIBLE ? true : false;
    }

    /**
     * Closes the company-notes editor and restores the menu: mark_ready for dispatchers only, edit
     * for everyone.
     */
    public void disableEditNotes() {
        ((AssignTripDetailActivity) getActivity()).setTopTitle(getActivity().getResources().getString(R.string.job_details));
        editNotesLayout.setVisibility(View.GONE);
        if (user.getProfileRole() != null && user.getProfileRole().equalsIgnoreCase("dispatcher")) {
            markReadyMenu.setVisible(true);
        } else {
            markReadyMenu.setVisible(false);
        }
        editMenu.setVisible(true);
    }

    /**
     * Order matters: clearing editNotes fires its watcher, so the change flag is reset after it.
     */
    private void setEditView() {
        ((AssignTripDetailActivity) getActivity()).setTopTitle(getActivity().getResources().getString(R.string.edit_details));
        isEditMode = true;
        editLayout.setVisibility(View.VISIBLE);
        editNotes.setText("");
        isEditNotesChange = false;
        markReadyMenu.setVisible(false);
        editMenu.setVisible(false);
    }

    /**
     * When Done was pressed and something changed, edit mode stays open until editNotesListener
     * sees success; otherwise it closes at once.
     */
    public void disableEditMode() {
        ((AssignTripDetailActivity) getActivity()).setTopTitle(getActivity().getResources().getString(R.string.job_details));
        if (user.getProfileRole() != null && user.getProfileRole().equalsIgnoreCase("dispatcher")) {
            markReadyMenu.setVisible(true);
        } else {
            markReadyMenu.setVisible(false);
        }

        if (isDonePressed && isEditNotesChange) {
            updateAssignEditNotes();
        } else {
            editLayout.setVisibility(View.GONE);
            editMenu.setVisible(true);
            isEditMode = false;
        }

    }

    /**
     * Dialog for dropping or forwarding a trip; its OK answer arrives in onDropOkButtonClick.
     */
    public void showTripDropFwdDialog() {
        CancelDropResionDialog cancelDropResionDialog = CancelDropResionDialog.newInstance(this);
        cancelDropResionDialog.show(getActivity().getSupportFragmentManager(), "drop_fwd_dialog");
    }

    public void showCancelDialog() {
        CancelResionDialog cancelResionDialog = CancelResionDialog.newInstance(this,true);
        cancelResionDialog.show(getActivity().getSupportFragmentManager(), "cancel_Job_dialog");
    }

    /**
     * Cancels the trip with the entered text as the reason. isFromCancel makes the successful
     * reply close the screen.
     */
    @Override
    public void onDropOkButtonClick(@NonNull DialogFragment dialogFragment, @NonNull View v, String text) {
        dialogFragment.dismiss();
        isFromCancel = true;
        updateAssignList(assignId, text, "cancelled");
    }

    @Override
    public void onDropCancelButtonClick(@NonNull DialogFragment dialogFragment, @NonNull View v) {
        dialogFragment.dismiss();
    }

    /**
     * Any reason other than the don't-cancel label goes to the signature screen together with the
     * assignment id, and that screen's RESULT_OK closes this one.
     */
    @Override
    public void onButtonClick(@NonNull DialogFragment dialogFragment, @NonNull View v, String text) {
        if (text.equalsIgnoreCase(getString(R.string.don_t_cancel_job))) {
            dialogFragment.dismiss();
        } else {
            dialogFragment.dismiss();
            isFromCancel = true;
            ActivityUtils.startCompanySignActivityForAssignCancel(getContext(), this, assignId, text, false);
        }

    }


    /**
     * Keeps the car marker following location updates: the first event creates the marker and
     * later events animate it. Events before the map is ready are dropped.
     */
    @Subscribe
    public void onEvent(final UpdateLocation location) {
        if (map == null) return;
        if (latLngList == null) {
            latLngList = new ArrayList<>();
        }
        if (ownMarker == null) {
            Marker gMarker = map.addMarker(new MarkerOptions().
                    icon(BitmapDescriptorFactory.fromResource(Utils.getCarDrawable(user.getDriverCar()))).
                    position(PositionUtil.toLatLng(location.getLocation())));
            ownMarker = new AnimatedMarker(gMarker, location.getLocation());
            latLngList.add(ownMarker.getMarker().getPosition());
        } else {
            ownMarker.addLocation(location.getLocation());
        }
    }

    /**
     * Saves the edit-mode changes through updateAssignedJob. The driver note is always sent, and
     * the rates are sent only for dispatchers.
     */
    private void updateAssignEditNotes() {
        if (Utils.isInternetAvailable(getContext())) {
            mProgress.show();
            try {
                JSONObject object = new JSONObject();
                object.put("assignId", assignId);
                String driverNotes = "";

                if (data.getDriverNote() != null) {
                    driverNotes = data.getDriverNote();
                }

                // new note is appended to the existing driver notes with the author's name
                object.put("driverNote", editNotes.getText().toString().length() > 0 ? driverNotes + "\n" + UserData.getUser(getContext()).getDisplayName() + ": " + editNotes.getText().toString() : driverNotes);
                if (user.getProfileRole() != null && user.getProfileRole().equalsIgnoreCase("dispatcher")) {
                    object.put("specialRate", driverRate.getText().toString());
                    String rate =  brokerTV.getText().toString();
                    // The broker label set in setData decides whether the second rate is saved as
                    // customerSpecialRate or preSpecialRate.
                    if (rate.equals(getActivity().getResources().getString(R.string.customer_rate))){
                        object.put("customerSpecialRate", brokerRate.getText().toString());
                    } else {
                        object.put("preSpecialRate", brokerRate.getText().toString());
                    }

                }

                if (!WebIO.getInstance().emit("updateAssignedJob", object)) {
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
     * Shows the trip's notes before acting. Its OK button accepts the trip when status equals the
     * Accept label and starts the job otherwise; the cancel button is hidden.
     */
    private void genericDialog(String status, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View view = getLayoutInflater().inflate(R.layout.end_trip_dialog_layout, null);
        builder.setView(view);
        TextView messageTV = (TextView) view.findViewById(R.id.message);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText("Notes");
        messageTV.setText(message);
        Button btn = (Button) view.findViewById(R.id.ok_btn);
        btn.setText(getString(R.string.ok));
        Button btnClose = (Button) view.findViewById(R.id.cancel_btn);
        btnClose.setText(getString(R.string.cancel));
        btnClose.setVisibility(View.GONE);
        final AlertDialog alertDialog = builder.create();
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                if (status.equalsIgnoreCase(getString(R.string.accept))) {
                    isFromCancel = false;
                    updateAssignList(assignId, "", "accepted");
                } else {
                    startJob(assignId);
                }
            }
        });
        alertDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        alertDialog.show();
    }

    /**
     * Looks up the driver's current fleet over Retrofit behind the global dialog from Utils. A
     * fleet leads to the confirmation dialog, no fleet to the choice dialog, and an empty body to
     * an error.
     */
    private void getCurrentFleet() {
        Utils.showDialogs2(getContext());
        RequestDriverCurrentFleet requestDriverCurrentFleet = getRetrofit().create(RequestDriverCurrentFleet.class);
        requestDriverCurrentFleet.request("JWT " + UserData.getToken(getContext())).enqueue(new Callback<DriverCurrentFleetResponse>() {
            @Override
            public void onResponse(Call<DriverCurrentFleetResponse> call, Response<DriverCurrentFleetResponse> response) {
                if (response.body() == null) {
                    if (getActivity() != null) {
                        Utils.showError(getActivity().getWindow().getDecorView().getRootView(), getString(R.string.error_occured));
                    }
                    Utils.dissmissdialog();
                    return;
                }
                if (response.body().isSuccess()) {
                    showTodaysVehicleDialogTwo(getActivity(), response.body().getFleet());
                } else {
                    showTodaysVehicleDialog(getActivity());
                }
                Utils.dissmissdialog();
            }

            @Override
            public void onFailure(Call<DriverCurrentFleetResponse> call, Throwable t) {
                t.printStackTrace();
                if (getActivity() != null) {
                    Utils.showError(getActivity().getWindow().getDecorView().getRootView(), getString(R.string.error_internet));
                    Utils.dissmissdialog();
                }
            }
        });
    }

    /**
     * Sends the company note to updateAssignedTrip. isTimeChange false makes the reply reload the
     * detail, and the open notes editor is then closed.
     */
    private void emitUpdateCompanyNotes(String companyNotes) {
        if (Utils.isInternetAvailable(getContext())) {
            isTimeChange = false;
            mProgress.show();
            try {
                JSONObject object = new JSONObject();
                object.put("companyNote", companyNotes);
                object.put("assignId", assignId);
                if (!WebIO.getInstance().emit("updateAssignedTrip", object)) {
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
     * Asks for confirmation before notifyMember sends the manual SMS request. The dialog cannot be
     * dismissed by tapping outside it.
     */
    private void confirmToNotifyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View view = getLayoutInflater().inflate(R.layout.end_trip_dialog_layout, null);
        builder.setView(view);
        TextView messageTV = (TextView) view.findViewById(R.id.message);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(getString(R.string.confirmation_required));
        messageTV.setText(getString(R.string.notify_msg));
        Button btn = (Button) view.findViewById(R.id.ok_btn);
        btn.setText(getString(R.string.proceed));
        Button btnClose = (Button) view.findViewById(R.id.cancel_btn);
        btnClose.setText(getString(R.string.cancel));
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        btnClose.setOnClickListener(view2 -> {
            alertDialog.dismiss();
        });
        btn.setOnClickListener(view2 -> {
            alertDialog.dismiss();
            notifyMember();
        });
        alertDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        alertDialog.show();
    }

    /**
     * Emits sendSmsManually for this assignment; sendSMSListener shows the outcome.
     */
    private void notifyMember() {
        if (Utils.isInternetAvailable(getContext())) {
            mProgress.show();
            try {
                JSONObject object = new JSONObject();
                object.put("assignId", assignId);
                if (!WebIO.getInstance().emit("sendSmsManually", object)) {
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
     * Moves the camera only when more than two points are collected, which createRoute guarantees;
     * otherwise nothing happens.
     */
    private void zoomMapToBounds() {
        builder = new LatLngBounds.Builder();
        if (latLngList != null && latLngList.size() > 2) {
            for (int i = 0; i < latLngList.size(); i++) {
                builder.include(latLngList.get(i));
            }
            if (builder != null && map != null) {
                try {
                    LatLngBounds bounds = builder.build();
                    int width = requireContext().getResources().getDisplayMetrics().widthPixels;
                    int height = requireContext().getResources().getDisplayMetrics().heightPixels;
                    int padding = (int) (width * 0.30); // offset from edges of the map, 30% of screen width

                    // Example: a screen 1080 px wide gives 324 px of padding around the fitted
                    // bounds.
                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding);
                    map.animateCamera(cu);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
