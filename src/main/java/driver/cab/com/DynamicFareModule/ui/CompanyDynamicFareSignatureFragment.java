/*
 * Collects a signature, and for a completed trip a star rating, to finish a trip or record a
 * cancellation, then sends the result over the WebIO socket or saves it locally for a later
 * offline sync. onCreate reads the job id, cancel reason and the assignment and dispatcher-cancel
 * flags from the arguments. onViewCreated restores any saved signature image and signature type
 * from the Realm record or the trip stored in SQLite. Submit checks the pad and rating and then
 * emits dispatchInformation, updateAssignedJob or syncOfflineJob. The matching listener clears the
 * stored trip on success and moves on to the invoice, return-assistance or main screen. The
 * signatureType set always holds exactly one label, which the three type buttons replace.
 */
package driver.cab.com.DynamicFareModule.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.google.gson.Gson;

import driver.cab.com.DynamicFareModule.calculations.TripDynamicFareCalculation;
import driver.cab.com.DynamicFareModule.models.JobParamsBean;
import driver.cab.com.DynamicFareModule.models.TrackInfoJobBean;
import driver.cab.com.DynamicFareModule.models.TripInfo;
import driver.cab.com.MyApplication;
import driver.cab.com.R;
import driver.cab.com.communication.database.SQLiteDatabaseHandler;
import driver.cab.com.communication.database.TripObject;
import driver.cab.com.communication.models.CancelTripObject;
import driver.cab.com.communication.response.CommonResponse;
import driver.cab.com.dialog.Progress;
import driver.cab.com.event.CancelDialog;
import driver.cab.com.event.RefreshAssignList;
import driver.cab.com.realmDB.TripsSignatures;
import driver.cab.com.sockets.FixBugListener;
import driver.cab.com.sockets.WebIO;
import driver.cab.com.ui.MainScreenActivity;
import driver.cab.com.utils.LocationUtils;
import driver.cab.com.utils.Utils;
import driver.cab.com.widgets.FontTextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanyDynamicFareSignatureFragment extends Fragment implements SignaturePad.OnSignedListener, View.OnClickListener {

    private LinearLayout clear;
    private TextView skipBtn;
    private TextView submit;
    private SignaturePad mPad;
    private String jobId;
    private RatingBar mRatingBar;
    private Progress dialog;
    /**
     * Holds the withSignature choice from the last sendData call, so informationListener knows
     * whether to store the pad image in the local trip.
     */
    private boolean hasSignature;
    private double copayValue = 0.0;
    private boolean isOdometer = false;
    /**
     * Bound to the looper of the thread that constructs the fragment. syncListener posts its
     * response handling through it instead of using runOnUiThread.
     */
    private Handler uiHandler = new Handler();
    /**
     * Trip restored from SQLite in setOffRecordSignature. It stays null when no trip row exists or
     * its JSON is empty. uploadSignWithCancel reads its odometer fields.
     */
    private TripInfo jobInfo;
    /**
     * Trip re-read in sendData and updated again by informationListener. It is only non-null after
     * sendData found a stored trip, so on the cancel paths it stays null.
     */
    private TripInfo info;
    /**
     * Set from the stored trip's offline flag through Utils.getOffline, and forced to true in
     * onClick when the socket is not online. sendData decides between a local save with sync and a
     * direct upload on this value.
     */
    boolean isActiveJob;
    /**
     * True between onStart and onStop. It limits showCancelTripDialog to a visible fragment.
     */
    private boolean isActivityOnTop = false;
    /**
     * Last odometer reading returned in onActivityResult. It is passed to sendData but is not part
     * of any payload.
     */
    private String reading = "";
    private  String  cancelReason ="";
    /**
     * True only when the cancel reason argument is non-null and non-empty. It switches submit from
     * the finish flow to the cancel flow and hides the rating bar.
     */
    private boolean isCancel=false;
    /**
     * With isCancel, it sends the cancellation through updateAssignList, whose response
     * cancelListener handles, instead of through dispatchInformation.
     */
    private boolean isAssign = false;
    /**
     * When set, the representative button reads "Dispatcher", is preselected, and records the
     * label "Dispatcher" instead of "Driver".
     */
    boolean isDispatcherCancel;
    public static final int CANCEL_REQUEST_CODE = 33100;
    public static final String TAG = CompanyDynamicFareSignatureFragment.class.getName();
    Unbinder unbinder;
    /**
     * Always exactly one label: "Member" at creation, then whatever setMember, setFacility or
     * setDriver put in place. getsignatureType turns it into the string that is sent.
     */
    Set<String> signatureType=new HashSet<>();

    @BindView(R.id.copay)
    FontTextView copay;
    @BindView(R.id.sign_hint)
    FontTextView sign_hint;
    @BindView(R.id.member)
    FontTextView member;
    @BindView(R.id.facility)
    FontTextView facility;
    @BindView(R.id.representative)
    FontTextView representative;
    /**
     * Realm signature record found by the trip's track id in setOffRecordSignature. clearDataBase
     * deletes it.
     */
    private TripsSignatures realmResult;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null, or every read below throws. A missing boolean key reads
        // as false.
        jobId = getArguments().getString("data1");
        isOdometer = getArguments().getBoolean("is_odo");
        cancelReason = getArguments().getString("key_reason");
        isAssign=getArguments().getBoolean("key_is_assign");
        isDispatcherCancel=getArguments().getBoolean("is_dispatcher_cancel");

        // A cancel reason of null or "" means a completion. Any other text makes this a
        // cancellation.
        if (cancelReason!=null && cancelReason.length()!=0)
            isCancel = true;
        else
            isCancel = false;
        // Registered here and unregistered in onDestroy, so cancelDialogEvent can arrive at any
        // point in between, even before the view exists.
        EventBus.getDefault().register(this);
        // Gives a default type, so a label is sent even if the driver never taps a type button and
        // nothing is restored.
        signatureType.add("Member");
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.signature_layout_zeplin, container, false);
        // Binds the @BindView type buttons and the @OnClick handler. onDestroyView releases them.
        unbinder= ButterKnife.bind(this,v);
        return v;
    }

    /**
     * Removes the trip row and its trail from SQLite, then deletes the Realm signature record. The
     * response listeners call it once the server has settled the trip.
     */
    public void clearDataBase(){
        SQLiteDatabaseHandler.getHandler(getContext());
        SQLiteDatabaseHandler.deleteTripFromDB(getContext(), jobId);
        SQLiteDatabaseHandler.deleteTripTrailFromDB(getContext(), jobId);
        // The Realm write is posted to the UI thread, so getActivity must be non-null when this
        // runs. The transaction opens and commits even when no record was found.
        getActivity().runOnUiThread( ()->{
            MyApplication.getApplication().getRealm().beginTransaction();
            if (realmResult!=null)
                realmResult.deleteFromRealm();
            MyApplication.getApplication().getRealm().commitTransaction();
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These four views are looked up by hand and routed through onClick, unlike the three type
        // buttons that ButterKnife binds.
        clear = view.findViewById(R.id.clear);
        skipBtn = view.findViewById(R.id.skip_btn);
        submit = view.findViewById(R.id.submit);
        mRatingBar = view.findViewById(R.id.rating_bar);
        mPad = view.findViewById(R.id.signature);
        mPad.setOnSignedListener(this);
        clear.setOnClickListener(this);
        skipBtn.setOnClickListener(this);
        submit.setOnClickListener(this);
        // One Progress dialog, shown by upload, uploadSignWithCancel and updateAssignList and
        // dismissed by the matching listener or by a failed emit.
        dialog=new Progress();
        dialog.make(getContext());
        dialog.setMessage(getString(R.string.please_wait));
        // The "TYE" argument must be present. A missing key returns null and the equalsIgnoreCase
        // call throws.
        if (getArguments().getString("TYE").equalsIgnoreCase("cooperate") ){

            submit.setBackgroundResource(R.drawable.button_pressed);
        }
        // For a cancellation the rating bar is hidden, and onClick skips the rating check to
        // match.
        if (isCancel)
            mRatingBar.setVisibility(View.GONE);
        else
            mRatingBar.setVisibility(View.VISIBLE);

        // A dispatcher cancellation preselects the representative button, so signatureType starts
        // as "Dispatcher".
        if (isDispatcherCancel){
            representative.setText("Dispatcher");
            setDriver();
        }else {
            representative.setText("Driver");
        }

        // Runs after the preselection above, so a signature type saved with the trip can override
        // it.
        setOffRecordSignature();
    }

    private Bitmap getTextAsSignature(){
        String dateStr = "Hello world!";
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(bitmap, 0, 0, null);
        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(16);
        StaticLayout mTextLayout = new StaticLayout(dateStr, textPaint, bitmap.getWidth() - 8, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
        canvas.translate(6, 40);
        mTextLayout.draw(canvas);
        return bitmap;
    }

    /**
     * Restores a saved signature. The Realm record wins whenever one exists, even with an empty
     * image. The trip's own signatureImage is tried only when there is no Realm record.
     */
    private void setOffRecordSignature() {
        SQLiteDatabaseHandler.getHandler(getContext());
        TripObject object = SQLiteDatabaseHandler.getTripFromDB(getContext(), jobId);
        String jobInfoString = "";
        if (object != null) {
            isActiveJob = Utils.getOffline(object.isOffline());
            jobInfoString = object.getJobInfo();
            Gson gson = new Gson();
            jobInfo = gson.fromJson(jobInfoString, TripInfo.class);
            if (jobInfo != null){

                // The lookup key is the trip's track id, not the jobId argument.
                realmResult = MyApplication.getApplication().getRealm().where(TripsSignatures.class).equalTo("tripId",jobInfo.getTrackId())
                        .findFirst();
                    if (realmResult != null){

                        System.out.println("===Base64Sign=="+realmResult.getBase64Sign());
                        if (realmResult.getBase64Sign() != null && realmResult.getBase64Sign().length() >0){

                            try {
                                // Both sources are URL-safe Base64. Bad Base64 throws
                                // IllegalArgumentException, which is caught. Bytes that do not
                                // decode to an image give a null bitmap, and the pad stays empty.
                                byte[] imageBytes = Base64.decode(realmResult.getBase64Sign(), Base64.URL_SAFE);
                                Bitmap decodedBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                                if (decodedBitmap != null)
                                    mPad.setSignatureBitmap(decodedBitmap);
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                        }

                    }else if (jobInfo.getSignatureImage() != null && jobInfo.getSignatureImage().length() >0){

                        try {
                            byte[] imageBytes = Base64.decode(jobInfo.getSignatureImage(), Base64.URL_SAFE);
                            Bitmap decodedBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                            if (decodedBitmap != null)
                                mPad.setSignatureBitmap(decodedBitmap);
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    }

                // A null or empty stored type selects Member, except in a dispatcher cancellation,
                // which keeps its preselection. A value outside the four cases keeps
                // the current selection. A stored "Dispatcher" selects the representative button,
                // but the label recorded is "Dispatcher" only when isDispatcherCancel is set.
                if (jobInfo.getSignatureType() != null && jobInfo.getSignatureType().length() >0) {

                    String types = jobInfo.getSignatureType();
                    switch (types) {
                        case "Facility":
                            setFacility();
                            break;
                        case "Driver":
                            setDriver();
                            break;
                        case "Member":
                            setMember();
                            break;
                        case "Dispatcher":
                            setDriver();
                            break;
                    }
                }else if (!isDispatcherCancel)
                    setMember();
            }

        }
        // Sets the hint to match the pad after a possible restore. The signing callbacks below
        // keep it in step from then on.
        if (mPad.isEmpty()) {
            sign_hint.setVisibility(View.VISIBLE);
        }else
            sign_hint.setVisibility(View.GONE);
    }

    /**
     * The hint hides as soon as a stroke starts, before the signature is complete.
     */
    @Override
    public void onStartSigning() {
        sign_hint.setVisibility(View.GONE);
    }

    @Override
    public void onSigned() {
    }

    /**
     * Also fires for clears made through mPad.clear() from the clear and skip buttons.
     */
    @Override
    public void onClear() {
        sign_hint.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // Runs on every click in this handler, clear included. When the socket is not online, the
        // trip is marked offline in SQLite before any branch runs, so sendData later reads the
        // offline flag from the stored trip.
        if (!Utils.isOnline(getContext(), WebIO.getInstance().connected())) {
            SQLiteDatabaseHandler.getHandler(getContext());
            SQLiteDatabaseHandler.addOfflineToDB(getContext(), jobId, 1);
            isActiveJob=true;
        }
        switch (view.getId()) {
            case R.id.clear:
                mPad.clear();
                break;
            case R.id.skip_btn:
                // The skip button acts as a second clear when its text equals the clear string.
                // Otherwise it offers to finish the trip with no signature, with withSignature set
                // to false.
                if (skipBtn.getText().toString().equalsIgnoreCase(getString(R.string.clear))) {
                    mPad.clear();
                } else{

                    showDialog("Missed Member?", "Did you miss the member and would like to complete this trip?",false);
                }
                break;
            case R.id.submit:

                // A cancellation needs a signature but no rating. Assigned jobs go to
                // updateAssignList with status "cancelled"; other jobs go to uploadSignWithCancel.
                if (isCancel){

                    if (mPad.isEmpty()){

                        showAlertDialog("Please insert signatures first");
                    }else {
                        if (isAssign)
                            updateAssignList(jobId,cancelReason,"cancelled");
                        else
                            uploadSignWithCancel(cancelReason);
                    }
                }else {
                    // A completion checks the rating first and then the signature. Only when both
                    // pass does the confirm dialog offer to send with the signature.
                    if (mRatingBar.getRating() == 0) {
                        showAlertDialog("Please rate your experience with us today");
                    } else if (mPad.isEmpty()){

                        showAlertDialog("Please insert signatures first");
                    }else
                        showDialog("Almost Done", "Send signatures to server?",true);
                }
                break;

        }
    }

    /**
     * Builds the finish marker for the local trip: coordinates from LocationUtils, longitude first
     * then latitude, and the current Joda time as an ISO-8601 string in the default zone.
     */
    private JobParamsBean getCurrentJobParamsBean() {
        List<Double> coords = new ArrayList<Double>();
        coords.add(LocationUtils.checkLocationPoints().getLongitude());
        coords.add(LocationUtils.checkLocationPoints().getLatitude());
        JobParamsBean jobParamsBean = new JobParamsBean();
        jobParamsBean.setCoords(coords);
        jobParamsBean.setTime(DateTime.now().toString());
        return jobParamsBean;
    }

    /**
     * Picks one of three routes. A stored trip flagged offline is updated locally, then synced if
     * online or left for later. Any other case uploads straight to the server.
     */
    private void sendData(boolean hasSignature,String string){
        this.hasSignature = hasSignature;
        Gson gson;
        SQLiteDatabaseHandler.getHandler(getContext());
        // The stored trip is read again here, not taken from jobInfo, so any odometer values saved
        // in onActivityResult are included.
        TripObject object = SQLiteDatabaseHandler.getTripFromDB(getContext(), jobId);
        if (object != null) {
            isActiveJob = Utils.getOffline(object.isOffline());
            gson = new Gson();
            info = gson.fromJson(object.getJobInfo(), TripInfo.class);
            // Offline route: the local copy is marked completed and finished, with finish
            // location, rating, type and image, before any server contact.
            if (isActiveJob){
                if (info != null) {
                    info.setJobLastStatus("completed");
                    info.setJobStatus("finished");
                    if (info.getTrackInfoJobBean() != null) {
                        info.getTrackInfoJobBean().setJobFinishedBean(getCurrentJobParamsBean());
                    } else {
                        TrackInfoJobBean trackBean = new TrackInfoJobBean();
                        trackBean.setJobFinishedBean(getCurrentJobParamsBean());
                        info.setTrackInfoJobBean(trackBean);

                    }
                    info.setComment("");
                    info.setRating(mRatingBar.getRating());
                    info.setSignatureType(getsignatureType());
                    if (hasSignature) {

                        try {
                            // The local copy stores the image through
                            // Utils.convertBitmapToHalfBase64, while upload sends
                            // Utils.convertBitmapToBase64. If the conversion throws, the trip
                            // keeps its earlier image value.
                            info.setSignatureImage(Utils.convertBitmapToHalfBase64(mPad.getSignatureBitmap()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else
                        info.setSignatureImage("");
                    SQLiteDatabaseHandler.getHandler(getContext());
                    // The update is written before the emit below, and syncOfflineJob's payload is
                    // built by getSyncJobs for the same jobId.
                    SQLiteDatabaseHandler.updateTripToDB(getContext(), info.getId(), new Gson().toJson(info, TripInfo.class));
                }
                if (Utils.isOnline(getContext(), WebIO.getInstance().connected())) {
                    WebIO.getInstance().emit("syncOfflineJob", TripDynamicFareCalculation.getSyncJobs(getActivity(), jobId));
                } else {
                    // Without a connection the trip stays in SQLite still flagged offline, and the
                    // screen goes straight back to the main activity.
                    gotoMainActivity();
                }
            }else
                upload(hasSignature,string);


        }else {
            upload(hasSignature,string);
        }
    }
    /**
     * Sends the completion to dispatchInformation with job id, rating, status "finished",
     * signature type, location and either the pad image or an empty string. informationListener
     * handles the reply and dismisses the progress dialog.
     */
    private void upload(boolean hasSignature,String odo) {
        dialog.show();
        try {
            JSONObject object = new JSONObject();
            object.put("jobId", jobId);
            object.put("rating", mRatingBar.getRating());
            object.put("jobStatus", "finished");
            object.put("signatureType", getsignatureType());
            object = addLocation(object);
            if (hasSignature) {
                object.put("signatureImage", Utils.convertBitmapToBase64(mPad.getSignatureBitmap()));
            } else
                object.put("signatureImage", "");
            // A false return from emit dismisses the progress dialog and shows an error instead of
            // waiting for a reply.
            if (!WebIO.getInstance().emit("dispatchInformation", object)) {
                dialog.dismiss();
                Utils.showError(getView(), getString(R.string.error_occured));
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (dialog!=null)dialog.dismiss();
        }
    }


    /**
     * Strips the brackets from the Set's toString. For a set holding Member, "[Member]" becomes
     * "Member".
     */
    private String getsignatureType(){
        return signatureType.toString().replaceAll("\\[","").replaceAll("\\]","");
    }

    /**
     * Sends a cancellation to dispatchInformation, signed by the driver. onClick has already
     * required a non-empty pad, so the image is always sent.
     */
    private void uploadSignWithCancel(String cancelReason) {
        dialog.show();
        try {
            JSONObject object = new JSONObject();
            object.put("jobId", jobId);
            object.put("jobStatus", "cancelled");
            object.put("jobCancelReason", cancelReason);
            object.put("jobCancelBy", "driver");
            object.put("signatureType", getsignatureType());
            // Odometer values go along only when the reason equals the no_show_cad string and the
            // restored jobInfo has both its odometer and cancel-odometer flags set.
            if (cancelReason.equals(getString(R.string.no_show_cad))){
                if (jobInfo != null && jobInfo.isOdometer() && jobInfo.isCancelOdometer()){
                    object.put("odometerBegin", jobInfo.getOdometerBegin());
                    object.put("odometerStart", jobInfo.getOdometerStart());
                    object.put("odometerStop", jobInfo.getOdometerStop());
                }
            }
            object = addLocation(object);
            object.put("signatureImage", Utils.convertBitmapToBase64(mPad.getSignatureBitmap()));
            if (!WebIO.getInstance().emit("dispatchInformation", object)) {
                dialog.dismiss();
                Utils.showError(getView(), getString(R.string.error_occured));
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (dialog!=null)dialog.dismiss();
        }
    }

    /**
     * Adds the current latitude and longitude from LocationUtils.checkLocationPoints, whose result
     * must be non-null.
     */
    private JSONObject addLocation(JSONObject object) throws JSONException {
        Location location = LocationUtils.checkLocationPoints();
        object.put("latitude", location.getLatitude());
        object.put("longitude", location.getLongitude());
        return object;
    }

    /**
     * Handles the updateAssignedJob reply from updateAssignList. Success, or a message that
     * mentions cancelled or finished, ends the activity with RESULT_OK. Any other failure only
     * closes the progress dialog.
     */
    private FixBugListener cancelListener = new FixBugListener() {
        @Override
        public void call(String s) {
            Utils.print("updateAssignedJob:" + "cancelWithSign" + ":" + s);
            getActivity().runOnUiThread(() -> {
                if (dialog!=null)
                    dialog.dismiss();
                try {

                    CommonResponse response=new Gson().fromJson(s, CommonResponse.class);
                    if (response.isSuccess()){
                        Intent intent = new Intent();
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                    }
                    else if (response.getMessage().contains("cancelled") || response.getMessage().contains("finished")) {
                        // The refresh event is posted only when something subscribes to it, so no
                        // unhandled event is posted.
                        if (EventBus.getDefault().hasSubscriberForEvent(RefreshAssignList.class)) {
                            EventBus.getDefault().post(new RefreshAssignList(true));
                        }
                        Intent intent = new Intent();
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Listeners are attached only while the fragment is resumed. A reply that arrives while
        // paused is not handled here.
        WebIO.getInstance().addEvent("dispatchInformation", informationListener);
        WebIO.getInstance().addEvent("updateAssignedJob", cancelListener);
        WebIO.getInstance().addEvent("syncOfflineJob", syncListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removed again here as well as in onPause. EventBus is unregistered here to pair with the
        // registration in onCreate.
        WebIO.getInstance().remove("dispatchInformation", informationListener);
        WebIO.getInstance().remove("updateAssignedJob", cancelListener);
        WebIO.getInstance().remove("syncOfflineJob", syncListener);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        WebIO.getInstance().remove("dispatchInformation", informationListener);
        WebIO.getInstance().remove("updateAssignedJob", cancelListener);
        WebIO.getInstance().remove("syncOfflineJob", syncListener);
    }

    /**
     * Handles the dispatchInformation reply for both the completion upload and the driver
     * cancellation. Its work is posted to the UI thread through the activity.
     */
    private FixBugListener informationListener = new FixBugListener() {
        @Override
        public void call(String s) {
            Utils.print("dispatchInformation:" +"sign"+":"+ s);
            getActivity().runOnUiThread(() -> {
                if (dialog!=null)
                    dialog.dismiss();
                try {
                    CommonResponse response=new Gson().fromJson(s, CommonResponse.class);
                    // Marks the local trip finished whether or not the server reported success.
                    // Because info is only set by sendData, this step is skipped on the cancel
                    // path.
                    if (info!=null){
                        info.setJobLastStatus("completed");
                        info.setJobStatus("finished");
                        if (info.getTrackInfoJobBean()!=null){
                            info.getTrackInfoJobBean().setJobFinishedBean(getCurrentJobParamsBean());
                        }else {
                            TrackInfoJobBean trackBean=new TrackInfoJobBean();
                            trackBean.setJobFinishedBean(getCurrentJobParamsBean());
                            info.setTrackInfoJobBean(trackBean);

                        }
                        info.setComment("");
                        info.setRating(mRatingBar.getRating());
                        if (hasSignature) {

                            try {
                                info.setSignatureImage(Utils.convertBitmapToHalfBase64(mPad.getSignatureBitmap()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else
                            info.setSignatureImage("");
                        SQLiteDatabaseHandler.getHandler(getContext());
                        SQLiteDatabaseHandler.updateTripToDB(getContext(),  info.getId(), new Gson().toJson(info, TripInfo.class));
                    }
                    // On success the stored trip is cleared and a tone plays. What follows depends
                    // on the trip and on the dispatch data in the reply.
                    if (response.isSuccess()) {
                        clearDataBase();
                        Utils.playStatusChangeTone(MyApplication.getApplication());
                        // The invoice screen opens when the trip has no company type and its job
                        // type is not "cooperate". Otherwise return assistance or the main screen
                        // follows.
                        if(info!=null && (info.getCompanyType() == null || info.getCompanyType().isEmpty()) && !info.getJobType().equalsIgnoreCase("cooperate")) {
                            Intent intent = new Intent(getActivity(), RequestInvoiceActivity.class);
                            intent.putExtra("jobId", jobId);
                            startActivity(intent);
                            getActivity().finish();
                        }
                        else {
                            if (response.getDispatch() != null) {
                                // Return assistance opens when the reply's dispatch asks for it
                                // and the trip's company type is not the one excluded value. Every
                                // other case goes to the main screen.
                                if (response.getDispatch().isTripAssistance() && info != null && !"americanLogistics".equals(info.getCompanyType())) {
                                    Intent intent = new Intent(getActivity(), ReturnAssistanceActivity.class);
                                    intent.putExtra("jobId", jobId);
                                    intent.putExtra("tripId", info.getTripId());
                                    if (info.getPriorityClientBean() != null && info.getPriorityClientBean().getDisplayName() != null)
                                        intent.putExtra("memberName", info.getPriorityClientBean().getDisplayName());
                                    else
                                        intent.putExtra("memberName", "");
                                    // The phone sent is the cell number if it is present and not
                                    // "N/A", then the contact number under the same test, else an
                                    // empty string.
                                    if (info.getPriorityClientBean() != null && info.getPriorityClientBean().getCellNumber() != null && !info.getPriorityClientBean().getCellNumber().isEmpty() && !info.getPriorityClientBean().getCellNumber().equalsIgnoreCase("N/A"))
                                        intent.putExtra("memberPh", info.getPriorityClientBean().getCellNumber());
                                    else if (info.getPriorityClientBean() != null && info.getPriorityClientBean().getContactNumber() != null && !info.getPriorityClientBean().getContactNumber().isEmpty() && !info.getPriorityClientBean().getContactNumber().equalsIgnoreCase("N/A"))
                                        intent.putExtra("memberPh", info.getPriorityClientBean().getContactNumber());
                                    else
                                        intent.putExtra("memberPh", "");


                                    startActivity(intent);
                                    getActivity().finish();
                                } else {
                                    gotoMainActivity();
                                }
                            } else
                                gotoMainActivity();
                        }
                    } else if (response.getMessage().contains("invalid")) {
                        clearDataBase();
                        if (getActivity()!=null)
                            getActivity().finish();
                    } else if (response.getMessage().contains("cancelled")) {
                        clearDataBase();
                        tripCancelDialog("Trip Cancelled", response.getMessage());
                    }else if (response.getMessage().contains("finished")) {
                        clearDataBase();
                        Toast.makeText(MyApplication.getApplication(), response.getMessage(), Toast.LENGTH_SHORT).show();
                        gotoMainActivity();
                    } else
                        Toast.makeText(MyApplication.getApplication(), response.getMessage(), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    };
    /**
     * The new-task and clear-task flags make the main screen the only activity in its task. This
     * fragment's activity is finished as well.
     */
    private void gotoMainActivity() {
        Intent intent = new Intent(getActivity(), MainScreenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        getActivity().finish();
    }
    /**
     * Handles the syncOfflineJob reply from sendData's offline route. It works like
     * informationListener but has no invoice branch, and a "finished" message is treated like
     * "invalid", ending the activity with no toast.
     */
    private FixBugListener syncListener = new FixBugListener() {
        @Override
        public void call(String s) {
            Utils.print("syncOfflineJob:" +"on_way"+":"+ s);
            // Posted through uiHandler, not runOnUiThread, so it does not need getActivity to be
            // non-null just to get onto the UI thread.
            uiHandler.post(() -> {
                CommonResponse response=new Gson().fromJson(s, CommonResponse.class);
                if (response.isSuccess()) {
                    clearDataBase();
                    Utils.playStatusChangeTone(MyApplication.getApplication());
                    if (response.getDispatch() != null) {
                        if (response.getDispatch().isTripAssistance() && info != null && !"americanLogistics".equals(info.getCompanyType())) {
                            Intent intent = new Intent(getActivity(), ReturnAssistanceActivity.class);
                            intent.putExtra("jobId", jobId);
                            intent.putExtra("tripId", info.getTripId());
                            if (info.getPriorityClientBean() != null && info.getPriorityClientBean().getDisplayName() != null)
                                intent.putExtra("memberName", info.getPriorityClientBean().getDisplayName());
                            else
                                intent.putExtra("memberName", "");
                            if (info.getPriorityClientBean() != null && info.getPriorityClientBean().getCellNumber() != null && !info.getPriorityClientBean().getCellNumber().isEmpty() && !info.getPriorityClientBean().getCellNumber().equalsIgnoreCase("N/A"))
                                intent.putExtra("memberPh", info.getPriorityClientBean().getCellNumber());
                            else if (info.getPriorityClientBean() != null && info.getPriorityClientBean().getContactNumber() != null && !info.getPriorityClientBean().getContactNumber().isEmpty() && !info.getPriorityClientBean().getContactNumber().equalsIgnoreCase("N/A"))
                                intent.putExtra("memberPh", info.getPriorityClientBean().getContactNumber());
                            else
                                intent.putExtra("memberPh", "");


                            startActivity(intent);
                            getActivity().finish();
                        } else {
                            gotoMainActivity();
                        }
                    } else
                        gotoMainActivity();
                } else if (response.getMessage().contains("invalid") || response.getMessage().contains("finished")) {
                    clearDataBase();
                    if (getActivity()!=null)
                        getActivity().finish();
                } else if (response.getMessage().contains("cancelled")) {
                    clearDataBase();
                    tripCancelDialog("Trip Cancelled", response.getMessage());
                }else
                    Toast.makeText(MyApplication.getApplication(), response.getMessage(), Toast.LENGTH_SHORT).show();
            });
        }
    };
    /**
     * Shows a confirm dialog that only its two buttons can close. OK calls sendData with the given
     * signature choice, and reading is replaced with "" when null.
     */
    private void showDialog(String title,String message,boolean withSignature) {
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.end_trip_dialog_layout, null);
        b.setView(view);
        TextView messageTxt = view.findViewById(R.id.message);
        TextView titleTxt = view.findViewById(R.id.title);
        titleTxt.setText(title);
        messageTxt.setText(message);
        Button okBtn = view.findViewById(R.id.ok_btn);
        if (getArguments().getString("TYE").equalsIgnoreCase("cooperate") )
            okBtn.setBackground(ContextCompat.getDrawable(MyApplication.getApplication(), R.drawable.button_pressed));
        else
            okBtn.setBackground(ContextCompat.getDrawable(MyApplication.getApplication(), R.drawable.button_pressed));
        Button cancelBtn = view.findViewById(R.id.cancel_btn);
        // This local AlertDialog named dialog hides the Progress field of the same name inside
        // this method.
        AlertDialog dialog = b.create();
        dialog.setCancelable(false);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                if (reading==null)
                    reading="";
                sendData(withSignature,reading);
            }
        });
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.show();
    }

    /**
     * Shows a single-button message that only its OK button closes. It is used for the validation
     * messages in onClick.
     */
    private void showAlertDialog(String message) {
        AlertDialog.Builder b = new AlertDialog.Builder(getContext());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_layout, null);
        b.setView(view);
        TextView msg = view.findViewById(R.id.message);
        msg.setText(message);
        Button okBtn = view.findViewById(R.id.ok_btn);
        if (getArguments().getString("TYE").equalsIgnoreCase("cooperate") )
            okBtn.setBackground(ContextCompat.getDrawable(MyApplication.getApplication(), R.drawable.button_pressed));
        else
            okBtn.setBackground(ContextCompat.getDrawable(MyApplication.getApplication(), R.drawable.button_pressed));
        AlertDialog dialog = b.create();
        dialog.setCancelable(false);
        okBtn.setOnClickListener((View v)-> {
                dialog.dismiss();
        });
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView, so the type button fields must
        // not be used after this.
        unbinder.unbind();
    }
    /**
     * The EventBus entry point. An event without a cancel object is ignored, and the dialog code
     * itself moves onto the UI thread.
     */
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

    /**
     * Deletes the stored trip for the event's job id, which need not be this fragment's job, even
     * when the fragment is not visible. The dialog appears only while started and attached, and
     * its OK button finishes the activity.
     */
    private void showCancelTripDialog(CancelTripObject object) {

        if (object.getJobId() != null && object.getJobId().length() > 0) {
            SQLiteDatabaseHandler.getHandler(MyApplication.getApplication());
            SQLiteDatabaseHandler.deleteTripFromDB(MyApplication.getApplication(), object.getJobId());
            SQLiteDatabaseHandler.deleteTripTrailFromDB(MyApplication.getApplication(), object.getJobId());
        }
        if (isActivityOnTop) {
            if (getActivity() == null)
                return;
            getActivity().runOnUiThread(() -> {
                String jobOriginAddress = "";
                String name = "";
                AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
                LayoutInflater inflater = getLayoutInflater();
                View view = inflater.inflate(R.layout.dialog_layout, null);
                b.setView(view);
                TextView messageTxt = view.findViewById(R.id.message);
                TextView titleTxt = view.findViewById(R.id.title);
                titleTxt.setText("Trip Update");
                if (object.getPriorityClient() != null) {
                    name = object.getPriorityClient().getDisplayName();
                    jobOriginAddress = object.getJobOriginAddress();
                } else
                    jobOriginAddress = object.getJobOriginAddress();

                messageTxt.setText(object.getMessage());
                Button okBtn = view.findViewById(R.id.ok_btn);
                AlertDialog dialog = b.create();
                dialog.setCancelable(false);
                okBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        getActivity().finish();
                    }
                });
                dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
                dialog.show();
            });
        }
    }

    /**
     * Shows the server's cancellation message. OK ends the activity if it is still attached.
     */
    private void tripCancelDialog(String title, String message) {
        getActivity().runOnUiThread(() -> {
            AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.dialog_layout, null);
            b.setView(view);
            TextView messageTxt = view.findViewById(R.id.message);
            TextView titleTxt = view.findViewById(R.id.title);
            titleTxt.setText(title);
            messageTxt.setText(message);
            Button okBtn = view.findViewById(R.id.ok_btn);
            AlertDialog dialog = b.create();
            dialog.setCancelable(false);
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (getActivity()!=null)
                        getActivity().finish();
                }
            });
            dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
            dialog.show();
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 176: odometer reading request
        if ((requestCode == 176) && (resultCode == Activity.RESULT_OK)){
            // The returned TAG must be non-null. "START" sets the odometer start and "END" sets
            // the stop, while an empty reading leaves the field as it was. The trip is saved again
            // either way.
            reading = data.getStringExtra("data1");
            String tag = data.getStringExtra("TAG");
            TripObject object = SQLiteDatabaseHandler.getTripFromDB(getContext(), jobId);
            if (object != null) {
                Gson gson = new Gson();
                // This local info hides the field of the same name, so the field is not updated
                // here. sendData re-reads the saved trip later.
                TripInfo info = gson.fromJson(object.getJobInfo(), TripInfo.class);
                if (info != null) {
                    if (tag.equalsIgnoreCase("START")){
                        if (reading.length() > 0)
                            info.setOdometerStart(reading);
                    }else if (tag.equalsIgnoreCase("END")){
                        if (reading.length() > 0)
                            info.setOdometerStop(reading);
                    }
                    SQLiteDatabaseHandler.getHandler(getContext());
                    SQLiteDatabaseHandler.updateTripToDB(getContext(), info.getId(), new Gson().toJson(info, TripInfo.class));
                }
            }
            if (tag.equalsIgnoreCase("END")){

            }

        }
    }

    /**
     * Fills the member button, outlines the other two, and makes "Member" the only signature type.
     */
    private void setMember() {

        member.setBackground(getResources().getDrawable(R.drawable.button_pressed_two));
        member.setTextColor(ContextCompat.getColor(getContext(), R.color.white));

        facility.setBackground(getResources().getDrawable(R.drawable.button_border_two));
        facility.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));

        representative.setBackground(getResources().getDrawable(R.drawable.button_border_two));
        representative.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));

        signatureType.clear();
        signatureType.add("Member");
    }

    /**
     * Fills the facility button, outlines the other two, and makes "Facility" the only signature
     * type.
     */
    private void setFacility() {

        member.setBackground(getResources().getDrawable(R.drawable.button_border_two));
        member.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));

        facility.setBackground(getResources().getDrawable(R.drawable.button_pressed_two));
        facility.setTextColor(ContextCompat.getColor(getContext(), R.color.white));

        representative.setBackground(getResources().getDrawable(R.drawable.button_border_two));
        representative.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));

        signatureType.clear();
        signatureType.add("Facility");
    }

    /**
     * Fills the representative button. The label recorded comes from isDispatcherCancel, not from
     * the button's text, so a dispatcher cancellation records "Dispatcher".
     */
    private void setDriver() {

        member.setBackground(getResources().getDrawable(R.drawable.button_border_two));
        member.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));

        facility.setBackground(getResources().getDrawable(R.drawable.button_border_two));
        facility.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));

        representative.setBackground(getResources().getDrawable(R.drawable.button_pressed_two));
        representative.setTextColor(ContextCompat.getColor(getContext(), R.color.white));

        signatureType.clear();
        if (isDispatcherCancel){
            signatureType.add("Dispatcher");
        }else {
            signatureType.add("Driver");
        }

    }

    /**
     * Sends the cancellation of an assigned job to updateAssignedJob, with jobId as assignId and
     * the status under both jobStatus and status. changeReason is added only when non-empty, and
     * the reply goes to cancelListener.
     */
    private void updateAssignList(String assignId,String cancelReason,  String status) {
        dialog.show();
        try {
            JSONObject object = new JSONObject();
            object.put("jobStatus", status);
            object.put("status", status);
            object.put("assignId", assignId);
            object.put("signatureType", getsignatureType());
            object.put("signatureImage", Utils.convertBitmapToBase64(mPad.getSignatureBitmap()));
            if (!cancelReason.equalsIgnoreCase("")) {
                object.put("changeReason", cancelReason);
            }
            if (!WebIO.getInstance().emit("updateAssignedJob", object)){
                dialog.dismiss();
                Utils.showError(getView(), getString(R.string.error_occured));
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (dialog!=null)
                dialog.dismiss();
        }

    }

    /**
     * Bound through ButterKnife and not through onClick, so choosing a type never runs the offline
     * check in onClick.
     */
    @OnClick({R.id.facility, R.id.member, R.id.representative})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.facility:
                setFacility();
                break;
            case R.id.member:
                setMember();
                break;
            case R.id.representative:
                setDriver();
                break;
        }
    }


}
