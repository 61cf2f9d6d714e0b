/*
 * Shows the driver's active trips and sends the driver into the right next screen for each trip.
 * The list comes from one of two sources. Online, it is the reply to a "driverActiveTrips" socket
 * emit, and that reply first prunes the local SQLite trips the server no longer reports. Offline,
 * it comes straight from the stored trips. Socket listeners are registered in onStart and removed
 * in onStop, while the EventBus subscription lasts from onCreate to onDestroy. Socket replies are
 * posted to the main thread through a shared Handler, and the id field carries the job being
 * synced from the click that starts a sync to its reply.
 */
package driver.cab.com.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;

import driver.cab.com.DynamicFareModule.calculations.TripDynamicFareCalculation;
import driver.cab.com.DynamicFareModule.models.TripInfo;
import driver.cab.com.MyApplication;
import driver.cab.com.R;
import driver.cab.com.adapter.ActiveTripsAdapter;
import driver.cab.com.communication.database.SQLiteDatabaseHandler;
import driver.cab.com.communication.database.TripObject;
import driver.cab.com.communication.models.CancelTripObject;
import driver.cab.com.communication.response.ActiveTripsResponse;
import driver.cab.com.communication.response.CommonResponse;
import driver.cab.com.dialog.Progress;
import driver.cab.com.event.CancelDialog;
import driver.cab.com.event.DialogAlertEvent;
import driver.cab.com.event.RefreshDBTrips;
import driver.cab.com.sockets.FixBugListener;
import driver.cab.com.sockets.WebIO;
import driver.cab.com.utils.ActivityUtils;
import driver.cab.com.utils.FontUtils;
import driver.cab.com.utils.Fonts;
import driver.cab.com.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class ActiveTripsActivity extends BaseActivity {

    public static final int REQUEST_RESULT = 4897;

    @BindView(R.id.list)
    RecyclerView list;

    @BindView(R.id.main)
    RelativeLayout main;

    @BindView(R.id.empty_msg)
    TextView emptyMsg;

    /**
     * Job id of the trip whose offline sync is in flight. It is set just before getSyncJobs, read
     * by syncListener to delete that trip's rows, and reset to empty after a successful sync.
     */
    public String id = "";
    @BindView(R.id.empty)
    LinearLayout empty;

    /**
     * Backing list shared with the adapter. It is only cleared and refilled in place, never
     * reassigned after onCreate, so notifyDataSetChanged shows the new rows.
     */
    private List<TripInfo> tripsList;

    private ActiveTripsAdapter adapter;

    private Progress mProgress;

    /**
     * Latest snapshot of stored trips. Each row keeps its trip as JSON in getJobInfo, which is
     * parsed back into a TripInfo.
     */
    private List<TripObject> dbTripsObjects;

    Unbinder unbinder;

    /**
     * Created with the activity on the main thread, so runnables posted by the socket listeners
     * run where views may be touched.
     */
    private Handler handler = new Handler();

    /**
     * True only between onStart and onStop. showCancelTripDialog uses it to skip the dialog and
     * the reload while the screen is hidden.
     */
    private boolean isActivityOnTop = false;

    /**
     * Handles the reply to "syncOfflineJob". On success the synced trip is removed locally and the
     * list reloaded. On failure, a message containing "cancelled" or "finished" (case-sensitive
     * match) means the server has already closed the trip, so its local rows are dropped too and a
     * dialog is shown. Any other failure is only toasted.
     */
    private FixBugListener syncListener = new FixBugListener() {
        @Override
        public void call(final String result) {

            Utils.print("syncOfflineJob:trips_list:" + result);
            handler.post(new Runnable() {

                @Override
                public void run() {

                    Gson gson = new Gson();

                    CommonResponse commonResponse = gson.fromJson(result, CommonResponse.class);

                    if (commonResponse.isSuccess()) {
                        Utils.playStatusChangeTone(MyApplication.getApplication());

                        SQLiteDatabaseHandler.getHandler(ActiveTripsActivity.this);
                        // Deletes both the trip row and its stored trail for the synced job, so
                        // the reload below does not pick it up from the database.
                        SQLiteDatabaseHandler.deleteTripFromDB(ActiveTripsActivity.this, id);
                        SQLiteDatabaseHandler.deleteTripTrailFromDB(ActiveTripsActivity.this, id);
                        showDialog(commonResponse.getMessage());
                        // Reset so a later reply is not tied to this job.
                        id = "";
                        getActiveTripsList();
                    } else {
                        if (!commonResponse.getMessage().contains("cancelled") &&
                                !commonResponse.getMessage().contains("finished")) {
                            Toast.makeText(MyApplication.getApplication(), commonResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            SQLiteDatabaseHandler.getHandler(ActiveTripsActivity.this);
                            SQLiteDatabaseHandler.deleteTripFromDB(ActiveTripsActivity.this, id);
                            SQLiteDatabaseHandler.deleteTripTrailFromDB(ActiveTripsActivity.this, id);
                            // The dialog's OK button reloads the list, so the closed trip drops
                            // out of view only after the driver acknowledges it.
                            tripCancelDialog("Trip Cancelled", commonResponse.getMessage());
                        }
                    }
                    // Runs on every branch, closing the progress shown by getSyncJobs.
                    dissmissProgressD();
                }
            });
        }
    };

    private FixBugListener markActiveListener = new FixBugListener() {
        @Override
        public void call(final String result) {

            Utils.print("markActiveJob:" + result);
            handler.post(new Runnable() {

                @Override
                public void run() {
                    CommonResponse commonResponse = new Gson().fromJson(result, CommonResponse.class);
                }
            });
        }
    };
    /**
     * Handles the "driverActiveTrips" reply requested by getActiveTripsList. When the database
     * already holds trips, the server list is used only to prune them and the screen shows the
     * surviving stored trips. Otherwise it shows the server's jobs directly. Example: stored A and
     * B, server reports B and C, so A is deleted and only B is listed. With nothing stored, B and
     * C are listed.
     */
    private FixBugListener activeTripsListener = new FixBugListener() {
        @Override
        public void call(final String result) {

            handler.post(new Runnable() {
                @Override
                public void run() {

                    Utils.print("driverActiveTrips: " + result);

                    Gson gson = new Gson();

                    ActiveTripsResponse activeTripsResponse = gson.fromJson(result, ActiveTripsResponse.class);

                    if (activeTripsResponse.isSuccess()) {

                        // Stored trips are read fresh here rather than reusing the previous
                        // snapshot.
                        dbTripsObjects = SQLiteDatabaseHandler.getMyTripsFromDB(ActiveTripsActivity.this);

                        if (dbTripsObjects != null && dbTripsObjects.size() > 0) {

                            // drop locally stored trips the server no longer reports as active
                            for (int p = 0; p < dbTripsObjects.size(); p++) {

                                boolean isContain = false;
                                if (activeTripsResponse.getJobs() != null && activeTripsResponse.getJobs().size() > 0) {
                                    for (int r = 0; r < activeTripsResponse.getJobs().size(); r++) {

                                        // A stored job id must be non-null, since equals is called
                                        // on it. The nested scan costs stored trips times reported
                                        // jobs.
                                        if (dbTripsObjects.get(p).getJobId().equals(activeTripsResponse.getJobs().get(r).getId())) {

                                            isContain = true;
                                            break;
                                        }
                                    }
                                }
                                if (!isContain) {

                                    SQLiteDatabaseHandler.deleteTripFromDB(MyApplication.getApplication(), dbTripsObjects.get(p).getJobId());
                                    SQLiteDatabaseHandler.deleteTripTrailFromDB(MyApplication.getApplication(), dbTripsObjects.get(p).getJobId());
                                }
                            }

                            // Re-read after the deletions so the list is built only from rows that
                            // survived.
                            dbTripsObjects = SQLiteDatabaseHandler.getMyTripsFromDB(ActiveTripsActivity.this);

                            tripsList.clear();
                            for (int i = 0; i < dbTripsObjects.size(); i++) {

                                Gson gson2 = new Gson();
                                TripObject tripObject = dbTripsObjects.get(i);
                                // The stored JSON, not the server job, supplies what is shown for
                                // each trip.
                                TripInfo aTrip = gson2.fromJson(tripObject.getJobInfo(), TripInfo.class);
                                tripsList.add(aTrip);
                            }
                        } else {
                            tripsList.clear();

                            if (activeTripsResponse.getJobs() != null) {
                                tripsList.addAll(activeTripsResponse.getJobs());
                            }
                        }

                        // Notified after every successful reply, including when the list became
                        // empty.
                        adapter.notifyDataSetChanged();

                        if (tripsList.size() == 0) {
                            emptyMsg.setVisibility(View.VISIBLE);
                        }

                        // With exactly one trip the driver is sent straight into it. Zero or
                        // several trips stay on this list for a tap.
                        if (tripsList.size() == 1) {
                            startTripImmediately(tripsList.get(0));
                        }
                    } else {

                        // A failure keeps the previous list and shows the server's message on the
                        // root layout.
                        Utils.showError(main, activeTripsResponse.getMessage());
                    }

                    // Dismisses the progress shown by getActiveTripsList whatever the outcome.
                    if (mProgress != null)
                        mProgress.dismiss();
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Registered first so EventBus events such as CancelDialog reach this screen until
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);

        setContentView(R.layout.activity_active_trips);

        mProgress = new Progress();
        mProgress.make(this);
        SQLiteDatabaseHandler.getHandler(ActiveTripsActivity.this);
        // Binding must follow setContentView, since the bound views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);

        setActionBarTitle(FontUtils.getStyledTitle(this, R.string.active_trips, Fonts.helviteca.getName()));

        list.setLayoutManager(new LinearLayoutManager(this));

        tripsList = new ArrayList<>();

        // The anonymous subclass supplies the click behaviour and shares tripsList, so refills of
        // that list show up after notifyDataSetChanged.
        adapter = new ActiveTripsAdapter(tripsList) {

            @Override
            public void onClickListener(TripInfo aTrip) {

                // Tells the server this trip is now active, then picks a screen by status first
                // and job type second, with every comparison ignoring case. Completed company
                // trips (priority, assigned, cooperate) go to signatures or a company receipt, and
                // other completed trips go to a plain receipt. Finished trips are synced, and open
                // trips go to the company or the standard on-way screen.
                markTripAsActive(aTrip.getId());
                if (aTrip.getJobStatus().equalsIgnoreCase("completed")) {

                    if (aTrip.getJobType().equalsIgnoreCase("priority") || aTrip.getJobType().equalsIgnoreCase("assigned") || aTrip.getJobType().equalsIgnoreCase("cooperate")) {

                        if (aTrip.isTakeSignaturesOnly()) {
                            ActivityUtils.startCompanySignatureActivityNew(ActiveTripsActivity.this, aTrip.getId(), aTrip.getJobType(), aTrip.getCopay(), aTrip.isOdometer());
                        } else {
                            ActivityUtils.startCompanyReceiptActivity(ActiveTripsActivity.this, aTrip.getId(), aTrip.getJobType());
                        }
                    } else {
                        ActivityUtils.startReceiptActivity(ActiveTripsActivity.this, aTrip.getId());
                    }

                } else if (aTrip.getJobStatus().equalsIgnoreCase("finished")) {

                    // Stored before getSyncJobs so syncListener knows which local rows to delete
                    // when the reply arrives.
                    id = aTrip.getId();
                    getSyncJobs(aTrip, aTrip.getId());

                } else if (aTrip.getJobType().equalsIgnoreCase("priority") || aTrip.getJobType().equalsIgnoreCase("cooperate") || aTrip.getJobType().equalsIgnoreCase("assigned")) {

                    ActivityUtils.startCompanyDriverOnWayScreen(ActiveTripsActivity.this, aTrip.getId(), aTrip.getJobType(), aTrip.getRealOdometer());
                } else if (aTrip.getJobType().equalsIgnoreCase("hail") || aTrip.getJobType().equalsIgnoreCase("takemehome") || aTrip.getJobType().equalsIgnoreCase("normal")) {
                    ActivityUtils.startDriverOnWayScreen(ActiveTripsActivity.this, aTrip.getId(), aTrip.getJobType());
                } else {
                    // Any open trip whose type is outside the six listed ones ends here and the
                    // screen stays open.
                    Toast.makeText(ActiveTripsActivity.this, "Invalid job type", Toast.LENGTH_SHORT).show();
                }

            }
        };
        adapter.setEmpty(empty);

        list.setAdapter(adapter);
    }

    /**
     * Acts only when online. It computes the offline fare for the trip first, then builds the sync
     * payload for id and emits it as "syncOfflineJob", whose reply goes to syncListener, which
     * closes the progress shown here.
     */
    public void getSyncJobs(TripInfo aTrip, String id) {

        if (Utils.isOnline(ActiveTripsActivity.this, WebIO.getInstance().connected())) {

            showProgressDialogs(ActiveTripsActivity.this);

            TripDynamicFareCalculation.getOfflineFare(ActiveTripsActivity.this, aTrip);

            WebIO.getInstance().emit("syncOfflineJob", TripDynamicFareCalculation.getSyncJobs(ActiveTripsActivity.this, id));

        } else {
            Toast.makeText(MyApplication.getApplication(), getString(R.string.check_your_internet), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Emits {"jobId": id} without waiting for a reply. When offline nothing is sent and nothing is
     * queued for later.
     */
    public void markTripAsActive(String id) {

        if (Utils.isOnline(ActiveTripsActivity.this, WebIO.getInstance().connected())) {

            try {
                JSONObject object = new JSONObject();
                object.put("jobId", id);

                WebIO.getInstance().emit("markActiveJob", object);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Message dialog used after a successful sync. The transparent window background leaves only
     * the inflated layout's own background visible.
     */
    private void showDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ActiveTripsActivity.this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_layout, null);
        builder.setView(dialogView);
        TextView messageText = dialogView.findViewById(R.id.message);
        TextView title = dialogView.findViewById(R.id.title);
        title.setText(getString(R.string.alert));
        messageText.setText(message);
        Button okBtn = dialogView.findViewById(R.id.ok_btn);
        final AlertDialog alertDialog = builder.create();
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        alertDialog.show();
    }

    /**
     * The context argument is not used. The Progress created in onCreate is reused.
     */
    public void showProgressDialogs(Context con) {
        mProgress.show();
    }

    public void dissmissProgressD() {
        if (mProgress != null)
            mProgress.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen. onStart has already registered the socket listeners
        // by then, so the reply is caught.
        getActiveTripsList();
    }

    /**
     * Reloads whenever a RefreshDBTrips event is posted.
     */
    @Subscribe
    public void refreshDBList(RefreshDBTrips refreshDBTrips) {
        getActiveTripsList();
    }

    /**
     * Online, it shows progress and emits "driverActiveTrips" with an empty body, and
     * activeTripsListener fills the list later. Offline, it builds the list straight from the
     * database without any pruning.
     */
    public void getActiveTripsList() {

        // Uses Utils.isInternetAvailable, unlike the emits elsewhere, which check Utils.isOnline
        // together with the socket's connected state.
        if (Utils.isInternetAvailable(ActiveTripsActivity.this)) {
            mProgress.show();
            JSONObject object = new JSONObject();
            WebIO.getInstance().emit("driverActiveTrips", object);
        } else {
            dbTripsObjects = SQLiteDatabaseHandler.getMyTripsFromDB(ActiveTripsActivity.this);

            // Cleared before the database check so an empty database leaves an empty list.
            tripsList.clear();
            if (dbTripsObjects != null && dbTripsObjects.size() > 0) {

                for (int i = 0; i < dbTripsObjects.size(); i++) {

                    Gson gson2 = new Gson();
                    TripObject tripObject = dbTripsObjects.get(i);
                    TripInfo aTrip = gson2.fromJson(tripObject.getJobInfo(), TripInfo.class);
                    tripsList.add(aTrip);
                }

                // Same single-trip auto-open as the online path.
                if (tripsList.size() == 1) {
                    startTripImmediately(tripsList.get(0));
                }
            }
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Follows the same routing as the list click, but runs automatically when exactly one trip
     * exists. It finishes this activity after starting a receipt, signature or on-way screen. A
     * finished trip keeps the screen open, since its sync reply is handled by syncListener here,
     * and an invalid type also keeps it open.
     */
    private void startTripImmediately(TripInfo aTrip) {

        markTripAsActive(aTrip.getId());
        if (aTrip.getJobStatus().equalsIgnoreCase("completed")) {

            if (aTrip.getJobType().equalsIgnoreCase("priority") || aTrip.getJobType().equalsIgnoreCase("assigned") || aTrip.getJobType().equalsIgnoreCase("cooperate")) {

                if (aTrip.isTakeSignaturesOnly()) {
                    ActivityUtils.startCompanySignatureActivityNew(ActiveTripsActivity.this, aTrip.getId(), aTrip.getJobType(), aTrip.getCopay(), aTrip.isOdometer());
                } else {
                    ActivityUtils.startCompanyReceiptActivity(ActiveTripsActivity.this, aTrip.getId(), aTrip.getJobType());
                }
            } else {
                ActivityUtils.startReceiptActivity(ActiveTripsActivity.this, aTrip.getId());
            }
            finish();
        } else if (aTrip.getJobStatus().equalsIgnoreCase("finished")) {

            id = aTrip.getId();
            getSyncJobs(aTrip, aTrip.getId());

        } else if (aTrip.getJobType().equalsIgnoreCase("priority") || aTrip.getJobType().equalsIgnoreCase("cooperate") || aTrip.getJobType().equalsIgnoreCase("assigned")) {

            ActivityUtils.startCompanyDriverOnWayScreen(ActiveTripsActivity.this, aTrip.getId(), aTrip.getJobType(), aTrip.getRealOdometer());

            finish();

        } else if (aTrip.getJobType().equalsIgnoreCase("hail") || aTrip.getJobType().equalsIgnoreCase("takemehome") || aTrip.getJobType().equalsIgnoreCase("normal")) {
            ActivityUtils.startDriverOnWayScreen(ActiveTripsActivity.this, aTrip.getId(), aTrip.getJobType());

            finish();
        } else {
            Toast.makeText(ActiveTripsActivity.this, "Invalid job type", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // EventBus registration from onCreate ends here, and socket listener removal is repeated.
        WebIO.getInstance().remove("driverActiveTrips", activeTripsListener);
        WebIO.getInstance().remove("syncOfflineJob", syncListener);
        WebIO.getInstance().remove("markActiveJob", markActiveListener);
        EventBus.getDefault().unregister(this);
        if (mProgress != null)
            mProgress.dismiss();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The action bar's up arrow behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * CancelDialog events without a cancel object are ignored.
     */
    @Subscribe
    public void cancelDialogEvent(CancelDialog cancelDialog) {

        if (cancelDialog.getCancelTripObject() != null) {
            showCancelTripDialog(cancelDialog.getCancelTripObject());
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Set before the listeners are added, so cancel events from now on show their dialog.
        isActivityOnTop = true;

        // Pairs with the removals in onStop, and the fetch from onResume relies on these being in
        // place.
        WebIO.getInstance().addEvent("driverActiveTrips", activeTripsListener);
        WebIO.getInstance().addEvent("syncOfflineJob", syncListener);
        WebIO.getInstance().addEvent("markActiveJob", markActiveListener);

    }

    @Override
    public void onStop() {
        super.onStop();
        isActivityOnTop = false;
        // Removed here, matching the registration in onStart.
        WebIO.getInstance().remove("driverActiveTrips", activeTripsListener);
        WebIO.getInstance().remove("syncOfflineJob", syncListener);
        WebIO.getInstance().remove("markActiveJob", markActiveListener);
    }

    /**
     * Local rows for the cancelled job are deleted even when the screen is hidden, so a later
     * database load won't list it. A null or empty job id skips the delete.
     */
    private void showCancelTripDialog(final CancelTripObject cancelTripObject) {

        if (cancelTripObject.getJobId() != null && cancelTripObject.getJobId().length() > 0) {
            SQLiteDatabaseHandler.getHandler(MyApplication.getApplication());
            SQLiteDatabaseHandler.deleteTripFromDB(MyApplication.getApplication(), cancelTripObject.getJobId());
            SQLiteDatabaseHandler.deleteTripTrailFromDB(MyApplication.getApplication(), cancelTripObject.getJobId());
        }

        // EventBus delivers on the posting thread by default, so the reload and the dialog are
        // moved to the UI thread, and only while the screen is visible.
        if (isActivityOnTop) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    getActiveTripsList();
                    AlertDialog.Builder builder = new AlertDialog.Builder(ActiveTripsActivity.this);
                    View dialogView = getLayoutInflater().inflate(R.layout.dialog_layout, null);
                    builder.setView(dialogView);
                    TextView messageText = dialogView.findViewById(R.id.message);
                    TextView title = dialogView.findViewById(R.id.title);
                    title.setText("Trip Update");

                    if (cancelTripObject.getPriorityClient() != null) {
                        cancelTripObject.getPriorityClient().getDisplayName();
                        cancelTripObject.getJobOriginAddress();
                    } else {
                        cancelTripObject.getJobOriginAddress();
                    }
                    // Only the event's message is shown, under a fixed title.
                    messageText.setText(cancelTripObject.getMessage());
                    Button okBtn = dialogView.findViewById(R.id.ok_btn);
                    final AlertDialog alertDialog = builder.create();
                    // Not cancellable, so it closes only through OK.
                    alertDialog.setCancelable(false);
                    okBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    });
                    alertDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
                    alertDialog.show();

                }
            });

        }
    }

    /**
     * Used for sync failures that report the trip as cancelled or finished. OK reloads the list.
     */
    private void tripCancelDialog(String title, String message) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(ActiveTripsActivity.this);
                View dialogView = getLayoutInflater().inflate(R.layout.dialog_layout, null);
                builder.setView(dialogView);
                TextView messageText = dialogView.findViewById(R.id.message);
                TextView titleTxt = dialogView.findViewById(R.id.title);
                titleTxt.setText(title);
                messageText.setText(message);
                Button okBtn = dialogView.findViewById(R.id.ok_btn);
                final AlertDialog alertDialog = builder.create();
                alertDialog.setCancelable(false);
                okBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                        getActiveTripsList();

                    }
                });
                alertDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
                alertDialog.show();
            }
        });

    }

    /**
     * Shows the message of any posted DialogAlertEvent.
     */
    @Subscribe
    public void onDisplayDialogEvent(DialogAlertEvent dialogAlertEvent) {
        showAlert(dialogAlertEvent.getMessage());
    }

    /**
     * Uses the framework AlertDialog rather than the AppCompat one, and sets the transparent
     * background after show.
     */
    private void showAlert(String message) {

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ActiveTripsActivity.this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_layout, null);
        builder.setView(dialogView);
        TextView messageText = dialogView.findViewById(R.id.message);
        TextView title = dialogView.findViewById(R.id.title);
        title.setText(getString(R.string.alert));
        messageText.setText(message);

        Button okBtn = dialogView.findViewById(R.id.ok_btn);
        final android.app.AlertDialog alertDialog = builder.create();
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);

    }
}
