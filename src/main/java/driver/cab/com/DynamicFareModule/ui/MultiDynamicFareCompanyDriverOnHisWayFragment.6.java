package driver.cab.com.DynamicFareModule.ui;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.directions.route.RoutingListener;
import com.ebanx.swipebtn.OnActiveListener;
import com.ebanx.swipebtn.SwipeButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.gson.Gson;

import driver.cab.com.AccidentialReoprtingModule.dialogs.EmergencyAlertDialog;
import driver.cab.com.DynamicFareModule.models.TripInfo;
import driver.cab.com.R;
import driver.cab.com.communication.database.SQLiteDatabaseHandler;
import driver.cab.com.communication.models.TargetLocation;
import driver.cab.com.dialog.CancelDropResionDialog;
import driver.cab.com.dialog.CancelResionDialog;
import driver.cab.com.dialog.JobCancelDialog;
import driver.cab.com.dialog.NavigationSelectionDialog;
import driver.cab.com.dialog.TripChecklistDialog;
import driver.cab.com.event.RefreshSocketStatus;
import driver.cab.com.sockets.WebIO;
import driver.cab.com.ui.fragments.BaseLocationFragment;
import driver.cab.com.utils.ActivityUtils;
import driver.cab.com.utils.Utils;
import java.util.ArrayList;
import org.greenrobot.eventbus.Subscribe;

/**
 * Trip screen for a dynamic-fare company job on its way to pickup and through the trip. It drives
 * the arrived, start, end and finish steps from one status button. It keeps the trip record in the
 * local database and falls back to a local offline path when there is no connection.
 */
