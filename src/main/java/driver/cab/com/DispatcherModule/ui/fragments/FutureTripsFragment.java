/*
 * Shows a dispatcher's upcoming trips for one chosen day, with a week-mode calendar and a
 * horizontal row of date chips that carry per-day trip counts. On view creation it selects
 * tomorrow and sends "getCurrentMonthFutureTrips" over the WebIO socket; that reply fills the
 * chips and calendar marks, then either taps the first chip or reloads the trips for the selected
 * day. Trips arrive page by page through "getDispatchAllTrips". Each page is appended to
 * allTripsMain, sorted, split into remaining, assigned and finished tabs, and followed by a
 * request for the next page until an empty page comes back. An edit panel, opened from the list
 * adapter, sends time and location changes as "updateAssignedTrip" and notes and rates as
 * "updateAssignedJob". Socket callbacks are posted to Handlers before they touch views, and each
 * listener is removed in the lifecycle method that mirrors the one that added it.
 */
package driver.cab.com.DispatcherModule.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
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
import androidx.viewpager.widget.PagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.google.gson.Gson;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;

import driver.cab.com.CompaniesNameList;
import driver.cab.com.DispatcherModule.adapters.FutureTripsListAdapter;
import driver.cab.com.MyApplication;
import driver.cab.com.R;
import driver.cab.com.adapter.DatesListAdapter;
import driver.cab.com.communication.models.TargetLocation;
import driver.cab.com.communication.models.User;
import driver.cab.com.communication.response.AllDispatchTripsResponse;
import driver.cab.com.communication.response.AssignListItems;
import driver.cab.com.communication.response.CoPayDetailResponse;
import driver.cab.com.communication.response.CommonResponse;
import driver.cab.com.communication.response.FutureTripsCountResponse;
import driver.cab.com.dialog.CancelResionDialog;
import driver.cab.com.dialog.Progress;
import driver.cab.com.event.DialogAlertEvent;
import driver.cab.com.event.RefreshAssignList;
import driver.cab.com.sockets.FixBugListener;
import driver.cab.com.sockets.WebIO;
import driver.cab.com.utils.ActivityUtils;
import driver.cab.com.utils.DateUtils;
import driver.cab.com.utils.EventDecorator;
import driver.cab.com.utils.LocationUtils;
import driver.cab.com.utils.UserData;
import driver.cab.com.utils.Utils;
import driver.cab.com.widgets.FontButton;
import driver.cab.com.widgets.FontEditText;
import driver.cab.com.widgets.FontTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;
import org.threeten.bp.DateTimeUtils;
import org.threeten.bp.LocalDate;
import org.threeten.bp.ZoneId;

/**
 * Acts as the cancel-reason dialog's button listener, the trip adapter's swipe and click listener,
 * and the calendar's date and month listener, so all four callback sets land in this fragment.
 */
public class FutureTripsFragment extends Fragment implements CancelResionDialog.CancelResionDialogClickListener, FutureTripsListAdapter.OnAssignJobClickListener, OnDateSelectedListener, OnMonthChangedListener {

    public static final String TAG = FutureTripsFragment.class.getName();

    @BindView(R.id.list)
    RecyclerView recyclerView;

    @BindView(R.id.main)
    RelativeLayout main;

    @BindView(R.id.progress_view)
    RelativeLayout progressView;

    /**
     * These three labels work as tabs; their selected state decides which filter setData applies
     * each time a page of trips arrives.
     */
    @BindView(R.id.pending)
    TextView pending;

    @BindView(R.id.assigned)
    TextView assigned;

    @BindView(R.id.finished)
    TextView finished;

    /**
     * Handed to the trip adapter in onViewCreated as its empty-state view.
     */
    @BindView(R.id.empty_view)
    LinearLayout empty;

    /**
     * Shown and shimmering only while a month-count request is outstanding.
     */
    @BindView(R.id.shimmer_layout)
    ShimmerFrameLayout shimmerLayout;

    /**
     * Visible only while a trip is being edited; isEditMode tracks the same state.
     */
    @BindView(R.id.edit_layout)
    RelativeLayout editLayout;

    @BindView(R.id.time_card)
    RelativeLayout timeCard;

    /**
     * Its text records which rate brokerRate holds, and updateAssignEditNotes reads it back to
     * choose the JSON key for that rate.
     */
    @BindView(R.id.broker_tv)
    FontTextView brokerTV;

    @BindView(R.id.pick_from_edit)
    TextView pickFromEditTV;

    @BindView(R.id.drop_to_edit)
    TextView dropEditTV;

    @BindView(R.id.date_edit)
    TextView dateEditTV;

    /**
     * Shows the appointment time of the trip being edited, refreshed after a successful
     * "updateAssignedTrip" reply.
     */
    @BindView(R.id.date_edit_5)
    TextView aptDateEditTV;

    @BindView(R.id.broker_rate)
    FontEditText brokerRate;

    @BindView(R.id.driver_rate)
    FontEditText driverRate;

    @BindView(R.id.notes)
    EditText editNotes;
    @BindView(R.id.topfields)
    LinearLayout topfields;
    @BindView(R.id.done)
    FontButton done;
    /**
     * Hidden as soon as search text changes and shown again by isVisiable.
     */
    @BindView(R.id.topView)
    LinearLayout topView;
    Progress progress;
    @BindView(R.id.calender_list)
    RecyclerView calenderListRecyclerView;
    /**
     * Shown when the month reply marks no calendar day with trips.
     */
    @BindView(R.id.dates_empty_view)
    LinearLayout datesEmpty;
    private User u;
    private FutureTripsListAdapter adapter;
    /**
     * Set by emitUpdateAssignTime: true for an appointment-only change, so updateTimeListener
     * refreshes only the appointment label.
     */
    private boolean aptTimeChange;
    MenuItem searchViewItem;
    SearchView searchViewAndroidActionBar;
    /**
     * A no-argument Handler binds to the Looper of the thread that builds the fragment; socket
     * results are posted through it (and mHandler) before any view work.
     */
    private Handler handler = new Handler();
    /**
     * True after a time update is sent and false after a location update, because both share the
     * "updateAssignedTrip" reply and only time edits should rewrite the time labels.
     */
    private boolean isTimeChange = false;
    /**
     * The last drop-off and pickup returned by the location picker.
     */
    private TargetLocation destination;
    private TargetLocation source;

    private DatesListAdapter datesListAdapter;
    private LinearLayoutManager layoutManager;

    /**
     * Read from the "adadfr" argument in onCreate and false when no arguments are given.
     */
    private boolean isLegB = false;
    /**
     * Appointment time string sent with time updates; the pick-time picker also derives it as one
     * hour after the pickup.
     */
    private String aptUpdatedDateTime = "";
    private Date selectedDateTime = null;
    /**
     * Gates the time and location cards in onViewClicked; they do nothing unless a trip was opened
     * through changeTime.
     */
    private boolean isEditMode = false;
    /**
     * Every trip loaded for selectedQueryDate, across all pages. It is cleared only when a load
     * starts at skip 0, and it is the source for the three tab filters and for search.
     */
    private List<AssignListItems.AssignsJob> allTripsMain = new ArrayList<>();
    /**
     * Holds the trip id between showTripDropFwdDialog and onButtonClick; it is reset to an empty
     * string when the user keeps the job.
     */
    private String assignId = "";
    private Handler mHandler = new Handler();

