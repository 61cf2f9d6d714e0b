package driver.cab.com.DynamicFareModule.ui;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import com.directions.route.RouteException;
import com.directions.route.RoutingListener;
import com.ebanx.swipebtn.OnActiveListener;
import com.ebanx.swipebtn.SwipeButton;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.gson.Gson;

import driver.cab.com.AccidentialReoprtingModule.dialogs.EmergencyAlertDialog;
import driver.cab.com.AccidentialReoprtingModule.models.AccidentalReport;
import driver.cab.com.DynamicFareModule.calculations.TripDynamicFareCalculation;
import driver.cab.com.DynamicFareModule.models.TripInfo;
import driver.cab.com.MyApplication;
import driver.cab.com.R;
import driver.cab.com.communication.database.SQLiteDatabaseHandler;
import driver.cab.com.communication.models.CancelTripObject;
import driver.cab.com.dialog.CancelDropResionDialog;
import driver.cab.com.dialog.CancelResionDialog;
import driver.cab.com.dialog.JobCancelDialog;
import driver.cab.com.dialog.NavigationSelectionDialog;
import driver.cab.com.dialog.TripChecklistDialog;
import driver.cab.com.event.CancelDialog;
import driver.cab.com.event.DialogAlertEvent;
import driver.cab.com.event.RefreshDBTrips;
import driver.cab.com.sockets.WebIO;
import driver.cab.com.ui.CompanyDriverOnWayActivity;
import driver.cab.com.ui.fragments.BaseLocationFragment;
import driver.cab.com.utils.ActivityUtils;
import driver.cab.com.utils.SharedPrefers;
import driver.cab.com.utils.Utils;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the on-the-way screen for a multi-stop dynamic fare trip. A job is started with the
 * swipe button (onActive), or through the checklist for wheelchair trips. Drop, exchange, cancel
 * and emergency dialogs report back through the listener interfaces below.
 */
