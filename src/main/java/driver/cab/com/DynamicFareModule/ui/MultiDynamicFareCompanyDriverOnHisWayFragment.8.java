package driver.cab.com.DynamicFareModule.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import com.directions.route.RoutingListener;
import com.ebanx.swipebtn.OnActiveListener;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.gson.Gson;

import driver.cab.com.AccidentialReoprtingModule.dialogs.EmergencyAlertDialog;
import driver.cab.com.DynamicFareModule.calculations.TripDynamicFareCalculation;
import driver.cab.com.DynamicFareModule.models.TrackInfoJobBean;
import driver.cab.com.DynamicFareModule.models.TripInfo;
import driver.cab.com.R;
import driver.cab.com.communication.database.SQLiteDatabaseHandler;
import driver.cab.com.communication.models.TargetLocation;
import driver.cab.com.dialog.CancelDropResionDialog;
import driver.cab.com.dialog.CancelResionDialog;
import driver.cab.com.dialog.JobCancelDialog;
import driver.cab.com.dialog.NavigationSelectionDialog;
import driver.cab.com.dialog.Progress;
import driver.cab.com.dialog.TripChecklistDialog;
import driver.cab.com.sockets.FixBugListener;
import driver.cab.com.sockets.WebIO;
import driver.cab.com.ui.AddTollActivity;
import driver.cab.com.ui.MainScreenActivity;
import driver.cab.com.ui.fragments.BaseLocationFragment;
import driver.cab.com.utils.ActivityUtils;
import driver.cab.com.utils.StackItems;
import driver.cab.com.utils.UserData;
import driver.cab.com.utils.Utils;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Trip screen for a company driver on a dynamic-fare job. It reacts to results from child
 * activities, keeps the trip copy in SQLite in step with jobInfo, and sends status changes as
 * "dispatchInformation" emits on WebIO.
 */
