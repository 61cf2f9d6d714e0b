/*
 * Shows a dispatcher's trips, fetched over a socket in pages, in three tabs (remaining, assigned,
 * finished) that are split by status text, with a search box and an inline panel for editing one
 * trip's times, addresses, notes and rates. Requests go out through WebIO.emit, and replies come
 * back on FixBugListener callbacks registered by event name. Each callback posts to the
 * main-thread handler, patches or extends the shared allTripsMain list, re-sorts it where times
 * may have moved, and redraws the visible list through setData. getALLTripsList(0) clears the list
 * and starts paging; every non-empty page requests the next one. Every edit acts on the trip held
 * in the data field, which the adapter's changeTime sets.
 */
package driver.cab.com.DispatcherModule.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.google.gson.Gson;

import driver.cab.com.CompaniesNameList;
import driver.cab.com.DispatcherModule.adapters.AllTripsListAdapterNew;
import driver.cab.com.MyApplication;
import driver.cab.com.R;
import driver.cab.com.adapter.stick_header_item_decoration.StickHeaderItemDecoration;
import driver.cab.com.communication.models.TargetLocation;
import driver.cab.com.communication.models.User;
import driver.cab.com.communication.response.AllDispatchTripsResponse;
import driver.cab.com.communication.response.AssignListItems;
import driver.cab.com.communication.response.CoPayDetailResponse;
import driver.cab.com.communication.response.CommonResponse;
import driver.cab.com.dialog.CancelResionDialog;
import driver.cab.com.dialog.Progress;
import driver.cab.com.event.DialogAlertEvent;
import driver.cab.com.event.RefreshAssignList;
import driver.cab.com.sockets.FixBugListener;
import driver.cab.com.sockets.WebIO;
import driver.cab.com.utils.ActivityUtils;
import driver.cab.com.utils.DateUtils;
import driver.cab.com.utils.LocationUtils;
import driver.cab.com.utils.UserData;
import driver.cab.com.utils.Utils;
import driver.cab.com.widgets.FontButton;
import driver.cab.com.widgets.FontEditText;
import driver.cab.com.widgets.FontTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the cancel-reason dialog's button callback and as the adapter's click and swipe
 * callback. Socket listeners are added in onCreate and removed in onDestroy, except
 * updateListListener, which is live only between onStart and onStop.
 */
public class TodayTripsFragment extends Fragment implements CancelResionDialog.CancelResionDialogClickListener, AllTripsListAdapterNew.OnAssignJobClickListener {
    public static final String TAG = TodayTripsFragment.class.getName();
    SearchView searchViewAndroidActionBar;
    /**
     * Set in onCreateOptionsMenu. onViewClicked collapses it on every click without a null check,
     * so the options menu must exist before any bound view is clicked.
     */
    MenuItem searchViewItem;
    @BindView(R.id.list)
    RecyclerView recyclerView;
    @BindView(R.id.date_edit)
    TextView dateEditTV;
    @BindView(R.id.date_edit_5)
    TextView aptDateEditTV;
    @BindView(R.id.drop_to_edit)
    TextView dropEditTV;
    @BindView(R.id.pick_from_edit)
    TextView pickFromEditTV;
    @BindView(R.id.done)
    FontButton done;
    @BindView(R.id.pending)
    TextView pending;
    @BindView(R.id.assigned)
    TextView assigned;
    @BindView(R.id.finished)
    TextView finished;
    @BindView(R.id.progress_view)
    RelativeLayout progressView;
    @BindView(R.id.empty_view)
    LinearLayout empty;
    @BindView(R.id.main)
    RelativeLayout main;
    @BindView(R.id.topfields)
    LinearLayout topfields;
    @BindView(R.id.topView)
    LinearLayout topView;
    @BindView(R.id.driver_rate)
    FontEditText driverRate;
    @BindView(R.id.broker_rate)
    FontEditText brokerRate;
    @BindView(R.id.notes)
    EditText editNotes;
    @BindView(R.id.time_card)
    RelativeLayout timeCard;
    @BindView(R.id.edit_layout)
    RelativeLayout editLayout;
    @BindView(R.id.broker_tv)
    FontTextView brokerTV;
    /**
     * The trip being edited. The adapter's changeTime sets it, and the pickers, location results
     * and update emitters read it, calling data.getId() without a null check, so editing must
     * start through changeTime.
     */
    AssignListItems.AssignsJob data;
    Progress progress;
    /**
     * Created in onCreate. It is shown before each update request and dismissed when the emit
     * fails or a reply arrives, so it spans the whole request round trip.
     */
    private Progress mProgress;
    private User u;
    private Handler handler = new Handler();
    /**
     * isTimeChange tells the shared updateAssignedTrip reply handler whether the request was a
     * time change (set true in emitUpdateAssignTime) or an address change (set false in
     * updateAssignTripPickup). isLegB comes from the fragment arguments and is sent with each trip
     * fetch.
     */
    private boolean isTimeChange = false, isLegB = false;
    /**
     * True when only the appointment time was sent, so the reply refreshes only the appointment
     * label. The reply handler resets it after use.
     */
    private boolean aptTimeChange;
    /**
     * Sent as appointmentTime in both kinds of time update. A schedule change also fills it, with
     * the picked time plus one hour.
     */
    private String aptUpdatedDateTime = "";
    private Date selectedDateTime = null;
    /**
     * True while the edit panel is open. The pickup, drop-off and both time cards ignore clicks
     * unless it is set.
     */
    private boolean isEditMode = false;
    /**
     * Every trip fetched so far, kept sorted by schedule time. The tabs and the search results are
     * filtered copies built from it. getALLTripsList(0) clears it, and later pages are added to
     * it.
     */
    private List<AssignListItems.AssignsJob> allTripsMain = new ArrayList<>();
    /**
     * Holds the trip id between showTripDropFwdDialog and the dialog's onButtonClick. It is reset
     * to empty when the user declines to cancel.
     */
    private String assignId = "";
    private AllTripsListAdapterNew adapter;
    private Handler mHandler = new Handler();
    private String searchText = "";
    /**
     * The three tab lists are rebuilt by setData on every redraw, mainly to supply the counts
     * shown on the tab labels.
     */
    List<AssignListItems.AssignsJob> remainingList = new ArrayList<>();
    List<AssignListItems.AssignsJob> assignedList = new ArrayList<>();
    List<AssignListItems.AssignsJob> finishedList = new ArrayList<>();
    /**
     * The single list instance given to the adapter. setData and searchQuery clear and refill it
     * in place instead of replacing it.
     */
    private List<AssignListItems.AssignsJob> tripsInProgressList;

    private String updatedDateTime = "";
    private TargetLocation source, destination;
    /**
     * Set by the text watchers on the notes and both rate fields. disableEditMode reads it to
     * decide whether to send an update or just close the panel.
     */
    boolean isEditNotesChange = false;
    /**
     * While true, the next setData call moves the selection to the first non-empty tab. It starts
     * true, a tab click clears it, and isVisiable sets it again when search is closed.
     */
    boolean isCreate = true;