public class MultiDynamicFareCompanyDriverOnHisWayFragment extends BaseLocationFragment implements
        View.OnClickListener,
        OnActiveListener, GoogleApiClient.ConnectionCallbacks, RoutingListener, CompoundButton.OnCheckedChangeListener, GoogleApiClient.OnConnectionFailedListener,
        JobCancelDialog.JobCancelDialogClickListener,
        CancelResionDialog.CancelResionDialogClickListener,
        OnMapReadyCallback, NavigationSelectionDialog.NavigationSelectionDialogClickListener, CancelDropResionDialog.CancelDropResionDialogClickListener, EmergencyAlertDialog.EmergencyAlertDialogClickListener, TripChecklistDialog.TripChecklistDialogClickListener {
    private String jobId;

    private TextView exchangeTrip;
    private boolean isFromOnClick;

    private AlertDialog alertDialog;

    private TextView jobStatusBtn;

    private RelativeLayout notesLayout, addToll;

    @BindView(R.id.button_layout_two)
    FrameLayout buttonLayoutTwo;

    @BindView(R.id.my_view)
    LinearLayout myView;
    private boolean isActivityOnTop;
    boolean isUp;
    boolean isFirstTime;

    @BindView(R.id.swipe_btn)
    SwipeButton swipeBtn;

    private TripInfo jobInfo;

    private boolean isJobToStart, isActiveJob;


    /**
     * The alarm is removed and the loader shown before the emit. The server's answer ends the
     * loading state.
     */
    public void dropAndHoldJob(String jobId, String otherDriverId, String changeReason) {
        showLoader();
        deleteTripAlarm();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("jobId", jobId);
            jsonObject.put("changeReason", changeReason);
            // An empty otherDriverId leaves out the driverId key, which is how a plain drop (see
            // onDropOkButtonClick) is sent. A null otherDriverId throws here.
            if (otherDriverId.length() > 0)
                jsonObject.put("driverId", otherDriverId);
            WebIO.getInstance().emit("dropTrip", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * This hands the trip to another driver. The job id comes from jobInfo, while the synced
     * payload is looked up by the jobId field.
     */
    public void exchangeTrip(String otherDriverId, String changeReason) {
        System.out.println("====otherDriverId=====" + otherDriverId);
        System.out.println("====otherDriverId=====" + changeReason);
        deleteTripAlarm();
        showLoader();
        JSONObject jsonObject = new JSONObject();
        try {
            // The synced job payload replaces the empty object. The keys put below overwrite any
            // keys of the same name in that payload.
            jsonObject = TripDynamicFareCalculation.getSyncJobs(getActivity(), jobId);
            jsonObject.put("driverId", otherDriverId);
            jsonObject.put("jobId", jobInfo.getId());
            jsonObject.put("changeReason", changeReason);
            WebIO.getInstance().emit("memberExchangeTrip", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void showTripDropFwdDialog() {
        CancelDropResionDialog
                .newInstance(this)
                .show(getActivity().getSupportFragmentManager(), "drop_fwd_dialog");
    }

    @Override
    public void onDropOkButtonClick(DialogFragment dialog, View view, String reason) {
        dialog.dismiss();
        // An empty driver id means the trip is dropped without handing it to another driver.
        dropAndHoldJob(jobId, "", reason);
    }

    @Override
    public void onDropCancelButtonClick(DialogFragment dialog, View view) {
        dialog.dismiss();
    }

    @Subscribe
    public void cancelDialogEvent(CancelDialog event) {
        if (event.getCancelTripObject() != null) {
            showCancelTripDialog(event.getCancelTripObject());
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        isActivityOnTop = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isActivityOnTop = false;
    }

    private void showCancelTripDialog(CancelTripObject cancelTripObject) {

        // The local trip and its trail are deleted even when no dialog can be shown, so the stored
        // copy never outlives the cancel event.
        if (cancelTripObject.getJobId() != null && cancelTripObject.getJobId().length() > 0) {
            SQLiteDatabaseHandler.getHandler(MyApplication.getApplication());
            SQLiteDatabaseHandler.deleteTripFromDB(MyApplication.getApplication(), cancelTripObject.getJobId());
            SQLiteDatabaseHandler.deleteTripTrailFromDB(MyApplication.getApplication(), cancelTripObject.getJobId());
        }
        // isActivityOnTop is true only between onStart and onStop. A cancel that arrives while the
        // screen is stopped gets no dialog.
        if (isActivityOnTop) {
            if (getActivity() == null)
                return;
            // An EventBus subscriber runs on the thread that posted the event, so the dialog is
            // built on the UI thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    View view1 = getLayoutInflater().inflate(R.layout.dialog_layout, null);
                    builder.setView(view1);
                    final TextView message = (TextView) view1.findViewById(R.id.message);
                    TextView title = (TextView) view1.findViewById(R.id.title);
                    title.setText("Trip Update");
                    String client = "", time = "";
                    if (cancelTripObject.getPriorityClient() != null) {
                        client = cancelTripObject.getPriorityClient().getDisplayName();
                        time = cancelTripObject.getJobOriginAddress();
                    } else
                        time = cancelTripObject.getJobOriginAddress();

                    message.setText(cancelTripObject.getMessage());
                    Button ok_btn = (Button) view1.findViewById(R.id.ok_btn);
                    final AlertDialog alertDialog = builder.create();
                    // The dialog can't be dismissed by back or an outside touch. Only OK closes
                    // it, and OK also finishes the host activity.
                    alertDialog.setCancelable(false);
                    ok_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.dismiss();
                            getActivity().finish();
                        }
                    });
                    alertDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
                    alertDialog.show();
                }
            });
        }
    }

    public void onSlideViewButtonClick(View view) {
        // isUp tracks the panel. buttonLayoutTwo is shown before sliding up and hidden only when
        // the slide down ends.
        if (isUp) {
            slideDown(myView);
        } else {
            buttonLayoutTwo.setVisibility(View.VISIBLE);
            slideUp(myView);
        }
        isUp = !isUp;
    }

    public void slideDown(final View view) {
        // This moves the view down by its own height over 500 ms. fillAfter keeps it drawn at the
        // end position, but its layout bounds do not move.
        final TranslateAnimation animate = new TranslateAnimation(
                0,
                0,
                0,
                view.getHeight());
        animate.setDuration(500);
        animate.setFillAfter(true);
        animate.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

                animate.setStartOffset(500);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                buttonLayoutTwo.setVisibility(View.GONE);

            }
        });
        view.startAnimation(animate);
    }

    /**
     * No duration is set, so the default of 0 ms applies and the view jumps down at once, hiding
     * buttonLayoutTwo.
     */
    public void slideFastDown(final View view) {
        final TranslateAnimation animate = new TranslateAnimation(
                0,
                0,
                0,
                view.getHeight());
        animate.setFillAfter(true);
        animate.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

                animate.setStartOffset(500);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                buttonLayoutTwo.setVisibility(View.GONE);

            }
        });
        view.startAnimation(animate);
    }

    public void slideUp(final View view) {
        // On the first slide up the view is first snapped down, so the rise always starts from
        // below. isFirstTime is cleared when the rise starts.
        if (isFirstTime) {
            slideFastDown(view);
        }
        final TranslateAnimation animate = new TranslateAnimation(
                0,
                0,
                view.getHeight(),
                0);
        animate.setDuration(500);
        animate.setFillAfter(true);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isFirstTime = false;
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                animate.setStartOffset(500);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        view.startAnimation(animate);

    }


    /**
     * The trip alarm is removed before the dialog is shown. OK finishes the activity and, on API
     * 18 and above, opens the home screen in a new task.
     */
    private void tripCancelDialog(String title, String message) {
        deleteTripAlarm();
        getActivity().runOnUiThread(() -> {
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            View view1 = getLayoutInflater().inflate(R.layout.dialog_layout, null);
            builder.setView(view1);
            final TextView message1 = (TextView) view1.findViewById(R.id.message);
            TextView title1 = (TextView) view1.findViewById(R.id.title);
            title1.setText(title);
            message1.setText(message);
            Button ok_btn = (Button) view1.findViewById(R.id.ok_btn);
            final AlertDialog alertDialog = builder.create();
            alertDialog.setCancelable(false);
            ok_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                    getActivity().finish();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                        homeIntent.addCategory( Intent.CATEGORY_HOME );
                        homeIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                        startActivity( homeIntent );
                    }

                }
            });
            alertDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
            alertDialog.show();
        });
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onActive() {
        System.out.println("=======getTripRequirement======="+jobInfo.getTripRequirement());
        // Trips whose requirement is "W", "WAV" or "Wheelchair" (any case) do not start here; the
        // checklist dialog must be confirmed first, and its Done handler then runs the same start
        // sequence.
        if (jobInfo.getTripRequirement()!=null && (jobInfo.getTripRequirement().equalsIgnoreCase("W")||jobInfo.getTripRequirement().equalsIgnoreCase("WAV")||jobInfo.getTripRequirement().equalsIgnoreCase("Wheelchair"))){
            showTripChecklistDialog();
        }
        else {
        // When offline, the start is queued in the local offline table and isActiveJob is set, so
        // the check below takes the local path instead of waiting for the server.
        if (!Utils.isOnline(getContext(), WebIO.getInstance().connected())) {
            SQLiteDatabaseHandler.getHandler(getContext());
            SQLiteDatabaseHandler.addOfflineToDB(getContext(), jobInfo.getId(), 1);
            isActiveJob = true;
            actionOnCreateTwo(jobInfo, "Offline", jobInfo.getJobStatus());
        }
        // Both branches persist the job as started. Offline, the screen switches to end-trip mode
        // at once; online, jobStartFinish reports the start and the screen waits for that result.
        if (isActiveJob || (jobInfo != null && WebIO.getInstance().connected())) {
            deleteTripAlarm();
            // The last status is set to "arrived" before the status becomes "started", so the
            // stored record keeps the step it came from.
            jobInfo.setJobLastStatus("arrived");
            jobInfo.setJobStatus("started");
            jobInfo.getTrackInfoJobBean().setJobStartedBean(getCurrentJobParamsBean());
            SQLiteDatabaseHandler.getHandler(getContext());
            // The whole TripInfo is stored as Gson JSON, so the stored copy must be written after
            // the status and start params are set.
            SQLiteDatabaseHandler.updateTripToDB(getContext(), jobInfo.getId(), new Gson().toJson(jobInfo, TripInfo.class));
            isFromOnClick = true;

            if (isActiveJob) {
                isJobToStart = false;
                jobStatusBtn.setText(getString(R.string.end_trip));
                swipeBtn.setVisibility(View.GONE);
                jobStatusBtn.setVisibility(View.VISIBLE);
                actionOnCreate(jobInfo, "", "started");
                addToll.setVisibility(View.VISIBLE);
                notesLayout.setVisibility(View.GONE);
            } else {
                jobStartFinish("started", jobId);
            }
        }
    }
    }

    @Subscribe
    public void onDisplayDialogEvent(DialogAlertEvent event) {
        showAlert(event.getMessage());
    }

    private void showAlert(String message) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view1 = getLayoutInflater().inflate(R.layout.dialog_layout, null);
        builder.setView(view1);
        final TextView message1 = (TextView) view1.findViewById(R.id.message);
        TextView title = (TextView) view1.findViewById(R.id.title);
        title.setText(getString(R.string.alert));
        message1.setText(message);
        Button ok_btn = (Button) view1.findViewById(R.id.ok_btn);
        final AlertDialog alertDialog = builder.create();
        // Unlike the trip dialogs, this alert stays cancelable and does not finish the activity.
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
    }

    @Override

    public void onRoutingFailure(RouteException e) {
    }

    @Override
    public void onRoutingStart() {
    }


    @Override
    public void onRoutingCancelled() {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }


    @Subscribe
    public void refreshDBListTripStatus(RefreshDBTrips event) {
        // Clearing isActiveJob makes the next start or force cancel check the live connection
        // again. The cast requires this fragment to be hosted by CompanyDriverOnWayActivity.
        getActivity().runOnUiThread(() -> {
            System.out.println("=========here in fragment======");
            isActiveJob = false;
            if (getContext() != null)
                ((CompanyDriverOnWayActivity) getContext()).goneOfflineIndicator();
        });
    }

    @Override
    public void onEmergencyAlertDialogCancelButtonClick(DialogFragment dialog) {
        dialog.dismiss();
    }

    @Override
    public void onEmergencyAlertDialogReportClick(DialogFragment dialog) {
        dialog.dismiss();
        // A new AccidentalReport is saved first, so the report flow starts from an empty report
        // for this job.
        SharedPrefers.saveAccidentalReport(requireContext(),new AccidentalReport());
        ActivityUtils.startBasicInfoActivity(getContext(),"tag_report_new",jobId,true);
    }

    @Override
    public void onEmergencyAlertDialogCallClick(DialogFragment dialog, String tag) {
        dialog.dismiss();
        // Only "911" and "force_cancel" do anything; any other tag just dismisses the dialog.
        switch (tag) {
            case "911":
                Utils.call(getContext(), "911");
                break;

            case "force_cancel":
                // When offline, a force cancel is not allowed. The job is queued offline and the
                // driver sees a toast instead of the cancel dialog.
                if (!Utils.isOnline(getContext(), WebIO.getInstance().connected())) {
                    SQLiteDatabaseHandler.getHandler(getContext());
                    SQLiteDatabaseHandler.addOfflineToDB(getContext(), jobInfo.getId(), 1);
                    isActiveJob = true;
                    isFromOnClick = true;
                    deleteTripAlarm();
                    actionOnCreateTwo(jobInfo, "Offline", jobInfo.getJobStatus());
                }
                if (isActiveJob || (jobInfo != null && WebIO.getInstance().connected())) {
                    if (isActiveJob) {
                        Toast.makeText(getContext(), getString(R.string.unable_to_complete_transaction), Toast.LENGTH_LONG).show();
                    } else {
                        showJobMainCancelDialog();
                    }
                }
                break;
        }

    }



    public void showTripChecklistDialog() {
        TripChecklistDialog tripChecklistDialog = TripChecklistDialog.newInstance(this, getActivity(), "You're starting a WAV trip", "Please make sure following items are all checked");
        tripChecklistDialog.setCancelable(false);
        tripChecklistDialog.show(getFragmentManager(), "checklist_dialog");
    }


    @Override
    public void onTripChecklistDialogDoneButtonClick(DialogFragment dialog) {
        dialog.dismiss();
        if (!Utils.isOnline(getContext(), WebIO.getInstance().connected())) {
            SQLiteDatabaseHandler.getHandler(getContext());
            SQLiteDatabaseHandler.addOfflineToDB(getContext(), jobInfo.getId(), 1);
            isActiveJob = true;
            actionOnCreateTwo(jobInfo, "Offline", jobInfo.getJobStatus());
        }
        if (isActiveJob || (jobInfo != null && WebIO.getInstance().connected())) {
            deleteTripAlarm();
            jobInfo.setJobLastStatus("arrived");
            jobInfo.setJobStatus("started");
            jobInfo.getTrackInfoJobBean().setJobStartedBean(getCurrentJobParamsBean());
            SQLiteDatabaseHandler.getHandler(getContext());
            SQLiteDatabaseHandler.updateTripToDB(getContext(), jobInfo.getId(), new Gson().toJson(jobInfo, TripInfo.class));
            isFromOnClick = true;

            if (isActiveJob) {
                isJobToStart = false;
                jobStatusBtn.setText(getString(R.string.end_trip));
                swipeBtn.setVisibility(View.GONE);
                jobStatusBtn.setVisibility(View.VISIBLE);
                actionOnCreate(jobInfo, "", "started");
                addToll.setVisibility(View.VISIBLE);
                notesLayout.setVisibility(View.GONE);
            } else {
                jobStartFinish("started", jobId);
            }
        }
    }


    /**
     * The coordinates are sent as "lat, lng" using Double.toString. For example, 40.7 and -74.0
     * become "40.7, -74.0". The loader stays up until the reply to "assignTripManualFormETA" is
     * handled.
     */
    public void getEtaEtd(double startLat, double startLng, double endLat, double endLng, boolean isEtd) {
        showLoader();
        JSONObject jsonObject = new JSONObject();
        String origin = startLat + ", " + startLng;
        String destination = endLat + ", " + endLng;
        try {
            jsonObject.put("origin", origin);
            jsonObject.put("destination", destination);
            jsonObject.put("isEtd", isEtd);
            WebIO.getInstance().emit("assignTripManualFormETA", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
