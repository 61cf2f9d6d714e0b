/*
 * Shows one driver's dispatch trips in a list, lets the user search them, and edits a chosen trip
 * in an inline panel. getALLTripsList sends a paged "getDispatchAllTrips" request over the WebIO
 * socket, and tripsAllListener adds each reply to allTripsMain and then asks for the next page.
 * setData or setDataForDriver then splits that cache into the list the adapter shows. Edits to
 * times, locations, notes and rates are sent as "updateAssignedTrip" or "updateAssignedJob"
 * events. Their listeners hand replies to a Handler, then update the panel, show an alert and
 * reload the list from skip 0.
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
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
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
import driver.cab.com.DispatcherModule.adapters.ActiveDriverTripsAdapter;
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
import org.joda.time.DateTime;
import org.json.JSONObject;

/**
 * Listens to the cancel-reason dialog and to adapter swipes. The edit panel always works on the
 * single job held in data, which the adapter's changeTime override sets.
 */
public class ActiveDriverTripsFragment extends Fragment
        implements CancelResionDialog.CancelResionDialogClickListener, ActiveDriverTripsAdapter.OnAssignJobClickListener {

    public static final String TAG = ActiveDriverTripsFragment.class.getName();
    private ActiveDriverTripsAdapter adapter;

    @BindView(R.id.list)
    RecyclerView recyclerView;

    @BindView(R.id.empty_view)
    LinearLayout empty;

    @BindView(R.id.topView)
    LinearLayout topView;

    @BindView(R.id.pending)
    TextView pending;

    @BindView(R.id.finished)
    TextView finished;

    @BindView(R.id.edit_layout)
    RelativeLayout editLayout;

    @BindView(R.id.pick_from_edit)
    TextView pickFromEditTV;

    @BindView(R.id.drop_to_edit)
    TextView dropEditTV;

    @BindView(R.id.date_edit)
    TextView dateEditTV;

    @BindView(R.id.date_edit_5)
    TextView aptDateEditTV;

    @BindView(R.id.driver_rate)
    FontEditText driverRate;

    @BindView(R.id.broker_rate)
    FontEditText brokerRate;

    /**
     * Its label, set in setViewData, decides whether brokerRate is saved as customerSpecialRate or
     * as preSpecialRate.
     */
    @BindView(R.id.broker_tv)
    FontTextView brokerTV;

    @BindView(R.id.done)
    FontButton done;

    @BindView(R.id.notes)
    EditText editNotes;

    @BindView(R.id.main)
    RelativeLayout main;

    @BindView(R.id.topfields)
    LinearLayout topfields;

    @BindView(R.id.time_card)
    RelativeLayout timeCard;

    private User u;
    /**
     * The last pickup and drop-off locations returned by the location picker in onActivityResult.
     */
    private TargetLocation source;
    private TargetLocation destination;
    /**
     * Set by emitUpdateAssignTime. True means only the appointment was changed, so
     * updateTimeListener rewrites only the appointment label.
     */
    private boolean aptTimeChange;
    private String aptUpdatedDateTime = "";

    /**
     * Set by any edit to the notes or either rate field. disableEditMode checks it to decide
     * whether anything must be sent before the panel closes.
     */
    boolean isEditNotesChange = false;

    /**
     * True for time edits and false for location edits, so updateTimeListener rewrites the time
     * labels only after a time change.
     */
    private boolean isTimeChange = false;

    private Date selectedDateTime = null;

    /**
     * The job open in the edit panel. Every editor action reads its id and fields, so it must be
     * set before isEditMode is true.
     */
    AssignListItems.AssignsJob data;

    private boolean isEditMode = false;

    /**
     * The adapter's backing list. It is cleared and refilled in place rather than replaced, so the
     * adapter keeps the same reference.
     */
    private List<AssignListItems.AssignsJob> tripsInProgressList;
    /**
     * Every trip received across all pages. It is emptied only when a load starts at skip 0.
     */
    private List<AssignListItems.AssignsJob> allTripsMain = new ArrayList<>();

    private Progress mProgress;
    /**
     * The job chosen for cancelling, stored by showTripDropFwdDialog and read back when a reason
     * is picked in onButtonClick.
     */
    private String assignId = "";
    private Handler handler = new Handler();

    private Handler mHandler = new Handler();
    private String searchText = "";
    /**
     * Both lists are rebuilt from allTripsMain on each data refresh. searchQuery filters whichever
     * one matches the selected tab.
     */
    List<AssignListItems.AssignsJob> remainingList = new ArrayList<>();
    List<AssignListItems.AssignsJob> finishedList = new ArrayList<>();
    private String updatedDateTime = "";
    String driverId = "";
    /**
     * A one-shot flag. The first data refresh uses it to pick the tab that has trips, then clears
     * it, so later pages keep the user's choice.
     */
    boolean isCreate = true;
    SearchView searchViewAndroidActionBar;
    MenuItem searchViewItem;
    /**
     * Read from the launching intent. "Finished" or "Cancelled" (in any case) switches the
     * fragment to a single filtered list without tabs.
     */
    private String FILTER_TAG = "";
    /**
     * Handles "updateAssignedJob" replies while the fragment exists. On success it clears the
     * notes and closes the edit panel; on failure it shows the server message. Marking a job ready
     * also sends this event, so those replies arrive here too.
     */
    private FixBugListener editNotesListener = new FixBugListener() {
        @Override
        public void call(String json) {
            Utils.print("updateAssignedJob: " + json);
            // Socket callbacks are posted to the Handler so that the views are changed on the
            // thread that created this fragment.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        CommonResponse res = new Gson().fromJson(json, CommonResponse.class);
                        if (res.isSuccess()) {

                            isEditNotesChange = false;
                            isEditMode = false;
                            editNotes.setText("");
                            editLayout.setVisibility(View.GONE);


                        } else {
                            Utils.showError(getView(), res.getMessage());
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            });
        }
    };

    /**
     * Receives one page of trips. It flattens the date groups into allTripsMain, re-sorts
     * everything by schedule time, refreshes the list, and asks for the next page while the reply
     * still has groups.
     */
    private FixBugListener tripsAllListener = new FixBugListener() {
        @Override
        public void call(String json) {

            handler.post(new Runnable() {
                @Override
                public void run() {
                    Utils.print("getDispatchAllTrips: " + json);
                    if (mProgress != null)
                        mProgress.dismiss();
                    AllDispatchTripsResponse response = (new Gson()).fromJson(json, AllDispatchTripsResponse.class);
                    if (response.isSuccess()) {
                        // The outer loop stops at once if the reply has no assigns list. Each
                        // group's trips list is read without a null check.
                        for (int i = 0; response.getAssigns() != null && i < response.getAssigns().size(); i++) {
                            for (int j = 0; j < response.getAssigns().get(i).getTrips().size(); j++) {
                                AssignListItems.AssignsJob clientAssign = response.getAssigns().get(i).getTrips().get(j);
                                // Trips are taken out of their date groups here, so each one keeps
                                // its group's date on itself.
                                clientAssign.setStringDateLocal(response.getAssigns().get(i).getDate());
                                allTripsMain.add(clientAssign);
                            }
                        }
                            // This sorts all pages received so far, not just this one. Trips whose
                            // schedule time cannot be parsed sort after all others.
                            Collections.sort(allTripsMain, new Comparator<AssignListItems.AssignsJob>() {
                                @Override
                                public int compare(AssignListItems.AssignsJob lhs, AssignListItems.AssignsJob rhs) {
                                    DateTime date1= null;
                                    try {
                                        date1 = DateUtils.getDateTimeObject(lhs.getScheduleTime());
                                        DateTime date2=DateUtils.getDateTimeObject(rhs.getScheduleTime());

                                        return date1.compareTo(date2);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return Boolean.compare(!DateUtils.isParsable(lhs.getScheduleTime()), !DateUtils.isParsable(rhs.getScheduleTime()));

                                }
                            });
                        // In single-list mode the tab state is ignored. Otherwise the list is
                        // rebuilt for whichever tab is currently selected.
                        if(FILTER_TAG!=null&&(FILTER_TAG.equalsIgnoreCase("Finished")||FILTER_TAG.equalsIgnoreCase("Cancelled"))){
                            setDataForDriver();
                        }else {
                            if (finished.isSelected()) {
                                setData(true);
                            } else {

                                setData(false);
                            }
                        }
                        // Keep paging until the server returns no more assigns
                        if (response.getAssigns()!=null&&response.getAssigns().size() > 0) {
                            // The skip is the number of trips held so far. Example: if the first
                            // page held groups of 3 and 4 trips, the next request sends skip 7.
                            getALLTripsList(driverId,allTripsMain.size());
                        }
                    } else {
                        Utils.showError(main, response.getMessage());
                    }
                    if (mProgress != null)
                        mProgress.dismiss();
                }
            });
        }
    };

    /**
     * Registered only between onStart and onStop, on the same "updateAssignedJob" event as
     * editNotesListener. Any reply is shown in an alert, and a success reloads the whole list from
     * the first page.
     */
    private FixBugListener updateListListener = new FixBugListener() {
        @Override
        public void call(String json) {
            Utils.print("updateAssignedJob: " + json);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mProgress != null)
                        mProgress.dismiss();
                    try {
                        CoPayDetailResponse response = new Gson().fromJson(json, CoPayDetailResponse.class);
                        if (response.isSuccess()) {
                            showAlert(response.getMessage());
                            getALLTripsList(driverId, 0);
                        } else {
                            showAlert(response.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Checks getView because the reply may arrive after the view is gone.
                        if (getView()!=null)
                        Utils.showError(getView(),getString(R.string.error_occured));
                    }
                }
            });
        }
    };

    public static ActiveDriverTripsFragment newInstance() {
        ActiveDriverTripsFragment fragment = new ActiveDriverTripsFragment();
        return fragment;
    }

    /**
     * The launching activity must carry extras: "adadee" gives the driver id and "ieuv" gives the
     * filter tag. The three listeners added here stay registered until onDestroy removes the same
     * instances.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        driverId = getActivity().getIntent().getExtras().getString("adadee", "");
        FILTER_TAG=getActivity().getIntent().getExtras().getString("ieuv","");
        mProgress = new Progress();
        // The progress dialog is built once here and then shown and dismissed around every
        // request.
        mProgress.make(getContext());
        WebIO.getInstance().addEvent("getDispatchAllTrips", tripsAllListener);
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
        WebIO.getInstance().remove("getDispatchAllTrips", tripsAllListener);
        WebIO.getInstance().remove("updateAssignedJob", editNotesListener);
        WebIO.getInstance().remove("updateAssignedTrip", updateTimeListener);
        if (mProgress != null)
            mProgress.dismiss();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_active_driver_trips, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Sets up the list, the edit-change watchers and the tab state, then starts the first page
     * load. The listeners were already registered in onCreate, so the reply can be handled.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        u = UserData.getProfileInfo(getContext());

        pending.setSelected(true);
        finished.setSelected(false);

        editLayout.setVisibility(View.GONE);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        tripsInProgressList = new ArrayList<>();
        (adapter = new ActiveDriverTripsAdapter(getActivity(), this, tripsInProgressList) {
            @Override
            public void onClickListener(AssignListItems.AssignsJob job) {
            }

            @Override
            public void changeTime(AssignListItems.AssignsJob job) {
                data = job;
                editLayout.setVisibility(View.VISIBLE);
                isEditMode = true;
                setViewData();
            }
        }).setListener(this);
        adapter.setEmpty(empty);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new StickHeaderItemDecoration(adapter));


        // The three watchers only raise isEditNotesChange. Setting any of these fields from code
        // also triggers them, which is why setViewData clears the flag again.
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

        // Single-list mode hides the tab bar but marks finished as selected, so searchQuery
        // filters finishedList, which setDataForDriver fills.
        if(FILTER_TAG!=null&&(FILTER_TAG.equalsIgnoreCase("Finished")||FILTER_TAG.equalsIgnoreCase("Cancelled"))){
            topView.setVisibility(View.GONE);
            pending.setSelected(false);
            finished.setSelected(true);
        }else {
            topView.setVisibility(View.VISIBLE);
        }

        // Skip 0 empties allTripsMain before the first request.
        getALLTripsList(driverId,0);
    }

    @OnClick({R.id.time_card_5, R.id.pending, R.id.finished,
            R.id.time_card, R.id.pickup_card, R.id.drop_edit_card, R.id.done})
    public void onViewClicked(View view) {

        // searchViewItem is set in onCreateOptionsMenu, so the menu must exist before these
        // clicks. Collapsing the search means the freshly rebuilt tab is not shown with a stale
        // query still in the box.
        searchViewItem.collapseActionView();
        switch (view.getId()) {
            case R.id.pending:
                pending.setSelected(true);
                finished.setSelected(false);
                setData(false);
                break;

            case R.id.finished:
                pending.setSelected(false);
                finished.setSelected(true);
                setData(true);
                break;


            case R.id.done:
                disableEditMode();
                break;

            // The time and location cards act only while a job is open for editing. Otherwise the
            // click is ignored.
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
                        // The picker opens on the job's current schedule time, or on the current
                        // time when the job has none.
                        DateTime date = DateUtils.convertStringDateTimeToDateTime(data.getScheduleTime());
                        new SlideDateTimePicker.Builder(getChildFragmentManager())
                                .setListener(listener)
                                .setInitialDate(date.toDate())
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
            // The last argument marks whether the pick is for the drop-off. onActivityResult tells
            // the two apart by the "ddes" extra.
            case R.id.pickup_card:
                if (isEditMode) {
                    ActivityUtils.startPickLocation
                            (
                                    this,
                                    getString(R.string.set_pickup_loaction),
                                    LocationUtils.getTargetLocation
                                            (
                                                    data.getJobOriginLatitude(),
                                                    data.getJobOriginLongitude(),
                                                    data.getJobOriginAddress()
                                            )
                                    , false
                            );
                }
                break;

            case R.id.drop_edit_card:
                if (isEditMode) {
                    ActivityUtils.startPickLocation
                            (
                                    this,
                                    getString(R.string.set_drop_off_location),
                                    LocationUtils.getTargetLocation
                                            (
                                                    data.getJobDestinationLatitude(),
                                                    data.getJobDestinationLongitude(),
                                                    data.getJobDestinationAddress()
                                            )
                                    , true
                            );
                }
                break;
            default:
                break;
        }
    }

    /**
     * With unsaved edits, the panel stays open until the server confirms the save, and
     * editNotesListener closes it then. Without edits, it closes at once.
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
     * Sends the notes and both rates in one "updateAssignedJob" event. Nothing is sent and an
     * error is shown when there is no internet.
     */
    private void updateAssignEditNotes() {
        if (Utils.isInternetAvailable(getContext())) {
            mProgress.show();
            try {
                JSONObject object = new JSONObject();
                object.put("assignId", data.getId());
                // The new note is added below the existing one, never replacing it. Example:
                // existing "Gate code given" plus typed "Running late" gives "Gate code
                // given\n<display name>: Running late". An empty entry sends the existing note
                // unchanged.
                String driverNote="";
                if(data.getDriverNote()!=null) {
                    driverNote = data.getDriverNote();
                }
                if(editNotes.getText().toString().length()>0){
                    driverNote+="\n"+
                            UserData.getUser(getContext()).getDisplayName()+": "+
                            editNotes.getText().toString();
                }
                object.put("driverNote", driverNote);
                object.put("specialRate", driverRate.getText().toString());
                // The label set in setViewData decides the key: customerSpecialRate when the job
                // already had a customer rate, preSpecialRate otherwise.
                if(brokerTV.getText().toString().equals(getActivity().getResources().getString(R.string.customer_rate))) {

                    object.put("customerSpecialRate", brokerRate.getText().toString());
                }
                else {
                    object.put("preSpecialRate", brokerRate.getText().toString());

                }
                // emit returning false is treated as a failed send, so the progress dialog is
                // closed here because no reply will close it.
                if (!WebIO.getInstance().emit("updateAssignedJob", object)) {
                    mProgress.dismiss();
                    Utils.showError(getView(), getString(R.string.error_occured));
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (mProgress != null)
                    mProgress.dismiss();

                Utils.showError(getView(), getString(R.string.error_occured));
            }

        } else {
            Utils.showError(getView(), getString(R.string.internet_not_enabled));
        }
    }

    /**
     * Shows the pending or finished subset of allTripsMain and updates both tab labels with their
     * counts. Example: 5 pending trips gives the label "<assigned> (5)", and 0 gives the bare
     * label.
     */
    private void setData(boolean finished) {
        List<AssignListItems.AssignsJob> filters = new ArrayList<>();
        if (finished) {
            filters = filterForFinished(allTripsMain);
        } else {
            filters = filterForPending(allTripsMain);
        }
        tripsInProgressList.clear();
        tripsInProgressList.addAll(filters);
        adapter.setAllTripsMain(tripsInProgressList);
        adapter.notifyDataSetChanged();

        // Both lists are recomputed on every call so that search and the tab counts follow the
        // latest pages.
        remainingList = filterForPending(allTripsMain);
        finishedList = filterForFinished(allTripsMain);
        if (remainingList.size() > 0) {
            String pend = getString(R.string.assigned) + " (" + remainingList.size() + ")";
            pending.setText(pend);
        } else {
            pending.setText(getString(R.string.assigned));
        }

        if (finishedList.size() > 0) {
            String pend = getString(R.string.finished) + " (" + finishedList.size() + ")";
            this.finished.setText(pend);
        } else {
            this.finished.setText(getString(R.string.finished));
        }

        // On the first call only, this picks the pending tab if it has trips, otherwise the
        // finished tab if it has any, and recurses once to redraw. isCreate is already false, so
        // the recursion stops there. If both lists are empty, nothing changes.
        if (isCreate) {
            isCreate = false;
            if (remainingList != null && remainingList.size() > 0) {
                pending.setSelected(true);
                this.finished.setSelected(false);
                setData(false);
            } else {
                if (finishedList != null && finishedList.size() > 0) {
                    pending.setSelected(false);
                    this.finished.setSelected(true);
                    setData(true);
                }
            }
        }
    }

    /**
     * Single-list mode: shows only finished or only cancelled trips, depending on FILTER_TAG, and
     * stores the same subset in finishedList for searchQuery.
     */
    private void setDataForDriver() {
        List<AssignListItems.AssignsJob> filters = new ArrayList<>();
        if(FILTER_TAG!=null&&FILTER_TAG.equalsIgnoreCase("Finished")) {
            filters = filterForDriverFinishedTrips(allTripsMain);
            finishedList = filterForDriverFinishedTrips(allTripsMain);
        }else if(FILTER_TAG!=null&&FILTER_TAG.equalsIgnoreCase("Cancelled")){
            filters = filterForDriverCancelledTrips(allTripsMain);
            finishedList =  filterForDriverCancelledTrips(allTripsMain);
            }

        tripsInProgressList.clear();
        tripsInProgressList.addAll(filters);
        adapter.setAllTripsMain(tripsInProgressList);
        adapter.notifyDataSetChanged();

        // Recurses once on the first call when trips exist. isCreate is cleared first, so the
        // recursion does not repeat.
        if (isCreate) {
            isCreate = false;
            if (finishedList != null && finishedList.size() > 0) {
                setDataForDriver();
            }
        }
    }

    private List<AssignListItems.AssignsJob> filter(List<AssignListItems.AssignsJob> listIn, String text) {
        text = text.toLowerCase();

        final List<AssignListItems.AssignsJob> filteredModelList = new ArrayList<>();
        for (AssignListItems.AssignsJob model : listIn) {
            if (model.getJobStatus() != null) {
                final String status = model.getJobStatus().toLowerCase();
                if (status.contains(text.toLowerCase())) {
                    filteredModelList.add(model);
                }
            }
        }
        return filteredModelList;
    }

    /**
     * A trip counts as finished when its job status contains "finished" or its status contains
     * "cancelled", ignoring case. Trips with either status missing are left out of this list and
     * the pending list.
     */
    private List<AssignListItems.AssignsJob> filterForFinished(List<AssignListItems.AssignsJob> listIn) {
        String text = "finished".toLowerCase();
        String cancelText = "cancelled".toLowerCase();

        final List<AssignListItems.AssignsJob> filteredModelList = new ArrayList<>();
        for (AssignListItems.AssignsJob model : listIn) {
            if (model.getJobStatus() != null && model.getStatus() != null) {
                final String status = model.getJobStatus().toLowerCase();
                final String status1 = model.getStatus().toLowerCase();
                if (status.contains(text.toLowerCase()) || status1.contains(cancelText.toLowerCase())) {
                    filteredModelList.add(model);
                }
            }
        }
        return filteredModelList;
    }
    /**
     * Matches on job status only, but still drops trips whose status is null.
     */
    private List<AssignListItems.AssignsJob> filterForDriverFinishedTrips(List<AssignListItems.AssignsJob> listIn) {
        String text = "finished".toLowerCase();

        final List<AssignListItems.AssignsJob> filteredModelList = new ArrayList<>();
        for (AssignListItems.AssignsJob model : listIn) {
            if (model.getJobStatus() != null && model.getStatus() != null) {
                final String status = model.getJobStatus().toLowerCase();
                if (status.contains(text.toLowerCase()) ) {
                    filteredModelList.add(model);
                }
            }
        }
        return filteredModelList;
    }
    /**
     * Matches "cancelled" in status, not in job status. Trips with a null job status are still
     * dropped.
     */
    private List<AssignListItems.AssignsJob> filterForDriverCancelledTrips(List<AssignListItems.AssignsJob> listIn) {
        String cancelText = "cancelled".toLowerCase();

        final List<AssignListItems.AssignsJob> filteredModelList = new ArrayList<>();
        for (AssignListItems.AssignsJob model : listIn) {
            if (model.getJobStatus() != null && model.getStatus() != null) {
                final String status = model.getStatus().toLowerCase();
                if ( status.contains(cancelText.toLowerCase())) {
                    filteredModelList.add(model);
                }
            }
        }
        return filteredModelList;
    }
    /**
     * The exact complement of filterForFinished among trips that have both statuses. Example: job
     * status "Assigned" with status "Cancelled" is not pending.
     */
    private List<AssignListItems.AssignsJob> filterForPending(List<AssignListItems.AssignsJob> listIn) {
        String text = "finished".toLowerCase();
        String cancelText = "cancelled".toLowerCase();

        final List<AssignListItems.AssignsJob> filteredModelList = new ArrayList<>();
        for (AssignListItems.AssignsJob model : listIn) {
            if (model.getJobStatus() != null && model.getStatus()!=null) {
                final String status = model.getJobStatus().toLowerCase();
                final String status1 = model.getStatus().toLowerCase();
                if (!status.contains(text.toLowerCase()) && !status1.contains(cancelText.toLowerCase())) {
                    filteredModelList.add(model);
                }
            }
        }
        return filteredModelList;
    }

    /**
     * Loads one page of the driver's trips. The reply arrives later in tripsAllListener, which
     * calls this again with a larger skip until a page comes back empty.
     */
    public void getALLTripsList(String driverId, int skipCount) {
        mProgress.show();
        // A fresh load starts at skip 0 and clears the cache. Without this, reloads after an edit
        // would add duplicate trips.
        if (skipCount == 0) {
            allTripsMain.clear();
        }
        try {

            if (!WebIO.getInstance().emit("getDispatchAllTrips", makeParem(driverId, skipCount))) {
                mProgress.dismiss();

                Utils.showError(main, getString(R.string.error_occured));
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mProgress != null)
                mProgress.dismiss();
        }
    }

    private JSONObject makeParem(String driverId, int skipCount) throws Exception {
        JSONObject param = new JSONObject();
        param.put("driverId", driverId);
        param.put("skip", skipCount);
        return param;
    }

    /**
     * Stores the job id and opens the cancel-reason dialog. onButtonClick receives the chosen
     * reason.
     */
    public void showTripDropFwdDialog(String assignId) {
        this.assignId = assignId;
        CancelResionDialog.newInstance(this, true).show(getActivity().getSupportFragmentManager(), "cancel_Job_dialog");
    }

    /**
     * Sends the job's ready-for-pickup flag. The reply comes back on "updateAssignedJob", so it is
     * handled by the listeners for that event.
     */
    private void markedJobAsReady(boolean isReady, String assignId) {
        showDialogs(getContext());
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
            dissmis();
            Utils.showError(getView(), getString(R.string.error_occured));
        }
    }

    public void showDialogs(Context context) {
        mProgress.show();
    }

    /**
     * The "don't cancel" label closes the dialog and forgets the job. Any other reason opens the
     * signature screen for that job and reason, and its result is handled in onActivityResult
     * under REQUEST_CANCEL_SIGNATURE.
     */
    @Override
    public void onButtonClick(DialogFragment dialog, View view, String resonstr) {
        if (resonstr.equalsIgnoreCase(getString(R.string.don_t_cancel_job))) {
            dialog.dismiss();
            assignId = "";
        } else {
            dialog.dismiss();
            ActivityUtils.startCompanySignActivityForAssignCancel(
                    getActivity(),
                    this,
                    assignId,
                    resonstr,
                    true
            );
        }
    }

    private void updateAssignList(String assignId, String reason, String status) {
        mProgress.show();
        try {
            JSONObject object = new JSONObject();
            object.put("jobStatus", status);
            object.put("status", status);
            object.put("assignId", assignId);
            if (!reason.equalsIgnoreCase(""))
                object.put("changeReason", reason);
            if (!WebIO.getInstance().emit("updateAssignedJob", object)) {
                Utils.showError(getView(), getString(R.string.error_occured));
            }
            if (mProgress != null)
                mProgress.dismiss();

        } catch (Exception e) {
            e.printStackTrace();
            if (mProgress != null)
                mProgress.dismiss();

            Utils.showError(getView(), getString(R.string.error_occured));
        }
    }

    /**
     * Registering here and removing in onStop means list-update alerts only appear while the
     * fragment is started.
     */
    @Override
    public void onStart() {
        super.onStart();
        WebIO.getInstance().addEvent("updateAssignedJob", updateListListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        WebIO.getInstance().remove("updateAssignedJob", updateListListener);
    }

    /**
     * Shows a message in a custom layout with one OK button that dismisses it. The transparent
     * window background is set after show() so the layout's own shape is what appears.
     */
    private void showAlert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.dialog_layout, null);

        builder.setView(dialogLayout);
        TextView messageTV = dialogLayout.findViewById(R.id.message);
        TextView titleTV = dialogLayout.findViewById(R.id.title);
        titleTV.setText(getString(R.string.alert));
        messageTV.setText(message);
        Button cancelBtn = (Button) dialogLayout.findViewById(R.id.ok_btn);

        AlertDialog alertDialog = builder.create();
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
    }

    /**
     * A left swipe clears the ready flag of the job at that adapter position, and a right swipe
     * sets it.
     */
    @Override
    public void onSwipeLeft(int position) {
        markedJobAsReady(false, adapter.getItem(position).getId());
    }

    @Override
    public void onSwipeRight(int position) {
        markedJobAsReady(true, adapter.getItem(position).getId());
    }

    public void dissmis() {
        if (mProgress != null)
            mProgress.dismiss();
    }


    /**
     * Handles a new pickup time. The appointment is sent along with it so the two stay in step.
     */
    private SlideDateTimeListener listener = new SlideDateTimeListener() {

        @Override
        public void onDateTimeSet(Date date) {
            // Example: picking 09:30 sends scheduleTime 09:30 and appointmentTime 10:30. Picking
            // 23:15 rolls the appointment to 00:15 the next day, because Date normalises hour 24.
            updatedDateTime = String.valueOf(DateUtils.ConvertDateToDateTime(date));
            selectedDateTime = date;
            // Appointment defaults to one hour after the pickup time
            date.setHours(date.getHours() + 1);
            aptUpdatedDateTime = String.valueOf(DateUtils.ConvertDateToDateTime(date));
            emitUpdateAssignTime(false);
        }

        @Override
        public void onDateTimeCancel() {

        }
    };

    /**
     * Handles a new appointment time only. The schedule time is not sent.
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
     * Sends the new times in one "updateAssignedTrip" event. The two flags set here tell
     * updateTimeListener which labels to rewrite when the reply arrives.
     */
    private void emitUpdateAssignTime(boolean isWsNetworkTime) {
        if (Utils.isInternetAvailable(getContext())) {
            isTimeChange = true;
            mProgress.show();
            try {
                JSONObject object = new JSONObject();
                // The flag true sends only appointmentTime. False sends both times, as set by the
                // pickup-time listener.
                if (isWsNetworkTime) {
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
                if (mProgress != null)
                    mProgress.dismiss();

                Utils.showError(getView(), getString(R.string.error_occured));
            }

        } else {
            Utils.showError(getView(), getString(R.string.internet_not_enabled));
        }
    }


    /**
     * Handles "updateAssignedTrip" replies for both time and location edits. On success it updates
     * the time labels when a time was changed, notifies any RefreshAssignList subscriber, shows
     * the message and reloads from skip 0.
     */
    private FixBugListener updateTimeListener = new FixBugListener() {
        @Override
        public void call(String json) {
            Utils.print("updateAssignedTrip: " + json);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mProgress != null)
                        mProgress.dismiss();
                    try {
                        CommonResponse response = new Gson().fromJson(json, CommonResponse.class);
                        if (response.isSuccess()) {
                            // Location edits set isTimeChange false, so their replies skip this
                            // block. onActivityResult has already set their labels.
                            if (isTimeChange) {
                                Utils.playStatusChangeTone(MyApplication.getApplication());
                                try {
                                    if (aptTimeChange) {
                                        aptTimeChange = false;
                                        aptDateEditTV.setText("Appointment: "+DateUtils.standardFormat(aptUpdatedDateTime));
                                    } else {
                                        dateEditTV.setText(getString(R.string.pick_time) + ": " + DateUtils.standardFormat(updatedDateTime));
                                        aptDateEditTV.setText("Appointment: "+DateUtils.standardFormat(aptUpdatedDateTime));

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();

                                }

                            }
                            // The event is posted only when something has subscribed to
                            // RefreshAssignList.
                            if (EventBus.getDefault().hasSubscriberForEvent(RefreshAssignList.class)) {
                                EventBus.getDefault().post(new RefreshAssignList(true));
                            }
                            showAlert(response.getMessage());
                            getALLTripsList(driverId, 0);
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
     * Builds the search view. Each change to the query filters the current tab at once, and
     * submitting only hides the keyboard focus.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search_menu, menu);

        searchViewItem = menu.findItem(R.id.action_search);
        searchViewAndroidActionBar =
                (SearchView) MenuItemCompat.getActionView(searchViewItem);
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
              searchQuery(newText);
                return false;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Filters the stored list for the selected tab, not the shown list. Each keystroke therefore
     * searches the full tab again, and clearing the query brings every trip in that tab back.
     */
    public void searchQuery(String newText)
    {
        List<AssignListItems.AssignsJob> filters = new ArrayList<>();
        if (pending.isSelected()) {
            if (remainingList != null)
                filters = queryFilter(remainingList, newText);
        } else {
            if (finishedList != null)
                filters = queryFilter(finishedList, newText);
        }
        tripsInProgressList.clear();
        tripsInProgressList.addAll(filters);
        adapter.setAllTripsMain(tripsInProgressList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Matches the query, ignoring case, against the client and driver names, track and trip ids,
     * both addresses and the job status. It also matches the company type of the first company
     * whose title contains the query.
     */
    private List<AssignListItems.AssignsJob> queryFilter(List<AssignListItems.AssignsJob> listIn, String text) {
        String companyType = "";
        text = text.toLowerCase();
        // Only the first company title that matches is used. Example: if the query is part of two
        // titles, only the first one's value is compared with the trips' company type.
        List<CompaniesNameList> companiesList = MyApplication.getCompanyNameList();
        for (int i = 0; i < companiesList.size(); i++) {
            if (companiesList.get(i).getTitle().toLowerCase().contains(text.toLowerCase())) {
                companyType = companiesList.get(i).getValue();
                break;
            }
        }
        // An empty query matches every trip that has at least one non-null searched field, since
        // any string contains "".
        final List<AssignListItems.AssignsJob> filteredModelList = new ArrayList<>();
        for (AssignListItems.AssignsJob model : listIn) {
            if ((model.getPriorityClient() != null &&
                    model.getPriorityClient().getDisplayName().toLowerCase().contains(text.toLowerCase()))
                    || (model.getDriver() != null && model.getDriver().getDisplayName().toLowerCase().contains(text.toLowerCase()))
                    || (model.getTrackId() != null && model.getTrackId().toLowerCase().contains(text.toLowerCase()))
                    || (model.getJobOriginAddress() != null && model.getJobOriginAddress().toLowerCase().contains(text.toLowerCase()))
                    || (model.getJobDestinationAddress() != null && model.getJobDestinationAddress().toLowerCase().contains(text.toLowerCase()))
                    || (model.getTripId() != null && model.getTripId().toLowerCase().contains(text.toLowerCase()))
                    || (model.getJobStatus() != null && model.getJobStatus().toLowerCase().contains(text.toLowerCase())
                    || (model.getCompanyType() != null && companyType.length() > 0 && model.getCompanyType().toLowerCase().contains(companyType.toLowerCase())))) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    /**
     * Applies a picked location to the open job and its label before sending it, so the panel
     * shows the new address even before the server replies.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ActivityUtils.REQUEST_PICK_LOCATION && resultCode == Activity.RESULT_OK) {
            // Without the "ddes" extra the result is treated as a pickup location.
            boolean destination = data.getBooleanExtra("ddes", false);
            if (destination) {
                this.destination = data.getParcelableExtra("kAddress");
                dropEditTV.setText(this.destination.getAddress());
                this.data.setJobDestinationAddress(this.destination.getAddress());
                this.data.setJobDestinationLatitude(this.destination.getLatitude());
                this.data.setJobDestinationLongitude(this.destination.getLongitude());
                updateAssignTripPickup(this.destination, true);
            } else {
                source = data.getParcelableExtra("kAddress");
                pickFromEditTV.setText(this.source.getAddress());

                this.data.setJobOriginAddress(this.source.getAddress());
                this.data.setJobOriginLatitude(this.source.getLatitude());
                this.data.setJobOriginLongitude(this.source.getLongitude());
                updateAssignTripPickup(this.source, false);
            }

        }
        // A successful driver assignment or a signed cancellation both reload the list from the
        // first page.
        if (requestCode == ActivityUtils.REQUEST_ASSIGN_DRIVER && resultCode == Activity.RESULT_OK) {
            getALLTripsList(driverId, 0);
        }
        if (requestCode == ActivityUtils.REQUEST_CANCEL_SIGNATURE && resultCode == Activity.RESULT_OK) {
            showAlert("Trip has been cancelled successfully.");
            getALLTripsList(driverId, 0);
        }
    }

    /**
     * Sends only the changed end of the trip (origin or destination fields) along with the job id.
     */
    private void updateAssignTripPickup(TargetLocation target, boolean isDestination) {

        if (Utils.isInternetAvailable(getContext())) {
            // Keeps updateTimeListener from rewriting the time labels with values left over from
            // an earlier time edit.
            isTimeChange = false;
            mProgress.show();
            try {
                JSONObject object = new JSONObject();
                object.put("assignId", data.getId());
                if (isDestination) {
                    object.put("jobDestinationLatitude", target.getLatitude());
                    object.put("jobDestinationLongitude", target.getLongitude());
                    object.put("jobDestinationAddress", target.getAddress());

                } else {
                    object.put("jobOriginLatitude", target.getLatitude());
                    object.put("jobOriginLongitude", target.getLongitude());
                    object.put("jobOriginAddress", target.getAddress());
                }

                if (!WebIO.getInstance().emit("updateAssignedTrip", object)) {
                    mProgress.dismiss();
                    Utils.showError(getView(), getString(R.string.error_occured));
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (mProgress != null)
                    mProgress.dismiss();

                Utils.showError(getView(), getString(R.string.error_occured));
            }

        } else {
            Utils.showError(getView(), getString(R.string.internet_not_enabled));
        }
    }


    /**
     * Fills the edit panel from data. Setting the texts fires the change watchers, so
     * isEditNotesChange is cleared after the texts are set. Otherwise opening the panel would look
     * like an unsaved edit.
     */
    public void setViewData() {
        editNotes.setText("");
        isEditNotesChange = false;
        AssignListItems.AssignsJob finalData = data;
        if (finalData != null) {
            pickFromEditTV.setText(finalData.getJobOriginAddress());
            dropEditTV.setText(finalData.getJobDestinationAddress());
            try {
                dateEditTV.setText(getString(R.string.pick_time) + ": " + DateUtils.standardFormat(data.getScheduleTime()));
                aptDateEditTV.setText("Appointment: "+DateUtils.standardFormat(data.getAppointmentTime()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            driverRate.setText(finalData.getSpecialRate());
            // A job with a non-empty customer rate shows that rate under the customer label.
            // Otherwise its pre-special rate is shown under the broker label, and
            // updateAssignEditNotes uses that label to pick the key.
            if(data.getCustomerSpecialRate()!=null&&data.getCustomerSpecialRate().length()>0) {
                brokerRate.setText(data.getCustomerSpecialRate());
                brokerTV.setText(R.string.customer_rate);
            }
            else {
                brokerRate.setText(data.getPreSpecialRate());
                brokerTV.setText(R.string.broker_rate);
            }
        }
        isEditNotesChange = false;
    }

    /**
     * Hides the edit panel if it is showing and returns true, so a caller can treat the event as
     * handled. It returns false when the panel was already hidden.
     */
    public boolean isVisiable() {
        if (editLayout.getVisibility() == View.VISIBLE) {
            editLayout.setVisibility(View.GONE);
            return true;
        } else {
            return false;
        }

    }

    /**
     * Returns the fragment's own cache list, not a copy, so changes made by a caller show up in
     * the next refresh.
     */
    public  List<AssignListItems.AssignsJob> getAllData(){
        return  allTripsMain;
    }


    @Override
    public void onClick(int position, int status) {

    }
}
