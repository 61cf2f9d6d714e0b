/*
 * Shows one day's cooperate-type trips, sorted into remaining, assigned and finished tabs, with a
 * horizontal strip of days that have trips and a week calendar for picking a day. On view creation
 * it asks the socket for per-day trip counts; that reply fills the strip and, on the first load,
 * taps the earliest day, which requests that day's trips from skip 0. Trip replies accumulate page
 * by page into allTripsMain, are sorted, and are split into the tabs by setData until an empty
 * page stops the paging. An edit panel for one trip sends time, address, notes and rate changes on
 * updateAssignedTrip or updateAssignedJob, and successful replies reload the counts, which in turn
 * reload the trips. Socket replies are posted through a Handler before they touch views, and each
 * listener added in onCreate or onStart is removed in onDestroy or onStop.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import driver.cab.com.DispatcherModule.adapters.PrivatePayTripsListAdapter;
import driver.cab.com.MyApplication;
import driver.cab.com.R;
import driver.cab.com.adapter.PrivatePayDatesListAdapter;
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
 * Serves as the callback target for the cancel-reason dialog, for the trips adapter's row and
 * swipe actions, and for the calendar's date and month events, so all of those land in the methods
 * below.
 */
public class PrivatePayTripsFragment extends Fragment implements
        CancelResionDialog.CancelResionDialogClickListener, PrivatePayTripsListAdapter.OnAssignJobClickListener, OnDateSelectedListener, OnMonthChangedListener {


    public static final String TAG = PrivatePayTripsFragment.class.getName();
    @BindView(R.id.list)
    RecyclerView recyclerView;
    @BindView(R.id.empty_view)
    LinearLayout empty;
    /**
     * Made in onViewCreated but never shown in this class; network calls show and dismiss
     * mProgress instead.
     */
    Progress progress;
    @BindView(R.id.progress_view)
    RelativeLayout progressView;

    /**
     * Backed by tripsInProgressList, which setData and searchQuery clear and refill in place, so
     * the adapter keeps pointing at the same list object.
     */
    private PrivatePayTripsListAdapter adapter;
    private Progress mProgress;

    private LinearLayoutManager layoutManager;

    @BindView(R.id.shimmer_layout)
    ShimmerFrameLayout shimmerLayout;
    /**
     * The list currently on screen, holding one tab's trips or the search results; it is refilled
     * in place and never reassigned after onViewCreated.
     */
    private List<AssignListItems.AssignsJob> tripsInProgressList;
    /**
     * Profile read from UserData in onViewCreated.
     */
    private User u;
    /**
     * Created with the Looper of the thread that builds the fragment; tripsAllListener posts each
     * socket reply here so that list and view updates run on that thread.
     */
    private Handler handler = new Handler();

    /**
     * Set true by emitUpdateAssignTime and false by updateAssignTripPickup; both send
     * updateAssignedTrip, and updateTimeListener reads this flag to decide whether the time labels
     * need refreshing.
     */
    private boolean isTimeChange = false;
    /**
     * Read from the fragment arguments in onCreate; newInstance passes no arguments, so it stays
     * false for fragments created that way.
     */
    private boolean isLegB = false;

    @BindView(R.id.topView)
    LinearLayout topView;


    @BindView(R.id.main)
    RelativeLayout main;
    @BindView(R.id.pending)
    TextView pending;
    @BindView(R.id.assigned)
    TextView assigned;
    @BindView(R.id.finished)
    TextView finished;

    @BindView(R.id.broker_tv)
    FontTextView brokerTV;

    @BindView(R.id.date_edit)
    TextView dateEditTV;

    @BindView(R.id.date_edit_5)
    TextView aptDateEditTV;
    /**
     * Appointment time in the text form produced by DateUtils.ConvertDateToDateTime; sent with
     * every time update and shown by updateTimeListener.
     */
    private String aptUpdatedDateTime = "";
    /**
     * The Date last picked in either picker; the pickup listener shifts this same object forward
     * by an hour.
     */
    private Date selectedDateTime = null;

    @BindView(R.id.drop_to_edit)
    TextView dropEditTV;

    @BindView(R.id.pick_from_edit)
    TextView pickFromEditTV;
    @BindView(R.id.edit_layout)
    RelativeLayout editLayout;
    @BindView(R.id.notes)
    EditText editNotes;

    @BindView(R.id.driver_rate)
    FontEditText driverRate;

    @BindView(R.id.broker_rate)
    FontEditText brokerRate;

    @BindView(R.id.time_card)
    RelativeLayout timeCard;

    @BindView(R.id.done)
    FontButton done;
    @BindView(R.id.topfields)
    LinearLayout topfields;

    /**
     * True while the edit panel shows the trip in data; the time and address cards ignore clicks
     * unless it is set.
     */
    private boolean isEditMode = false;
    /**
     * Every trip gathered for selectedQueryDate across all pages; cleared when a load starts from
     * skip 0, and the source for the tab filters and the search.
     */
    private List<AssignListItems.AssignsJob> allTripsMain = new ArrayList<>();
    /**
     * Held between showTripDropFwdDialog and the dialog's button callback, and cleared when the
     * user keeps the trip.
     */
    private String assignId = "";
    /**
     * Plays the same role as handler for the edit, update, time and count listeners.
     */
    private Handler mHandler = new Handler();

    /**
     * The trip open in the edit panel, set by the adapter's changeTime; every edit request reads
     * its id, so edits need it to be non-null.
     */
    AssignListItems.AssignsJob data;
    private String searchText = "";

    /**
     * These three lists are recomputed from allTripsMain on each setData call and feed the tab
     * counts and the first-tab choice.
     */
    List<AssignListItems.AssignsJob> remainingList = new ArrayList<>();
    List<AssignListItems.AssignsJob> assignedList = new ArrayList<>();
    List<AssignListItems.AssignsJob> finishedList = new ArrayList<>();
    /**
     * Pickup time text from the last pick, sent as scheduleTime and shown once the reply succeeds.
     */
    private String updatedDateTime = "";
    /**
     * Set by any keystroke in the notes or rate fields; on Done it decides between sending an
     * update and just closing the panel.
     */
    boolean isEditNotesChange = false;

    /**
     * Last locations returned by the location picker, kept to fill the labels and the update
     * request.
     */
    private TargetLocation destination;
    private TargetLocation source;

    @BindView(R.id.calender_list)
    RecyclerView calenderListRecyclerView;
    @BindView(R.id.dates_empty_view)
    LinearLayout datesEmpty;

    /**
     * One entry per day from the count reply, sorted by date, each carrying the selected flag the
     * strip shows.
     */
    private List<FutureTripsCountResponse.TripDateAndCount> datesList;
    private PrivatePayDatesListAdapter datesListAdapter;
    /**
     * Calendar days for each count entry whose id parses; the calendar decorator marks these days.
     */
    private ArrayList<CalendarDay> days;
    private MaterialCalendarView calender;
    /**
     * When true, the next setData call moves the selection to the first non-empty tab;
     * getALLTripsList(0) and isVisiable set it.
     */
    boolean isCreate = true;
    /**
     * The day whose trips are loaded, in yyyy-MM-dd form, sent as scheduleTime with each trips
     * request.
     */
    private String selectedQueryDate = "";
    /**
     * Today's date is sent with count requests; tomorrowDate holds the first selectable calendar
     * day.
     */
    private DateTime todaysDate = null;
    private DateTime tomorrowDate = null;
    /**
     * True from onViewCreated until the first count reply, which uses it to auto-select a day
     * instead of reloading trips.
     */
    private boolean isFromCreate = false;
    /**
     * Tells updateTimeListener whether the last time update was the appointment alone or the
     * pickup with its derived appointment.
     */
    private boolean aptTimeChange;


    /**
     * Passes no arguments, so isLegB keeps its default.
     */
    public static PrivatePayTripsFragment newInstance() {
        return new PrivatePayTripsFragment();
    }


    /**
     * Socket listeners and the EventBus subscription are tied to onCreate and onDestroy, so they
     * live across view recreation; the options menu flag makes the host call onCreateOptionsMenu.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setHasOptionsMenu(true);

        if (getArguments() != null) {
            // An absent key leaves the flag false.
            isLegB = getArguments().getBoolean("adadfr", false);
        }

        // getContext is available here because onCreate runs after the fragment is attached.
        this.mProgress = new Progress();
        this.mProgress.make(getContext());


        // Each event name and listener pair added here is removed with the same pair in onDestroy.
        WebIO.getInstance().addEvent("getDispatchAllTrips", tripsAllListener);
        WebIO.getInstance().addEvent("getCurrentMonthFutureTrips", getCurrentMonthFutureTripsListener);
        // While started, updateAssignedJob also has updateListListener registered from onStart.
        WebIO.getInstance().addEvent("updateAssignedJob", editNotesListener);
        WebIO.getInstance().addEvent("updateAssignedTrip", updateTimeListener);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Lets the host ask whether the edit panel is in use.
     */
    public boolean isEditMode() {
        return isEditMode;
    }

    /**
     * Removes the four socket pairs added in onCreate and ends the EventBus subscription.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        WebIO.getInstance().remove("getDispatchAllTrips", tripsAllListener);
        WebIO.getInstance().remove("getCurrentMonthFutureTrips", getCurrentMonthFutureTripsListener);
        EventBus.getDefault().unregister(this);
        WebIO.getInstance().remove("updateAssignedTrip", updateTimeListener);
        WebIO.getInstance().remove("updateAssignedJob", editNotesListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_future_trips, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    /**
     * Builds the calendar, both lists, and the text watchers, then starts the first count request;
     * the count reply drives the first trips load.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        u = UserData.getProfileInfo(getContext());
        progress = new Progress();
        progress.make(getContext());
        // The assigned tab starts selected, but isCreate starts true, so the first trips reply
        // moves the selection to the first tab that has trips.
        pending.setSelected(false);
        assigned.setSelected(true);
        finished.setSelected(false);
        // The edit panel stays hidden until a row's changeTime opens it.
        editLayout.setVisibility(View.GONE);

        calender = view.findViewById(R.id.calendarView);
        calender.setOnDateChangedListener(this);
        calender.setOnMonthChangedListener(this);


        Calendar.getInstance();

        // Days of neighbouring months are neither shown nor clickable.
        calender.setShowOtherDates(MaterialCalendarView.SHOW_NONE);
        calender.setAllowClickDaysOutsideCurrentMonth(false);
        calender.setSelectionMode(MaterialCalendarView.SELECTION_MODE_SINGLE);
        // Tomorrow's date; Calendar.add rolls over month and year ends, so the last day of a month
        // gives the first day of the next.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, 1);

        DateTime dateTime3 = new DateTime(c.getTime());
        // CalendarDay takes a threetenbp LocalDate, so the Joda fields are copied into one.
        LocalDate date = LocalDate.of(dateTime3.getYear(), dateTime3.getMonthOfYear(), dateTime3.getDayOfMonth());

        // Tomorrow is selected and set as the minimum date, so today and earlier days cannot be
        // picked in the calendar, which shows one week at a time.
        calender.setSelectedDate(CalendarDay.from(date));
        calender.setDateSelected(CalendarDay.from(date), true);
        calender.state()
                .edit()
                .setMinimumDate(CalendarDay.from(date))
                .setCalendarDisplayMode(CalendarMode.WEEKS)
                .commit();

        // The first query date is tomorrow in yyyy-MM-dd form, the same pattern parseDateFormat
        // produces.
        selectedQueryDate = dateTime3.toString("yyyy-MM-dd");
        todaysDate = new DateTime();
        tomorrowDate = dateTime3;

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        tripsInProgressList = new ArrayList<>();
        // The subclass turns the adapter's changeTime into opening the edit panel for that row;
        // plain row clicks do nothing.
        adapter = new PrivatePayTripsListAdapter(getActivity(), this, tripsInProgressList) {
            @Override
            public void changeTime(AssignListItems.AssignsJob data) {
                PrivatePayTripsFragment.this.data = data;
                PrivatePayTripsFragment.this.editLayout.setVisibility(View.VISIBLE);
                PrivatePayTripsFragment.this.isEditMode = true;
                // setViewData reads the data field, so the field is assigned before the call.
                PrivatePayTripsFragment.this.setViewData();
            }

            @Override
            public void onClickListener(AssignListItems.AssignsJob data) {
            }
        };
        // Routes the adapter's swipe and swipe-button actions to onSwipeRight, onSwipeLeft and
        // onSwipeButtonsClick.
        adapter.setListener(this);

        adapter.setEmpty(empty);
        recyclerView.setAdapter(adapter);

        // setText in setViewData also fires these watchers, which is why setViewData clears the
        // flag after filling the fields.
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


        days = new ArrayList<>();
        datesEmpty.setVisibility(View.GONE);

        datesList = new ArrayList<>();

        // The strip adapter receives this fragment as well as the list it renders.
        datesListAdapter = new PrivatePayDatesListAdapter(getActivity(), this, datesList);
        datesListAdapter.setEmpty(datesEmpty);

        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        calenderListRecyclerView.setLayoutManager(layoutManager);
        calenderListRecyclerView.setAdapter(datesListAdapter);
        // Set before the request so its reply performs the first-load day selection.
        isFromCreate = true;
        // Counts are requested from today's date, though the calendar only allows picking from
        // tomorrow.
        getCurrentMonthFutureTrips(todaysDate.toString("yyyy-MM-dd"));


    }

    /**
     * Marks only the tapped chip as selected, turns its MM-dd-yyyy id into the yyyy-MM-dd query
     * date, and starts a fresh load from skip 0; if the id fails to parse the highlight still
     * moves but no trips are requested. A position outside datesList throws.
     */
    public void datesListClick(int position) {

        for (int i = 0; i < datesList.size(); i++) {
            datesList.get(i).setSelected(false);
        }

        datesList.get(position).setSelected(true);

        datesListAdapter.setData(datesList);
        datesListAdapter.notifyDataSetChanged();

        try {
            Date date = formatter.parse(datesList.get(position).get_id());
            selectedQueryDate = parseDateFormat.format(date);
            getALLTripsList(0);
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }


    /**
     * Lets the host know whether a trips load is still showing its progress view.
     */
    public int getProgressVisibility() {
        return progressView.getVisibility();
    }

    /**
     * A tab tap clears isCreate so setData stays on the tapped tab; the card taps open pickers
     * only in edit mode. The search is collapsed first so a tab tap leaves search mode.
     */
    @OnClick({R.id.assigned, R.id.pending, R.id.finished, R.id.time_card,
            R.id.time_card_5, R.id.pickup_card, R.id.drop_edit_card, R.id.done})
    public void onViewClicked(View view) {
        searchViewItem.collapseActionView();
        switch (view.getId()) {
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
                // The flag pair selects the filter inside setData: false,false is remaining,
                // false,true is assigned, true,false is finished.
                setData(false, true);
                break;
            case R.id.finished:
                pending.setSelected(false);
                assigned.setSelected(false);
                finished.setSelected(true);
                isCreate = false;
                setData(true, false);
                break;
            case R.id.time_card:
                if (isEditMode) {

                    // The picker opens at the trip's current pickup time, or at now when none is
                    // set; the chosen time goes to listener.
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
            case R.id.time_card_5:
                if (isEditMode) {

                    // Same as the pickup card but for the appointment time, with the result going
                    // to aptListener.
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
            case R.id.drop_edit_card:
                if (isEditMode) {
                    // The picker opens at the trip's current drop-off; the true flag marks this as
                    // drop-off, and the result returns through onActivityResult.
                    ActivityUtils.startPickLocation(this, getString(R.string.set_drop_off_location),
                            LocationUtils.getTargetLocation(data.getJobDestinationLatitude(),
                                    data.getJobDestinationLongitude(), data.getJobDestinationAddress()), true);
                }
                break;
            case R.id.pickup_card:
                if (isEditMode) {
                    // The false flag marks the pickup end; onActivityResult uses the matching
                    // extra to tell the two apart.
                    ActivityUtils.startPickLocation(this, getString(R.string.set_pickup_loaction),
                            LocationUtils.getTargetLocation(data.getJobOriginLatitude(),
                                    data.getJobOriginLongitude(), data.getJobOriginAddress()), false);
                }
                break;

            case R.id.done:
                disableEditMode();
                break;
        }
    }

    /**
     * With pending changes the panel is closed only later, by editNotesListener after a successful
     * reply; with none it closes at once.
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
     * Fills the visible list from allTripsMain for one tab and refreshes all three tab labels. Any
     * flag pair other than finished-only or assigned-only, including true,true, shows the
     * remaining tab. Returns early without a context because getString needs one.
     */
    private void setData(boolean finish, boolean assign) {

        if (getContext() == null) {
            return;
        }
        List<AssignListItems.AssignsJob> list;

        if (finish && !assign) {
            list = filterForFinished(allTripsMain);

        } else if (!finish && assign) {
            list = filterForAssigned(allTripsMain);
        } else {
            list = filterForPending(allTripsMain);
        }

        // The list is refilled rather than replaced so the adapter's reference stays valid.
        tripsInProgressList.clear();
        tripsInProgressList.addAll(list);

        adapter.setAllTripsMain(tripsInProgressList);
        adapter.notifyDataSetChanged();

        // The three filters split every job that has both status fields: finished or cancelled go
        // to finished, active words go to assigned, and all others to remaining.
        remainingList = filterForPending(allTripsMain);
        assignedList = filterForAssigned(allTripsMain);
        finishedList = filterForFinished(allTripsMain);

        if (remainingList.size() > 0) {
            // A tab with three trips reads as its label followed by " (3)"; an empty tab shows the
            // bare label.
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

        // On a fresh load, select the first tab that has trips
        if (isCreate) {
            // isCreate is cleared before the nested call, so the recursion goes only one level
            // deep; when all three lists are empty the tab selection is left unchanged.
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

    /**
     * Keeps the jobs whose jobStatus contains the query, ignoring case; jobs with a null jobStatus
     * never match.
     */
    private List<AssignListItems.AssignsJob> filter(List<AssignListItems.AssignsJob> trips, String queryText) {
        final String key_1 = queryText.toLowerCase();
        final List<AssignListItems.AssignsJob> filteredList = new ArrayList<>();
        for (AssignListItems.AssignsJob job : trips) {
            if (job.getJobStatus() != null && job.getJobStatus().toLowerCase().contains(key_1.toLowerCase())) {
                filteredList.add(job);
            }
        }
        return filteredList;
    }

    /**
     * A job counts as finished when its jobStatus contains "finished" or its status contains
     * "cancelled"; both fields must be non-null. The test is a substring match, so a jobStatus
     * "pending" with status "cancelled" lands here.
     */
    private List<AssignListItems.AssignsJob> filterForFinished(List<AssignListItems.AssignsJob> trips) {

        final String finished = "finished".toLowerCase();
        final String canceled = "cancelled".toLowerCase();

        final List<AssignListItems.AssignsJob> filteredList = new ArrayList<>();
        for (AssignListItems.AssignsJob job : trips) {
            if (job.getJobStatus() != null && job.getStatus() != null && (job.getJobStatus().toLowerCase().contains(finished.toLowerCase()) || job.getStatus().toLowerCase().contains(canceled.toLowerCase()))) {
                filteredList.add(job);
            }
        }
        return filteredList;
    }

    /**
     * Remaining means neither finished nor cancelled and none of the active words: no offered,
     * accepted, onway, arrived, started, completed or charged in jobStatus and no inprogress in
     * status. A job with either field null appears in no tab.
     */
    private List<AssignListItems.AssignsJob> filterForPending(List<AssignListItems.AssignsJob> trips) {

        final String offered = "offered".toLowerCase();
        final String accepted = "accepted".toLowerCase();
        final String onway = "onway".toLowerCase();
        final String arrived = "arrived".toLowerCase();
        final String started = "started".toLowerCase();
        final String completed = "completed".toLowerCase();
        final String charged = "charged".toLowerCase();
        final String inprogreass = "inprogress".toLowerCase();

        final String finished = "finished".toLowerCase();
        final String canceled = "cancelled".toLowerCase();

        final List<AssignListItems.AssignsJob> filteredList = new ArrayList<>();
        for (AssignListItems.AssignsJob job : trips) {
            if (job.getJobStatus() != null && job.getStatus() != null &&
                    !job.getJobStatus().toLowerCase().contains(finished.toLowerCase())
                    && !job.getStatus().toLowerCase().contains(canceled.toLowerCase()) &&
                    !job.getJobStatus().toLowerCase().contains(offered.toLowerCase()) &&
                    !job.getJobStatus().toLowerCase().contains(accepted.toLowerCase()) &&
                    !job.getJobStatus().toLowerCase().contains(onway.toLowerCase()) &&
                    !job.getJobStatus().toLowerCase().contains(arrived.toLowerCase()) &&
                    !job.getJobStatus().toLowerCase().contains(started.toLowerCase()) &&
                    !job.getJobStatus().toLowerCase().contains(completed.toLowerCase()) &&
                    !job.getJobStatus().toLowerCase().contains(charged.toLowerCase()) &&
                    !job.getStatus().toLowerCase().contains(inprogreass.toLowerCase())) {
                filteredList.add(job);
            }
        }
        return filteredList;
    }


    /**
     * Assigned means not finished or cancelled, and either status contains inprogress or jobStatus
     * contains one of the active words; jobStatus "accepted" with status "active" lands here, and
     * so do completed and charged trips.
     */
    private List<AssignListItems.AssignsJob> filterForAssigned(List<AssignListItems.AssignsJob> trips) {

        final String offered = "offered".toLowerCase();
        final String accepted = "accepted".toLowerCase();
        final String onway = "onway".toLowerCase();
        final String arrived = "arrived".toLowerCase();
        final String started = "started".toLowerCase();
        final String completed = "completed".toLowerCase();
        final String charged = "charged".toLowerCase();
        final String inprogreass = "inprogress".toLowerCase();


        final String finished = "finished".toLowerCase();
        final String canceled = "cancelled".toLowerCase();

        final List<AssignListItems.AssignsJob> filteredList = new ArrayList<>();
        for (AssignListItems.AssignsJob job : trips) {
            if (job.getJobStatus() != null && job.getStatus() != null && !job.getJobStatus().toLowerCase().contains(finished.toLowerCase())
                    && !job.getStatus().toLowerCase().contains(canceled.toLowerCase())) {
                if (job.getStatus().toLowerCase().contains(inprogreass.toLowerCase()) ||
                        job.getJobStatus().toLowerCase().contains(offered.toLowerCase()) ||
                        job.getJobStatus().toLowerCase().contains(accepted.toLowerCase()) ||
                        job.getJobStatus().toLowerCase().contains(onway.toLowerCase()) ||
                        job.getJobStatus().toLowerCase().contains(arrived.toLowerCase()) ||
                        job.getJobStatus().toLowerCase().contains(started.toLowerCase()) ||
                        job.getJobStatus().toLowerCase().contains(completed.toLowerCase()) ||
                        job.getJobStatus().toLowerCase().contains(charged.toLowerCase())) {
                    filteredList.add(job);
                }
            }

        }
        return filteredList;
    }


    // Trip pages sent and not yet answered, and how many of those belong to an earlier load.
    private int tripsRequestsInFlight = 0;
    private int staleTripsReplies = 0;

    /**
     * A call with skip 0 starts a new load for selectedQueryDate; any other skip asks for the next
     * page of the current load. The in-flight counter rises only when the emit succeeds, so a
     * failed send never leaves a reply to wait for.
     */
    public void getALLTripsList(int skip) {
        progressView.setVisibility(View.VISIBLE);
        JSONObject data = new JSONObject();
        try {
            data.put("jobType", "cooperate");
            data.put("scheduleTime", selectedQueryDate);
            data.put("skip", skip);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Starting over marks every reply still in flight as stale. With two pages pending when
        // another day is chosen, staleTripsReplies becomes 2 and the new emit raises the in-flight
        // count to 3; the first two replies are dropped and the third is kept.
        if (skip == 0) {
            isCreate = true;
            allTripsMain.clear();
            staleTripsReplies = tripsRequestsInFlight;
        }
        if (!WebIO.getInstance().emit("getDispatchAllTrips", data)) {
            progressView.setVisibility(View.INVISIBLE);
            Utils.showError(main, getString(R.string.error_occured));
        } else {
            tripsRequestsInFlight++;
        }
    }

    /**
     * The shimmer runs until the count reply handler hides it, or stops here when the emit fails.
     */
    public void getCurrentMonthFutureTrips(String scheduleTime) {
        shimmerLayout.setVisibility(View.VISIBLE);
        shimmerLayout.startShimmer();
        JSONObject data = new JSONObject();
        try {
            data.put("scheduleTime", scheduleTime);
            data.put("jobType", "cooperate");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!WebIO.getInstance().emit("getCurrentMonthFutureTrips", data)) {
            shimmerLayout.setVisibility(View.GONE);
            shimmerLayout.stopShimmer();
            Utils.showError(main, getString(R.string.error_occured));
        }
    }

    /**
     * Each reply holds groups of trips per date; every trip is stamped with its group's date and
     * appended, then the whole list is re-sorted and the selected tab redrawn. After a search has
     * deselected all tabs, an arriving page redraws the remaining tab.
     */
    private FixBugListener tripsAllListener = new FixBugListener() {
        @Override
        public void call(String response) {
            handler.post(() -> {
                Utils.print("getDispatchAllTrips: " + response);
                // The guard keeps the in-flight count from going below zero.
                if (tripsRequestsInFlight > 0) {
                    tripsRequestsInFlight--;
                }
                // A page requested for an earlier load is dropped.
                if (staleTripsReplies > 0) {
                    staleTripsReplies--;
                    return;
                }
                AllDispatchTripsResponse resultsModel = new Gson().fromJson(response, AllDispatchTripsResponse.class);
                if (resultsModel.isSuccess()) {
                    // A null group list counts as empty, which also ends the paging below.
                    for (int j = 0; resultsModel.getAssigns() != null && j < resultsModel.getAssigns().size(); j++) {

                        for (int i = 0; i < resultsModel.getAssigns().get(j).getTrips().size(); i++) {

                            AssignListItems.AssignsJob trips = resultsModel.getAssigns().get(j).getTrips().get(i);
                            trips.setStringDateLocal(resultsModel.getAssigns().get(j).getDate());
                            allTripsMain.add(trips);
                        }
                    }


                    // Sorts by schedule time, earliest first. Trips whose time fails to parse sort
                    // after all others.
                    Collections.sort(allTripsMain, new Comparator<AssignListItems.AssignsJob>() {
                        @Override
                        public int compare(AssignListItems.AssignsJob user1, AssignListItems.AssignsJob user2) {
                            try {
                                return DateUtils.getDateTimeObject(user1.getScheduleTime()).compareTo(DateUtils.getDateTimeObject(user2.getScheduleTime()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Reached when either time fails to parse; false sorts before true, so
                            // a parsable time compared with an unparsable one returns -1 and comes
                            // first, and two unparsable times compare equal.
                            return Boolean.compare(!DateUtils.isParsable(user1.getScheduleTime()), !DateUtils.isParsable(user2.getScheduleTime()));
                        }
                    });


                    if (finished.isSelected()) {
                        setData(true, false);
                    } else if (assigned.isSelected()) {
                        setData(false, true);
                    } else {
                        setData(false, false);
                    }
                    // Keep paging until the server returns an empty page
                    if (resultsModel.getAssigns() != null && resultsModel.getAssigns().size() > 0) {
                        progressView.setVisibility(View.VISIBLE);
                        // The next skip is the number of trips gathered so far, so after a first
                        // page of 20 trips the next request asks for skip 20.
                        getALLTripsList(allTripsMain.size());
                    } else {
                        progressView.setVisibility(View.INVISIBLE);

                    }
                } else {

                    progressView.setVisibility(View.INVISIBLE);

                    Utils.showError(main, resultsModel.getMessage());
                }
                // The progress dialog is dismissed at the end of each handled reply.
                if (mProgress != null) {
                    mProgress.dismiss();
                }
            });
        }
    };

    /**
     * The id is kept for onButtonClick, which runs after the user picks in the dialog.
     */
    public void showTripDropFwdDialog(String assignId) {
        this.assignId = assignId;
        CancelResionDialog.newInstance(this, true).show(getActivity().getSupportFragmentManager(), "cancel_Job_dialog");
    }

    /**
     * Any button text other than the keep-trip text is taken as the cancel reason and passed with
     * the stored assignId to the signature screen, whose result arrives as
     * REQUEST_CANCEL_SIGNATURE.
     */
    @Override
    public void onButtonClick(DialogFragment dialogFragment, View v, String buttonText) {
        if (buttonText.equalsIgnoreCase(getString(R.string.don_t_cancel_job))) {
            dialogFragment.dismiss();
            assignId = "";
        } else {
            dialogFragment.dismiss();
            ActivityUtils.startCompanySignActivityForAssignCancel(getContext(), this,
                    assignId, buttonText, true);
        }
    }

    /**
     * Sends the reason name as both jobStatus and status; changeReason is added only when reasonID
     * is not empty. The progress dialog is dismissed right after the emit, not when the reply
     * arrives.
     */
    private void updateAssignList(String assginId, String reasonID, String reasonName) {
        mProgress.show();
        try {
            JSONObject data = new JSONObject();
            data.put("jobStatus", reasonName);
            data.put("status", reasonName);
            data.put("assignId", assginId);
            if (!reasonID.equalsIgnoreCase("")) {
                data.put("changeReason", reasonID);
            }
            if (!WebIO.getInstance().emit("updateAssignedJob", data)) {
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
     * On a successful updateAssignedJob reply it clears the pending-change flag and closes the
     * edit panel; on failure the panel stays open with the server's message. Parse errors are
     * printed and otherwise ignored.
     */
    private FixBugListener editNotesListener = new FixBugListener() {
        @Override
        public void call(String result) {
            Utils.print("updateAssignedJob: " + result);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        CommonResponse coPayDetailsModel = new Gson().fromJson(result, CommonResponse.class);
                        if (coPayDetailsModel.isSuccess()) {
                            isEditNotesChange = false;
                            isEditMode = false;
                            editNotes.setText("");
                            editLayout.setVisibility(View.GONE);

                        } else {
                            Utils.showError(getView(), coPayDetailsModel.getMessage());
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    /**
     * Registered only between onStart and onStop; a successful reply shows the message and reloads
     * the counts, and that reply, with isFromCreate already false, reloads the day's trips from
     * skip 0.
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
                        CoPayDetailResponse coPayDetailsModel = new Gson().fromJson(result, CoPayDetailResponse.class);
                        if (coPayDetailsModel.isSuccess()) {
                            showAlert(coPayDetailsModel.getMessage());
                            getCurrentMonthFutureTrips(todaysDate.toString("yyyy-MM-dd"));
                        } else {
                            showAlert(coPayDetailsModel.getMessage());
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

    /**
     * Pairs with onStop so that updateListListener receives replies only while the fragment is
     * started.
     */
    @Override
    public void onStart() {
        super.onStart();
        WebIO.getInstance().addEvent("updateAssignedJob", updateListListener);
    }

    /**
     * Stops the shimmer too, since a count reply may not arrive before the fragment stops.
     */
    @Override
    public void onStop() {
        super.onStop();
        shimmerLayout.stopShimmer();
        WebIO.getInstance().remove("updateAssignedJob", updateListListener);
    }

    /**
     * Builds an alert from the custom dialog layout with one OK button that dismisses it; the
     * window background is set to transparent once the dialog is shown.
     */
    private void showAlert(final String msg) {

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
        View view = getLayoutInflater().inflate(R.layout.dialog_layout, null);
        mBuilder.setView(view);
        TextView msgTv = view.findViewById(R.id.message);
        TextView title = view.findViewById(R.id.title);
        title.setText(getString(R.string.alert));
        msgTv.setText(msg);

        Button okBtn = view.findViewById(R.id.ok_btn);
        final AlertDialog dialog = mBuilder.create();
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();


            }
        });
        dialog.show();

        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
    }

    /**
     * Both are set in onCreateOptionsMenu; onViewClicked collapses searchViewItem on every tab or
     * card tap.
     */
    SearchView searchViewAndroidActionBar;
    MenuItem searchViewItem;


    /**
     * Each text change hides topView and filters all gathered trips; submitting only drops focus,
     * so the results stay as typed.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search_menu, menu);
        searchViewItem = menu.findItem(R.id.action_search);
        searchViewAndroidActionBar = (SearchView) MenuItemCompat.getActionView(searchViewItem);
        searchViewAndroidActionBar.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
        searchViewAndroidActionBar.setQueryHint(getString(R.string.search));

        searchViewAndroidActionBar.setMaxWidth(Integer.MAX_VALUE);


        // listening to search query text change
        searchViewAndroidActionBar.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchViewAndroidActionBar.clearFocus();

                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                topView.setVisibility(View.GONE);
                searchQuery(newText);
                // Returning false leaves the default SearchView handling in place.
                return false;
            }
        });

        super.onCreateOptionsMenu(menu, inflater);

    }

    /**
     * Hands the host the top view, whose visibility shows whether search mode is on.
     */
    public LinearLayout isReadyToBack() {

        return topView;

    }

    /**
     * Search results cover all three tabs, so no tab stays selected. An empty query matches every
     * job that has at least one non-null searched field, since every string contains the empty
     * string.
     */
    public void searchQuery(String newText) {
        List<AssignListItems.AssignsJob> filterList = new ArrayList<>();


        pending.setSelected(false);
        assigned.setSelected(false);
        finished.setSelected(false);

        if (allTripsMain != null) {
            filterList = queryFilter(allTripsMain, newText);
        }

        tripsInProgressList.clear();
        tripsInProgressList.addAll(filterList);
        adapter.setAllTripsMain(tripsInProgressList);
        adapter.notifyDataSetChanged();
    }

    /**
     * The query is first matched against the company titles, where the first title containing it
     * supplies a company value; a job then matches when any searched field contains the query or
     * its companyType contains that value. Each null check binds with its own field through
     * operator precedence.
     */
    private List<AssignListItems.AssignsJob> queryFilter(List<AssignListItems.AssignsJob> trips, String queryText) {
        final String key_1 = queryText.toLowerCase();
        String tripCompanyType = "";
        List<CompaniesNameList> companyNameList2 = MyApplication.getCompanyNameList();
        for (int i = 0; i < companyNameList2.size(); i++) {
            if (companyNameList2.get(i).getTitle().toLowerCase().contains(key_1.toLowerCase())) {
                tripCompanyType = companyNameList2.get(i).getValue();
                break;
            }
        }
        final List<AssignListItems.AssignsJob> filteredList = new ArrayList<>();
        for (AssignListItems.AssignsJob job : trips) {
            if (job.getPriorityClient() != null && job.getPriorityClient().getDisplayName().toLowerCase().contains(key_1.toLowerCase()) ||
                    job.getDriver() != null && job.getDriver().getDisplayName().toLowerCase().contains(key_1.toLowerCase()) ||

                    job.getTrackId() != null && job.getTrackId().toLowerCase().contains(key_1.toLowerCase()) ||

                    job.getJobOriginAddress() != null && job.getJobOriginAddress().toLowerCase().contains(key_1.toLowerCase()) ||

                    job.getJobDestinationAddress() != null && job.getJobDestinationAddress().toLowerCase().contains(key_1.toLowerCase()) ||
                    job.getTripId() != null && job.getTripId().toLowerCase().contains(key_1.toLowerCase()) ||
                    job.getJobStatus() != null && job.getJobStatus().toLowerCase().contains(key_1.toLowerCase()) ||
                    job.getCompanyType() != null && tripCompanyType.length() > 0 && job.getCompanyType().toLowerCase().contains(tripCompanyType.toLowerCase())) {
                filteredList.add(job);
            }
        }
        return filteredList;
    }

    /**
     * Shows the shared progress dialog.
     */
    public void showDialogs(Context context) {
        mProgress.show();
    }

    /**
     * Sends only the ready flag for one assignment on updateAssignedJob; the progress dialog stays
     * until a listener handles the reply, or is dismissed here when the emit fails.
     */
    private void markedJobAsReady(boolean isReady, String assignId) {
        showDialogs(getContext());
        JSONObject data = null;
        try {
            data = new JSONObject();
            data.put("isReadyForPickup", isReady);
            data.put("assignId", assignId);

            if (!WebIO.getInstance().emit("updateAssignedJob", data)) {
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
     * Same request shape as markedJobAsReady, carrying the confirmed flag.
     */
    private void markedJobAsConfirmed(boolean isConfirmed, String assignId) {
        showDialogs(getContext());
        JSONObject data = null;
        try {
            data = new JSONObject();
            data.put("isConfirmedTrip", isConfirmed);
            data.put("assignId", assignId);

            if (!WebIO.getInstance().emit("updateAssignedJob", data)) {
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
     * Same request shape as markedJobAsReady, carrying the VIP flag.
     */
    private void markedJobAsVIP(boolean isVIP, String assignId) {
        showDialogs(getContext());
        JSONObject data = null;
        try {
            data = new JSONObject();
            data.put("isVipTrip", isVIP);
            data.put("assignId", assignId);

            if (!WebIO.getInstance().emit("updateAssignedJob", data)) {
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
     * The value string picks which flag to send and isChecked becomes its new value; any other
     * value does nothing, as does a position with no item.
     */
    @Override
    public void onSwipeButtonsClick(int itemPostion, String value, boolean isChecked) {
        if (adapter.getItem(itemPostion) != null) {
            String id = adapter.getItem(itemPostion).getId();

            switch (value) {
                case "CONFIRMED":
                    markedJobAsConfirmed(isChecked, id);
                    break;
                case "VIP":
                    markedJobAsVIP(isChecked, id);
                    break;
                case "READY":
                    markedJobAsReady(isChecked, id);
                    break;
            }
        }
    }

    /**
     * A right swipe marks the trip ready and a left swipe clears it.
     */
    @Override
    public void onSwipeRight(int itemPostion) {
        if (adapter.getItem(itemPostion) != null) {
            markedJobAsReady(true, adapter.getItem(itemPostion).getId());
        }
    }

    @Override
    public void onSwipeLeft(int itemPostion) {
        if (adapter.getItem(itemPostion) != null) {
            markedJobAsReady(false, adapter.getItem(itemPostion).getId());
        }
    }

    /**
     * Dismisses the shared progress dialog when it exists.
     */
    public void dissmis() {
        if (mProgress != null) {
            mProgress.dismiss();
        }
    }

    /**
     * A new pickup time also sets the appointment, and both are sent together. Picking 09:30 gives
     * an appointment of 10:30; picking 23:30 gives hour 24, which Date rolls over to 00:30 on the
     * following day.
     */
    private SlideDateTimeListener listener = new SlideDateTimeListener() {
        @Override
        public void onDateTimeSet(Date date) {
            updatedDateTime = String.valueOf(DateUtils.ConvertDateToDateTime(date));
            selectedDateTime = date;
            // Appointment defaults to one hour after pickup
            selectedDateTime.setHours(selectedDateTime.getHours() + 1);
            aptUpdatedDateTime = String.valueOf(DateUtils.ConvertDateToDateTime(selectedDateTime));
            emitUpdateAssignTime(false);
        }

        @Override
        public void onDateTimeCancel() {
        }
    };


    /**
     * Changes only the appointment time and sends it alone.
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
     * Sends either the appointment alone or the pickup with its appointment for the open trip, and
     * sets the flags updateTimeListener needs to refresh the right labels. Without a network
     * connection nothing is sent and an error is shown.
     */
    private void emitUpdateAssignTime(boolean isAppointment) {
        if (Utils.isInternetAvailable(getContext())) {
            isTimeChange = true;
            mProgress.show();
            try {
                JSONObject data = new JSONObject();

                if (isAppointment) {
                    data.put("appointmentTime", aptUpdatedDateTime);
                    aptTimeChange = true;

                } else {
                    data.put("scheduleTime", updatedDateTime);
                    aptTimeChange = false;
                    data.put("appointmentTime", aptUpdatedDateTime);
                }
                data.put("assignId", this.data.getId());

                if (!WebIO.getInstance().emit("updateAssignedTrip", data)) {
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
     * Sends the three fields of one end of the trip only; isTimeChange is cleared so the reply
     * leaves the time labels as they are.
     */
    private void updateAssignTripPickup(TargetLocation targetLocation, boolean isDropOff) {
        if (Utils.isInternetAvailable(getContext())) {
            isTimeChange = false;
            mProgress.show();
            try {
                JSONObject data = new JSONObject();
                data.put("assignId", this.data.getId());
                if (isDropOff) {
                    data.put("jobDestinationLatitude", targetLocation.getLatitude());
                    data.put("jobDestinationLongitude", targetLocation.getLongitude());
                    data.put("jobDestinationAddress", targetLocation.getAddress());

                } else {
                    data.put("jobOriginLatitude", targetLocation.getLatitude());
                    data.put("jobOriginLongitude", targetLocation.getLongitude());
                    data.put("jobOriginAddress", targetLocation.getAddress());
                }
                if (!WebIO.getInstance().emit("updateAssignedTrip", data)) {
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
     * On success it plays a tone and refreshes the time labels when the update was a time change,
     * tells any RefreshAssignList subscribers, shows the message, and reloads the counts, which
     * reload the trips. Failures show the server's message.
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
                        CommonResponse coPayDetailsModel = new Gson().fromJson(result, CommonResponse.class);
                        if (coPayDetailsModel.isSuccess()) {
                            if (isTimeChange) {
                                Utils.playStatusChangeTone(MyApplication.getApplication());
                                try {
                                    // An appointment-only change leaves the pickup label
                                    // untouched; a pickup change refreshes both labels, because
                                    // the appointment moved with it.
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

                            try {
                                // The event is posted only when something subscribes to it.
                                if (EventBus.getDefault().hasSubscriberForEvent(RefreshAssignList.class)) {
                                    EventBus.getDefault().post(new RefreshAssignList(true));
                                }
                                showAlert(coPayDetailsModel.getMessage());
                                getCurrentMonthFutureTrips(todaysDate.toString("yyyy-MM-dd"));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            Utils.showError(getView(), coPayDetailsModel.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Result of the location picker for pickup or drop-off
        if (requestCode == ActivityUtils.REQUEST_PICK_LOCATION && resultCode == Activity.RESULT_OK) {

            // The boolean extra chooses between drop-off and pickup; when it is absent the result
            // is taken as a pickup.
            boolean isDest = data.getBooleanExtra("ddes", false);
            if (isDest) {
                destination = data.getParcelableExtra("kAddress");

                dropEditTV.setText(destination.getAddress());
                // The open trip is updated locally before the request, so the panel keeps the new
                // address even before the reply arrives.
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

        // A completed driver assignment reloads the current day from skip 0.
        if (requestCode == ActivityUtils.REQUEST_ASSIGN_DRIVER && resultCode == Activity.RESULT_OK) {
            getALLTripsList(0);
        }


        // A confirmed cancellation shows a notice and reloads the current day from skip 0.
        if (requestCode == ActivityUtils.REQUEST_CANCEL_SIGNATURE && resultCode == Activity.RESULT_OK) {

            showAlert("Trip has been cancelled successfully.");
            getALLTripsList(0);
        }
    }

    /**
     * Fills the edit panel from data. The broker field shows the customer special rate when one is
     * set and otherwise the pre special rate, and brokerTV's label records which;
     * updateAssignEditNotes reads that label to choose the request key.
     */
    public void setViewData() {
        editNotes.setText("");
        isEditNotesChange = false;
        if (data != null) {
            pickFromEditTV.setText(this.data.getJobOriginAddress());
            dropEditTV.setText(this.data.getJobDestinationAddress());
            try {
                dateEditTV.setText(getString(R.string.pick_time) + ": " + DateUtils.standardFormat(data.getScheduleTime()));
                aptDateEditTV.setText("Appointment: " + DateUtils.standardFormat(data.getAppointmentTime()));

            } catch (Exception e) {
                e.printStackTrace();
            }

            if (this.data.getCustomerSpecialRate() != null && this.data.getCustomerSpecialRate().length() > 0) {
                brokerRate.setText(this.data.getCustomerSpecialRate());
                brokerTV.setText(R.string.customer_rate);

            } else {
                brokerRate.setText(this.data.getPreSpecialRate());
                brokerTV.setText(R.string.broker_rate);

            }

            driverRate.setText(this.data.getSpecialRate());
            // Cleared again because the setText calls above fired the watchers that set it.
            isEditNotesChange = false;

        }
    }

    /**
     * Back handling: first closes the edit panel, then leaves search mode by showing topView and
     * redrawing with isCreate set so the first non-empty tab is chosen. Returns false when neither
     * applies, meaning back was not consumed.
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
     * Returns the live list rather than a copy, so later loads change what the caller holds.
     */
    public List<AssignListItems.AssignsJob> getAllData() {
        return allTripsMain;
    }

    /**
     * Shows any DialogAlertEvent posted on the default EventBus.
     */
    @Subscribe
    public void onDisplayDialogEvent(DialogAlertEvent event) {

        showAlert(event.getMessage());
    }

    /**
     * Appends the typed note as a new line after the existing driver note, for example previous
     * note N, display name D and typed text T give N, a newline, then "D: T". Empty text leaves
     * the note as it was, while both rates are still sent.
     */
    private void updateAssignEditNotes() {
        if (Utils.isInternetAvailable(getContext())) {
            mProgress.show();
            try {
                JSONObject data = new JSONObject();
                data.put("assignId", this.data.getId());

                String previousNotes = "";


                if (this.data.getDriverNote() != null) {
                    previousNotes = this.data.getDriverNote();
                }

                if (editNotes.getText().toString().length() > 0) {
                    previousNotes = previousNotes + "\n" + UserData.getUser(getContext()).getDisplayName() + ": " + editNotes.getText().toString();
                }

                data.put("driverNote", previousNotes);
                data.put("specialRate", driverRate.getText().toString());

                // The key depends on which rate setViewData put in the broker field, which is
                // recorded in brokerTV's label.
                if (brokerTV.getText().toString().equals(getActivity().getResources().getString(R.string.customer_rate))) {
                    data.put("customerSpecialRate", brokerRate.getText().toString());
                } else {
                    data.put("preSpecialRate", brokerRate.getText().toString());

                }

                if (!WebIO.getInstance().emit("updateAssignedJob", data)) {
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
     * On success it rebuilds the strip and the calendar marks, sorts the days, and re-applies the
     * selection for selectedQueryDate. The first reply after creation may select the earliest day;
     * later replies reload the current day's trips. A failed reply leaves the lists as they were,
     * and the shimmer is hidden in every case.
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
                        for (FutureTripsCountResponse.TripDateAndCount trip : response.getAssigns()) {
                            datesList.add(trip);
                            String dateFormat = trip.get_id();

                            try {
                                Date date = formatter.parse(dateFormat);
                                LocalDate localDate = DateTimeUtils.toInstant(date).atZone(ZoneId.systemDefault()).toLocalDate();
                                days.add(CalendarDay.from(localDate));

                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }

                        // Below code sort the datelist according to ascending order
                        Collections.sort(datesList, (o1, o2) -> {
                            try {
                                Date date1 = formatter.parse(o1.get_id());
                                Date date2 = formatter.parse(o2.get_id());
                                return date1.compareTo(date2);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Two ids that do not both parse compare as equal.
                            return 0;
                        });

                        // Below code will set selected date.
                        for (int i = 0; i < datesList.size(); i++) {
                            Date date;
                            try {
                                date = formatter.parse(datesList.get(i).get_id());
                                // The query date is compared with each chip id reformatted into
                                // yyyy-MM-dd, so exactly the chip for the loaded day is
                                // highlighted.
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

                        // From API 23 the theme-aware getColor overload is used; older versions
                        // use the single-argument form.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            calender.addDecorator(new EventDecorator(getResources().getColor(R.color.colorPrimaryDark, null), days));
                        } else {
                            calender.addDecorator(new EventDecorator(getResources().getColor(R.color.colorPrimaryDark), days));
                        }

                        // On the first load with no trips gathered, the earliest day in the strip is
                        // selected and scrolled into view. Its click handler then fetches that
                        // day's trips. Later responses refetch the current day from skip 0.
                        if (isFromCreate) {
                            isFromCreate = false;
                            if (datesList != null && datesList.size() > 0) {
                                if (allTripsMain == null || allTripsMain.size() == 0) {
                                    datesListClick(0);
                                    calenderListRecyclerView.smoothScrollToPosition(0);
                                } else {
                                    progressView.setVisibility(View.INVISIBLE);
                                }
                            } else {
                                progressView.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            getALLTripsList(0);
                        }

                        // The empty view follows days, which holds only the ids that parsed,
                        // rather than datesList.
                        if (days != null && days.size() > 0) {
                            datesEmpty.setVisibility(View.GONE);
                        } else {
                            datesEmpty.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                shimmerLayout.setVisibility(View.GONE);
                shimmerLayout.stopShimmer();
            });
        }
    };

    /**
     * formatter reads the MM-dd-yyyy ids of the count entries and parseDateFormat writes the
     * yyyy-MM-dd query dates; both use the default locale.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-yyyy", Locale.getDefault());
    private SimpleDateFormat parseDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    /**
     * LocalDate.toString gives an ISO yyyy-MM-dd string, which Joda's DateTime parses, so the
     * query date keeps the same form; the selected day then reloads from skip 0.
     */
    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        DateTime dateTime3 = new DateTime(date.getDate().toString());
        selectedQueryDate = dateTime3.toString("yyyy-MM-dd");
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();


    }

    @Override
    public void onMonthChanged(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date) {

    }

    /**
     * Row clicks reported through the adapter's listener take no action here.
     */
    @Override
    public void onClick(int position, int status) {

    }


    /**
     * Builds one page per datesList entry showing its formatted date and trip total; the count
     * follows datesList as it is at the time of the call.
     */
    private class DatesPagerAdapter extends PagerAdapter {
        private Context mContext;

        public DatesPagerAdapter(Context context) {
            mContext = context;
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View layout = inflater.inflate(R.layout.items_date_trips_count, collection, false);
            TextView date = (TextView) layout.findViewById(R.id.date);
            TextView count = (TextView) layout.findViewById(R.id.count);
            date.setText(datesList.get(position).getFormattedDate());
            // A total of 5 reads "5 Trips".
            count.setText(datesList.get(position).getTotal() + " Trips");
            collection.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            collection.removeView((View) view);
        }

        @Override
        public int getCount() {
            return datesList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            return arg0 == arg1;
        }
    }
}