public class MultiDynamicFareCompanyDriverOnHisWayFragment extends BaseLocationFragment implements View.OnClickListener,
		OnActiveListener,
		GoogleApiClient.ConnectionCallbacks, RoutingListener,
		CompoundButton.OnCheckedChangeListener, GoogleApiClient.OnConnectionFailedListener,
		JobCancelDialog.JobCancelDialogClickListener, CancelResionDialog.CancelResionDialogClickListener,
		OnMapReadyCallback, NavigationSelectionDialog.NavigationSelectionDialogClickListener,
		CancelDropResionDialog.CancelDropResionDialogClickListener, EmergencyAlertDialog.EmergencyAlertDialogClickListener,
		TripChecklistDialog.TripChecklistDialogClickListener {


	private Progress loading;

	/**
	 * Latest toll, stop and wait values returned by AddTollActivity. The END path and jobFinish
	 * send these, not what is stored in jobInfo.
	 */
	private double myToll, myWaitTime;
	private int myStops;

	private CountDownTimer etaEtdTimer;



	/**
	 * Rebuilds stackItems from nothing on every call. A zero value leaves its entry out, blanks
	 * its label and shows the add icon instead. The parameters hide the fields of the same names.
	 */
	private void showTollTimeStopsView(double myToll, int myStops, int myWaitTime) {

		// Clearing the reused list keeps repeated calls from stacking up duplicate entries.
		if (stackItems != null)
			stackItems.clear();
		else
			stackItems = new ArrayList<>();

		if (myWaitTime != 0) {
			stackItems.add(new StackItems("Wait Mins", myWaitTime));
			waitTimeValue.setText(String.valueOf(myWaitTime) + " mins");
			waitTimeValue.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		} else {
			waitTimeValue.setText("");
			waitTimeValue.setCompoundDrawablesWithIntrinsicBounds(getActivity().getResources().getDrawable(R.drawable.add_icon_3x), null, null, null);
		}
		if (myToll != 0) {
			stackItems.add(new StackItems("Toll", myToll));
			tollValue.setText("$ " + Utils.roundTwoDigits(myToll));
			tollValue.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		} else {
			tollValue.setText("");
			tollValue.setCompoundDrawablesWithIntrinsicBounds(getActivity().getResources().getDrawable(R.drawable.add_icon_3x), null, null, null);
		}
		if (myStops != 0) {
			stackItems.add(new StackItems("Stops", myStops));
			stopsValue.setText(String.valueOf(myStops));
			stopsValue.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		} else {
			stopsValue.setText("");
			stopsValue.setCompoundDrawablesWithIntrinsicBounds(getActivity().getResources().getDrawable(R.drawable.add_icon_3x), null, null, null);
		}
	}


	private FixBugListener onInformationResponse, jobInfoListener;
	private String jobId,toll;
	private boolean isCancel;
	private FixBugListener syncListener;
	private TripInfo jobInfo;
	/**
	 * Picks how END is handled. When true, the trip is completed locally, synced and handed to the
	 * next screen. When false, only a "completed" status is sent through jobFinish.
	 */
	private boolean isActiveJob;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // This check stands on its own and is not part of the else-if chain below, so every result
        // is also tested against the branches that follow.
        if (requestCode == 4447 && resultCode == Activity.RESULT_OK) {
            exchangeTrip(data.getStringExtra("driver_id"),
                    data.getStringExtra("reason"));
        }

        // The "auisou" extra is matched against localized string resources, so the sender must
        // return the exact text of the same resource.
        if (requestCode == 7947 && resultCode == Activity.RESULT_OK) {
            String auisou = data.getStringExtra("auisou");
            if (auisou.equalsIgnoreCase(getString(R.string.forward_trip))) {
                // Both calls differ only in the first flag, which is true just for "assigned"
                // jobs.
                if (jobInfo.getJobType().equalsIgnoreCase("assigned")) {
                    ActivityUtils.startAssignDriverListActivityResult(MultiDynamicFareCompanyDriverOnHisWayFragment.this,
                            jobInfo.getId(),
                            jobInfo.getJobType(),
                            true,
                            true,
                            false,
                            jobInfo.getJobOriginLatitude(),
                            jobInfo.getJobOriginLongitude(),
                            jobInfo.getPreSpecialRate(),
                            jobInfo.getSpecialRate());
                } else {

                    ActivityUtils.startAssignDriverListActivityResult(MultiDynamicFareCompanyDriverOnHisWayFragment.this,
                            jobInfo.getId(),
                            jobInfo.getJobType(),
                            false,
                            true,
                            false,
                            jobInfo.getJobOriginLatitude(),
                            jobInfo.getJobOriginLongitude(),
                            jobInfo.getPreSpecialRate(),
                            jobInfo.getSpecialRate());
                }
            } else if (auisou.equalsIgnoreCase(getString(R.string.holde_for_later))) {
                dropAndHoldJob(jobInfo.getId(),
                        jobInfo.getDriverBean().getId(),
                        getActivity().getResources()
                                .getString(R.string.hold_later_reason));
            }

        }else if(requestCode==12581){
            // Runs whatever the resultCode is. A missing "data1" extra leaves the toll as "0".
            toll=data.getStringExtra("data1");
            if(toll==null)
                toll="0";

        } else if (requestCode == AddTollActivity.REQUEST_RESULT && resultCode == Activity.RESULT_OK) { //AddTollActivity
                // Extra keys are read exactly as AddTollActivity writes them. A missing number
                // defaults to 0.
                myToll = data.getDoubleExtra("tol", 0);
                myStops = data.getIntExtra("stip", 0);
                myWaitTime = data.getDoubleExtra("waijt", 0);
                relationName=data.getStringExtra("name");
                relation=data.getStringExtra("relation");
                stopsDetails=data.getParcelableArrayListExtra("Stopsloc");

                jobInfo.getAdditionalInfoJobBean().setJobTollFee(myToll);
                // Wait time is truncated to whole minutes on the bean, e.g. 12.7 becomes 12. The
                // field keeps 12.7.
                jobInfo.getAdditionalInfoJobBean().setAdditionalWaitTime((int) myWaitTime);
                jobInfo.getAdditionalInfoJobBean().setStops(myStops);

                jobInfo.getAdditionalInfoJobBean().setName(relationName);
                jobInfo.getAdditionalInfoJobBean().setRelation(relation);
                jobInfo.setEscortName(relationName);
                jobInfo.setEscortRelation(relation);
                jobInfo.getAdditionalInfoJobBean().setStopDetails(stopsDetails);

                SQLiteDatabaseHandler.getHandler(getContext()).addTollToDB(getContext(),
                        jobInfo.getId(),
                        myToll,
                        myStops,
                        myWaitTime);

                String strStartOdo = data.getStringExtra("odo_start");
                String strStopOdo = data.getStringExtra("odo_stop");

                // An empty odometer string leaves the value already on jobInfo untouched.
                if (strStartOdo.length() > 0) {
                    jobInfo.setOdometerStart(strStartOdo);
                }
                if (strStopOdo.length() > 0)
                    jobInfo.setOdometerStop(strStopOdo);

                // The whole TripInfo is re-serialized with Gson so the stored trip matches the
                // in-memory one, including the escort and stop details set above.
                SQLiteDatabaseHandler.getHandler(getContext()).updateTripToDB(getContext(),
                        jobInfo.getId(),
                        new Gson().toJson(jobInfo,TripInfo.class));


        }  else if(requestCode==UpfrontDynamicFareActivity.REQUEST_RESULT){
			// The job is fetched again only after an OK result and once jobInfo is loaded.
			if(resultCode==Activity.RESULT_OK&&jobInfo!=null){
				System.out.println("====4==");
				emitGetJob();
			}


		} else if (requestCode == 176) {
            if (resultCode == Activity.RESULT_OK) {

                SQLiteDatabaseHandler.getHandler(getContext());
                String odometerDistance = data.getStringExtra("data1");
                String buttonAction = data.getStringExtra("TAG");
                if (jobInfo != null) {
                    
                    // TAG decides which odometer field receives the reading. CANCEL writes the
                    // same reading to start and stop, so the trip distance comes out as zero.
                    if (buttonAction.equalsIgnoreCase("BEGIN")) {
                        jobInfo.setOdometerBegin(odometerDistance);
                    } else if (buttonAction.equalsIgnoreCase("START")) {
                        jobInfo.setOdometerStart(odometerDistance);

                    } else if (buttonAction.equalsIgnoreCase("END")) {
                        jobInfo.setOdometerStop(odometerDistance);

                    } else if(buttonAction.equalsIgnoreCase("CANCEL")){
                        jobInfo.setOdometerStart(odometerDistance);
                        jobInfo.setOdometerStop(odometerDistance);

                    }

                    // Saved before any END or CANCEL handling, so the odometer reading is kept
                    // even if a later step fails.
                    SQLiteDatabaseHandler.getHandler(getContext())
                            .updateTripToDB(getContext(),
                                    jobInfo.getId(),
                                    new Gson().toJson(jobInfo, TripInfo.class));
                    // END marks the job completed locally, records the completion track point,
                    // copies the current toll, stops and wait onto the bean, saves it, clears the
                    // current-job marker and works out the offline fare.
                    if(buttonAction.equalsIgnoreCase("END")) {
                        jobInfo.setJobLastStatus("started");
                        jobInfo.setJobStatus("completed");
                        jobInfo.getTrackInfoJobBean().setJobCompletedBean(getCurrentJobParamsBean());
                        jobInfo.getAdditionalInfoJobBean().setJobTollFee(myToll);
                        jobInfo.getAdditionalInfoJobBean().setAdditionalWaitTime((int) myWaitTime);
                        jobInfo.getAdditionalInfoJobBean().setStops(myStops);

                        SQLiteDatabaseHandler.updateTripToDB(getContext(),
                                jobInfo.getId(),
                                new Gson().toJson(jobInfo,TripInfo.class));
                        UserData.clearJob(getContext());
                        TripDynamicFareCalculation.getOfflineFare(getActivity(),jobInfo);

                        // isEndPress is set only when the sync is actually emitted. The completed
                        // trip was written above, before this call, which receives only the job
                        // id.
                        if(isActiveJob){
                            if (Utils.isOnline(getContext(), WebIO.getInstance().connected())) {
                                isEndPress = true;
                                WebIO.getInstance().emit("syncEndJob",
                                        TripDynamicFareCalculation.getSyncJobs(getActivity(), jobId));
                            }

                            // Signature-only jobs of company type "callthecar" are finished on the
                            // device with a rating of 5 and a driver signature drawn from text.
                            // Other companies go to the signature screen, and jobs that are not
                            // signature-only go to the receipt.
                            if (jobInfo.isTakeSignaturesOnly()) {
                                if (jobInfo.getCompanyType() != null && jobInfo.getCompanyType().equals("callthecar")) {
                                    jobInfo.setJobLastStatus("completed");
                                    jobInfo.setJobStatus("finished");
                                    if (jobInfo.getTrackInfoJobBean() != null)
                                        jobInfo.getTrackInfoJobBean().setJobFinishedBean(getCurrentJobParamsBean());
                                    else {
                                        // Creates the track info when none exists, so the finished
                                        // point always has somewhere to go.
                                        TrackInfoJobBean trackInfoJobBean = new TrackInfoJobBean();
                                        trackInfoJobBean.setJobFinishedBean(getCurrentJobParamsBean());
                                        jobInfo.setTrackInfoJobBean(trackInfoJobBean);
                                    }

                                    jobInfo.setComment("");
                                    jobInfo.setRating(5.0f);
                                    jobInfo.setSignatureType("Driver");
                                    try {
                                        // If bitmap conversion fails, an empty signature image is
                                        // stored instead.
                                        jobInfo.setSignatureImage(Utils.convertBitmapToHalfBase64(getTextAsSignature()));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        jobInfo.setSignatureImage("");
                                    }

                                    SQLiteDatabaseHandler.getHandler(getContext())
                                            .updateTripToDB(getContext(),
                                                    jobInfo.getId(),
                                                    new Gson().toJson(jobInfo, TripInfo.class));

                                    // When offline, the app returns to the main screen straight
                                    // away. When online, only the sync is emitted here.
                                    if (Utils.isOnline(getContext(), WebIO.getInstance().connected()))
                                        WebIO.getInstance()
                                                .emit("syncOfflineJob",
                                                        TripDynamicFareCalculation.getSyncJobs(getActivity(), jobInfo.getId()));
                                    else {
                                        gotoMainActivity();
                                    }

                                } else {
                                    ActivityUtils.startCompanySignatureActivityNew(getContext(),
                                            jobInfo.getId(),
                                            jobInfo.getJobType(),
                                            jobInfo.getCopay(),
                                            jobInfo.isOdometer());
                                }
                            } else {


                                ActivityUtils.startCompanyReceiptActivity(getContext(),
                                        jobInfo.getId(),
                                        jobInfo.getJobType());
                            }
                            // Every isActiveJob path ends by finishing the host activity.
                            getActivity().finish();


                        }else{
                            // If the emit fails, isCancel is reset and an error is shown. On
                            // success, nothing else happens here.
                            if(!jobFinish("completed",jobId)){
                                isCancel=false;
                                Utils.showError(getView(),getString(R.string.unable_to_complete_transaction));
                            }

                        }

                    }else if(buttonAction.equalsIgnoreCase("CANCEL")){
                        // A no-show cancel continues on the signature screen with the no-show
                        // reason.
                        ActivityUtils.startCompanySignatureActivityForCancel(getContext(),jobId,getString(R.string.no_show_cad));
                    }


                }
            }
        }
    }

    /**
     * Sends status, id and location. It returns whether the emit went out. The loader is shown
     * here but not dismissed.
     */
    private boolean jobStartFinish(String status, String jobId) {
        showLoader();
        JSONObject object = new JSONObject();
        try {
            object.put("jobStatus", status);
            object.put("jobId", jobId);
            object = addLocation(object);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return WebIO.getInstance().emit("dispatchInformation", object);
    }

    /**
     * Finishes the job with a rating of 5 and a text-drawn driver signature. If the image cannot
     * be built, an empty string is sent. A failed emit dismisses the loader and shows an error.
     */
    private void uploadWithFakeSign() {
        showLoader();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("jobId", jobId);
            jsonObject.put("rating", 5);
            jsonObject.put("jobStatus", "finished");
            jsonObject.put("signatureType", "Driver");
            JSONObject resObject = addLocation(jsonObject);

            try {
                resObject.put("signatureImage", Utils.convertBitmapToBase64(getTextAsSignature()));
            } catch (Exception e) {
                resObject.put("signatureImage", "");
            }

            System.out.println("uploadWithFakeSign==" + resObject.toString());


            if (!WebIO.getInstance().emit("dispatchInformation", resObject)) {
                if (loading != null)
                    loading.dismiss();
                Utils.showError(getView(), getString(R.string.error_occured));
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (loading != null)
                loading.dismiss();
        }
    }

    /**
     * Numbers go out as strings, e.g. toll 12.5 becomes "12.5", stops 2 becomes "2" and wait 3.0
     * becomes "3.0". Both "name" and "escortName" come from getName, and the two relation keys
     * likewise share a single value.
     */
    private boolean jobFinish(String status, String jobId) {
        showLoader();
        JSONObject object = new JSONObject();
        String strToll, strStops, strWaitTime;

        strToll = String.valueOf(myToll);
        strStops = String.valueOf(myStops);
        strWaitTime = String.valueOf(myWaitTime);

        try {
            object.put("jobStatus", status);
            object.put("jobId", jobId);

            object.put("odometerBegin", jobInfo.getOdometerBegin());
            object.put("odometerStart", jobInfo.getOdometerStart());
            object.put("odometerStop", jobInfo.getOdometerStop());
            object.put("jobTollFee", strToll);
            object.put("stops", strStops);
            object.put("additionalWaitTime", strWaitTime);
            object.put("name", jobInfo.getAdditionalInfoJobBean().getName());
            object.put("escortName", jobInfo.getAdditionalInfoJobBean().getName());

            object.put("relation", jobInfo.getAdditionalInfoJobBean().getRelation());
            object.put("escortRelation", jobInfo.getAdditionalInfoJobBean().getRelation());

            // "stopDetails" is always present. It is an empty array when the bean has no stops.
            JSONArray jsonArray = new JSONArray();
            if(jobInfo.getAdditionalInfoJobBean().getStopDetails()!=null) {
                for (int i = 0; i < jobInfo.getAdditionalInfoJobBean().getStopDetails().size(); i++) {
                    JSONObject sdObj = new JSONObject();
                    sdObj.put("latitude", jobInfo.getAdditionalInfoJobBean().getStopDetails().get(i).getLatitude());
                    sdObj.put("longitude", jobInfo.getAdditionalInfoJobBean().getStopDetails().get(i).getLongitude());
                    sdObj.put("address", jobInfo.getAdditionalInfoJobBean().getStopDetails().get(i).getAddress());
                    jsonArray.put(sdObj);
                }
            }
            object.put("stopDetails", jsonArray);
            object = addLocation(object);



        } catch (JSONException e) {
            // If a JSONException occurs, the object built so far is still emitted with whatever
            // keys were added before the failure.
            e.printStackTrace();
        }

        System.out.println("finished==" + object.toString());
        return WebIO.getInstance().emit("dispatchInformation", object);
    }

    /**
     * Cancels as "driver" with the given reason. The emit result is ignored, and the trip alarm is
     * deleted either way.
     */
    private void cancelJob(String status, String reason, String jobId) {
        showLoader();
        JSONObject object = new JSONObject();
        try {

            object.put("jobStatus", status);
            object.put("jobCancelReason", reason);
            object.put("jobCancelBy", "driver");
            object.put("jobId", jobId);
            object = addLocation(object);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        WebIO.getInstance().emit("dispatchInformation", object);
        deleteTripAlarm();
    }

    /**
     * Carries only status, id and location, with no toll, stop or odometer data.
     */
    private boolean jobFinishUpFront(String status, String jobId) {
        showLoader();
        JSONObject object = new JSONObject();
        try {
            object.put("jobStatus", status);
            object.put("jobId", jobId);
            object = addLocation(object);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return WebIO.getInstance().emit("dispatchInformation", object);
    }

    /**
     * loading must already be set before any send method runs, because it is used here without a
     * null check.
     */
    private void showLoader() {
        loading.show();
    }


    private TextView tollValue;
    private TextView stopsValue;
    private String relationName;
    private String relation;
    private TextView waitTimeValue;
    private boolean isEndPress;
    private List<TargetLocation> stopsDetails;


    /**
     * Socket listeners are removed so responses are not delivered while the fragment is paused,
     * and the ETA/ETD timer stops ticking.
     */
    @Override
    public void onPause() {
        super.onPause();
        WebIO.getInstance().remove("dispatchInformation", onInformationResponse);
        WebIO.getInstance().remove("getDispatchInformation", jobInfoListener);
        WebIO.getInstance().remove("syncOfflineJob", syncListener);
        if (loading != null)
            loading.dismiss();
        if(etaEtdTimer!=null)
            etaEtdTimer.cancel();
    }

    /**
     * The first flag is true only when the job status is exactly "started".
     */
    public void showJobMainCancelDialog() {
        DialogFragment cancelDialog = CancelResionDialog.newInstance(this,
                jobInfo.getJobStatus().equals("started"),
                true);
        cancelDialog.show(getActivity().getSupportFragmentManager(), "cancel_Job_dialog");
    }

    private TextView exchangeTrip;
    
    /**
     * The dialog is not cancellable, so only the Close button dismisses it. The message is always
     * left-aligned.
     */
    public void showHandsOnAssistanceDialog( boolean isAlert,
                                            String message, boolean isGravityLeft) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        LayoutInflater inflater = getLayoutInflater();
        View root = inflater.inflate(R.layout.dialog_layout, null);
        builder.setView(root);

        TextView descriptionText = (TextView) root.findViewById(R.id.message);
        TextView titleText = (TextView) root.findViewById(R.id.title);
        if (isAlert)
            titleText.setText(R.string.alert);
        else
            titleText.setText(R.string.notes);

        descriptionText.setText(message);

        descriptionText.setGravity(Gravity.LEFT);

        Button okButton = (Button) root.findViewById(R.id.ok_btn);
        okButton.setText(R.string.close);

        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        // A transparent window background lets the layout's own background show through.
        alertDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        if (requireActivity() != null)
            alertDialog.show();
    }

    private List<StackItems> stackItems;


    @Override
    public void onCancelButtonClick(android.app.DialogFragment dialog, View view) {
        dialog.dismiss();
    }

    @Override
    public void onOkButtonClick(android.app.DialogFragment dialog, View view, String reason) {
        // Picking the "don't cancel" reason only closes the dialog. Any other reason cancels the
        // job.
        if (reason.equalsIgnoreCase(getString(R.string.don_t_cancel_job)))
            dialog.dismiss();
        else {
            cancelJob("driverJobCancelled", reason, jobId);
            Intent intent = new Intent(getActivity(), MainScreenActivity.class);
            // Clearing the task removes the trip screens, so Back cannot return to the cancelled
            // job.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            getActivity().finish();
        }

    }

	
}