public class MultiDynamicFareCompanyDriverOnHisWayFragment extends BaseLocationFragment implements View.OnClickListener,
        OnActiveListener, GoogleApiClient.ConnectionCallbacks, RoutingListener, CompoundButton.OnCheckedChangeListener,
        GoogleApiClient.OnConnectionFailedListener,JobCancelDialog.JobCancelDialogClickListener,
        CancelResionDialog.CancelResionDialogClickListener, OnMapReadyCallback,  NavigationSelectionDialog.NavigationSelectionDialogClickListener, CancelDropResionDialog.CancelDropResionDialogClickListener, EmergencyAlertDialog.EmergencyAlertDialogClickListener, TripChecklistDialog.TripChecklistDialogClickListener {

    private boolean isActiveJob;
    private TripInfo jobInfo;
    private double currentLocationLatitude;
    private double currentLocationLongitude;
    private TextView address;
    private RelativeLayout addToll;
    private RelativeLayout notesLayout;
    private TextView jobStatusBtn;
    private boolean isJobToStart;
    private String additionalName;
    private String additionalRelation;
    private double myToll;
    private double myWaitTime;
    private int myStops;
    private ArrayList<TargetLocation> additionalLoc;
    private String jobId;
    private boolean isFromOnClick;
    private boolean isSocketConnected;

    @BindView(R.id.swipe_btn)
    SwipeButton swipeBtn;

    @BindView(R.id.info)
    TextView info;

    @BindView(R.id.news_view)
    RelativeLayout newsView;

    @BindView(R.id.news_recycler_view)
    RecyclerView newsRecyclerView;


    @BindView(R.id.main_card)
    CardView mainCard;

    @BindView(R.id.button_layout_two)
    FrameLayout buttonLayoutTwo;



    /**
     * Caches the socket state from the event bus. The handlers in onClick query WebIO directly.
     */
    @Subscribe
    public void refreshSocketStatus(RefreshSocketStatus refreshSocketStatus) {


        isSocketConnected = refreshSocketStatus.isSocketConnected();
    }

    /**
     * Slides the main card in from the right, starting 200 px beyond its own width. The info label
     * is hidden at once. The card is re-enabled only when the animation ends.
     */
    public void slideLeft(final View button) {
        info.setVisibility(View.GONE);
        // Prepare the View for the animation
        button.setVisibility(View.VISIBLE);

        // Start the animation
        TranslateAnimation animate = new TranslateAnimation(button.getWidth() + 200, 0, 0, 0);

        animate.setDuration(500);
        animate.setFillAfter(false);
        button.startAnimation(animate);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mainCard.setVisibility(View.VISIBLE);
                enableDisableView(mainCard, true);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
    /**
     * Slides the card out by its width plus 200 px. At the end it becomes INVISIBLE so it keeps
     * its layout space. It is also disabled so its hidden children take no clicks.
     */
    public void slideRight(final View button) {
        // Start the animation
        TranslateAnimation animate = new TranslateAnimation(0, button.getWidth() + 200, 0, 0);

        animate.setDuration(500);
        animate.setFillAfter(false);
        button.startAnimation(animate);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                info.setVisibility(View.VISIBLE);
                mainCard.setVisibility(View.INVISIBLE);
                enableDisableView(mainCard, false);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * The view is hidden before its 1000 px slide to the left. The news panel and its list are set
     * GONE and disabled at the end.
     */
    public void slideLeftNews(final View button) {

        button.setVisibility(View.GONE);

        // Start the animation
        TranslateAnimation animate = new TranslateAnimation(0,-1000, 0, 0);

        animate.setDuration(500);
        animate.setFillAfter(false);
        button.startAnimation(animate);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
               newsView.setVisibility(View.GONE);
                enableDisableView(newsView, false);
                enableDisableView(newsRecyclerView, false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Mirror of slideLeftNews: slides in from 1000 px left, then shows and enables the news panel
     * and its list.
     */
    public void slideRightNews(final View button) {
        // Start the animation
        TranslateAnimation animate = new TranslateAnimation(-1000,0 , 0, 0);

        animate.setDuration(500);
        animate.setFillAfter(false);
        button.startAnimation(animate);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
              newsView.setVisibility(View.VISIBLE);
                enableDisableView(newsView, true);
                enableDisableView(newsRecyclerView, true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * setEnabled does not reach child views, so this walks the whole tree recursively.
     */
    private void enableDisableView(View view, boolean enabled) {
        view.setEnabled(enabled);
        if ( view instanceof ViewGroup ) {
            ViewGroup group = (ViewGroup)view;

            for ( int idx = 0 ; idx < group.getChildCount() ; idx++ ) {
                enableDisableView(group.getChildAt(idx), enabled);
            }
        }
    }
    @SuppressWarnings("deprecation")
    private void copyToClipboard(Context context, String text) {

        // API levels below 11 only have the text-only android.text.ClipboardManager. Later levels
        // take a ClipData with a label.
        if (Build.VERSION.SDK_INT < 11) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData
                    .newPlainText("Copied Text", text);
            clipboard.setPrimaryClip(clip);
        }
        Toast.makeText(getContext(), R.string.copy_to_clipboard, Toast.LENGTH_SHORT).show();
    }
    @Override
    public void onClick(View view) {
        // Any click except the news emoji first brings the main card back if it was hidden. That
        // includes hide_show, so a hide click on a hidden card starts slideLeft and then
        // slideRight on the same view.
        if (view.getId() != R.id.news_emoji) {
            // INVISIBLE, not GONE, is the hidden state set by slideRight, so this check depends on
            // that exact value.
            if (mainCard.getVisibility() == View.INVISIBLE) {
                slideLeft(mainCard);
            }
        }
        switch (view.getId()) {
            case R.id.hide_show:
                slideRight(mainCard);
                break;
            case R.id.info:
                slideLeft(mainCard);
                break;
            case R.id.address:
                copyToClipboard(getContext(), address.getText().toString());
                break;
            case R.id.navigation:


                // A tap here only shows a hint; navigation options are reached by a long press.
                Toast.makeText(getContext(),"Long press to open navigation options!",Toast.LENGTH_SHORT).show();




                break;
            case R.id.eta_view:
                // Once the job is "started" or "charged", the ETA is measured to the destination
                // with the flag true. Before that, it is measured to the pickup origin with the
                // flag false.
                if (jobInfo != null) {
                    if (jobInfo.getJobStatus().equalsIgnoreCase("started") || jobInfo.getJobStatus().equalsIgnoreCase("charged")) {
                        getEtaEtd(currentLocationLatitude, currentLocationLongitude, jobInfo.getJobDestinationLatitude(), jobInfo.getJobDestinationLongitude(), true);
                    } else {
                        getEtaEtd(currentLocationLatitude, currentLocationLongitude, jobInfo.getJobOriginLatitude(), jobInfo.getJobOriginLongitude(), false);
                    }
                }
                break;
            case R.id.job_status_btn:
                // No connection: the trip is queued in the offline table and isActiveJob becomes
                // true. From then on the branches below take the local path (actionOnCreate,
                // direct UI changes) instead of the server calls.
                if (!Utils.isOnline(getContext(), WebIO.getInstance().connected())) {
                    SQLiteDatabaseHandler handler = SQLiteDatabaseHandler.getHandler(getContext());
                    handler.addOfflineToDB(getContext(), jobInfo.getId(), 1);
                    isActiveJob = true;
                    actionOnCreateTwo(jobInfo, "Offline", jobInfo.getJobStatus());
                }
                // This runs when the offline path was just taken or a job was already active.
                // Otherwise it needs both a loaded job and a connected socket.
                if (isActiveJob || (jobInfo != null && WebIO.getInstance().connected())) {
                    // The button label is the trip state, compared case-insensitively with the
                    // localized strings arrived, start_trip, end_trip and finish_only. Renaming
                    // one of those strings changes which step runs.
                    if (jobStatusBtn.getText().toString().equalsIgnoreCase(getString(R.string.arrived))) {
                        scheduleTripAlarm();
                        /// Implement Hands On assistance
                        if (jobInfo.getTripCombineNotes() != null && jobInfo.getTripCombineNotes().length() > 0) {
                            showHandsOnAssistanceDialog(false, jobInfo.getTripCombineNotes(), false);
                        }

                        // Moves the status from onway to arrived and stores the current params as
                        // the arrival snapshot. The JSON is written to the local database before
                        // notifying, so the stored record changes even offline.
                        jobInfo.setJobLastStatus("onway");
                        jobInfo.setJobStatus("arrived");
                        jobInfo.getTrackInfoJobBean().setJobArrivedBean(getCurrentJobParamsBean());
                        // update record
                        SQLiteDatabaseHandler handler = SQLiteDatabaseHandler.getHandler(getContext());
                        handler.updateTripToDB(getContext(), jobInfo.getId(), new Gson().toJson(jobInfo, TripInfo.class));

                        isFromOnClick = true;
                        // Offline: the job is marked ready to start and handled locally as
                        // "informed". Online: the client is notified of arrival.
                        if (isActiveJob) {
                            isJobToStart = true;
                            actionOnCreate(jobInfo, "Offline", "informed");
                        } else {
                            notifyClient("arrived", jobId);
                        }
                    } else if (jobStatusBtn.getText().toString().equalsIgnoreCase(getString(R.string.start_trip))) {

                            deleteTripAlarm();


                        // Moves the status from arrived to started and stores the start snapshot,
                        // persisted the same way as on arrival.
                        jobInfo.setJobLastStatus("arrived");
                        jobInfo.setJobStatus("started");
                        jobInfo.getTrackInfoJobBean().setJobStartedBean(getCurrentJobParamsBean());
                        // update record
                        SQLiteDatabaseHandler handler = SQLiteDatabaseHandler.getHandler(getContext());
                        handler.updateTripToDB(getContext(), jobInfo.getId(), new Gson().toJson(jobInfo, TripInfo.class));
                        isFromOnClick = true;
                        // Offline there is no server reply to update the screen, so it is switched
                        // here: the label becomes end_trip, tolls are shown, and notes and the
                        // swipe button are hidden.
                        if (isActiveJob) {
                            isJobToStart = false;
                            jobStatusBtn.setText(getString(R.string.end_trip));
                            actionOnCreate(jobInfo, "", "started");
                            addToll.setVisibility(View.VISIBLE);
                            notesLayout.setVisibility(View.GONE);
                            swipeBtn.setVisibility(View.GONE);
                            jobStatusBtn.setVisibility(View.VISIBLE);
                        } else {
                            jobStartFinish("started", jobId);
                        }
                    } else if (jobStatusBtn.getText().toString().equalsIgnoreCase(getString(R.string.end_trip))) {
                        deleteTripAlarm();


                        isFromOnClick = true;


                        // An escort trip for a "logisticscare" or "united" company with no escort
                        // name asks for escort details first. Every other trip goes straight to
                        // the end-trip dialog.
                        if (jobInfo.isEscort() && ((jobInfo.getCompanyType().equals("logisticscare")  || jobInfo.getCompanyType().equals("united")) && jobInfo.getAdditionalInfoJobBean().getName().isEmpty())) {

                            escortInfoDialog(false);
                        } else {
                            endTripDialog();
                        }


                    } else if (jobStatusBtn.getText().toString().equalsIgnoreCase(getString(R.string.finish_only))) {
                        deleteTripAlarm();

                        isFromOnClick = true;

                        endUpfrontTripDialog();
                    }
                }
                break;
            case R.id.sos:
                showEmergencyAlertDialog();
                break;
            case R.id.cancel_job_btn:


                // Offline cancel queues the trip and sets isActiveJob. The check below then only
                // shows the unable_to_complete toast.
                if (!Utils.isOnline(getContext(), WebIO.getInstance().connected())) {
                    SQLiteDatabaseHandler handler = SQLiteDatabaseHandler.getHandler(getContext());
                    handler.addOfflineToDB(getContext(), jobInfo.getId(), 1);
                    isActiveJob = true;
                    isFromOnClick = true;
                   deleteTripAlarm();
                    actionOnCreateTwo(jobInfo, "Offline", jobInfo.getJobStatus());
                }

                // The cancel dialog is offered only for a job that is not active and only while
                // the socket is connected.
                if (!isActiveJob) {

                    if (jobInfo != null) {
                        if (WebIO.getInstance().connected()) {
                            showJobMainCancelDialog();
                        }
                    }
                } else {
                    Toast.makeText(getContext(), getString(R.string.unable_to_complete_transaction), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.drop_trip:


               if (!Utils.isOnline(getContext(), WebIO.getInstance().connected())) {
                    SQLiteDatabaseHandler handler = SQLiteDatabaseHandler.getHandler(getContext());
                    handler.addOfflineToDB(getContext(), jobInfo.getId(), 1);
                    isActiveJob = true;
                    // Unlike the cancel and status buttons, the offline drop path leaves
                    // isFromOnClick false.
                    isFromOnClick = false;
                    deleteTripAlarm();
                    actionOnCreateTwo(jobInfo, "Offline", jobInfo.getJobStatus());
              }

                if (!isActiveJob) {
                // "assigned" and "cooperate" jobs open the slide-out button layout, and "priority"
                // jobs open the drop/forward dialog. Any other type only gets a toast ending with
                // the type name.
                if (jobInfo.getJobType().equalsIgnoreCase("assigned") || jobInfo.getJobType().equalsIgnoreCase("cooperate")) {
                    onSlideViewButtonClick(buttonLayoutTwo);
                } else if (jobInfo.getJobType().equalsIgnoreCase("priority")) {
                    showTripDropFwdDialog();
                } else {
                    Toast.makeText(getContext(), getString(R.string.this_is_not_allow_here) + jobInfo.getJobType(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getContext(), getString(R.string.unable_to_complete_transaction), Toast.LENGTH_LONG).show();
            }
            break;
            case R.id.call:
                if (jobInfo!=null && jobInfo.getPriorityClientBean()!=null){
                    System.out.println("=========" + jobInfo.getPriorityClientBean().getContactNumber());
                    System.out.println("=========" + jobInfo.getPriorityClientBean().getCellNumber());

                    // Both numbers present opens a chooser. With only one present, it is dialled
                    // directly. If neither is present, nothing happens.
                    if (jobInfo.getPriorityClientBean().getContactNumber()!=null && !jobInfo.getPriorityClientBean().getContactNumber().isEmpty()
                            && jobInfo.getPriorityClientBean().getCellNumber()!=null && !jobInfo.getPriorityClientBean().getCellNumber().isEmpty()) {
                        showPhoneNosDialog(jobInfo.getPriorityClientBean().getContactNumber(), jobInfo.getPriorityClientBean().getCellNumber());
                    }else if (jobInfo.getPriorityClientBean().getContactNumber()!=null && !jobInfo.getPriorityClientBean().getContactNumber().isEmpty()){
                        Utils.call(getContext(), jobInfo.getPriorityClientBean().getContactNumber());
                    }else if (jobInfo.getPriorityClientBean().getCellNumber()!=null && !jobInfo.getPriorityClientBean().getCellNumber().isEmpty()){
                        Utils.call(getContext(), jobInfo.getPriorityClientBean().getCellNumber());
                    }

                }
                break;
            case R.id.exchange_trip:
                ActivityUtils.startAssignDriverListActivityResult(this, jobInfo.getId(), jobInfo.getJobType(), true, true, true,jobInfo.getJobOriginLatitude(), jobInfo.getJobOriginLongitude(),jobInfo.getPreSpecialRate(),jobInfo.getSpecialRate());
                break;
            case R.id.notes:
                if (jobInfo.getTripCombineNotes() != null && jobInfo.getTripCombineNotes().length() > 0) {
                    showHandsOnAssistanceDialog(false, jobInfo.getTripCombineNotes(), false);
                }else{
                    showHandsOnAssistanceDialog(true,"There are no instructions for this trip.", false);
                }


                break;

            case R.id.add_toll_layout:
                ActivityUtils.startTollActivityResult(this, jobInfo.getJobType(), jobId);
                break;
            case R.id.up_fornt:
                // As with cancel, going offline here sets isActiveJob, so only the toast is shown.
                // The dynamic fare screen opens only online for a job that is not active.
                if (!Utils.isOnline(getContext(), WebIO.getInstance().connected())) {
                    SQLiteDatabaseHandler handler = SQLiteDatabaseHandler.getHandler(getContext());
                    handler.addOfflineToDB(getContext(), jobInfo.getId(), 1);
                    isActiveJob = true;
                    isFromOnClick = true;
                    actionOnCreateTwo(jobInfo, "Offline", jobInfo.getJobStatus());
                }

                if (isActiveJob || (jobInfo != null && WebIO.getInstance().connected())) {
                    if (!isActiveJob) {
                        ActivityUtils.startUpDynamicFareResult(this, jobInfo.getJobType(), myToll, myWaitTime, myStops, false, jobInfo.getId(),additionalName,additionalRelation,additionalLoc);

                    } else {
                        Toast.makeText(getContext(), getString(R.string.unable_to_complete_transaction), Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }

    private void showEmergencyAlertDialog() {
        EmergencyAlertDialog dialog = EmergencyAlertDialog.newInstance(this);
        // Shown on the activity's fragment manager under the "sos_dialog" tag.
        dialog.show(getActivity().getSupportFragmentManager(), "sos_dialog");



    }

    /**
     * Lets the user pick one of two numbers. It is not cancelable, so only a number or the close
     * button dismisses it.
     */
    public void showPhoneNosDialog(String no1, String no2) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_phone_nos, null);
        builder.setView(dialogView);


        TextView message = (TextView) dialogView.findViewById(R.id.message);

        TextView not1 = (TextView) dialogView.findViewById(R.id.no1);
        TextView not2 = (TextView) dialogView.findViewById(R.id.no2);

        not1.setText(no1);
        not2.setText(no2);
        Button okBtn = (Button) dialogView.findViewById(R.id.ok_btn);
        okBtn.setText(R.string.close);

        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        // The dialog is dismissed before dialling so it is gone when the call screen returns.
        not1.setOnClickListener(v -> {
            dialog.dismiss();
            Utils.call(getContext(), no1);
        });
        not2.setOnClickListener(v -> {
            dialog.dismiss();
            Utils.call(getContext(), no2);
        });
        okBtn.setOnClickListener(v -> {
            dialog.dismiss();
        });
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);  //bg-transparent dialog box bg-transparent
        dialog.show();
    }
}