    private MaterialCalendarView calender;
    /**
     * Calendar days that have trips, rebuilt from each month reply and drawn by an EventDecorator.
     */
    private ArrayList<CalendarDay> days;
    /**
     * Per-day counts from the month reply, kept in ascending date order, with at most the entry
     * matching selectedQueryDate marked selected.
     */
    private List<FutureTripsCountResponse.TripDateAndCount> datesList;

    /**
     * The progress dialog shown while update requests are outstanding and dismissed by the reply
     * listeners or on send failure.
     */
    private Progress mProgress;

    /**
     * The same instance is given to the adapter at construction and refilled in place by setData
     * and searchQuery, instead of being replaced.
     */
    private List<AssignListItems.AssignsJob> tripsInProgressList;
    /**
     * The trip open in the edit panel, set by the adapter's changeTime. Every edit request reads
     * its id.
     */
    AssignListItems.AssignsJob data;
    private String searchText = "";
    /**
     * Recomputed by setData on each call, to show tab counts and to pick the first non-empty tab.
     */
    List<AssignListItems.AssignsJob> remainingList = new ArrayList<>();
    List<AssignListItems.AssignsJob> assignedList = new ArrayList<>();
    List<AssignListItems.AssignsJob> finishedList = new ArrayList<>();

    /**
     * Creates the fragment without arguments, so isLegB stays false.
     */
    public static FutureTripsFragment newInstance() {
        return new FutureTripsFragment();
    }

    /**
     * Schedule time string chosen in the pick-time picker and sent with the next time update.
     */
    private String updatedDateTime = "";
    /**
     * Set by any text change in the notes or either rate field. It decides whether Done sends an
     * update or just closes the panel.
     */
    boolean isEditNotesChange = false;
    /**
     * While true, the next setData call clears it and switches to the first non-empty tab in the
     * order remaining, assigned, finished.
     */
    boolean isCreate = true;