    /**
     * Sets no arguments, so onCreate leaves isLegB false for fragments made here.
     */
    public static TodayTripsFragment newInstance () {
        TodayTripsFragment fragment = new TodayTripsFragment();
        return fragment;
    }

    /**
     * Handles updateAssignedJob replies for the notes and rates sent from the edit panel. On
     * success it clears the unsaved-change flag, leaves edit mode and hides the panel. On failure
     * it shows the server message and keeps the panel open.
     */
    private FixBugListener editNotesListener = new FixBugListener() {
        @Override
        public void call(final String args) {
            Utils.print("updateAssignedJob: " + args);
            // The socket callback may run off the main thread, so the view changes are posted to
            // mHandler, which was built with no arguments on the fragment's creating thread.
            mHandler.post(new Runnable() {
                @Override
                public void run () {
                    try {
                        CommonResponse commonResponse = new Gson().fromJson(args, CommonResponse.class);
                        if (commonResponse.isSuccess()) {
                             isEditNotesChange = false;
                             isEditMode = false;
                            editNotes.setText("");
                            editLayout.setVisibility(View.GONE);
                        } else {
                            Utils.showError(getView(), commonResponse.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    /**
     * Handles each page of getDispatchAllTrips. It appends the trips, re-sorts, redraws the
     * current tab and then asks for the next page.
     */
    private FixBugListener tripsAllListener = new FixBugListener() {
        @Override
        public void call(final String args) {
            handler.post(new Runnable() {
                @Override
                public void run () {
                    Utils.print("getDispatchAllTrips: " + args);
                    AllDispatchTripsResponse allTripsResponse = new Gson().fromJson(args, AllDispatchTripsResponse.class);
                    if (allTripsResponse.isSuccess()) {
                        // The reply groups trips by date. Each trip is stamped with its group's
                        // date through setStringDateLocal before being added; for example, groups
                        // of 3 and 2 trips add 5 entries. A null group list adds nothing.
                        for (int i = 0; allTripsResponse.getAssigns() != null && i < allTripsResponse.getAssigns().size(); i++) {
                            for (int j = 0; j < allTripsResponse.getAssigns().get(i).getTrips().size(); j++) {
                                AssignListItems.AssignsJob data = allTripsResponse.getAssigns().get(i).getTrips().get(j);
                                data.setStringDateLocal(allTripsResponse.getAssigns().get(i).getDate());
                                allTripsMain.add(data);
                            }
                        }
                        // The whole accumulated list is re-sorted after every page, so trips from
                        // later pages slot in by schedule time rather than being appended at the
                        // end. Collections.sort is stable, and trips whose time fails to parse
                        // sort after all others, keeping their relative order.
                        Collections.sort(allTripsMain, new Comparator<AssignListItems.AssignsJob>() {
                            @Override
                            public int compare (AssignListItems.AssignsJob o1, AssignListItems.AssignsJob o2) {
                                try {
                                    return DateUtils.getDateTimeObject(o1.getScheduleTime()).compareTo(DateUtils.getDateTimeObject(o2.getScheduleTime()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Reached only when parsing threw. For example, an unparsable o1
                                // against a parsable o2 gives Boolean.compare(true, false) = 1,
                                // placing o1 later, and two unparsable times give 0.
                                return Boolean.compare(!DateUtils.isParsable(o1.getScheduleTime()), !DateUtils.isParsable(o2.getScheduleTime()));
                            }
                        });

                        // Keeps whichever tab is selected. In the setData flags, (true,false)
                        // means finished, (false,true) means assigned, and (false,false) means
                        // remaining.
                        if (finished.isSelected()) {
                            setData(true, false);
                        } else if (assigned.isSelected()) {
                            setData(false, true);
                        } else {
                            setData(false, false);
                        }

                        // Paging continues while pages hold any groups: the next request skips the
                        // number of trips already held. For example, a first page of 20 trips
                        // leads to getALLTripsList(20). An empty or null group list ends paging
                        // and hides the progress view.
                        if (allTripsResponse.getAssigns() != null) {
                            if (allTripsResponse.getAssigns().size() > 0) {
                                progressView.setVisibility(View.VISIBLE);
                                getALLTripsList(allTripsMain.size());
                            } else {
                                progressView.setVisibility(View.INVISIBLE);
                            }

                        } else {
                            progressView.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        progressView.setVisibility(View.INVISIBLE);
                        Utils.showError(main, allTripsResponse.getMessage());
                    }
                    // Dismissed after every page and on failure, so a progress dialog opened
                    // before a refresh does not stay up during paging.
                    if (mProgress != null) {
                        mProgress.dismiss();
                    }
                }
            });
        }
    };

    /**
     * Handles updateAssignedTrip replies from both the time pickers and the location picks;
     * isTimeChange tells the two apart.
     */
    private FixBugListener updateTimeListener = new FixBugListener() {
        @Override
        public void call(final String args) {
            Utils.print("updateAssignedTrip: " + args);
            mHandler.post(new Runnable() {
                @Override
                public void run () {
                    if (mProgress != null) {
                        mProgress.dismiss();
                    }
                    CoPayDetailResponse response = null;
                    try {
                        response = new Gson().fromJson(args, CoPayDetailResponse.class);
                        if (response.isSuccess()) {
                            // For address changes the labels are skipped here, because
                            // onActivityResult already wrote the picked address into the panel.
                            if (isTimeChange) {
                                Utils.playStatusChangeTone (MyApplication.getApplication());
                                try {
                                    // A schedule change also moved the appointment one hour later,
                                    // so both labels are rewritten; an appointment-only change
                                    // rewrites just its own label.
                                    if (aptTimeChange) {
                                        aptTimeChange = false;
                                        aptDateEditTV.setText("Appointment: " + DateUtils.standardFormat(aptUpdatedDateTime));
                                    } else {
                                        dateEditTV.setText(getString(R.string.pick_time) + ": " + DateUtils.standardFormat(updatedDateTime));
                                        aptDateEditTV.setText("Appointment: " + DateUtils.standardFormat(aptUpdatedDateTime));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // RefreshAssignList is posted only when some component has subscribed
                            // to it.
                            if (EventBus.getDefault().hasSubscriberForEvent(RefreshAssignList.class)) {
                                EventBus.getDefault().post(new RefreshAssignList(true));
                            }
                            showAlert(response.getMessage());

                            // When the reply carries the updated trip, the matching entry in
                            // allTripsMain is patched in place with its times, addresses and
                            // coordinates. The list is then re-sorted, since the schedule time may
                            // have moved, and the current tab is redrawn. Without that trip in the
                            // reply, the whole list is fetched again from skip 0.
                            if (response.getAssign() != null && allTripsMain != null && allTripsMain.size() > 0) {
                                for (int i = 0; i < allTripsMain.size(); i++) {
                                    if (response.getAssign().getId().equals(allTripsMain.get(i).getId())) {
                                        allTripsMain.get(i).setScheduleTime(response.getAssign().getScheduleTime());
                                        allTripsMain.get(i).setAppointmentTime(response.getAssign().getAppointmentTime());
                                        allTripsMain.get(i).setJobOriginAddress(response.getAssign().getJobOriginAddress());
                                        allTripsMain.get(i).setJobOriginLatitude(response.getAssign().getJobOriginLatitude());
                                        allTripsMain.get(i).setJobOriginLongitude(response.getAssign().getJobOriginLongitude());
                                        allTripsMain.get(i).setJobDestinationAddress(response.getAssign().getJobDestinationAddress());
                                        allTripsMain.get(i).setJobDestinationLatitude(response.getAssign().getJobDestinationLatitude());
                                        allTripsMain.get(i).setJobDestinationLongitude(response.getAssign().getJobDestinationLongitude());
                                        break;
                                    }
                                }
                                Collections.sort(allTripsMain,(o1, o2) -> {
                                    try {
                                        return DateUtils.getDateTimeObject(o1.getScheduleTime()).compareTo(DateUtils.getDateTimeObject(o2.getScheduleTime()));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return Boolean.compare(!DateUtils.isParsable(o1.getScheduleTime()), !DateUtils.isParsable(o2.getScheduleTime()));
                                });
                                if (finished.isSelected()) {
                                    setData(true, false);
                                } else if (assigned.isSelected()) {
                                    setData(false, true);
                                } else {
                                    setData(false, false);
                                }
                            } else {
                                getALLTripsList(0);
                            }
                        } else {
                            Utils.showError(getView(), response.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    /**
     * Registers this fragment with EventBus for onDisplayDialogEvent, reads the boolean under key
     * "adadfr" into isLegB (false if absent), and adds three socket listeners. Doing this here,
     * not in onViewCreated, keeps them through view recreation; onDestroy removes each one.
     */
    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            isLegB = getArguments().getBoolean("adadfr", false);
        }
        mProgress = new Progress();
        mProgress.make(getContext());
        WebIO.getInstance().addEvent("getDispatchAllTrips", tripsAllListener);
        WebIO.getInstance().addEvent("updateAssignedJob", editNotesListener);
        WebIO.getInstance().addEvent("updateAssignedTrip", updateTimeListener);
    }

    @Override
    public void onResume () {
        super.onResume();

    }

    public boolean isEditMode () {
        return isEditMode;
    }

    /**
     * Removes the same three listeners added in onCreate and unregisters from EventBus. A listener
     * left behind would keep posting into a destroyed fragment.
     */
    @Override
    public void onDestroy () {
        super.onDestroy();

        WebIO.getInstance().remove("getDispatchAllTrips", tripsAllListener);
        EventBus.getDefault().unregister(this);
        WebIO.getInstance().remove("updateAssignedTrip", updateTimeListener);
        WebIO.getInstance().remove("updateAssignedJob", editNotesListener);
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_today_trips, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Selects the assigned tab by default. Because isCreate is still true, the first setData call
     * can then switch to the first non-empty tab. The adapter, the watchers and the first fetch
     * are set up here, once the views are bound.
     */
    @Override
    public void onViewCreated (View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        u = UserData.getProfileInfo(getContext());
        progress = new Progress();
        progress.make(getContext());
        pending.setSelected(false);
        assigned.setSelected(true);
        finished.setSelected(false);
        editLayout.setVisibility(View.GONE);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        tripsInProgressList = new ArrayList<>();
        // The anonymous adapter subclass opens the edit panel for the tapped trip: it stores the
        // trip in data, sets edit mode and fills the fields through setViewData.
        adapter = new AllTripsListAdapterNew(getActivity(), this, tripsInProgressList) {
            @Override
            public void changeTime (AssignListItems.AssignsJob adapter) {
                data = adapter;
                editLayout.setVisibility(View.VISIBLE);
                isEditMode = true;
                setViewData();
            }

            @Override
            public void onClickListener (AssignListItems.AssignsJob data) {

            }
        };
        adapter.setListener(this);
        // The adapter is handed the empty-state layout along with the list it displays.
        adapter.setEmpty(empty);
        recyclerView.setAdapter(adapter);
        // The sticky-header decoration takes the adapter itself, as it draws headers from the
        // adapter's data.
        recyclerView.addItemDecoration(new StickHeaderItemDecoration(adapter));
        // Any change to the notes or rate fields marks the panel as unsaved. setViewData clears
        // the mark again after filling these fields in code.
        editNotes.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged (CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged (CharSequence s, int start, int before, int count) {
                isEditNotesChange= true;
            }

            @Override
            public void afterTextChanged (Editable s) {


            }
        });
        driverRate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged (CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged (CharSequence s, int start, int before, int count) {
                isEditNotesChange= true;
            }

            @Override
            public void afterTextChanged (Editable s) {


            }
        });
        brokerRate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged (CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged (CharSequence s, int start, int before, int count) {
                isEditNotesChange= true;
            }

            @Override
            public void afterTextChanged (Editable s) {


            }
        });
        // Starts paging from the beginning; replies arrive on tripsAllListener.
        getALLTripsList(0);


    }

    /**
     * Required by the adapter's click interface; taps are handled through changeTime instead, so
     * nothing happens here.
     */
    @Override
    public void onClick (int position, int adapter) {

    }

    /**
     * Collapses the search action view before handling any click. Tab clicks clear isCreate, so
     * setData keeps the tab the user chose instead of jumping to the first non-empty one.
     */
    @OnClick({R.id.done, R.id.pickup_card, R.id.drop_edit_card, R.id.pending, R.id.assigned, R.id.finished, R.id.time_card, R.id.time_card_5})
    public void onViewClicked (View view) {
        searchViewItem.collapseActionView();
        switch (view.getId()) {
            case R.id.done:
                disableEditMode();
                break;
            case R.id.pending:
                pending.setSelected(true);
                assigned.setSelected(false);
                finished.setSelected(false);
                isCreate = false;
                setData(false, false);
                break;
            case R.id.assigned:
                pending.setSelected(false);
                assigned.setSelected(true);
                finished.setSelected(false);
                isCreate = false;
                setData(false, true);
                break;
            case R.id.finished:
                pending.setSelected(false);
                assigned.setSelected(false);
                finished.setSelected(true);
                isCreate = false;
                setData(true, false);
                break;
            // Opens the location picker seeded with the trip's current origin. The last argument
            // is false here and true for drop-off. The result comes back in onActivityResult.
            case R.id.pickup_card:
                if (isEditMode)
                    ActivityUtils.startPickLocation(this, getString(R.string.set_pickup_loaction),
                        LocationUtils.getTargetLocation(data.getJobOriginLatitude(), data.getJobOriginLongitude(),data.getJobOriginAddress()), false);
                break;
            case R.id.drop_edit_card:
                if (isEditMode)
                    ActivityUtils.startPickLocation(this, getString(R.string.set_drop_off_location),
                            LocationUtils.getTargetLocation(data.getJobDestinationLatitude(), data.getJobDestinationLongitude(),data.getJobDestinationAddress()), true);
                break;
            // Opens a 24-hour date-time picker for the appointment. It starts at the current time
            // when the trip has none, otherwise at the stored appointment time. aptListener
            // receives the choice.
            case R.id.time_card_5:
                if (isEditMode) {
                    if (TextUtils.isEmpty(data.getAppointmentTime())) {
                        new SlideDateTimePicker.Builder(getChildFragmentManager())
                                .setListener(aptListener)
                                .setInitialDate(new Date())
                                .setIs24HourTime(true)
                                .setIsShowTimePicker(true)
                                .setTheme(SlideDateTimePicker.HOLO_LIGHT)
                                .build()
                                .show();
                    } else {
                        DateTime dateTime = DateUtils.convertStringDateTimeToDateTime(data.getAppointmentTime());
                        new SlideDateTimePicker.Builder(getChildFragmentManager())
                                .setListener(aptListener)
                                .setInitialDate(dateTime.toDate())
                                .setIs24HourTime(true)
                                .setIsShowTimePicker(true)
                                .setTheme(SlideDateTimePicker.HOLO_LIGHT)
                                .build()
                                .show();
                    }
                }
                break;
            // Same as the appointment card, but for the schedule time and with listener, which
            // also shifts the appointment.
            case R.id.time_card:
                if (isEditMode) {
                    if (TextUtils.isEmpty(data.getScheduleTime())) {
                        new SlideDateTimePicker.Builder(getChildFragmentManager())
                                .setListener(listener)
                                .setInitialDate(new Date())
                                .setIs24HourTime(true)
                                .setIsShowTimePicker(true)
                                .setTheme(SlideDateTimePicker.HOLO_LIGHT)
                                .build()
                                .show();
                    } else {
                        DateTime dateTime = DateUtils.convertStringDateTimeToDateTime(data.getScheduleTime());
                        new SlideDateTimePicker.Builder(getChildFragmentManager())
                                .setListener(listener)
                                .setInitialDate(dateTime.toDate())
                                .setIs24HourTime(true)
                                .setIsShowTimePicker(true)
                                .setTheme(SlideDateTimePicker.HOLO_LIGHT)
                                .build()
                                .show();
                    }
                }
                break;
        }
    }

    /**
     * With unsaved notes or rates, it sends them and leaves the panel open until editNotesListener
     * reports success. Otherwise it clears the notes and closes the panel at once.
     */
    private void disableEditMode () {
        if(isEditNotesChange)
        {
            updateAssignEditNotes();
        }
        else{
            isEditMode = false;
            editNotes.setText("");
            editLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Returns early when the fragment has no context, which can happen when a socket reply arrives
     * after it is detached. Otherwise it fills the adapter with the chosen tab's trips and
     * rebuilds all three lists for the label counts. The flag pair (true,true) falls through to
     * the remaining tab.
     */
    private void setData (boolean isFinished, boolean isAssigned) {
        if (getContext() == null) {
            return;
        }
        List<AssignListItems.AssignsJob> tripsInProgress = new ArrayList<>();
        if (isFinished && !isAssigned) {
            tripsInProgress = filterForFinished(allTripsMain);
        } else if (!isFinished && isAssigned) {
            tripsInProgress = filterForAssigned(allTripsMain);
        } else {
            tripsInProgress = filterForPending(allTripsMain);
        }
        tripsInProgressList.clear();
        tripsInProgressList.addAll(tripsInProgress);
        adapter.setAllTripsMain(tripsInProgressList);
        adapter.notifyDataSetChanged();
        this.remainingList = filterForPending(allTripsMain);
        this.assignedList = filterForAssigned(allTripsMain);
        this.finishedList = filterForFinished(allTripsMain);

        // Each label shows its count in brackets only when the count is above zero, such as the
        // remaining label followed by "(4)"; zero shows the bare label.
        if (remainingList.size() > 0) {
            String text = getString(R.string.remaining) + " (" + remainingList.size() + ")";
            pending.setText(text);
        } else {
            pending.setText(getString(R.string.remaining));
        }

        if (assignedList.size() > 0) {
            String text = getString(R.string.assigned) + " (" + assignedList.size() + ")";
            assigned.setText(text);
        } else {
            assigned.setText(getString(R.string.assigned));
        }

        if (finishedList.size() > 0) {
            String text = getString(R.string.finished) + " (" + finishedList.size() + ")";
            finished.setText(text);
        } else {
            finished.setText(getString(R.string.finished));
        }

        // On first load, selects the first non-empty tab in the order remaining, assigned,
        // finished and redraws. isCreate is cleared before the inner call, so the recursion goes
        // only one level. If all tabs are empty, the selection is left unchanged.
        if(isCreate)
        {
            isCreate = false;
            if(remainingList!=null && remainingList.size()>0)
            {
                pending.setSelected(true);
                assigned.setSelected(false);
                finished.setSelected(false);
                setData(false, false);

            }
            else if(assignedList!=null && assignedList.size()>0)
            {
                pending.setSelected(false);
                assigned.setSelected(true);
                finished.setSelected(false);
                setData(false, true);
            }
            else if(finishedList!=null && finishedList.size()>0)
            {
                pending.setSelected(false);
                assigned.setSelected(false);
                finished.setSelected(true);
                setData(true, false);
            }
        }

        // An active search query wins over the tab view: the tab bar stays hidden and the search
        // is applied again, so a refresh or reply does not replace the filtered results.
        if (searchViewAndroidActionBar != null && searchViewAndroidActionBar.getQuery() != null && !searchViewAndroidActionBar.getQuery().toString().isEmpty()) {
            topView.setVisibility(View.GONE);
            searchQuery(searchViewAndroidActionBar.getQuery().toString());
        }
    }

    /**
     * Returns trips whose jobStatus contains str, ignoring case. Trips with a null jobStatus are
     * skipped.
     */
    private List<AssignListItems.AssignsJob> filter (List<AssignListItems.AssignsJob> assignsJobList, String str) {
        String lowerCaseFilter = str.toLowerCase();
        List<AssignListItems.AssignsJob> assignsJobs = new ArrayList<>();
        for (AssignListItems.AssignsJob list : assignsJobList) {
            if (list.getJobStatus() != null) {
                if (list.getJobStatus().toLowerCase().contains(lowerCaseFilter.toLowerCase())) {
                    assignsJobs.add(list);
                }
            }
        }
        return assignsJobs;
    }

    /**
     * A trip is finished when its jobStatus contains "finished" or its status contains
     * "cancelled". Trips with either field null fall into none of the three tabs, though search
     * can still find them.
     */
    private List<AssignListItems.AssignsJob> filterForFinished (List<AssignListItems.AssignsJob> assignsJobList) {

        String lowerCaseFilter = "finished".toLowerCase();
        String cancelledFilter = "cancelled".toLowerCase();
        List<AssignListItems.AssignsJob> assignsJobs = new ArrayList<>();
        for (AssignListItems.AssignsJob list : assignsJobList) {
            if (list.getJobStatus() != null && list.getStatus() != null) {
                if (list.getJobStatus().toLowerCase().contains(lowerCaseFilter.toLowerCase()) ||
                        list.getStatus().toLowerCase().contains(cancelledFilter.toLowerCase())) {
                    assignsJobs.add(list);
                }
            }
        }
        return assignsJobs;

    }

    /**
     * Remaining means neither finished nor cancelled, with no active word in jobStatus and no
     * "inprogress" in status. For example, jobStatus "pending" with status "active" lands here,
     * while jobStatus "arrived" goes to assigned.
     */
    private List<AssignListItems.AssignsJob> filterForPending (List<AssignListItems.AssignsJob> assignsJobList) {
        String lowerCaseFilterOne = "offered".toLowerCase();
        String lowerCaseFilterTwo = "accepted".toLowerCase();
        String lowerCaseFilterThree = "onway".toLowerCase();
        String lowerCaseFilterFour = "arrived".toLowerCase();
        String lowerCaseFilterFive = "started".toLowerCase();
        String lowerCaseFilterSix = "completed".toLowerCase();
        String lowerCaseFilterSeven = "charged".toLowerCase();
        String lowerCaseFilterInprogress = "inprogress".toLowerCase();
        String finishedFilter = "finished".toLowerCase();
        String cancelledFilter = "cancelled".toLowerCase();
        List<AssignListItems.AssignsJob> assignsJobs = new ArrayList<>();
        for (AssignListItems.AssignsJob list : assignsJobList) {
            if (list.getJobStatus() != null && list.getStatus() != null) {
                if (!list.getJobStatus().toLowerCase().contains(finishedFilter.toLowerCase()) &&
                        !list.getStatus().toLowerCase().contains(cancelledFilter.toLowerCase()) &&
                        !list.getJobStatus().toLowerCase().contains(lowerCaseFilterOne.toLowerCase()) &&
                        !list.getJobStatus().toLowerCase().contains(lowerCaseFilterTwo.toLowerCase()) &&
                        !list.getJobStatus().toLowerCase().contains(lowerCaseFilterThree.toLowerCase()) &&
                        !list.getJobStatus().toLowerCase().contains(lowerCaseFilterFour.toLowerCase()) &&
                        !list.getJobStatus().toLowerCase().contains(lowerCaseFilterFive.toLowerCase()) &&
                        !list.getJobStatus().toLowerCase().contains(lowerCaseFilterSix.toLowerCase()) &&
                        !list.getJobStatus().toLowerCase().contains(lowerCaseFilterSeven.toLowerCase()) &&
                        !list.getStatus().toLowerCase().contains(lowerCaseFilterInprogress.toLowerCase())
                ) {
                    assignsJobs.add(list);
                }
            }
        }
        return assignsJobs;
    }

    /**
     * Assigned means neither finished nor cancelled, with status containing "inprogress" or
     * jobStatus containing one of the seven active words. Together the three filters put every
     * trip whose two status fields are non-null into exactly one tab.
     */
    private List<AssignListItems.AssignsJob> filterForAssigned (List<AssignListItems.AssignsJob> assignsJobList) {
        String lowerCaseFilterOne = "offered".toLowerCase();
        String lowerCaseFilterTwo = "accepted".toLowerCase();
        String lowerCaseFilterThree = "onway".toLowerCase();
        String lowerCaseFilterFour = "arrived".toLowerCase();
        String lowerCaseFilterFive = "started".toLowerCase();
        String lowerCaseFilterSix = "completed".toLowerCase();
        String lowerCaseFilterSeven = "charged".toLowerCase();
        String lowerCaseFilterInprogress = "inprogress".toLowerCase();
        String finishedFilter = "finished".toLowerCase();
        String cancelledFilter = "cancelled".toLowerCase();
        List<AssignListItems.AssignsJob> assignsJobs = new ArrayList<>();
        for (AssignListItems.AssignsJob list : assignsJobList) {
            if (list.getJobStatus() != null && list.getStatus() != null) {
                if (!list.getJobStatus().toLowerCase().contains(finishedFilter.toLowerCase()) &&
                        !list.getStatus().toLowerCase().contains(cancelledFilter.toLowerCase()) &&
                        (list.getStatus().toLowerCase().contains(lowerCaseFilterInprogress.toLowerCase()) ||
                                list.getJobStatus().toLowerCase().contains(lowerCaseFilterOne.toLowerCase()) ||
                                list.getJobStatus().toLowerCase().contains(lowerCaseFilterTwo.toLowerCase()) ||
                                list.getJobStatus().toLowerCase().contains(lowerCaseFilterThree.toLowerCase()) ||
                                list.getJobStatus().toLowerCase().contains(lowerCaseFilterFour.toLowerCase()) ||
                                list.getJobStatus().toLowerCase().contains(lowerCaseFilterFive.toLowerCase()) ||
                                list.getJobStatus().toLowerCase().contains(lowerCaseFilterSix.toLowerCase()) ||
                                list.getJobStatus().toLowerCase().contains(lowerCaseFilterSeven.toLowerCase())
                        )) {
                    assignsJobs.add(list);
                }
            }
        }
        return assignsJobs;

    }

    /**
     * Shows the progress view and sends the skip offset, adding isLegB only when it is true. Skip
     * 0 clears allTripsMain first, so the reply rebuilds the list instead of adding to it. If emit
     * returns false, the progress view is hidden and an error is shown.
     */
    public void getALLTripsList (int skip) {
        progressView.setVisibility(View.VISIBLE);
        JSONObject object = new JSONObject();
        try {
            object.put("skip", skip);
            if(isLegB)
            object.put("isLegB",isLegB);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (skip == 0) {
            allTripsMain.clear();
        }
        if (!WebIO.getInstance().emit("getDispatchAllTrips", object)) {
            progressView.setVisibility(View.INVISIBLE);
            Utils.showError(main, getString(R.string.error_occured));
        }
    }

    /**
     * Stores the trip id for onButtonClick, then shows the cancel-reason dialog on the activity's
     * fragment manager.
     */
    public void showTripDropFwdDialog (String id) {
        assignId = id;
        CancelResionDialog dialog = CancelResionDialog.newInstance(this, true);
        dialog.show(getActivity().getSupportFragmentManager(), "cancel_Job_dialog");

    }

    /**
     * str is the chosen button text. The don't-cancel label (matched ignoring case) just closes
     * the dialog. Any other text is taken as the reason and passed with assignId to the company
     * signature activity. Its REQUEST_CANCEL_SIGNATURE result triggers an alert and a reload in
     * onActivityResult.
     */
    @Override
    public void onButtonClick (DialogFragment fragment, View button, String str) {
        if (str.equalsIgnoreCase(getString(R.string.don_t_cancel_job))) {
            fragment.dismiss();
            assignId = "";
        } else {
            fragment.dismiss();
            ActivityUtils.startCompanySignActivityForAssignCancel(getContext(), this, assignId, str, true);
        }
    }

    /**
     * Sends the same value as both jobStatus and status, and adds changeReason only when the
     * reason is non-empty. The progress dialog is dismissed right after emitting instead of
     * waiting for the reply.
     */
    private void updateAssignList (String id, String reason, String status) {
        mProgress.show();

        try {
            JSONObject object = new JSONObject();
            object.put("jobStatus", status);
            object.put("status", status);
            object.put("assignId", id);
            if (!reason.equalsIgnoreCase("")) {
                object.put("changeReason", reason);
            }
            if (!WebIO.getInstance().emit("updateAssignedJob", object)) {
                Utils.showError(getView(), getString(R.string.error_occured));
            }
            if (mProgress != null) {
                mProgress.dismiss();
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
     * updateListListener shares the updateAssignedJob event name with editNotesListener, but it is
     * attached only while the fragment is started.
     */
    @Override
    public void onStart () {
        super.onStart();
        WebIO.getInstance().addEvent("updateAssignedJob", updateListListener);
    }

    @Override
    public void onStop () {
        super.onStop();
        WebIO.getInstance().remove("updateAssignedJob", updateListListener);
    }

    /**
     * Handles updateAssignedJob replies for the ready, confirmed and VIP flags, notes and rates.
     * The matching trip is patched in place and the current tab redrawn without re-sorting, since
     * these fields do not change the schedule time. When the reply has no trip, the list is
     * fetched again from skip 0.
     */
    private FixBugListener updateListListener = new FixBugListener() {
        @Override
        public void call(final String args) {
            Utils.print("updateAssignedJob: " + args);

            mHandler.post(new Runnable() {
                @Override
                public void run () {
                    if (mProgress != null) {
                        mProgress.dismiss();
                    }
                    try {
                        CoPayDetailResponse commonResponse = new Gson().fromJson(args, CoPayDetailResponse.class);
                        if (commonResponse.isSuccess()) {
                            showAlert(commonResponse.getMessage());

                            if (commonResponse.getAssign() != null && allTripsMain != null && allTripsMain.size() > 0) {
                                for (int i = 0; i < allTripsMain.size(); i++) {
                                    if (commonResponse.getAssign().getId().equals(allTripsMain.get(i).getId())) {
                                        allTripsMain.get(i).setReadySince(commonResponse.getAssign().getReadySince());
                                        allTripsMain.get(i).setReadyForPickup(commonResponse.getAssign().isReadyForPickup());
                                        allTripsMain.get(i).setConfirmed(commonResponse.getAssign().isConfirmed());
                                        allTripsMain.get(i).setVIP(commonResponse.getAssign().isVIP());
                                        allTripsMain.get(i).setDriverNote(commonResponse.getAssign().getDriverNote());
                                        allTripsMain.get(i).setSpecialRate(commonResponse.getAssign().getSpecialRate());
                                        allTripsMain.get(i).setPreSpecialRate(commonResponse.getAssign().getPreSpecialRate());
                                        allTripsMain.get(i).setCustomerSpecialRate(commonResponse.getAssign().getCustomerSpecialRate());
                                        break;
                                    }
                                }

                                if (finished.isSelected()) {
                                    setData(true, false);
                                } else if (assigned.isSelected()) {
                                    setData(false, true);
                                } else {
                                    setData(false, false);

                                }

                            } else {
                                getALLTripsList(0);
                            }

                        } else {
                            // A failed reply still shows its message in the alert dialog rather
                            // than as an inline error.
                            showAlert(commonResponse.getMessage());
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        // The fragment may have lost its view by the time the posted runnable
                        // runs, so the error is shown only when a view exists.
                        if (getView() != null)
                            Utils.showError(getView(), getString(R.string.error_occured));
                    }

                }
            });

        }
    };


    /**
     * Builds an alert from dialog_layout with the alert title and the given message, and the
     * layout's OK button closes it. The window background is switched to the transparent color
     * after show.
     */
    private void showAlert (String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View dialogview = (View) getLayoutInflater().inflate(R.layout.dialog_layout, null);
        builder.setView(dialogview);
        TextView title = dialogview
                .findViewById(R.id.message);
        TextView titleTxt = dialogview
                .findViewById(R.id.title);
        titleTxt.setText(getString(R.string.alert));
        title.setText(message);


        Button ok_btn = (Button) dialogview.findViewById(R.id.ok_btn);

        final AlertDialog alertDialog = builder.create();
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view) {
                alertDialog.dismiss();

            }
        });
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
    }

    /**
     * Every change to the query hides the tab bar and filters all trips; submitting only drops
     * focus. onQueryTextChange returns false, leaving the SearchView's default handling in place.
     */
    @Override
    public void onCreateOptionsMenu (Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search_menu, menu);
        searchViewItem = menu.findItem(R.id.action_search);
        searchViewAndroidActionBar = (SearchView) MenuItemCompat.getActionView(searchViewItem);
        searchViewAndroidActionBar.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
        searchViewAndroidActionBar.setQueryHint(getString(R.string.search));
        searchViewAndroidActionBar.setMaxWidth(Integer.MAX_VALUE);
        searchViewAndroidActionBar.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit (String query) {
                searchViewAndroidActionBar.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange (String query) {


                topView.setVisibility(View.GONE);
                searchQuery(query);
                return false;
            }
        });


        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Returns the tab bar, which is hidden while a search is active, so the caller can check its
     * visibility.
     */
    public LinearLayout isReadyToBack () {
        return topView;
    }

    /**
     * Deselects all three tabs, since the results can come from any of them, then fills the
     * adapter from allTripsMain. An empty query matches every trip with at least one non-null
     * searched field, because contains("") is true.
     */
    public void searchQuery (String query) {

        List<AssignListItems.AssignsJob> jobs = new ArrayList<>();

        pending.setSelected(false);
        assigned.setSelected(false);
        finished.setSelected(false);
        if (allTripsMain != null)
            jobs = queryFilter(allTripsMain, query);
        tripsInProgressList.clear();
        tripsInProgressList.addAll(jobs);
        adapter.setAllTripsMain(tripsInProgressList);
        adapter.notifyDataSetChanged();
    }

    /**
     * The query is first matched against company titles, and the first match supplies a company
     * value. A trip is then kept if any of its client name, driver name, track id, addresses, trip
     * id or job status contains the query, or if its companyType contains that company value. The
     * continue statements add each trip at most once.
     */
    private List<AssignListItems.AssignsJob> queryFilter (List<AssignListItems.AssignsJob> mTreeTripListModelList, String str) {
        String cType = "";
        String lowerCaseFilter = str.toLowerCase();
        List<CompaniesNameList> mCompanyList = MyApplication.getCompanyNameList();
        for (int i = 0; i < mCompanyList.size(); i++) {
            if (mCompanyList.get(i).getTitle().toLowerCase().contains(lowerCaseFilter.toLowerCase())) {
                cType = mCompanyList.get(i).getValue();
                break;
            }
        }
        List<AssignListItems.AssignsJob> filterList = new ArrayList<>();
        for (AssignListItems.AssignsJob b : mTreeTripListModelList) {
            if (b.getPriorityClient() != null) {
                if (b.getPriorityClient().getDisplayName().toLowerCase().contains(lowerCaseFilter.toLowerCase())) {
                    filterList.add(b);
                    continue;
                }
            }

            if (b.getDriver() != null) {
                if (b.getDriver().getDisplayName().toLowerCase().contains(lowerCaseFilter.toLowerCase())) {
                    filterList.add(b);
                    continue;
                }
            }

            if (b.getTrackId() != null) {
                if (b.getTrackId().toLowerCase().contains(lowerCaseFilter.toLowerCase())) {
                    filterList.add(b);
                    continue;
                }
            }
            if (b.getJobOriginAddress() != null) {
                if (b.getJobOriginAddress().toLowerCase().contains(lowerCaseFilter.toLowerCase())) {
                    filterList.add(b);
                    continue;
                }
            }
            if (b.getJobDestinationAddress() != null) {
                if (b.getJobDestinationAddress().toLowerCase().contains(lowerCaseFilter.toLowerCase())) {
                    filterList.add(b);
                    continue;
                }
            }
            if (b.getTripId() != null) {
                if (b.getTripId().toLowerCase().contains(lowerCaseFilter.toLowerCase())) {
                    filterList.add(b);
                    continue;
                }
            }
            if (b.getJobStatus() != null) {
                if (b.getJobStatus().toLowerCase().contains(lowerCaseFilter.toLowerCase())) {
                    filterList.add(b);
                    continue;
                }
            }
            // The company check runs only when some company title matched the query, so an
            // unmatched query never compares against an empty value.
            if (b.getCompanyType() != null && cType.length() > 0) {
                if (b.getCompanyType().toLowerCase().contains(cType.toLowerCase())) {
                    filterList.add(b);
                    continue;
                }
            }

        }
        return filterList;
    }

    /**
     * Ignores its context argument and shows the shared progress dialog.
     */
    public void showDialogs (Context mContext) {
        mProgress.show();
    }

    /**
     * Sends the new isReadyForPickup value for the trip. updateListListener dismisses the progress
     * and patches the trip when the reply arrives; a failed emit dismisses it at once.
     */
    private void markedJobAsReady (boolean isReady, String id) {
        showDialogs(getContext());
        try {
            JSONObject car = new JSONObject();
            car.put("isReadyForPickup", isReady);
            car.put("assignId", id);
            if (!WebIO.getInstance().emit("updateAssignedJob", car)) {
                mProgress.dismiss();
                Utils.showError(getView(), getString(R.string.error_occured));

            }
        } catch (Exception e) {
            e.printStackTrace();
            dissmis();
            Utils.showError(getView(), getString(R.string.error_occured));
        }
    }

    /**
     * Same flow as markedJobAsReady, but it sends the isConfirmedTrip flag.
     */
    private void markedJobAsConfirmed (boolean isConfirmed, String id) {
        showDialogs(getContext());
        try {
            JSONObject car = new JSONObject();
            car.put("isConfirmedTrip", isConfirmed);
            car.put("assignId", id);
            if (!WebIO.getInstance().emit("updateAssignedJob", car)) {
                mProgress.dismiss();
                Utils.showError(getView(), getString(R.string.error_occured));

            }
        } catch (Exception e) {
            e.printStackTrace();
            dissmis();
            Utils.showError(getView(), getString(R.string.error_occured));
        }
    }

    /**
     * Same flow as markedJobAsReady, but it sends the isVipTrip flag.
     */
    private void markedJobAsVIP (boolean isVIP, String id) {
        showDialogs(getContext());
        try {
            JSONObject car = new JSONObject();
            car.put("isVipTrip", isVIP);
            car.put("assignId", id);
            if (!WebIO.getInstance().emit("updateAssignedJob", car)) {
                mProgress.dismiss();
                Utils.showError(getView(), getString(R.string.error_occured));

            }
        } catch (Exception e) {
            e.printStackTrace();
            dissmis();
            Utils.showError(getView(), getString(R.string.error_occured));
        }
    }

    /**
     * Tag picks which flag to change, and isReady carries the new value for all three. A tag other
     * than READY, CONFIRMED or VIP does nothing, as does a position with no item.
     */
    @Override
    public void onSwipeButtonsClick (int pos, String Tag, boolean isReady) {
        if (adapter.getItem(pos) != null) {
            switch (Tag) {
                case "READY":
                    markedJobAsReady(isReady, adapter.getItem(pos).getId());
                    break;
                case "CONFIRMED":
                    markedJobAsConfirmed(isReady, adapter.getItem(pos).getId());
                    break;
                case "VIP":
                    markedJobAsVIP(isReady, adapter.getItem(pos).getId());
                    break;
            }

        }
    }

    /**
     * A right swipe marks the trip ready for pickup.
     */
    @Override
    public void onSwipeRight (int pos) {
        if (adapter.getItem(pos) != null) {
            markedJobAsReady(true, adapter.getItem(pos).getId());
        }
    }

    /**
     * A left swipe clears the ready-for-pickup flag.
     */
    @Override
    public void onSwipeLeft (int pos) {
        if (adapter.getItem(pos) != null) {
            markedJobAsReady(false, adapter.getItem(pos).getId());
        }
    }

    /**
     * Dismisses the shared progress dialog if it exists; used in the flag updaters' error paths.
     */
    public void dissmis () {
        if (mProgress != null) {
            mProgress.dismiss();
        }
    }


    /**
     * The schedule string is taken first. The same Date is then moved one hour later for the
     * appointment: picking 09:30 sends schedule 09:30 and appointment 10:30. Date.setHours rolls
     * over, so 23:15 gives an appointment of 00:15 the next day. selectedDateTime refers to that
     * same Date, so it holds the shifted time.
     */
    private SlideDateTimeListener listener = new SlideDateTimeListener() {

        @Override
        public void onDateTimeSet (Date date) {
            updatedDateTime = String.valueOf(DateUtils.ConvertDateToDateTime(date));
            selectedDateTime = date;
            date.setHours(date.getHours() + 1);
            aptUpdatedDateTime = String.valueOf(DateUtils.ConvertDateToDateTime(date));
            emitUpdateAssignTime(false);
        }

        @Override
        public void onDateTimeCancel () {

        }
    };

    /**
     * Changes only the appointment and sends it with isApt true, leaving the schedule time
     * untouched.
     */
    private SlideDateTimeListener aptListener = new SlideDateTimeListener() {

        @Override
        public void onDateTimeSet (Date date) {
            aptUpdatedDateTime = String.valueOf(DateUtils.ConvertDateToDateTime(date));
            selectedDateTime = date;
            emitUpdateAssignTime(true);

        }

        @Override
        public void onDateTimeCancel () {

        }
    };

    /**
     * Checks for internet first and shows an error without emitting if there is none. isTimeChange
     * is set so the reply rewrites the time labels. The appointment is always sent, and the
     * schedule time only when isApt is false. aptTimeChange records which case applies for
     * updateTimeListener.
     */
    private void emitUpdateAssignTime (boolean isApt) {
        if (Utils.isInternetAvailable(getContext())) {
            isTimeChange = true;
            mProgress.show();
            try {
                JSONObject object = new JSONObject();
                if (isApt) {
                    object.put("appointmentTime", aptUpdatedDateTime);
                    aptTimeChange = true;
                } else {
                    object.put("appointmentTime", aptUpdatedDateTime);
                    object.put("scheduleTime", updatedDateTime);
                    aptTimeChange = false;
                }
                object.put("assignId", data.getId());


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
     * Sends only the changed side's coordinates and address. isTimeChange is cleared so the shared
     * reply handler leaves the time labels alone.
     */
    private void updateAssignTripPickup (TargetLocation location, boolean isDestinatition) {
        if (Utils.isInternetAvailable(getContext())) {
            isTimeChange = false;
            mProgress.show();
            try {
                JSONObject object = new JSONObject();
                object.put("assignId", data.getId());
                if (isDestinatition) {
                    object.put("jobDestinationLatitude", location.getLatitude());
                    object.put("jobDestinationLongitude", location.getLongitude());
                    object.put("jobDestinationAddress", location.getAddress());
                } else {
                    object.put("jobOriginLatitude", location.getLatitude());
                    object.put("jobOriginLongitude", location.getLongitude());
                    object.put("jobOriginAddress", location.getAddress());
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
     * The data parameter is the result intent and shadows the field, so the edited trip is reached
     * through this.data. The "ddes" extra decides whether the picked place replaces the
     * destination or the origin. The label and local trip are updated before the server confirms.
     */
    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ActivityUtils.REQUEST_PICK_LOCATION && resultCode == Activity.RESULT_OK) {
            if (data.getBooleanExtra("ddes", false)) {
                destination = data.getParcelableExtra("kAddress");
                dropEditTV.setText(destination.getAddress());
                if (this.data != null) {
                    this.data.setJobDestinationAddress(destination.getAddress());
                    this.data.setJobDestinationLatitude(destination.getLatitude());
                    this.data.setJobDestinationLongitude(destination.getLongitude());
                }
                updateAssignTripPickup(destination, true);
            } else {
                source = data.getParcelableExtra("kAddress");
                pickFromEditTV.setText(source.getAddress());
                if (this.data != null) {
                    this.data.setJobOriginAddress(source.getAddress());
                    this.data.setJobOriginLatitude(source.getLatitude());
                    this.data.setJobOriginLongitude(source.getLongitude());
                }
                updateAssignTripPickup(source, false);
            }
        }
        // A driver assignment or a signed cancellation can change trips on the server, so both
        // reload from skip 0.
        if (requestCode == ActivityUtils.REQUEST_ASSIGN_DRIVER && resultCode == Activity.RESULT_OK) {
            getALLTripsList(0);
        }
        if (requestCode == ActivityUtils.REQUEST_CANCEL_SIGNATURE && resultCode == Activity.RESULT_OK) {
            showAlert("Trip has been cancelled successfully.");
            getALLTripsList(0);
        }
    }

    /**
     * Fills the panel from data. A time that fails to format is logged and leaves the label as it
     * was. The second rate field shows the customer rate when one is set, otherwise the broker
     * rate, and its label later decides which key updateAssignEditNotes sends. isEditNotesChange
     * is cleared last because the setText calls above fire the watchers.
     */
    public void setViewData () {
        editNotes.setText("");

        if (data != null) {
            pickFromEditTV.setText(data.getJobOriginAddress());
            dropEditTV.setText(data.getJobDestinationAddress());

            try {
                dateEditTV.setText(getString(R.string.pick_time) + ": " + DateUtils.standardFormat(data.getScheduleTime()));
                aptDateEditTV.setText("Appointment: " + DateUtils.standardFormat(data.getAppointmentTime()));
            } catch (Exception e) {
                e.printStackTrace();

            }
            driverRate.setText(data.getSpecialRate());
            if ((data.getCustomerSpecialRate() != null && data.getCustomerSpecialRate().length() > 0)) {
                brokerRate.setText(data.getCustomerSpecialRate());
                brokerTV.setText(R.string.customer_rate);
            } else {
                brokerRate.setText(data.getPreSpecialRate());
                brokerTV.setText(R.string.broker_rate);
            }
        }
        isEditNotesChange = false;
    }

    /**
     * Back handling: it first closes the edit panel, otherwise restores the tab bar hidden by
     * search and sets isCreate so setData selects the first non-empty tab again. Returns true when
     * it handled the back press, false when there was nothing to close.
     */
    public boolean isVisiable () {
        if (editLayout.getVisibility() == View.VISIBLE) {
            editLayout.setVisibility(View.GONE);
            return true;
        } else if (topView.getVisibility() == View.GONE) {
            topView.setVisibility(View.VISIBLE);
            isCreate = true;
            setData(false, false);
            return true;
        }
        return false;
    }

    /**
     * Returns the live list itself, so any change by the caller affects this fragment's tabs and
     * search.
     */
    public List<AssignListItems.AssignsJob> getAllData () {

        return allTripsMain;
    }

    /**
     * EventBus delivers this while the fragment is registered, from onCreate to onDestroy, and the
     * message is shown in the alert dialog.
     */
    @Subscribe
    public void onDisplayDialogEvent (DialogAlertEvent event) {
        showAlert(event.getMessage());
    }

    /**
     * The typed note is appended to the trip's existing driverNote on a new line, prefixed with
     * the current user's display name. For example, "A" plus "late" from user X becomes "A\nX:
     * late", while a null existing note gives "\nX: late". An empty notes field resends the
     * existing note unchanged. Both rates are sent as the raw field text.
     */
    private void updateAssignEditNotes() {
        if (Utils.isInternetAvailable(getContext())) {
            mProgress.show();
            try {
                JSONObject object = new JSONObject();
                object.put("assignId", data.getId());

                String str="";
                if (data.getDriverNote() != null) {
                    str = data.getDriverNote();
                }
                object.put("driverNote", editNotes.getText().toString().length()>0?(str +"\n"+UserData.getUser(getContext()).getDisplayName()+": "+editNotes.getText().toString()):str);
                object.put("specialRate", driverRate.getText().toString());
                // The label set in setViewData decides where the broker-rate text goes.
                if (brokerTV.getText().toString().equals(getActivity().getResources().getString(R.string.customer_rate))) {
                    object.put("customerSpecialRate", brokerRate.getText().toString());
                } else {
                    object.put("preSpecialRate", brokerRate.getText().toString());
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
     * Does nothing beyond the superclass. The socket listeners stay attached until onDestroy, so
     * replies can arrive while the views are gone; setData checks for a context for that reason.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }
}
