/*
 * Shows a dispatcher the trips of one past day. Selecting a day, whether from the week calendar
 * (which can go no later than yesterday) or from the horizontal chip list, loads that day's trips
 * page by page over the WebIO socket into allTripsMain. Those trips are sorted and split into
 * Remaining, Assigned and Finished tabs or filtered by a search query. Per-day trip counts from a
 * separate request fill the chips and the calendar dots. A trip chosen through the adapter's
 * changeTime opens an edit panel whose time, location, note and rate changes are emitted as socket
 * events. Socket listeners are registered in onCreate and onStart and removed in onDestroy and
 * onStop; their replies are posted through handlers before touching views.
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
import driver.cab.com.DispatcherModule.adapters.PastTripsListAdapter;
import driver.cab.com.MyApplication;
import driver.cab.com.R;
import driver.cab.com.adapter.PastDatesListAdapter;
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

public class PastTripsFragment extends Fragment implements CancelResionDialog.CancelResionDialogClickListener, PastTripsListAdapter.OnAssignJobClickListener, OnDateSelectedListener, OnMonthChangedListener {

    public static final String TAG = "driver.cab.com.DispatcherModule.ui.fragments.PastTripsFragment";
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the fragment; tripsAllListener posts reply handling through it.
     */
    private Handler handler = new Handler();
    /**
     * Pickup time label in the edit panel, rewritten by setViewData and after a successful time
     * update.
     */
    @BindView(R.id.date_edit)
    TextView dateEditTV;
    /**
     * Appointment time label in the edit panel; rewritten after either kind of time update
     * succeeds.
     */
    @BindView(R.id.date_edit_5)
    TextView aptDateEditTV;
    /**
     * The three tab labels: their selected state decides which filter setData and tripsAllListener
     * apply, and setData appends the trip count to their text.
     */
    @BindView(R.id.pending)
    TextView pending;
    @BindView(R.id.assigned)
    TextView assigned;
    @BindView(R.id.finished)
    TextView finished;
    /**
     * Handed to the trips adapter through setEmpty.
     */
    @BindView(R.id.empty_view)
    LinearLayout empty;
    @BindView(R.id.list)
    RecyclerView recyclerView;
    /**
     * Horizontal list of day chips built from the per-day counts reply.
     */
    @BindView(R.id.calender_list)
    RecyclerView calenderListRecyclerView;
    /**
     * Driver and broker rate fields; any edit to them sets isEditNotesChange, so Done sends them
     * with the notes.
     */
    @BindView(R.id.driver_rate)
    FontEditText driverRate;
    @BindView(R.id.broker_rate)
    FontEditText brokerRate;
    /**
     * Label of the broker rate field; its text, set in setViewData, later decides whether the
     * broker value is sent as customerSpecialRate or preSpecialRate.
     */
    @BindView(R.id.broker_tv)
    FontTextView brokerTV;
    @BindView(R.id.notes)
    EditText editNotes;
    @BindView(R.id.done)
    FontButton done;
    /**
     * Edit panel for one trip: hidden at start, shown by the adapter's changeTime, hidden on a
     * successful save, on Done without changes, or on back in isVisiable.
     */
    @BindView(R.id.edit_layout)
    RelativeLayout editLayout;
    private PastTripsListAdapter adapter;
    private User u;
    Progress progress;
    /**
     * Set true by emitUpdateAssignTime and false by updateAssignTripPickup, so updateTimeListener
     * rewrites the time labels only when the reply answers a time change.
     */
    private boolean isTimeChange = false;
    private boolean isLegB = false;
    /**
     * Appointment time string sent by emitUpdateAssignTime and shown by updateTimeListener after
     * success.
     */
    private String aptUpdatedDateTime = "";
    private TargetLocation source, destination;
    /**
     * Pickup time string sent by emitUpdateAssignTime when the pickup time changes.
     */
    private String updatedDateTime = "";
    private Date selectedDateTime = null;
    @BindView(R.id.main)
    RelativeLayout main;
    @BindView(R.id.topfields)
    LinearLayout topfields;
    @BindView(R.id.pick_from_edit)
    TextView pickFromEditTV;
    @BindView(R.id.drop_to_edit)
    TextView dropEditTV;
    /**
     * Paging indicator: shown while trip pages are requested and hidden when paging ends, fails or
     * returns an error.
     */
    @BindView(R.id.progress_view)
    RelativeLayout progressView;


    @BindView(R.id.time_card)
    RelativeLayout timeCard;
    @BindView(R.id.shimmer_layout)
    ShimmerFrameLayout shimmerLayout;
    /**
     * Horizontal layout manager for the chip list; onViewCreated creates it.
     */
    private LinearLayoutManager layoutManager;

    /**
     * Shared progress dialog: shown before each update emit and dismissed either by the reply
     * listeners or at once when an emit fails.
     */
    private Progress mProgress;
    /**
     * Gates the time and location pickers in onViewClicked; set by changeTime and cleared when a
     * save succeeds or Done closes the panel without changes.
     */
    private boolean isEditMode = false;
    /**
     * Tells updateTimeListener that the last time update changed only the appointment, so only
     * that label is rewritten.
     */
    private boolean aptTimeChange;

    /**
     * No arguments bundle is set, so onCreate leaves isLegB false for instances made here.
     */
    public static PastTripsFragment newInstance() {
        PastTripsFragment pastTripsFragment = new PastTripsFragment();
        return pastTripsFragment;
    }

    /**
     * Registers the EventBus subscriber, the options menu and four socket listeners before any
     * view exists, so replies to the requests emitted from onViewCreated find their handlers. Each
     * registration is undone in onDestroy with the same listener instance.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            isLegB = getArguments().getBoolean("adadfr",
                    false);
        }

        mProgress = new Progress();
        // The progress dialog is built against the fragment's context before any update can call
        // show on it.
        mProgress.make(getContext());

        WebIO.getInstance().addEvent("getDispatchAllTrips", tripsAllListener);
        WebIO.getInstance().addEvent("getCurrentMonthFutureTrips",
                getCurrentMonthFutureTripsListener);
        WebIO.getInstance().addEvent("updateAssignedJob",
                editNotesListener);
        WebIO.getInstance().addEvent("updateAssignedTrip",
                updateTimeListener);


    }

    /**
     * Handles "updateAssignedJob" replies as a CommonResponse. On success it closes the edit panel
     * and resets both edit flags; on failure it shows the server message. Parsing and view work
     * run inside the posted Runnable, so a bad reply only prints a stack trace.
     */
    private FixBugListener editNotesListener = new FixBugListener() {
        @Override
        public void call(String response) {
            Utils.print("updateAssignedJob: " + response);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        final CommonResponse mResponse = new Gson().fromJson(response,
                                CommonResponse.class);
                        if (mResponse.isSuccess()) {
                            // Clearing the change flag means the next Done closes the panel
                            // without sending again.
                            isEditNotesChange = false;
                            isEditMode = false;
                            editNotes.setText("");
                            editLayout.setVisibility(View.GONE);
                        } else {
                            //show error here
                            Utils.showError(getView(), mResponse.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Lets callers know whether a trip is open for editing.
     */
    public boolean isEditMode() {
        return isEditMode;
    }

    /**
     * Each remove passes the same listener instance given to addEvent in onCreate;
     * updateListListener is removed in onStop instead.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        WebIO.getInstance().remove("getDispatchAllTrips",
                tripsAllListener);
        WebIO.getInstance().remove("getCurrentMonthFutureTrips",
                getCurrentMonthFutureTripsListener);
        EventBus.getDefault().unregister(this);
        WebIO.getInstance().remove("updateAssignedTrip",
                updateTimeListener);
        WebIO.getInstance().remove("updateAssignedJob",
                editNotesListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_past_trips, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    /**
     * Sets up the tabs, the week calendar capped at yesterday, the trips list, the change watchers
     * and the day chips. It then asks for the per-day counts, whose first reply picks the day
     * whose trips are loaded.
     */
    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // Profile is read once per view creation.
        u = UserData.getProfileInfo(getContext());


        progress = new Progress();
        progress.make(getContext());

        // Assigned is the initial tab; the first loaded page can move the selection through
        // setData's isCreate path.
        pending.setSelected(false);
        assigned.setSelected(true);
        finished.setSelected(false);

        // The edit panel stays hidden until the adapter's changeTime opens it.
        editLayout.setVisibility(View.GONE);
        // The calendar is looked up directly instead of through ButterKnife; this fragment is its
        // date and month listener.
        calender = (MaterialCalendarView) v.findViewById(R.id.calendarView);
        calender.setOnDateChangedListener(this);
        calender.setOnMonthChangedListener(this);

        Calendar cal = Calendar.getInstance();
        // Only days of the shown month are displayed and clickable, and one day at a time can be
        // selected.
        calender.setShowOtherDates(MaterialCalendarView.SHOW_NONE);
        calender.setAllowClickDaysOutsideCurrentMonth(false);
        calender.setSelectionMode(MaterialCalendarView.SELECTION_MODE_SINGLE);

        // yesterday is the latest selectable day for past trips
        cal.add(Calendar.DAY_OF_YEAR, -1);
        // Joda year, month and day are copied into a threeten LocalDate because CalendarDay.from
        // takes that type; Calendar.add has already rolled the month back when today is the first
        // of a month.
        DateTime dateTime = new DateTime(cal.getTime());
        LocalDate localDate = LocalDate.of(dateTime.getYear(), dateTime.getMonthOfYear(), dateTime.getDayOfMonth());
        calender.setSelectedDate(CalendarDay.from(localDate));
        calender.setDateSelected(CalendarDay.from(localDate), true);
        // The maximum date blocks today and later days, and WEEKS mode shows a single week row.
        calender.state().edit()
                .setMaximumDate(CalendarDay.from(localDate))
                .setCalendarDisplayMode(CalendarMode.WEEKS)
                .commit();

        // Yesterday in yyyy-MM-dd form is the first scheduleTime that getALLTripsList would send.
        selectedQueryDate = dateTime.toString("yyyy-MM-dd");
        // Today's date is what every counts request sends, with isPast set.
        todaysDate = new DateTime();
        tomorrowDate = dateTime;

        // The trips list uses a vertical layout; the adapter gets tripsInProgressList, which
        // setData and searchQuery later refill in place.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        tripsInProgressList = new ArrayList<>();
        adapter = new PastTripsListAdapter(getActivity(), this,
                tripsInProgressList) {
            // Stores the chosen trip in data, opens the panel and fills it; every later edit emit
            // reads data.getId(), so changeTime must run before them.
            @Override
            public void changeTime(AssignListItems.AssignsJob data) {
                PastTripsFragment.this.data = data;
                editLayout.setVisibility(View.VISIBLE);
                isEditMode = true;
                setViewData();
            }

            @Override
            public void onClickListener(AssignListItems.AssignsJob data) {

            }
        };
        // The fragment receives the adapter's swipe callbacks: onSwipeButtonsClick, onSwipeRight
        // and onSwipeLeft.
        adapter.setListener(this);
        adapter.setEmpty(empty);
        recyclerView.setAdapter(adapter);

        // Any change to the notes, driver rate or broker rate sets isEditNotesChange, which tells
        // disableEditMode to send an update; setViewData resets the flag after filling these
        // fields itself.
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

        // days holds the calendar dots and datesList the chips; both are rebuilt by each counts
        // reply.
        days = new ArrayList<>();
        datesEmpty.setVisibility(View.GONE);
        datesList = new ArrayList<>();
        // The chip adapter shares datesList with this fragment; datesListClick handles a chip
        // chosen by position.
        datesListAdapter = new PastDatesListAdapter(getActivity(), this,
                datesList);

        datesListAdapter.setEmpty(datesEmpty);

        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        calenderListRecyclerView.setLayoutManager(layoutManager);
        calenderListRecyclerView.setAdapter(datesListAdapter);

        // Marks the coming counts reply as the first one, so it selects the latest chip instead of
        // reloading the current day.
        isFromCreate = true;

        getCurrentMonthFutureTrips(todaysDate.toString("yyyy-MM-dd"));
    }

    /**
     * Moves the highlight to the chosen chip, turns its MM-dd-yyyy id into the yyyy-MM-dd query
     * date and starts a fresh load. With five chips, choosing position 4 clears all flags, sets
     * index 4 and loads its day from skip 0. An id that cannot be parsed still moves the highlight
     * but leaves the query date and the loaded trips unchanged.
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
     * VISIBLE while trip pages are being requested.
     */
    public int getProgressVisibility() {
        return progressView.getVisibility();
    }

    /**
     * Handles tab, edit-panel and Done taps. The search action view is collapsed first, so
     * searchViewItem must already exist from onCreateOptionsMenu. Tab taps clear isCreate so
     * setData keeps the tab the user chose; the flag pairs map as (false,false) Remaining,
     * (true,false) Finished and (false,true) Assigned.
     */
    @OnClick({R.id.pending, R.id.finished, R.id.assigned, R.id.pickup_card,
            R.id.drop_edit_card, R.id.time_card_5, R.id.time_card, R.id.done})
    public void onViewClicked(View v) {
        searchViewItem.collapseActionView();
        switch (v.getId()) {
            case R.id.pending:
                pending.setSelected(true);
                assigned.setSelected(false);
                finished.setSelected(false);
                isCreate = false;
                setData(false, false);
                break;
            case R.id.finished:
                pending.setSelected(false);
                assigned.setSelected(false);
                finished.setSelected(true);
                isCreate = false;
                setData(true, false);
                break;
            case R.id.assigned:
                pending.setSelected(false);
                assigned.setSelected(true);
                finished.setSelected(false);
                isCreate = false;
                setData(false, true);
                break;
            // Opens the pickup time picker only while a trip is being edited, starting at the
            // trip's schedule time or at now when it has none; the result goes to listener.
            case R.id.time_card:
                if (isEditMode) {
                    if (TextUtils.isEmpty(data.getScheduleTime())) {
                        new SlideDateTimePicker.Builder(getChildFragmentManager())
                                .setListener(listener)
                                .setInitialDate(new Date())
                                .setIs24HourTime(true)
                                .setIsShowTimePicker(true)
                                .setTheme(2)
                                .build()
                                .show();
                    } else {
                        DateTime dateTime = DateUtils.convertStringDateTimeToDateTime(data.getScheduleTime());
                        new SlideDateTimePicker.Builder(getChildFragmentManager())
                                .setListener(listener)
                                .setInitialDate(dateTime.toDate())
                                .setIs24HourTime(true)
                                .setIsShowTimePicker(true)
                                .setTheme(2)
                                .build()
                                .show();
                    }
                }
                break;
            // Same as the pickup case, but for the appointment time, with the result going to
            // aptListener.
            case R.id.time_card_5:
                if (isEditMode) {
                    if (TextUtils.isEmpty(data.getAppointmentTime())) {
                        new SlideDateTimePicker.Builder(getChildFragmentManager())
                                .setListener(aptListener)
                                .setInitialDate(new Date())
                                .setIs24HourTime(true)
                                .setIsShowTimePicker(true)
                                .setTheme(2)
                                .build()
                                .show();
                    } else {
                        DateTime dateTime = DateUtils.convertStringDateTimeToDateTime(data.getAppointmentTime());
                        new SlideDateTimePicker.Builder(getChildFragmentManager())
                                .setListener(aptListener)
                                .setInitialDate(dateTime.toDate())
                                .setIs24HourTime(true)
                                .setIsShowTimePicker(true)
                                .setTheme(2)
                                .build()
                                .show();
                    }
                }
                break;
            // Opens the location picker seeded with the trip's origin; the final false marks the
            // result as a pickup location in onActivityResult.
            case R.id.pickup_card:
                if (isEditMode) {
                    ActivityUtils.startPickLocation(this, getString(R.string.set_pickup_loaction),
                            LocationUtils.getTargetLocation(data.getJobOriginLatitude(),
                                    data.getJobOriginLongitude(),
                                    data.getJobOriginAddress()),
                            false);
                }
                break;
            // Opens the location picker seeded with the destination; the final true marks the
            // result as a drop-off location.
            case R.id.drop_edit_card:
                if (isEditMode) {
                    ActivityUtils.startPickLocation(this, getString(R.string.set_drop_off_location),
                            LocationUtils.getTargetLocation(data.getJobDestinationLatitude(),
                                    data.getJobDestinationLongitude(),
                                    data.getJobDestinationAddress()),
                            true);
                }
                break;
            case R.id.done:
                disableEditMode();
                break;
        }

    }

    /**
     * Sends notes and rates only when something was typed since the panel was filled; the panel
     * then closes on a successful reply in editNotesListener, otherwise it closes at once.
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
     * All trips of the selected day across pages, sorted by schedule time; cleared by
     * getALLTripsList(0) and used by the tabs, the search and getAllData.
     */
    private List<AssignListItems.AssignsJob> allTripsMain = new ArrayList<>();
    /**
     * Day chips from the counts reply, sorted by date, with at most one marked selected.
     */
    private List<FutureTripsCountResponse.TripDateAndCount> datesList;

    /**
     * Refills the shown list from allTripsMain with the filter for the chosen tab and recounts all
     * three tabs for their labels. When isCreate is set by a fresh load, it clears the flag and
     * re-runs once for the first non-empty tab in the order Remaining, Assigned, Finished. For
     * example, with 0 remaining and 3 assigned trips it selects Assigned, labelled as the assigned
     * string plus " (3)". It returns at once when detached, because getString needs a context.
     */
    private void setData(boolean isFinished, boolean isAssigned) {
        if (getContext() == null) {
            return;
        }
        List<AssignListItems.AssignsJob> updatedTripsList;
        // Both flags false, and both true, fall through to the Remaining filter.
        if (isFinished && !isAssigned) {
            updatedTripsList = filterForFinished(allTripsMain);
        } else if (!isFinished && isAssigned) {
            updatedTripsList = filterForAssigned(allTripsMain);
        } else {
            updatedTripsList = filterForPending(allTripsMain);
        }


        // The adapter's list is cleared and refilled in place rather than replaced.
        tripsInProgressList.clear();
        tripsInProgressList.addAll(updatedTripsList);
        adapter.setAllTripsMain(tripsInProgressList);
        adapter.notifyDataSetChanged();

        remainingList = filterForPending(allTripsMain);
        assignedList = filterForAssigned(allTripsMain);
        finishedList = filterForFinished(allTripsMain);

        // A tab label carries a count only when that count is above zero.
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

        // When every list is empty no branch runs, so the recursion never goes deeper than one
        // call.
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

    private List<AssignListItems.AssignsJob> filter(List<AssignListItems.AssignsJob> models,
                                                    String query) {

        final String lowerCaseQuery = query.toLowerCase();

        final List<AssignListItems.AssignsJob> filteredModelList = new ArrayList<>();

        for (AssignListItems.AssignsJob source : models) {

            if (source.getJobStatus() != null) {
                final String text = source.getJobStatus().toLowerCase();

                if (text.contains(lowerCaseQuery.toLowerCase())) {
                    filteredModelList.add(source);

                }
            }
        }
        return filteredModelList;
    }

    /**
     * Keeps trips whose jobStatus contains "finished" or whose status contains "cancelled",
     * comparing lowercase substrings. A trip with a null jobStatus or status appears in none of
     * the three tabs.
     */
    private List<AssignListItems.AssignsJob> filterForFinished(List<AssignListItems.AssignsJob> models) {
        final String lowerCaseQueryFinish = "finished".toLowerCase();
        final String lowerCaseQueryCancel = "cancelled".toLowerCase();

        final List<AssignListItems.AssignsJob> filteredModelList = new ArrayList<>();

        for (AssignListItems.AssignsJob source : models) {

            if (source.getJobStatus() != null && source.getStatus() != null) {
                final String text = source.getJobStatus().toLowerCase();
                final String status = source.getStatus().toLowerCase();

                if (text.contains(lowerCaseQueryFinish.toLowerCase()) ||
                        status.contains(lowerCaseQueryCancel.toLowerCase())) {
                    filteredModelList.add(source);
                }
            }
        }
        return filteredModelList;
    }

    /**
     * Keeps trips that are neither finished nor cancelled, whose jobStatus contains none of
     * offered, accepted, onway, arrived, started, completed or charged, and whose status lacks
     * "inprogress". Together with the other two filters, this puts each trip with both fields
     * non-null in exactly one tab.
     */
    private List<AssignListItems.AssignsJob> filterForPending(List<AssignListItems.AssignsJob> models) {

        final String lowerCaseQueryOffer = "offered".toLowerCase();
        final String lowerCaseQueryAcccept = "accepted".toLowerCase();
        final String lowerCaseQueryOnway = "onway".toLowerCase();
        final String lowerCaseQueryArrived = "arrived".toLowerCase();
        final String lowerCaseQueryStarted = "started".toLowerCase();
        final String lowerCaseQueryCompleted = "completed".toLowerCase();
        final String lowerCaseQueryCharged = "charged".toLowerCase();
        final String lowerCaseQueryInProgress = "inprogress".toLowerCase();
        final String lowerCaseQueryFinish = "finished".toLowerCase();
        final String lowerCaseQueryCancel = "cancelled".toLowerCase();


        final List<AssignListItems.AssignsJob> filteredModelList = new ArrayList<>();

        for (AssignListItems.AssignsJob source : models) {

            if (source.getJobStatus() != null && source.getStatus() != null) {
                final String text = source.getJobStatus().toLowerCase();
                final String status = source.getStatus().toLowerCase();

                if (!text.contains(lowerCaseQueryFinish.toLowerCase()) &&
                        !status.contains(lowerCaseQueryCancel.toLowerCase())) {
                    if (!text.contains(lowerCaseQueryOffer.toLowerCase()) &&
                            !text.contains(lowerCaseQueryAcccept.toLowerCase()) &&
                            !text.contains(lowerCaseQueryOnway.toLowerCase()) &&
                            !text.contains(lowerCaseQueryArrived.toLowerCase()) &&
                            !text.contains(lowerCaseQueryStarted.toLowerCase()) &&
                            !text.contains(lowerCaseQueryCompleted.toLowerCase()) &&
                            !text.contains(lowerCaseQueryCharged.toLowerCase()) &&
                            !status.contains(lowerCaseQueryInProgress.toLowerCase())) {
                        filteredModelList.add(source);
                    }
                }
            }
        }
        return filteredModelList;
    }

    /**
     * Keeps trips that are neither finished nor cancelled and are active: status contains
     * "inprogress" or jobStatus contains one of the seven active words. For example, jobStatus
     * "Accepted" with status "inProgress" lands here, while jobStatus "Finished" goes to Finished
     * whatever its status.
     */
    private List<AssignListItems.AssignsJob> filterForAssigned(List<AssignListItems.AssignsJob> models) {
        final String lowerCaseQueryOffer = "offered".toLowerCase();
        final String lowerCaseQueryAcccept = "accepted".toLowerCase();
        final String lowerCaseQueryOnway = "onway".toLowerCase();
        final String lowerCaseQueryArrived = "arrived".toLowerCase();
        final String lowerCaseQueryStarted = "started".toLowerCase();
        final String lowerCaseQueryCompleted = "completed".toLowerCase();
        final String lowerCaseQueryCharged = "charged".toLowerCase();
        final String lowerCaseQueryInProgress = "inprogress".toLowerCase();
        final String lowerCaseQueryFinish = "finished".toLowerCase();
        final String lowerCaseQueryCancel = "cancelled".toLowerCase();

        final List<AssignListItems.AssignsJob> filteredModelList = new ArrayList<>();

        for (AssignListItems.AssignsJob source : models) {

            if (source.getJobStatus() != null && source.getStatus() != null) {
                final String text = source.getJobStatus().toLowerCase();
                final String status = source.getStatus().toLowerCase();

                if (!text.contains(lowerCaseQueryFinish.toLowerCase()) &&
                        !status.contains(lowerCaseQueryCancel.toLowerCase())) {
                    if (status.contains(lowerCaseQueryInProgress.toLowerCase()) ||
                            text.contains(lowerCaseQueryOffer.toLowerCase()) ||
                            text.contains(lowerCaseQueryAcccept.toLowerCase()) ||
                            text.contains(lowerCaseQueryOnway.toLowerCase()) ||
                            text.contains(lowerCaseQueryArrived.toLowerCase()) ||
                            text.contains(lowerCaseQueryStarted.toLowerCase()) ||
                            text.contains(lowerCaseQueryCompleted.toLowerCase()) ||
                            text.contains(lowerCaseQueryCharged.toLowerCase())) {
                        filteredModelList.add(source);
                    }
                }
            }
        }
        return filteredModelList;
    }

    /**
     * Chip ids use MM-dd-yyyy; queries use yyyy-MM-dd, so each chip-to-query conversion parses
     * with formatter and formats with parseDateFormat.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-yyyy",
            Locale.getDefault());
    private SimpleDateFormat parseDateFormat = new SimpleDateFormat("yyyy-MM-dd",
            Locale.getDefault());
    /**
     * Set by each fresh load so setData picks the first non-empty tab; cleared by a tab tap.
     */
    boolean isCreate = true;
    /**
     * Day sent as scheduleTime in every trips page request.
     */
    private String selectedQueryDate = "";
    // Trip pages sent and not yet answered, and how many of those belong to an earlier load.
    private int tripsRequestsInFlight = 0;
    /**
     * The counts match a reply to a request only if replies arrive in the order sent. For example,
     * with two pages in flight when another day is chosen, the stale count becomes 2, the new
     * request brings in-flight to 3, and the next two replies are dropped.
     */
    private int staleTripsReplies = 0;

    /**
     * Requests one page of trips for selectedQueryDate; skip is the number of trips already held,
     * since tripsAllListener passes allTripsMain.size(). A skip of 0 starts a new load: it re-arms
     * tab auto-selection, empties the accumulated list and marks every unanswered page as stale.
     * Only an emit that was sent raises the in-flight count.
     */
    public void getALLTripsList(int skip) {
        progressView.setVisibility(View.VISIBLE);

        JSONObject jObj = new JSONObject();
        try {

            jObj.put("scheduleTime", selectedQueryDate);
            jObj.put("skip", skip);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (skip == 0) {
            isCreate = true;
            allTripsMain.clear();
            staleTripsReplies = tripsRequestsInFlight;
        }

        if (!WebIO.getInstance().emit("getDispatchAllTrips",
                jObj)) {
            progressView.setVisibility(View.INVISIBLE);
            Utils.showError(main, getString(R.string.error_occured));
        } else {
            tripsRequestsInFlight++;
        }
    }

    /**
     * Rebuilds the chips and calendar dots from the per-day counts. Each MM-dd-yyyy id becomes a
     * local date in the system zone for the dots; an unparsable id still gets a chip but no dot.
     * Chips are sorted by date, and the one matching selectedQueryDate is marked. The shimmer
     * stops after the reply is handled, whatever the outcome.
     */
    private FixBugListener getCurrentMonthFutureTripsListener = new FixBugListener() {
        @Override
        public void call(String response) {
            Utils.print("getCurrentMonthFutureTrips: " + response);
            mHandler.post(() -> {
                try {
                    final FutureTripsCountResponse mResponse = new Gson().fromJson(response,
                            FutureTripsCountResponse.class);
                    if (mResponse.isSuccess()) {
                        days.clear();
                        datesList.clear();
                        for (FutureTripsCountResponse.TripDateAndCount
                                item : mResponse.getAssigns()) {
                            datesList.add(item);
                            String dateString = item.get_id();
                            try {
                                LocalDate localDate = DateTimeUtils.toInstant(formatter.parse(dateString)).atZone(ZoneId.systemDefault()).toLocalDate();
                                days.add(CalendarDay.from(localDate));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }

                        // Ids that fail to parse compare as equal to anything, so their place in
                        // the order is left to the sort.
                        Collections.sort(datesList, (o1, o2) -> {
                            try {
                                return (formatter.parse(o1.get_id()).compareTo(formatter.parse(o2.get_id())));
                            } catch (Exception e) {
                                e.printStackTrace();
                                return 0;
                            }
                        });

                        for (int i = 0; i < datesList.size(); i++) {
                            try {
                                Date selectedDate =
                                        formatter.parse(datesList.get(i).get_id());
                                if (selectedQueryDate.equals(parseDateFormat.format(selectedDate))) {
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

                        // The getColor overload that takes a theme exists only from API 23; older
                        // devices use the one without.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            calender.addDecorator(new EventDecorator(getResources().getColor(R.color.colorPrimaryDark, null), days));
                        } else {
                            calender.addDecorator(new EventDecorator(getResources().getColor(R.color.colorPrimaryDark), days));
                        }

                        // The first reply after view creation opens the latest chip when no trips
                        // are loaded yet; later replies, such as those that follow a successful
                        // update, reload the current day from skip 0.
                        if (isFromCreate) {
                            isFromCreate = false;
                            if (datesList != null && datesList.size() > 0 &&
                                    (allTripsMain == null || allTripsMain.size() == 0)) {
                                calenderListRecyclerView.scrollToPosition(datesList.size() - 1);
                                datesListClick(datesList.size() - 1);
                            } else {
                                progressView.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            getALLTripsList(0);
                        }

                        // The no-dates view shows when no id parsed into a calendar day.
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
     * Tab lists recomputed by every setData call, for the labels and the isCreate tab choice.
     */
    List<AssignListItems.AssignsJob> remainingList = new ArrayList<>();
    List<AssignListItems.AssignsJob> assignedList = new ArrayList<>();
    List<AssignListItems.AssignsJob> finishedList = new ArrayList<>();

    /**
     * Handles each trips page: it updates the in-flight counters, drops stale replies, and
     * flattens each day's trips into allTripsMain tagged with that day's date string. It then
     * re-sorts, refreshes the selected tab and asks for the next page. For example, a first page
     * of two days holding 5 and 3 trips leaves 8 trips held, so the next request uses skip 8.
     */
    private FixBugListener tripsAllListener = new FixBugListener() {
        @Override
        public void call(String response) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Utils.print("getDispatchAllTrips: " + response);

                    // The floor at zero keeps an unexpected extra reply from making the counter
                    // negative.
                    if (tripsRequestsInFlight > 0) {
                        tripsRequestsInFlight--;
                    }
                    // A page requested for an earlier load is dropped.
                    if (staleTripsReplies > 0) {
                        staleTripsReplies--;
                        return;
                    }

                    final AllDispatchTripsResponse mResponse = new Gson().fromJson(response,
                            AllDispatchTripsResponse.class);

                    if (mResponse.isSuccess()) {
                        // The outer guard stops the loops when assigns is null.
                        for (int i = 0; mResponse.getAssigns() != null && i < mResponse.getAssigns().size(); i++)
                            for (int j = 0; j < mResponse.getAssigns().get(i).getTrips().size(); j++) {
                                AssignListItems.AssignsJob ass = mResponse.getAssigns().get(i).getTrips().get(j);
                                ass.setStringDateLocal(mResponse.getAssigns().get(i).getDate());
                                allTripsMain.add(ass);
                            }

                        // The whole accumulated list is re-sorted after every page by schedule
                        // time. Trips whose time cannot be parsed sort after all others.
                        Collections.sort(allTripsMain, new Comparator<AssignListItems.AssignsJob>() {
                            @Override
                            public int compare(AssignListItems.AssignsJob lhs, AssignListItems.AssignsJob
                                    rhs) {
                                try {
                                    return DateUtils.getDateTimeObject(lhs.getScheduleTime()).compareTo(DateUtils.getDateTimeObject(rhs.getScheduleTime()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // When a time does not parse, parsable times sort first: false
                                    // is less than true, so a parsable lhs against an unparsable
                                    // rhs gives -1, and two unparsable times compare equal.
                                    return Boolean.compare(!DateUtils.isParsable(lhs.getScheduleTime()), !DateUtils.isParsable(rhs.getScheduleTime()));
                                }
                            }
                        });

                        // The selected tab is refreshed; with none selected the Remaining list is
                        // shown.
                        if (finished.isSelected()) {
                            setData(true, false);
                        } else if (assigned.isSelected()) {
                            setData(false, true);
                        } else {
                            setData(false, false);
                        }

                        // keep paging until the server returns no more days
                        if (mResponse.getAssigns() != null && mResponse.getAssigns().size() > 0) {
                            // Each request skips the trips already held, so paging stops only when
                            // a page returns no days.
                            progressView.setVisibility(View.VISIBLE);
                            getALLTripsList(allTripsMain.size());
                        } else {
                            progressView.setVisibility(View.INVISIBLE);
                        }


                    } else {
                        progressView.setVisibility(View.INVISIBLE);
                        Utils.showError(main, mResponse.getMessage());
                    }

                    // The shared progress dialog is dismissed after every processed page, success
                    // or not.
                    if (mProgress != null) {
                        mProgress.dismiss();
                    }

                }
            });
        }
    };

    /**
     * Trip open in the edit panel, set by the adapter's changeTime; the edit emits and
     * onActivityResult write to it or read its id.
     */
    AssignListItems.AssignsJob data;

    /**
     * Starts the shimmer and asks for per-day trip counts of past days, sending date as
     * scheduleTime with isPast true. The reply goes to getCurrentMonthFutureTripsListener; a
     * failed emit stops the shimmer and shows an error.
     */
    public void getCurrentMonthFutureTrips(String date) {
        shimmerLayout.setVisibility(View.VISIBLE);
        shimmerLayout.startShimmer();
        JSONObject jObj = new JSONObject();
        try {

            jObj.put("scheduleTime", date);
            jObj.put("isPast", true);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!WebIO.getInstance().emit("getCurrentMonthFutureTrips",
                jObj)) {
            shimmerLayout.setVisibility(View.GONE);
            shimmerLayout.stopShimmer();
            Utils.showError(main, getString(R.string.error_occured));
        }
    }

    /**
     * Keeps the trip id for onButtonClick and opens the reason dialog with this fragment as its
     * click listener.
     */
    public void showTripDropFwdDialog(String id) {
        assignId = id;
        CancelResionDialog
                .newInstance(this, true)
                .show(getActivity().getSupportFragmentManager(),
                        "cancel_Job_dialog");
    }

    /**
     * The "don't cancel" choice dismisses the dialog and forgets the id; any other text is passed
     * on as the reason with the stored id. The started activity's result arrives as
     * REQUEST_CANCEL_SIGNATURE in onActivityResult.
     */
    @Override
    public void onButtonClick(DialogFragment dialog, View v, String text) {
        if (text.equalsIgnoreCase(getString(R.string.don_t_cancel_job))) {
            dialog.dismiss();
            assignId = "";
        } else {
            dialog.dismiss();
            ActivityUtils.startCompanySignActivityForAssignCancel(getContext(), this, assignId, text, true);
        }
    }

    /**
     * Set by the three text watchers and reset whenever the panel is filled or a save succeeds.
     */
    boolean isEditNotesChange = false;

    private String assignId = "";
    /**
     * Handler for the update listeners, created the same way as handler.
     */
    private Handler mHandler = new Handler();

    private void updateAssignList(String assignId2, String changeReason, String status) {
        mProgress.show();
        try {
            JSONObject data = new JSONObject();
            data.put("jobStatus", status);
            data.put("status", status);
            data.put("assignId", assignId2);
            if (!changeReason.equalsIgnoreCase("")) {
                data.put("changeReason", changeReason);
            }

            if (!WebIO.getInstance().emit("updateAssignedJob",
                    data)) {
                Utils.showError(getView(), getString(R.string.error_occured));
            }
            if (mProgress != null) mProgress.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
            if (mProgress != null) mProgress.dismiss();
            Utils.showError(getView(), getString(R.string.error_occured));

        }
    }

    /**
     * updateListListener is registered only while the fragment is started, alongside
     * editNotesListener, which stays registered from onCreate to onDestroy for the same event.
     */
    @Override
    public void onStart() {
        super.onStart();
        WebIO.getInstance().addEvent("updateAssignedJob",
                updateListListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The shimmer is stopped so no animation runs while the fragment is stopped.
        shimmerLayout.stopShimmer();
        WebIO.getInstance().remove("updateAssignedJob",
                updateListListener);
    }

    /**
     * Handles "updateAssignedJob" replies as a CoPayDetailResponse: it dismisses the progress
     * dialog and shows the server message either way. On success it re-requests the counts, and
     * that reply reloads the current day's trips because isFromCreate is already false.
     */
    private FixBugListener updateListListener = new FixBugListener() {
        @Override
        public void call(String response) {
            Utils.print("updateAssignedJob: " + response);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mProgress != null) {
                        mProgress.dismiss();
                    }
                    try {
                        final CoPayDetailResponse mResponse = new Gson().fromJson(response,
                                CoPayDetailResponse.class);
                        if (mResponse.isSuccess()) {
                            showAlert(mResponse.getMessage());
                            getCurrentMonthFutureTrips(todaysDate.toString("yyyy-MM-dd"));
                        } else {
                            showAlert(mResponse.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The error is shown only while the fragment still has a view.
                        if (getView() != null)
                            Utils.showError(getView(), getString(R.string.error_occured));

                    }
                }
            });
        }
    };

    /**
     * Handles "updateAssignedTrip" replies. On success after a time change it plays a tone and
     * rewrites the appointment label alone, or both labels when the pickup time changed. It then
     * notifies any RefreshAssignList subscribers, shows the message and reloads the counts, which
     * reload the trips. Location updates skip the label rewrite because isTimeChange is false.
     */
    private FixBugListener updateTimeListener = new FixBugListener() {
        @Override
        public void call(String response) {
            Utils.print("updateAssignedTrip: " + response);

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mProgress != null)
                        mProgress.dismiss();

                    try {
                        final CommonResponse mResponse = new Gson().fromJson(response,
                                CommonResponse.class);
                        if (mResponse.isSuccess()) {
                            if (isTimeChange) {
                                Utils.playStatusChangeTone(MyApplication.getApplication());

                                try {
                                    if (aptTimeChange) {
                                        aptTimeChange = false;
                                        aptDateEditTV
                                                .setText("Appointment: " + DateUtils
                                                        .standardFormat(aptUpdatedDateTime));
                                    } else {
                                        dateEditTV.setText(getString(R.string.pick_time) + ": " + DateUtils.standardFormat(
                                                updatedDateTime));
                                        aptDateEditTV
                                                .setText("Appointment: " + DateUtils
                                                        .standardFormat(aptUpdatedDateTime));
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // The event is posted only when something subscribes to it.
                            if (EventBus.getDefault().hasSubscriberForEvent(RefreshAssignList.class)) {
                                EventBus.getDefault().post(new RefreshAssignList(true));
                            }
                            showAlert(mResponse.getMessage());
                            getCurrentMonthFutureTrips(todaysDate.toString("yyyy-MM-dd"));
                        } else {
                            //show error here
                            Utils.showError(getView(), mResponse.getMessage());
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    /**
     * Handles a picked pickup time: it stores the pickup string, derives the appointment from the
     * same Date and sends both.
     */
    private SlideDateTimeListener listener = new SlideDateTimeListener() {

        @Override
        public void onDateTimeSet(Date date) {
            updatedDateTime = String.valueOf(DateUtils.ConvertDateToDateTime(date));
            selectedDateTime = date;
            // appointment defaults to one hour after pickup
            final int hour = date.getHours();
            // setHours changes the picked Date itself, which selectedDateTime also references. It
            // is lenient: 14:30 becomes 15:30, and 23:30 rolls to 00:30 of the next day.
            date.setHours(hour + 1);
            aptUpdatedDateTime = String.valueOf(DateUtils.ConvertDateToDateTime(date));

            // false sends both scheduleTime and appointmentTime.
            emitUpdateAssignTime(false);
        }

        // Optional cancel listener
        @Override
        public void onDateTimeCancel() {

        }
    };

    /**
     * Handles a picked appointment time; only appointmentTime is sent.
     */
    private SlideDateTimeListener aptListener = new SlideDateTimeListener() {

        @Override
        public void onDateTimeSet(Date date) {
            aptUpdatedDateTime = String.valueOf(DateUtils.ConvertDateToDateTime(date));
            selectedDateTime = date;
            emitUpdateAssignTime(true);
        }

        // Optional cancel listener
        @Override
        public void onDateTimeCancel() {

        }
    };

    /**
     * Shows a message in the custom dialog layout with a fixed title and an OK button that
     * dismisses it; needs an attached activity. The transparent background is applied after show.
     */
    private void showAlert(String message) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_layout, null);
        dialogBuilder.setView(dialogView);
        TextView mMessageTv = (TextView) dialogView.findViewById(R.id.message);
        TextView mTitle = (TextView) dialogView.findViewById(R.id.title);
        mTitle.setText(getString(R.string.alert));
        mMessageTv.setText(message);
        Button okBtn = (Button) dialogView.findViewById(R.id.ok_btn);
        AlertDialog alertDialog = dialogBuilder.create();
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
    }

    SearchView searchViewAndroidActionBar;
    private String searchText = "";

    /**
     * Adds the search action. Each query change hides the top bar and filters the whole of
     * allTripsMain; submitting only drops the keyboard focus.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        inflater.inflate(R.menu.search_menu, menu);
        searchViewItem = menu.findItem(R.id.action_search);
        searchViewAndroidActionBar = (SearchView) MenuItemCompat.getActionView(searchViewItem);
        searchViewAndroidActionBar.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
        searchViewAndroidActionBar.setQueryHint(getString(R.string.search));
        searchViewAndroidActionBar.setMaxWidth(Integer.MAX_VALUE);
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
                return false;
            }
        });

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Set in onCreateOptionsMenu and collapsed on every tap handled by onViewClicked.
     */
    MenuItem searchViewItem;

    @BindView(R.id.topView)
    LinearLayout topView;

    /**
     * Returns the top bar, which the search hides and isVisiable shows again.
     */
    public LinearLayout isReadyToBack() {
        return topView;
    }


    /**
     * Deselects all tabs and replaces the shown list with the trips matching text. An empty text
     * matches every trip with at least one checked field non-null, because any string contains "".
     */
    public void searchQuery(String text) {
        List<AssignListItems.AssignsJob> newFilteredList = new ArrayList<>();

        pending.setSelected(false);
        assigned.setSelected(false);
        finished.setSelected(false);

        if (allTripsMain != null) {
            newFilteredList = queryFilter(allTripsMain, text);
        }
        tripsInProgressList.clear();
        tripsInProgressList.addAll(newFilteredList);
        adapter.setAllTripsMain(tripsInProgressList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Matches the query, case-insensitively as a substring, against the priority client and driver
     * display names, track id, both addresses, trip id and job status. The company check looks up
     * the first company whose title contains the query and matches that company's value against
     * companyType; it applies only when such a company was found. The company list and its titles
     * are assumed non-null.
     */
    private List<AssignListItems.AssignsJob> queryFilter(List<AssignListItems
            .AssignsJob> models, String query) {

        final String lowerCaseQuery = query.toLowerCase();
        String companyCode = "";
        List<CompaniesNameList> companiesNameList = MyApplication.getCompanyNameList();

        for (int i = 0; i < companiesNameList.size(); i++) {
            if (companiesNameList.get(i).getTitle().toLowerCase().contains(lowerCaseQuery.toLowerCase())) {
                companyCode = companiesNameList.get(i).getValue();
                break;
            }
        }
        final List<AssignListItems.AssignsJob> filteredModelList = new ArrayList<>();

        for (AssignListItems.AssignsJob assignsJob : models) {
            if ((assignsJob.getPriorityClient() != null &&
                    assignsJob.getPriorityClient().getDisplayName().toLowerCase().contains(lowerCaseQuery.toLowerCase())) ||
                    (assignsJob.getDriver() != null && assignsJob.getDriver().getDisplayName().toLowerCase().contains(lowerCaseQuery.toLowerCase())) ||
                    (assignsJob.getTrackId() != null && assignsJob.getTrackId().toLowerCase().contains(lowerCaseQuery.toLowerCase())) ||
                    (assignsJob.getJobOriginAddress() != null && assignsJob.getJobOriginAddress().toLowerCase().contains(lowerCaseQuery.toLowerCase())) ||
                    (assignsJob.getJobDestinationAddress() != null && assignsJob.getJobDestinationAddress().toLowerCase().contains(lowerCaseQuery.toLowerCase())) ||
                    (assignsJob.getTripId() != null && assignsJob.getTripId().toLowerCase().contains(lowerCaseQuery.toLowerCase())) ||
                    (assignsJob.getJobStatus() != null && assignsJob.getJobStatus().toLowerCase().contains(lowerCaseQuery.toLowerCase())) ||
                    (assignsJob.getCompanyType() != null && companyCode.length() > 0 && assignsJob.getCompanyType().toLowerCase().contains(companyCode.toLowerCase()))) {

                filteredModelList.add(assignsJob);
            }
        }
        return filteredModelList;
    }

    /**
     * Found in onViewCreated, not bound.
     */
    private MaterialCalendarView calender;
    @BindView(R.id.dates_empty_view)
    LinearLayout datesEmpty;
    /**
     * Date sent in every counts request.
     */
    private DateTime todaysDate = null;
    private DateTime tomorrowDate = null;
    private ArrayList<CalendarDay> days;
    private PastDatesListAdapter datesListAdapter;
    /**
     * True only until the first counts reply has been handled.
     */
    private boolean isFromCreate = false;

    @Override
    public void onClick(int type, int message) {

    }

    /**
     * Turns the picked CalendarDay, whose LocalDate prints as yyyy-MM-dd, into the query date. It
     * highlights the matching chip and starts a fresh load from skip 0; chips whose ids fail to
     * parse are left unselected.
     */
    @Override
    public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
        selectedQueryDate = new DateTime(date.getDate().toString()).toString("yyyy-MM-dd");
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
    public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {

    }

    /**
     * Backing list of the trips adapter, cleared and refilled in place by setData and searchQuery.
     */
    private List<AssignListItems.AssignsJob> tripsInProgressList;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * type is used as the adapter position; the button label picks the flag to send and result is
     * its new value. A position with no item does nothing.
     */
    @Override
    public void onSwipeButtonsClick(int type, String button, boolean result) {
        if (adapter.getItem(type) != null) {
            String assignID = adapter.getItem(type).getId();
            switch (button) {
                case "VIP":
                    markedJobAsVIP(result, assignID);
                    break;
                case "READY":
                    markedJobAsReady(result, assignID);
                    break;
                case "CONFIRMED":
                    markedJobAsConfirmed(result, assignID);
                    break;
            }
        }

    }

    /**
     * A right swipe marks the trip ready for pickup.
     */
    @Override
    public void onSwipeRight(int type) {

        if (adapter.getItem(type) != null) {
            String assignID = adapter.getItem(type).getId();
            markedJobAsReady(true, assignID);
        }

    }

    /**
     * Sends isVipTrip with the trip id as "updateAssignedJob". The progress dialog stays up until
     * updateListListener dismisses it and shows the server message, or until a failed emit or
     * exception dismisses it here.
     */
    private void markedJobAsVIP(boolean result, String assignID) {
        showDialogs(getContext());
        try {

            JSONObject data = new JSONObject();
            data.put("isVipTrip", result);


            data.put("assignId", assignID);

            if (!WebIO.getInstance().emit("updateAssignedJob",
                    data)) {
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
     * A left swipe clears the ready-for-pickup flag.
     */
    @Override
    public void onSwipeLeft(int type) {
        if (adapter.getItem(type) != null) {
            String assignID = adapter.getItem(type).getId();
            markedJobAsReady(false, assignID);
        }
    }

    /**
     * Same flow as markedJobAsVIP, sending isConfirmedTrip.
     */
    private void markedJobAsConfirmed(boolean result, String assignID) {
        showDialogs(getContext());
        try {

            JSONObject data = new JSONObject();
            data.put("isConfirmedTrip", result);

            data.put("assignId", assignID);

            if (!WebIO.getInstance().emit("updateAssignedJob",
                    data)) {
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
     * Same flow as markedJobAsVIP, sending isReadyForPickup; used by both swipe directions and the
     * READY button.
     */
    private void markedJobAsReady(boolean result, String assignID) {
        showDialogs(getContext());
        try {

            JSONObject data = new JSONObject();
            data.put("isReadyForPickup", result);
            data.put("assignId", assignID);

            if (!WebIO.getInstance().emit("updateAssignedJob",
                    data)) {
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
     * Shows the shared progress dialog.
     */
    public void showDialogs(Context mContext) {
        mProgress.show();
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
     * Sends a time change for the trip in data when the device reports internet access. An
     * appointment-only change sends appointmentTime and sets aptTimeChange; a pickup change sends
     * both times and clears it. isTimeChange is set so the reply rewrites the labels.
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
                    data.put("appointmentTime", aptUpdatedDateTime);
                    data.put("scheduleTime", updatedDateTime);
                    aptTimeChange = false;
                }
                data.put("assignId", this.data.getId());

                if (!WebIO.getInstance().emit("updateAssignedTrip",
                        data)) {
                    mProgress.dismiss();
                    Utils.showError(getView(), getString(R.string.error_occured));
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (mProgress != null) mProgress.dismiss();
                Utils.showError(getView(), getString(R.string.error_occured));

            }
        } else {
            Utils.showError(getView(), getString(R.string.internet_not_enabled));

        }
    }

    /**
     * Sends the new latitude, longitude and address of one end of the trip, chosen by
     * isDestination. isTimeChange is cleared so updateTimeListener leaves the time labels alone.
     */
    private void updateAssignTripPickup(TargetLocation mLocation, boolean isDestination) {
        if (Utils.isInternetAvailable(getContext())) {
            isTimeChange = false;
            mProgress.show();
            try {
                JSONObject data = new JSONObject();

                data.put("assignId", this.data.getId());
                if (isDestination) {
                    data.put("jobDestinationLatitude", mLocation.getLatitude());
                    data.put("jobDestinationLongitude", mLocation.getLongitude());
                    data.put("jobDestinationAddress", mLocation.getAddress());
                } else {
                    data.put("jobOriginLatitude", mLocation.getLatitude());
                    data.put("jobOriginLongitude", mLocation.getLongitude());
                    data.put("jobOriginAddress", mLocation.getAddress());
                }


                if (!WebIO.getInstance().emit("updateAssignedTrip",
                        data)) {
                    mProgress.dismiss();
                    Utils.showError(getView(), getString(R.string.error_occured));
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (mProgress != null) mProgress.dismiss();
                Utils.showError(getView(), getString(R.string.error_occured));

            }
        } else {
            Utils.showError(getView(), getString(R.string.internet_not_enabled));

        }
    }

    /**
     * A picked location updates its label and the local trip copy, then is sent; the "ddes" extra
     * decides which end it is. A successful driver assignment reloads the day, and a successful
     * cancellation shows a confirmation and reloads it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ActivityUtils.REQUEST_PICK_LOCATION
                && resultCode == Activity.RESULT_OK) {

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
        if (requestCode == ActivityUtils.REQUEST_ASSIGN_DRIVER && resultCode == Activity.RESULT_OK) {
            getALLTripsList(0);
        }
        if (requestCode == ActivityUtils.REQUEST_CANCEL_SIGNATURE &&
                resultCode == Activity.RESULT_OK) {
            showAlert("Trip has been cancelled successfully.");
            getALLTripsList(0);
        }
    }

    /**
     * Fills the edit panel from data. The broker field shows customerSpecialRate labelled as the
     * customer rate when that rate is non-empty, otherwise preSpecialRate labelled as the broker
     * rate. If a time cannot be formatted, both time labels are left as they were.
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
        }
        // setText above fires the watchers, so the flag is reset again after filling the fields.
        isEditNotesChange = false;
    }

    /**
     * Back handling: it first closes the edit panel, otherwise restores the top bar hidden by a
     * search and re-shows the tabs through setData's auto-selection. It returns true when it
     * consumed the press.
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
        }
        return false;
    }

    /**
     * Returns the accumulated list itself, so later pages and fresh loads change what the caller
     * holds.
     */
    public List<AssignListItems.AssignsJob> getAllData() {
        return allTripsMain;
    }

    /**
     * EventBus delivers DialogAlertEvent here while the fragment is registered, between onCreate
     * and onDestroy.
     */
    @Subscribe
    public void onDisplayDialogEvent(DialogAlertEvent event) {
        showAlert(event.getMessage());
    }

    /**
     * Sends the notes and rates of the trip in data as "updateAssignedJob". Typed text is appended
     * to the old notes as a new line "<display name>: <text>"; for old notes "A" and typed "late",
     * the result is "A\n<display name>: late". With nothing typed, the old notes are sent
     * unchanged. The broker value goes under the key that matches brokerTV's label.
     */
    private void updateAssignEditNotes() {

        if (Utils.isInternetAvailable(getContext())) {

            mProgress.show();
            try {
                JSONObject data = new JSONObject();
                data.put("assignId", this.data.getId());
                String oldNotes = "";
                if (this.data.getDriverNote() != null) {
                    oldNotes = this.data.getDriverNote();
                }
                data.put("driverNote", editNotes.getText().toString()
                        .length() > 0 ? (oldNotes + "\n" + UserData.getUser(getContext()).getDisplayName() + ": " + editNotes
                        .getText()
                        .toString()) : oldNotes);
                data.put("specialRate", driverRate.getText().toString());
                if (brokerTV.getText().toString().equals(getActivity().getResources().getString(R.string.customer_rate))) {
                    data.put("customerSpecialRate", brokerRate.getText().toString());
                } else {
                    data.put("preSpecialRate", brokerRate.getText().toString());
                }
                if (!WebIO.getInstance().emit("updateAssignedJob",
                        data)) {
                    mProgress.dismiss();
                    Utils.showError(getView(), getString(R.string.error_occured));
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (mProgress != null) mProgress.dismiss();
                Utils.showError(getView(), getString(R.string.error_occured));

            }
        } else {
            Utils.showError(getView(), getString(R.string.internet_not_enabled));

        }
    }

    /**
     * Pager adapter over datesList: each page shows a chip's formatted date and "<total> Trips".
     */
    private class DatesPagerAdapter extends PagerAdapter {

        private Context mContext;

        public DatesPagerAdapter(Context context) {
            mContext = context;
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {

            LayoutInflater inflater = LayoutInflater.from(mContext);
            ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.items_date_trips_count, collection, false);
            TextView date = (TextView) layout.findViewById(R.id.date);
            TextView count = (TextView) layout.findViewById(R.id.count);

            // The page at position reads the same index of datesList, so getCount and the pages
            // follow that list's current contents.
            date.setText(datesList.get(position).getFormattedDate());
            count.setText(datesList.get(position).getTotal() + " " + "Trips");


            collection.addView(layout);
            return layout;
        }

        /**
         * Removes the page view added in instantiateItem.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return datesList.size();
        }

        /**
         * The page key returned by instantiateItem is the view itself, so identity comparison
         * matches them.
         */
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

    }

}