    /**
     * Registers for EventBus and four socket events that stay active until onDestroy.
     * "updateAssignedJob" also gets updateListListener between onStart and onStop, so both
     * listeners handle its replies during that time.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onDisplayDialogEvent; paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        // Makes the host call onCreateOptionsMenu, which sets up searchViewItem; onViewClicked
        // relies on it.
        setHasOptionsMenu(true);

        if (getArguments() != null) {
            // getArguments is null when the fragment is made through newInstance, so the default
            // false stays.
            isLegB = getArguments().getBoolean("adadfr", false);
        }

        // The fragment is attached by onCreate, so getContext gives the context the dialog is
        // built with.
        mProgress = new Progress();
        mProgress.make(getContext());


        WebIO.getInstance().addEvent("getDispatchAllTrips", tripsAllListener);
        WebIO.getInstance().addEvent("getCurrentMonthFutureTrips", getCurrentMonthFutureTripsListener);
        WebIO.getInstance().addEvent("updateAssignedJob", editNotesListener);
        WebIO.getInstance().addEvent("updateAssignedTrip", updateTimeListener);


    }

    @Override
    public void onResume() {

        super.onResume();
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes exactly the listener instances added in onCreate; a different instance would
        // leave the first one registered.
        WebIO.getInstance().remove("getDispatchAllTrips", tripsAllListener);
        WebIO.getInstance().remove("getCurrentMonthFutureTrips", getCurrentMonthFutureTripsListener);
        EventBus.getDefault().unregister(this);
        WebIO.getInstance().remove("updateAssignedTrip", updateTimeListener);
        WebIO.getInstance().remove("updateAssignedJob", editNotesListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_future_trips, container, false);
        ButterKnife.bind(this, view);
        return view;
    }


    /**
     * Sets up the tabs, the calendar limited to tomorrow onward, the trip list, the dirty-field
     * watchers and the date chips, and then asks for the month's counts.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        u = UserData.getProfileInfo(getContext());

        progress = new Progress();
        progress.make(getContext());
        pending.setSelected(false);
        // Assigned starts as the selected tab until the first load's isCreate pass picks a
        // non-empty one.
        assigned.setSelected(true);
        finished.setSelected(false);

        editLayout.setVisibility(View.GONE);
        calender = view.findViewById(R.id.calendarView);
        calender.setOnDateChangedListener(this);
        calender.setOnMonthChangedListener(this);
        Calendar calendar = Calendar.getInstance();

        // Only days of the shown month are drawn or clickable, and only one day can be selected at
        // a time.
        calender.setShowOtherDates(MaterialCalendarView.SHOW_NONE);
        calender.setAllowClickDaysOutsideCurrentMonth(false);
        calender.setSelectionMode(MaterialCalendarView.SELECTION_MODE_SINGLE);

        // Tomorrow in local time. Calendar.add rolls the month and year, so the 31st of a 31-day
        // month gives the 1st of the next month.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, 1);
        // Goes through Joda to get year, month and day for the threeten LocalDate that
        // CalendarDay.from needs.
        org.joda.time.DateTime dt = new org.joda.time.DateTime(cal.getTime());
        LocalDate currentDate = LocalDate.of(dt.getYear(), dt.getMonthOfYear(), dt.getDayOfMonth());
        calender.setSelectedDate(CalendarDay.from(currentDate));
        calender.setDateSelected(CalendarDay.from(currentDate), true);

        // With tomorrow as the minimum, today and earlier days cannot be selected; week mode shows
        // one row of days.
        calender.state().edit()
                .setMinimumDate(CalendarDay.from(currentDate))
                .setCalendarDisplayMode(CalendarMode.WEEKS)
                .commit();

        // selectedQueryDate uses the "yyyy-MM-dd" form that trip requests send. Month-count
        // requests use todaysDate instead, so today's month is always the one asked for.
        selectedQueryDate = dt.toString("yyyy-MM-dd");
        todaysDate = new DateTime();
        tomorrowDate = dt;

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        tripsInProgressList = new ArrayList<>();
        // The anonymous subclass supplies the item callbacks; changeTime opens the edit panel for
        // the tapped trip.
        adapter = new FutureTripsListAdapter(getActivity(), this, tripsInProgressList) {
            @Override
            public void onClickListener(AssignListItems.AssignsJob item) {
            }

            @Override
            public void changeTime(AssignListItems.AssignsJob item) {
                // Qualified so the fragment's own field is set from inside the anonymous adapter
                // class.
                FutureTripsFragment.this.data = item;
                editLayout.setVisibility(View.VISIBLE);
                isEditMode = true;
                // Fills the panel from the trip; setViewData leaves isEditNotesChange false even
                // though its setText calls fire the watchers below.
                setViewData();
            }
        };
        adapter.setListener(this);
        adapter.setEmpty(empty);
        recyclerView.setAdapter(adapter);
        // Any edit of notes or rates marks the panel dirty, so Done sends updateAssignEditNotes
        // instead of just closing.
        editNotes.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isEditNotesChange = true;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        driverRate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isEditNotesChange = true;

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        brokerRate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isEditNotesChange = true;

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        days = new ArrayList<>();
        // Hidden until a month reply shows whether any day has trips.
        datesEmpty.setVisibility(View.GONE);
        datesList = new ArrayList<>();

        // The chip adapter is given the fragment itself and datesList; datesListClick is public so
        // a chip tap can load that day.
        datesListAdapter = new DatesListAdapter(getActivity(), this, datesList);
        datesListAdapter.setEmpty(datesEmpty);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        calenderListRecyclerView.setLayoutManager(layoutManager);
        calenderListRecyclerView.setAdapter(datesListAdapter);
        // Makes the first month reply tap the first chip instead of reloading trips for the
        // current selection.
        isFromCreate = true;
        // Asks for counts around today; the reply drives the first trip load.
        getCurrentMonthFutureTrips(todaysDate.toString("yyyy-MM-dd"));
    }

    /**
     * Marks only chip pos as selected, converts its "MM-dd-yyyy" id to "yyyy-MM-dd" (month 01, day
     * 02 becomes "-01-02" at the end), and starts a fresh load at skip 0. pos must be a valid
     * index into datesList. If the id fails to parse, the highlight moves but no trips are
     * requested.
     */
    public void datesListClick(int pos) {
        for (int i = 0; i < datesList.size(); i++) {
            datesList.get(i).setSelected(false);
        }
        datesList.get(pos).setSelected(true);
        datesListAdapter.setData(datesList);
        datesListAdapter.notifyDataSetChanged();
        try {
            Date date = formatter.parse(datesList.get(pos).get_id());
            selectedQueryDate = parseDateFormat.format(date);
            getALLTripsList(0);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets callers check whether a trip page load is still showing progress.
     */
    public int getProgressVisibility() {
        return progressView.getVisibility();
    }

    /**
     * Handles tab switches, the Done button and the four edit cards. searchViewItem is
     * dereferenced first, so onCreateOptionsMenu must already have run.
     */
    @OnClick({R.id.pending, R.id.finished, R.id.assigned, R.id.done, R.id.pickup_card, R.id.drop_edit_card, R.id.time_card, R.id.time_card_5})
    public void onViewClicked(View view) {
        searchViewItem.collapseActionView();
        switch (view.getId()) {
            case R.id.pending:
                pending.setSelected(true);
                assigned.setSelected(false);
                finished.setSelected(false);
                // isCreate is cleared so that setData keeps the tab the user chose instead of
                // jumping to the first non-empty one.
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
            case R.id.done:
                disableEditMode();
                break;
            // Opens the pickup picker at the trip's schedule time, or at now when it has none; the
            // result goes to listener.
            case R.id.time_card:
                if (isEditMode) {
                    if (TextUtils.isEmpty(data.getScheduleTime())) {
                        Date date = new Date();

                        new SlideDateTimePicker.Builder(getChildFragmentManager())
                                .setListener(listener)
                                .setInitialDate(date)
                                .setIs24HourTime(true)
                                .setIsShowTimePicker(true)
                                .setTheme(SlideDateTimePicker.HOLO_DARK)
                                .build()
                                .show();
                    } else {
                        org.joda.time.DateTime dateTime = DateUtils.convertStringDateTimeToDateTime(data.getScheduleTime());
                        new SlideDateTimePicker.Builder(getChildFragmentManager())
                                .setListener(listener)
                                .setInitialDate(dateTime.toDate())
                                .setIs24HourTime(true)
                                .setIsShowTimePicker(true)
                                .setTheme(SlideDateTimePicker.HOLO_DARK)
                                .build()
                                .show();


                    }
                }
                break;
            // Same as the pickup card, but seeds from the appointment time and reports to
            // aptListener.
            case R.id.time_card_5:
                if (isEditMode) {
                    if (TextUtils.isEmpty(data.getAppointmentTime())) {
                        Date date = new Date();

                        new SlideDateTimePicker.Builder(getChildFragmentManager())
                                .setListener(aptListener)
                                .setInitialDate(date)
                                .setIs24HourTime(true)
                                .setIsShowTimePicker(true)
                                .setTheme(SlideDateTimePicker.HOLO_DARK)
                                .build()
                                .show();
                    } else {
                        org.joda.time.DateTime dateTime = DateUtils.convertStringDateTimeToDateTime(data.getAppointmentTime());
                        new SlideDateTimePicker.Builder(getChildFragmentManager())
                                .setListener(aptListener)
                                .setInitialDate(dateTime.toDate())
                                .setIs24HourTime(true)
                                .setIsShowTimePicker(true)
                                .setTheme(SlideDateTimePicker.HOLO_DARK)
                                .build()
                                .show();


                    }
                }
                break;
            // Opens the location picker seeded with the trip's origin; the final flag is false
            // here and true for drop-off. The result returns through onActivityResult, which
            // branches on the boolean extra "ddes".
            case R.id.pickup_card:
                if (isEditMode) {
                    ActivityUtils.startPickLocation(this, getString(R.string.set_pickup_loaction),
                            LocationUtils.getTargetLocation(data.getJobOriginLatitude(), data.getJobOriginLongitude(), data.getJobOriginAddress()), false);
                }
                break;
            case R.id.drop_edit_card:
                if (isEditMode) {
                    ActivityUtils.startPickLocation(this, getString(R.string.set_drop_off_location),
                            LocationUtils.getTargetLocation(data.getJobDestinationLatitude(), data.getJobDestinationLongitude(), data.getJobDestinationAddress()), true);
                }
                break;

        }
    }

    /**
     * With unsaved edits it sends them and leaves the panel open until editNotesListener sees
     * success; otherwise it clears the notes field and closes the panel right away.
     */
    private void disableEditMode() {
        if (isEditNotesChange) {
            updateAssignEditNotes();
        } else {
            isEditMode = false;
            editNotes.setText("");
            editLayout.setVisibility(View.GONE);

        }
    }

    /**
     * Handles every "updateAssignedJob" reply. Any success, including ready, VIP and confirmed
     * toggles, clears the dirty flag and closes the edit panel; a failure keeps it open and shows
     * the server message.
     */
    private FixBugListener editNotesListener = new FixBugListener() {
        @Override
        public void call(String result) {
            Utils.print("updateAssignedJob: " + result);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A reply that fails to parse is logged and leaves the panel unchanged.
                        CommonResponse response = new Gson().fromJson(result, CommonResponse.class);
                        if (response.isSuccess()) {
                            isEditNotesChange = false;
                            isEditMode = false;
                            editNotes.setText("");
                            editLayout.setVisibility(View.GONE);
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
     * formatter reads the "MM-dd-yyyy" ids of month-count entries; parseDateFormat writes the
     * "yyyy-MM-dd" form that selectedQueryDate and trip requests use.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-yyyy", Locale.getDefault());
    private SimpleDateFormat parseDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    /**
     * Rebuilds days and datesList from the month reply, decorates the calendar, syncs the chip
     * highlight and then either taps the first chip or reloads trips for the current day.
     */
    private FixBugListener getCurrentMonthFutureTripsListener = new FixBugListener() {
        @Override
        public void call(String result) {
            Utils.print("getCurrentMonthFutureTrips: " + result);
            mHandler.post(() -> {
                try {
                    FutureTripsCountResponse response = new Gson().fromJson(result, FutureTripsCountResponse.class);
                    if (response.isSuccess()) {
                        days.clear();
                        datesList.clear();
                        for (FutureTripsCountResponse.TripDateAndCount d : response.getAssigns()) {
                            datesList.add(d);
                            String date = d.get_id();
                            try {
                                // Each "MM-dd-yyyy" id becomes a LocalDate in the device zone for
                                // a calendar mark; an id that fails to parse stays in datesList
                                // but gets no mark.
                                final LocalDate localDate = DateTimeUtils.toInstant(formatter.parse(date)).atZone(ZoneId.systemDefault()).toLocalDate();
                                days.add(CalendarDay.from(localDate));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                        }
                        // Orders chips by date ascending; if either id fails to parse the pair
                        // compares as equal.
                        Collections.sort(datesList, (o1, o2) -> {
                            try {
                                return formatter.parse(o1.get_id()).compareTo(formatter.parse(o2.get_id()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return 0;
                        });
                        // Only the chip whose date equals selectedQueryDate is highlighted; for
                        // example, id "MM-dd-yyyy" with month 03 and day 09 matches a query date
                        // ending "-03-09".
                        for (int i = 0; i < datesList.size(); i++) {
                            try {
                                Date date = formatter.parse(datesList.get(i).get_id());
                                if (selectedQueryDate.equals(parseDateFormat.format(date))) {
                                    datesList.get(i).setSelected(true);
                                } else {
                                    datesList.get(i).setSelected(false);
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                                datesList.get(i).setSelected(false);
                            }
                        }
                        datesListAdapter.setData(datesList);
                        datesListAdapter.notifyDataSetChanged();

                        // The getColor overload that takes a Theme exists from API 23; older
                        // devices use the one-argument form.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            calender.addDecorator(new EventDecorator(getResources().getColor(R.color.colorPrimaryDark, null), days));

                        } else {
                            calender.addDecorator(new EventDecorator(getResources().getColor(R.color.colorPrimaryDark), days));
                        }
                        // On the first reply, when chips exist and no trips are loaded yet, the
                        // earliest chip is tapped, which replaces tomorrow as the query date. With
                        // no chips the progress bar is hidden and no trip load starts. Later
                        // replies reload the current day from skip 0.
                        if (isFromCreate) {
                            isFromCreate = false;
                            if (datesList != null && datesList.size() > 0 && (allTripsMain == null || allTripsMain.size() == 0)) {
                                datesListClick(0);
                            } else {
                                progressView.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            getALLTripsList(0);
                        }
                        if (days != null && days.size() > 0) {
                            datesEmpty.setVisibility(View.GONE);
                        } else {
                            datesEmpty.setVisibility(View.VISIBLE);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after any outcome, including a failed reply or a thrown exception, so the
                // shimmer never stays on.
                shimmerLayout.setVisibility(View.GONE);
                shimmerLayout.stopShimmer();

            });


        }
    };

    /**
     * Shows one tab's trips: (true, false) gives finished, (false, true) gives assigned, and any
     * other pair gives remaining. It then rewrites the tab labels with their counts, for example
     * the remaining label followed by " (3)". A null context means the fragment is detached, so
     * nothing is touched.
     */
    private void setData(boolean isFinished, boolean isAssigned) {
        if (getContext() == null)
            return;
        List<AssignListItems.AssignsJob> newList = new ArrayList<>();

        if (isFinished && !isAssigned) {
            newList = filterForFinished(allTripsMain);
        } else if (!isFinished && isAssigned) {
            newList = filterForAssigned(allTripsMain);
        } else {
            newList = filterForPending(allTripsMain);
        }

        // The adapter's list is refilled in place and then notified.
        tripsInProgressList.clear();
        tripsInProgressList.addAll(newList);
        adapter.setAllTripsMain(tripsInProgressList);
        adapter.notifyDataSetChanged();

        remainingList = filterForPending(allTripsMain);
        assignedList = filterForAssigned(allTripsMain);
        finishedList = filterForFinished(allTripsMain);

        if (remainingList.size() > 0) {
            pending.setText(getString(R.string.remaining) + " (" + remainingList.size() + ")");
        } else {
            pending.setText(getString(R.string.remaining));
        }
        if (assignedList.size() > 0) {
            assigned.setText(getString(R.string.assigned) + " (" + assignedList.size() + ")");
        } else {
            assigned.setText(getString(R.string.assigned));
        }
        if (finishedList.size() > 0) {
            finished.setText(getString(R.string.finished) + " (" + finishedList.size() + ")");
        } else {
            finished.setText(getString(R.string.finished));
        }
        // isCreate is cleared before the recursive call, so the recursion goes at most one level.
        // If all three lists are empty the current tab and list stay as they are.
        if (isCreate) {
            isCreate = false;

            if (remainingList != null && remainingList.size() > 0) {
                pending.setSelected(true);
                assigned.setSelected(false);
                finished.setSelected(false);
                setData(false, false);
            } else if (assignedList != null && assignedList.size() > 0) {
                pending.setSelected(false);
                assigned.setSelected(true);
                finished.setSelected(false);
                setData(false, true);
            } else if (finishedList != null && finishedList.size() > 0) {
                pending.setSelected(false);
                assigned.setSelected(false);
                finished.setSelected(true);
                setData(true, false);
            }
        }
    }

    private List<AssignListItems.AssignsJob> filter(List<AssignListItems.AssignsJob> assignsJobs, String newText) {
        newText = newText.toLowerCase();
        List<AssignListItems.AssignsJob> newList = new ArrayList<>();
        for (AssignListItems.AssignsJob assignsJob : assignsJobs) {
            if (assignsJob.getJobStatus() != null && assignsJob.getJobStatus().toLowerCase().contains(newText.toLowerCase())) {
                newList.add(assignsJob);
            }
        }

        return newList;
    }

    /**
     * A trip is finished when its job status contains "finished" or its status contains
     * "cancelled", case-insensitive by substring. A trip with a null job status or null status
     * never qualifies, so it appears in no tab.
     */
    private List<AssignListItems.AssignsJob> filterForFinished(List<AssignListItems.AssignsJob> assignsJobs) {

        String finished = "finished".toLowerCase();
        String cancelled = "cancelled".toLowerCase();
        List<AssignListItems.AssignsJob> newList = new ArrayList<>();
        for (AssignListItems.AssignsJob assignsJob : assignsJobs) {
            if (assignsJob.getJobStatus() != null && assignsJob.getStatus() != null
                    && (assignsJob.getJobStatus().toLowerCase().contains(finished.toLowerCase())
                    || assignsJob.getStatus().toLowerCase().contains(cancelled.toLowerCase()))) {
                newList.add(assignsJob);
            }
        }
        return newList;
    }

    /**
     * Remaining means none of the finished, cancelled or active words match and the status has no
     * "inprogress". Together with the other two filters, every trip whose two status fields are
     * both non-null falls into exactly one tab.
     */
    private List<AssignListItems.AssignsJob> filterForPending(List<AssignListItems.AssignsJob> assignsJobs) {
        String offered = "offered".toLowerCase();
        String accepted = "accepted".toLowerCase();
        String onway = "onway".toLowerCase();
        String arrived = "arrived".toLowerCase();
        String started = "started".toLowerCase();
        String completed = "completed".toLowerCase();
        String charged = "charged".toLowerCase();
        String inProgress = "inprogress".toLowerCase();

        String finished = "finished".toLowerCase();
        String cancelled = "cancelled".toLowerCase();


        List<AssignListItems.AssignsJob> newList = new ArrayList<>();
        for (AssignListItems.AssignsJob assignsJob : assignsJobs) {
            if (assignsJob.getJobStatus() != null && assignsJob.getStatus() != null
                    && !assignsJob.getJobStatus().toLowerCase().contains(finished.toLowerCase())
                    && !assignsJob.getStatus().toLowerCase().contains(cancelled.toLowerCase())
                    && !assignsJob.getJobStatus().toLowerCase().contains(offered.toLowerCase())
                    && !assignsJob.getJobStatus().toLowerCase().contains(accepted.toLowerCase())
                    && !assignsJob.getJobStatus().toLowerCase().contains(onway.toLowerCase())
                    && !assignsJob.getJobStatus().toLowerCase().contains(arrived.toLowerCase())
                    && !assignsJob.getJobStatus().toLowerCase().contains(started.toLowerCase())
                    && !assignsJob.getJobStatus().toLowerCase().contains(completed.toLowerCase())
                    && !assignsJob.getJobStatus().toLowerCase().contains(charged.toLowerCase())
                    && !assignsJob.getStatus().toLowerCase().contains(inProgress.toLowerCase())
            ) {
                newList.add(assignsJob);
            }
        }
        return newList;
    }

    /**
     * Assigned means not finished or cancelled, and either the status contains "inprogress" or the
     * job status contains one of the active words. "completed" and "charged" therefore count as
     * assigned, not finished.
     */
    private List<AssignListItems.AssignsJob> filterForAssigned(List<AssignListItems.AssignsJob> assignsJobs) {

        String offered = "offered".toLowerCase();
        String accepted = "accepted".toLowerCase();
        String onway = "onway".toLowerCase();
        String arrived = "arrived".toLowerCase();
        String started = "started".toLowerCase();
        String completed = "completed".toLowerCase();
        String charged = "charged".toLowerCase();
        String inProgress = "inprogress".toLowerCase();

        String finished = "finished".toLowerCase();
        String cancelled = "cancelled".toLowerCase();

        List<AssignListItems.AssignsJob> newList = new ArrayList<>();
        for (AssignListItems.AssignsJob assignsJob : assignsJobs) {
            if (assignsJob.getJobStatus() != null && assignsJob.getStatus() != null
                    && !assignsJob.getJobStatus().toLowerCase().contains(finished.toLowerCase())
                    && !assignsJob.getStatus().toLowerCase().contains(cancelled.toLowerCase())
                    && (assignsJob.getStatus().toLowerCase().contains(inProgress.toLowerCase())
                    || assignsJob.getJobStatus().toLowerCase().contains(offered.toLowerCase())
                    || assignsJob.getJobStatus().toLowerCase().contains(accepted.toLowerCase())
                    || assignsJob.getJobStatus().toLowerCase().contains(onway.toLowerCase())
                    || assignsJob.getJobStatus().toLowerCase().contains(arrived.toLowerCase())
                    || assignsJob.getJobStatus().toLowerCase().contains(started.toLowerCase())
                    || assignsJob.getJobStatus().toLowerCase().contains(completed.toLowerCase())
                    || assignsJob.getJobStatus().toLowerCase().contains(charged.toLowerCase())
            )
            ) {
                newList.add(assignsJob);
            }
        }
        return newList;
    }

    /**
     * Day whose trips are listed, as "yyyy-MM-dd"; set at view creation, by chip taps and by
     * calendar selection.
     */
    private String selectedQueryDate = "";
    private org.joda.time.DateTime todaysDate = null;
    private org.joda.time.DateTime tomorrowDate = null;
    /**
     * True only from view creation until the first month reply is handled.
     */
    private boolean isFromCreate = false;
    // Trip pages sent and not yet answered, and how many of those belong to an earlier load.
    private int tripsRequestsInFlight = 0;
    private int staleTripsReplies = 0;
    /**
     * Counts one reply against the in-flight total and drops it when it is stale. Example: a load
     * sends skip 0 (in flight 1), then another day is chosen before the reply, so stale becomes 1
     * and in flight 2. The old reply brings in flight to 1 and stale to 0 and is ignored; the next
     * reply is processed.
     */
    private FixBugListener tripsAllListener = new FixBugListener() {
        @Override
        public void call(String result) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Utils.print("getDispatchAllTrips: " + result);
                    if (tripsRequestsInFlight > 0) {
                        tripsRequestsInFlight--;
                    }
                    // A page requested for an earlier load is dropped.
                    if (staleTripsReplies > 0) {
                        staleTripsReplies--;
                        return;
                    }
                    AllDispatchTripsResponse response = new Gson().fromJson(result, AllDispatchTripsResponse.class);
                    if (response.isSuccess()) {
                        // Flattens the date groups into allTripsMain and copies each group's date
                        // onto its trips with setStringDateLocal.
                        for (int i = 0; response.getAssigns() != null && i < response.getAssigns().size(); i++) {
                            for (int j = 0; j < response.getAssigns().get(i).getTrips().size(); j++) {
                                AssignListItems.AssignsJob j1 = response.getAssigns().get(i).getTrips().get(j);
                                j1.setStringDateLocal(response.getAssigns().get(i).getDate());
                                allTripsMain.add(j1);
                            }

                        }

                        // Sorts by schedule time after every page, so the list stays ordered
                        // across pages. Trips whose time fails to parse sort after all others.
                        Collections.sort(allTripsMain, new Comparator<AssignListItems.AssignsJob>() {
                            @Override
                            public int compare(AssignListItems.AssignsJob o1, AssignListItems.AssignsJob o2) {
                                try {
                                    return DateUtils.getDateTimeObject(o1.getScheduleTime()).compareTo(DateUtils.getDateTimeObject(o2.getScheduleTime()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Example: o1 unparsable and o2 parsable gives
                                // Boolean.compare(true, false) = 1, so o1 goes after; two
                                // unparsable times compare as equal.
                                return Boolean.compare(!DateUtils.isParsable(o1.getScheduleTime()), !DateUtils.isParsable(o2.getScheduleTime()));
                            }
                        });

                        // Re-filters into whichever tab is selected. Because a skip-0 load sets
                        // isCreate, the first page also moves to the first non-empty tab; after
                        // search clears every tab, the remaining filter is used.
                        if (finished.isSelected()) {
                            setData(true, false);
                        } else if (assigned.isSelected()) {

                            setData(false, true);
                        } else {

                            setData(false, false);
                        }
                        // A non-empty page asks for the next one with skip equal to the trips
                        // gathered so far, so after a first page of 20 trips the next request has
                        // skip 20. An empty or missing list ends paging and hides the bar.
                        if (response.getAssigns() != null && response.getAssigns().size() > 0) {
                            progressView.setVisibility(View.VISIBLE);

                            getALLTripsList(allTripsMain.size());

                        } else {
                            progressView.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        progressView.setVisibility(View.INVISIBLE);
                        Utils.showError(main, response.getMessage());
                    }
                    // mProgress is dismissed after every processed page, whether it succeeded or
                    // failed.
                    if (mProgress != null) {
                        mProgress.dismiss();
                    }
                }
            });
        }
    };


    /**
     * Requests one page of trips for selectedQueryDate. With skip 0 it starts a new load: it
     * clears allTripsMain, sets isCreate and marks every page still in flight as stale. A send
     * that emit reports as failed hides the bar, shows an error and is not counted as in flight.
     */
    public void getALLTripsList(int skip) {
        progressView.setVisibility(View.VISIBLE);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("scheduleTime", selectedQueryDate);
            jsonObject.put("skip", skip);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (skip == 0) {
            isCreate = true;
            allTripsMain.clear();
            staleTripsReplies = tripsRequestsInFlight;
        }
        if (!WebIO.getInstance().emit("getDispatchAllTrips", jsonObject)) {
            progressView.setVisibility(View.INVISIBLE);
            Utils.showError(main, getString(R.string.error_occured));
        } else {
            tripsRequestsInFlight++;
        }
    }


    /**
     * Requests per-day trip counts with date sent as "scheduleTime"; if emit reports the send as
     * failed, the shimmer is stopped and an error is shown.
     */
    public void getCurrentMonthFutureTrips(String date) {

        shimmerLayout.setVisibility(View.VISIBLE);
        shimmerLayout.startShimmer();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("scheduleTime", date);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!WebIO.getInstance().emit("getCurrentMonthFutureTrips", jsonObject)) {
            shimmerLayout.setVisibility(View.GONE);
            shimmerLayout.stopShimmer();
            Utils.showError(main, getString(R.string.error_occured));
        }
    }


    /**
     * Remembers assignId for onButtonClick and shows the reason dialog on the activity's fragment
     * manager.
     */
    public void showTripDropFwdDialog(final String assignId) {
        this.assignId = assignId;
        CancelResionDialog cancelJob = CancelResionDialog.newInstance(this, true);
        cancelJob.show(getActivity().getSupportFragmentManager(), "cancel_Job_dialog");
    }


    /**
     * The reason is compared with the "don't cancel" string: a match only dismisses the dialog and
     * forgets the id, and any other reason opens the signature screen with the id and reason.
     * onActivityResult reloads the day when REQUEST_CANCEL_SIGNATURE returns OK.
     */
    @Override
    public void onButtonClick(DialogFragment dialogFragment, View v, String reason) {
        if (reason.equalsIgnoreCase(getResources().getString(R.string.don_t_cancel_job))) {
            dialogFragment.dismiss();
            assignId = "";
        } else {
            dialogFragment.dismiss();
            ActivityUtils.startCompanySignActivityForAssignCancel(getContext(), this, assignId, reason, true);
        }
    }

    private void updateAssignList(String assignId, final String changeReason, final String status) {

        mProgress.show();

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("jobStatus", status);
            jsonObject.put("status", status);
            jsonObject.put("assignId", assignId);
            if (!changeReason.equalsIgnoreCase("")) {
                jsonObject.put("changeReason", changeReason);
            }
            if (!WebIO.getInstance().emit("updateAssignedJob", jsonObject)) {
                Utils.showError(getView(), getString(R.string.error_occured));
            }
            if (mProgress != null) {
                mProgress.dismiss();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            if (mProgress != null) {
                mProgress.dismiss();
            }
            Utils.showError(getView(), getString(R.string.error_occured));

        }
    }


    /**
     * Active from onStart to onStop. It dismisses progress, shows the server message either way,
     * and on success asks for month counts again; because isFromCreate is false by then, that
     * reply reloads the current day's trips.
     */
    private FixBugListener updateListListener = new FixBugListener() {
        @Override
        public void call(String result) {
            Utils.print("updateAssignedJob: " + result);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mProgress != null) {
                        mProgress.dismiss();
                    }
                    try {
                        CoPayDetailResponse response = new Gson().fromJson(result, CoPayDetailResponse.class);

                        if (response.isSuccess()) {
                            showAlert(response.getMessage());

                            // emit again to get all trips list and refresh the list
                            getCurrentMonthFutureTrips(todaysDate.toString("yyyy-MM-dd"));

                        } else {
                            showAlert(response.getMessage());
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Guards against a reply arriving when the fragment has no view to show
                        // the error on.
                        if (getView() != null)
                            Utils.showError(getView(), getString(R.string.error_occured));
                    }
                }
            });
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        WebIO.getInstance().addEvent("updateAssignedJob", updateListListener);
    }

    /**
     * Stops the shimmer and removes the listener added in onStart, so replies during a stopped
     * state reach only editNotesListener.
     */
    @Override
    public void onStop() {
        super.onStop();
        shimmerLayout.stopShimmer();
        WebIO.getInstance().remove("updateAssignedJob", updateListListener);
    }

    /**
     * Shows message in the custom dialog_layout with a fixed alert title; its OK button dismisses
     * the dialog.
     */
    private void showAlert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.dialog_layout, null);
        builder.setView(dialogLayout);
        final TextView tv_alert = (TextView) dialogLayout.findViewById(R.id.message);

        final TextView title = (TextView) dialogLayout.findViewById(R.id.title);
        title.setText(getString(R.string.alert));

        tv_alert.setText(message);
        Button ok_btn = (Button) dialogLayout.findViewById(R.id.ok_btn);

        final AlertDialog dialog = builder.create();
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
    }


    /**
     * Inflates the search item; each text change hides topView and refilters all loaded trips, and
     * submitting only clears focus.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search_menu, menu);
        searchViewItem = menu.findItem(R.id.action_search);
        searchViewAndroidActionBar = (SearchView) MenuItemCompat.getActionView(searchViewItem);

        searchViewAndroidActionBar.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
        searchViewAndroidActionBar.setQueryHint(getString(R.string.search));
        searchViewAndroidActionBar.setMaxWidth(Integer.MAX_VALUE);

        searchViewAndroidActionBar.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                searchViewAndroidActionBar.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                topView.setVisibility(View.GONE);
                searchQuery(newText);
                return false;
            }
        });


        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Gives the host topView; its visibility shows whether search mode is active.
     */
    public LinearLayout isReadyToBack() {
        return topView;
    }

    /**
     * Clears every tab selection and lists every loaded trip that matches newText, whatever its
     * tab. Because a later page reply then falls to the remaining filter, search results are
     * replaced when paging continues.
     */
    public void searchQuery(String newText) {

        List<AssignListItems.AssignsJob> newList = new ArrayList<>();
        pending.setSelected(false);
        assigned.setSelected(false);
        finished.setSelected(false);
        if (allTripsMain != null) {
            newList = queryFilter(allTripsMain, newText);
        }
        tripsInProgressList.clear();
        tripsInProgressList.addAll(newList);
        adapter.setAllTripsMain(tripsInProgressList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Matches the text against client and driver display names, track and trip ids, addresses and
     * job status. The first company whose title contains the text also supplies a value, and trips
     * whose company type contains that value match too. An empty query matches any trip with at
     * least one of those fields non-null, since every string contains "".
     */
    private List<AssignListItems.AssignsJob> queryFilter(List<AssignListItems.AssignsJob> allTripsMain, String newText) {
        newText = newText.toLowerCase();
        List<CompaniesNameList> tabTitles = MyApplication.getCompanyNameList();
        String value = "";
        for (int i = 0; i < tabTitles.size(); i++) {
            if (tabTitles.get(i).getTitle().toLowerCase().contains(newText.toLowerCase())) {
                value = tabTitles.get(i).getValue();
                break;
            }
        }
        List<AssignListItems.AssignsJob> newList = new ArrayList<>();
        for (AssignListItems.AssignsJob assignsJob : allTripsMain) {
            if ((assignsJob.getPriorityClient() != null && assignsJob.getPriorityClient().getDisplayName().toLowerCase().contains(newText.toLowerCase()))
                    || (assignsJob.getDriver() != null && assignsJob.getDriver().getDisplayName().toLowerCase().contains(newText.toLowerCase()))
                    || (assignsJob.getTrackId() != null && assignsJob.getTrackId().toLowerCase().contains(newText.toLowerCase()))
                    || (assignsJob.getJobOriginAddress() != null && assignsJob.getJobOriginAddress().toLowerCase().contains(newText.toLowerCase()))
                    || (assignsJob.getJobDestinationAddress() != null && assignsJob.getJobDestinationAddress().toLowerCase().contains(newText.toLowerCase()))
                    || (assignsJob.getTripId() != null && assignsJob.getTripId().toLowerCase().contains(newText.toLowerCase()))
                    || (assignsJob.getJobStatus() != null && assignsJob.getJobStatus().toLowerCase().contains(newText.toLowerCase()))
                    || (assignsJob.getCompanyType() != null && value.length() > 0 && assignsJob.getCompanyType().toLowerCase().contains(value.toLowerCase()))
            ) {
                newList.add(assignsJob);
            }
        }

        return newList;
    }

    /**
     * Shows the shared mProgress dialog.
     */
    public void showDialogs(Context context) {
        mProgress.show();
    }

    /**
     * Sends "isReadyForPickup" for one trip. The reply reaches both "updateAssignedJob" listeners,
     * and updateListListener dismisses the progress dialog while it is registered.
     */
    private void markedJobAsReady(boolean isForReady, String id) {
        showDialogs(getContext());
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("isReadyForPickup", isForReady);
            jsonObject.put("assignId", id);
            if (!WebIO.getInstance().emit("updateAssignedJob", jsonObject)) {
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
     * Same request shape as markedJobAsReady, with the "isConfirmedTrip" flag.
     */
    private void markedJobAsConfirmed(boolean isForReady, String id) {
        showDialogs(getContext());
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("isConfirmedTrip", isForReady);
            jsonObject.put("assignId", id);
            if (!WebIO.getInstance().emit("updateAssignedJob", jsonObject)) {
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
     * Same request shape as markedJobAsReady, with the "isVipTrip" flag.
     */
    private void markedJobAsVIP(boolean isVip, String id) {
        showDialogs(getContext());
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("isVipTrip", isVip);
            jsonObject.put("assignId", id);
            if (!WebIO.getInstance().emit("updateAssignedJob", jsonObject)) {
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
     * Routes the "READY", "VIP" and "CONFIRMED" tags to their update; any other tag, or a position
     * without an item, sends nothing.
     */
    @Override
    public void onSwipeButtonsClick(int itemPosition, String tag, boolean isChecked) {
        if (adapter.getItem(itemPosition) != null) {
            String id = adapter.getItem(itemPosition).getId();

            switch (tag) {
                case "READY": {
                    markedJobAsReady(isChecked, id);
                    break;
                }
                case "VIP": {
                    markedJobAsVIP(isChecked, id);
                    break;
                }
                case "CONFIRMED": {
                    markedJobAsConfirmed(isChecked, id);
                    break;
                }
            }
        }
    }

    /**
     * A right swipe marks the trip ready and a left swipe clears it.
     */
    @Override
    public void onSwipeRight(int itemPosition) {
        if (adapter.getItem(itemPosition) != null)
            markedJobAsReady(true, adapter.getItem(itemPosition).getId());
    }

    @Override
    public void onSwipeLeft(int itemPosition) {
        if (adapter.getItem(itemPosition) != null)
            markedJobAsReady(false, adapter.getItem(itemPosition).getId());
    }

    /**
     * Sends the new pickup time with an appointment one hour later, for example 09:30 gives 10:30,
     * and 23:30 rolls to 00:30 the next day. selectedDateTime holds the same Date object, so after
     * setHours it reads the later time.
     */
    private SlideDateTimeListener listener = new SlideDateTimeListener() {

        @Override
        public void onDateTimeSet(Date date) {
            updatedDateTime = String.valueOf(DateUtils.ConvertDateToDateTime(date));
            selectedDateTime = date;
            date.setHours(date.getHours() + 1);
            aptUpdatedDateTime = String.valueOf(DateUtils.ConvertDateToDateTime(date));
            emitUpdateAssignTime(false);
        }

        @Override
        public void onDateTimeCancel() {
        }


    };


    /**
     * Changes only the appointment time; the schedule time is not sent.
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

    public void dissmis() {
        if (mProgress != null) {
            mProgress.dismiss();
        }
    }

    /**
     * Handles every "updateAssignedTrip" reply, for both time and location edits. On success it
     * plays a tone and refreshes the time labels only after a time edit, tells any
     * RefreshAssignList subscriber, shows the message and asks for month counts again.
     */
    private FixBugListener updateTimeListener = new FixBugListener() {
        @Override
        public void call(String result) {
            Utils.print("updateAssignedTrip: " + result);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mProgress != null) {
                        mProgress.dismiss();
                    }
                    try {
                        CommonResponse response = new Gson().fromJson(result, CommonResponse.class);
                        if (response.isSuccess()) {
                            if (isTimeChange) {
                                Utils.playStatusChangeTone(MyApplication.getApplication());
                                try {
                                    if (aptTimeChange) {
                                        aptTimeChange = false;
                                        // For an appointment-only change just that label is
                                        // updated; otherwise both, because the pickup change also
                                        // moved the appointment.
                                        aptDateEditTV.setText("Appointment: " + DateUtils.standardFormat(aptUpdatedDateTime));
                                    } else {
                                        dateEditTV.setText(getString(R.string.pick_time) + ": " + DateUtils.standardFormat(updatedDateTime));
                                        aptDateEditTV.setText("Appointment: " + DateUtils.standardFormat(aptUpdatedDateTime));
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            if (EventBus.getDefault().hasSubscriberForEvent(RefreshAssignList.class)) {
                                EventBus.getDefault().post(new RefreshAssignList(true));
                            }
                            showAlert(response.getMessage());
                            getCurrentMonthFutureTrips(todaysDate.toString("yyyy-MM-dd"));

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
     * Needs data to be set, which edit mode ensures. isForApt true sends only the appointment;
     * false sends the schedule and appointment together. When offline nothing is sent and
     * isTimeChange is left unchanged.
     */
    private void emitUpdateAssignTime(boolean isForApt) {
        if (Utils.isInternetAvailable(getContext())) {
            isTimeChange = true;
            mProgress.show();
            try {
                JSONObject jsonObject = new JSONObject();

                if (isForApt) {
                    jsonObject.put("appointmentTime", aptUpdatedDateTime);
                    aptTimeChange = true;
                } else {
                    jsonObject.put("scheduleTime", updatedDateTime);
                    jsonObject.put("appointmentTime", aptUpdatedDateTime);
                    aptTimeChange = false;
                }
                jsonObject.put("assignId", data.getId());


                if (!WebIO.getInstance().emit("updateAssignedTrip", jsonObject)) {
                    mProgress.dismiss();
                    Utils.showError(getView(), getString(R.string.error_occured));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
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
     * The destination flag chooses between the jobDestination and jobOrigin keys. isTimeChange is
     * cleared first so the shared reply leaves the time labels alone.
     */
    private void updateAssignTripPickup(TargetLocation target, boolean destination) {
        if (Utils.isInternetAvailable(getContext())) {
            isTimeChange = false;
            mProgress.show();
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("assignId", data.getId());

                if (destination) {
                    jsonObject.put("jobDestinationLatitude", target.getLatitude());
                    jsonObject.put("jobDestinationLongitude", target.getLongitude());
                    jsonObject.put("jobDestinationAddress", target.getAddress());
                } else {
                    jsonObject.put("jobOriginLatitude", target.getLatitude());
                    jsonObject.put("jobOriginLongitude", target.getLongitude());
                    jsonObject.put("jobOriginAddress", target.getAddress());
                }
                if (!WebIO.getInstance().emit("updateAssignedTrip", jsonObject)) {
                    mProgress.dismiss();
                    Utils.showError(getView(), getString(R.string.error_occured));
                }

            } catch (Exception ex) {
                ex.printStackTrace();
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
     * The Intent parameter is named data and hides the field, so the edited trip is reached
     * through this.data. A picked location is shown, copied onto the trip and then sent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ActivityUtils.REQUEST_PICK_LOCATION && (resultCode == Activity.RESULT_OK)) {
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
        // A driver assignment or a signed cancellation reloads the current day from skip 0.
        if (requestCode == ActivityUtils.REQUEST_ASSIGN_DRIVER && (resultCode == Activity.RESULT_OK)) {
            getALLTripsList(0);
        }
        if (requestCode == ActivityUtils.REQUEST_CANCEL_SIGNATURE && (resultCode == Activity.RESULT_OK)) {
            showAlert("Trip has been cancelled successfully.");

            getALLTripsList(0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * CalendarDay's LocalDate prints as ISO "yyyy-MM-dd", which Joda parses and writes back in the
     * same form, and that becomes the query date for a fresh load.
     */
    @Override
    public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {

        selectedQueryDate = new org.joda.time.DateTime(date.getDate().toString()).toString("yyyy-MM-dd");
        // The picked day's chip (if any) is highlighted, as a chip tap does.
        for (FutureTripsCountResponse.TripDateAndCount d : datesList) {
            try {
                d.setSelected(selectedQueryDate.equals(parseDateFormat.format(formatter.parse(d.get_id()))));
            } catch (ParseException e) {
                d.setSelected(false);
            }
        }
        datesListAdapter.notifyDataSetChanged();
        getALLTripsList(0);
    }

    /**
     * Required by OnMonthChangedListener; a month change sends no request.
     */
    @Override
    public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {

    }

    /**
     * Fills the panel from data. Rates come from customerSpecialRate when it is non-empty and from
     * preSpecialRate otherwise, and the label records which one. Since setText fires the watchers,
     * the dirty flag is cleared again at the end. A time that fails to format leaves both time
     * labels as they were.
     */
    public void setViewData() {
        editNotes.setText("");
        isEditNotesChange = false;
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
            if (data.getCustomerSpecialRate() != null && data.getCustomerSpecialRate().length() > 0) {
                brokerRate.setText(data.getCustomerSpecialRate());
                brokerTV.setText(R.string.customer_rate);
            } else {

                brokerRate.setText(data.getPreSpecialRate());
                brokerTV.setText(R.string.broker_rate);
            }
            isEditNotesChange = false;
        }
    }


    /**
     * Used for back handling. It first closes the edit panel without saving; otherwise it leaves
     * search mode and lets setData pick the first non-empty tab. It returns false when there is
     * nothing to close.
     */
    public boolean isVisiable() {
        if (editLayout.getVisibility() == View.VISIBLE) {
            editLayout.setVisibility(View.GONE);
            return true;
        } else if (topView.getVisibility() == View.GONE) {
            topView.setVisibility(View.VISIBLE);
            isCreate = true;
            setData(false, false);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the live accumulated list rather than a copy, so later loads change what the caller
     * holds.
     */
    public List<AssignListItems.AssignsJob> getAllData() {
        return allTripsMain;
    }

    /**
     * Without a thread mode, EventBus runs this on the thread that posted the event.
     */
    @Subscribe
    public void onDisplayDialogEvent(DialogAlertEvent dialogAlertEvent) {
        showAlert(dialogAlertEvent.getMessage());
    }

    /**
     * Sends notes and both rates for the edited trip. Typed text is appended as the existing note,
     * a newline and "name: text", using the user's display name, while an empty field resends the
     * existing note unchanged. Rates go as the raw field text, under the key chosen by brokerTV's
     * label.
     */
    private void updateAssignEditNotes() {
        if (Utils.isInternetAvailable(getContext())) {
            mProgress.show();
            try {
                JSONObject jsonObject = new JSONObject();


                jsonObject.put("assignId", data.getId());

                String d1 = "";
                if (data.getDriverNote() != null) {
                    d1 = data.getDriverNote();
                }
                jsonObject.put("driverNote", editNotes.getText().toString().length() > 0 ? d1 + "\n" + UserData.getUser(getContext()).getDisplayName() + ": " + editNotes.getText().toString() : d1);

                jsonObject.put("specialRate", driverRate.getText().toString());

                if (brokerTV.getText().toString().equals(getActivity().getResources().getString(R.string.customer_rate))) {
                    jsonObject.put("customerSpecialRate", brokerRate.getText().toString());
                } else {
                    jsonObject.put("preSpecialRate", brokerRate.getText().toString());
                }

                if (!WebIO.getInstance().emit("updateAssignedJob", jsonObject)) {
                    mProgress.dismiss();
                    Utils.showError(getView(), getString(R.string.error_occured));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                if (mProgress != null) {
                    mProgress.dismiss();
                }
                Utils.showError(getView(), getString(R.string.error_occured));

            }
        } else {
            Utils.showError(getView(), getString(R.string.internet_not_enabled));
        }
    }

    private class DatesPagerAdapter extends PagerAdapter {

        private Context mContext;

        public DatesPagerAdapter(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View layout = inflater.inflate(R.layout.items_date_trips_count, container, false);
            TextView date = layout.findViewById(R.id.date);
            TextView count = layout.findViewById(R.id.count);
            date.setText(datesList.get(position).getFormattedDate());
            count.setText(datesList.get(position).getTotal() + " Trips");
            container.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return datesList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    public void onClick(int position, int status) {
    }


}
