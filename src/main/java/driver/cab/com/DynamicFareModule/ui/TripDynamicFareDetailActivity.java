/*
 * Shows the details of one trip, loaded by job id from a socket service. onCreate binds the views,
 * registers two socket listeners and emits a getJobInvoice request. The reply arrives on
 * cardListener, is parsed by Gson into info and rendered by setData, which picks the signature or
 * fare view and fills the event timeline. The user can change the extra wait time, which is
 * emitted as updateTripOdometer and acknowledged on updateTimeListener, or open other screens for
 * the invoice, support or signature. One progress dialog is shown before each emit and dismissed
 * by the matching listener or on emit failure.
 */
package driver.cab.com.DynamicFareModule.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import driver.cab.com.DynamicFareModule.models.FareCalculationsBean;
import driver.cab.com.DynamicFareModule.models.TripDetailsResponse;
import driver.cab.com.DynamicFareModule.models.TripInfo;
import driver.cab.com.R;
import driver.cab.com.adapter.DynamicFareListAdapter;
import driver.cab.com.communication.response.CommonResponse;
import driver.cab.com.dialog.Progress;
import driver.cab.com.dialog.WaitTimeDialog;
import driver.cab.com.sockets.FixBugListener;
import driver.cab.com.sockets.WebIO;
import driver.cab.com.ui.BaseActivity;
import driver.cab.com.ui.RequestTripInvoiceActivity;
import driver.cab.com.utils.ActivityUtils;
import driver.cab.com.utils.DateUtils;
import driver.cab.com.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the wait time dialog callbacks so the dialog can hand the entered value back to this
 * screen.
 */
public class TripDynamicFareDetailActivity extends BaseActivity implements WaitTimeDialog.WaitTimeDialogClickListener {

    private TextView mDate;
    private TextView timeBeginTV;
    private TextView timeOnSceneTV;
    private TextView timeStartedTV;
    private TextView timeFinishedTV;
    private TextView timeCancelledTV;
    private ImageView mImageView;
    private ImageView vipBadge;
    private TextView mName;
    private TextView mPickup;
    private TextView mTotalFare;
    private TextView mDestination;
    private TextView reciptId;
    private LinearLayout reciptIdTwo;
    private TextView toolbarTitle;
    private TextView status;
    /**
     * Progress dialog shared by both requests. It is shown before each emit and dismissed by
     * whichever listener or error path finishes that request.
     */
    private Progress dialog;
    private Button mEmailInvoice,mContectSupport;
    private TextView mJobType;
    private RelativeLayout container;
    private String jobId;
    private TextView totalFare;
    private TextView roundAboutMessage;
    private TextView jobReason;
    @BindView(R.id.sign_type)
    TextView signTypeTV;
    @BindView(R.id.signature_layout_card)
    CardView signatureLayout;
    @BindView(R.id.signature)
    ImageView signature;
    @BindView(R.id.add_wait_time)
    TextView waitTimeTV;
    @BindView(R.id.update_wait_time)
    TextView updateWaitTime;
    @BindView(R.id.update_sign)
    TextView updateSign;
    @BindView(R.id.l4)
    LinearLayout apptLayout;
    private LinearLayout timeBeginLayout;
    private LinearLayout timeOnSceneLayout;
    private LinearLayout timeStartedLayout;
    private LinearLayout timeFinishedLayout;
    private LinearLayout timeCancelledLayout;
    @BindView(R.id.fare_list)
    RecyclerView fareListRV;
    @BindView(R.id.cancel_reason_rl)
    RelativeLayout cancelReasonCard;
    @BindView(R.id.fare_breakdown)
    LinearLayout fareBreakdown;


    /**
     * Created once with an empty list. jobRoundOffCalculationForOnline later builds a new
     * fareValuesList and hands it over through setData.
     */
    private DynamicFareListAdapter adapter;
    private List<FareCalculationsBean> fareValuesList;
    private String cancelReason;

    /**
     * Working values for the round-off step. allTotal holds the rounded sum of the breakdown rows;
     * Total starts as the charged total and is then overwritten with the positive gap between the
     * two.
     */
    double allTotal = 0;
    double Total = 0;
    /**
     * Last parsed trip. It stays null until the first successful getJobInvoice reply, which is why
     * the support and invoice actions check it before use.
     */
    private TripInfo info;
    /**
     * Request code whose successful result triggers a fresh getJobInvoice fetch in
     * onActivityResult.
     */
    public static final int REQUEST_CODE = 126;
    public static final int UPDATE_TIME_REQUEST_CODE = 127;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_dynamic_fare_trip_details);
        // ButterKnife binding must run after setContentView so the annotated fields resolve
        // against the inflated layout; the remaining views are looked up by hand below.
        ButterKnife.bind(this);
        // The job id passed under "data1" is the key for every request this screen sends.
        jobId = getIntent().getStringExtra("data1");
        cancelReason = getIntent().getStringExtra("email");
        totalFare = findViewById(R.id.total_fare);
        toolbarTitle = findViewById(R.id.title);
        mTotalFare = findViewById(R.id.my_trip_total);
        reciptId = findViewById(R.id.job_time);
        reciptIdTwo = findViewById(R.id.track_id);
        status = findViewById(R.id.status);
        mJobType = findViewById(R.id.job_type);
        mName = findViewById(R.id.invoice);
        mImageView = findViewById(R.id.imageView3);
        vipBadge = findViewById(R.id.vipbadge);
        mPickup = findViewById(R.id.pick_address);
        mDate = findViewById(R.id.my_trip_date);
        mDestination = findViewById(R.id.address_des);
        timeBeginTV = findViewById(R.id.time_begin);
        timeOnSceneTV = findViewById(R.id.time_on_scene);
        timeStartedTV = findViewById(R.id.time_started);
        timeFinishedTV = findViewById(R.id.time_finished);
        timeCancelledTV = findViewById(R.id.time_cancelled);
        timeBeginLayout = findViewById(R.id.time_begin_layout);
        timeOnSceneLayout = findViewById(R.id.time_onscene_layout);
        timeStartedLayout = findViewById(R.id.time_started_layout);
        timeFinishedLayout = findViewById(R.id.time_finished_layout);
        timeCancelledLayout = findViewById(R.id.time_cancelled_layout);
        apptLayout.setVisibility(View.GONE);
        dialog = new Progress();
        dialog.make(this);
        dialog.setMessage(getString(R.string.please_wait));
        mEmailInvoice = findViewById(R.id.my_trip_email_invoice);
        mEmailInvoice.setOnClickListener(view -> sendEmailInvoic());
        mContectSupport = findViewById(R.id.my_trip_conect_support);
        mContectSupport.setOnClickListener(view -> {
            // Support can only be opened once a trip has been loaded, because it needs the trip's
            // id.
            if (info != null)
                ActivityUtils.getSupport(this,info.getId(),getString(R.string.messanger),true);
        });
        container = findViewById(R.id.my_trip_container);
        roundAboutMessage = findViewById(R.id.round_about_message);
        jobReason = findViewById(R.id.content);
        toolbarTitle.setText(getString(R.string.trip_details));
        status.setVisibility(View.GONE);
        reciptIdTwo.setVisibility(View.VISIBLE);

        // The RecyclerView gets an adapter with an empty list before any data arrives; the fare
        // rows fill in once the invoice reply is rendered.
        fareListRV.setLayoutManager(new LinearLayoutManager(this));
        fareValuesList = new ArrayList<>();
        adapter = new DynamicFareListAdapter(fareValuesList);
        fareListRV.setAdapter(adapter);

        // Both listeners are registered before the first request is emitted, so a reply always has
        // a handler. onDestroy removes these same instances.
        WebIO.getInstance().addEvent("getJobInvoice", cardListener);
        WebIO.getInstance().addEvent("updateTripOdometer", updateTimeListener);
        // info is only assigned in cardListener, so on a fresh create this always sends the first
        // fetch.
        if (info == null)
            getPaymentInfo();

        updateWaitTime.setOnClickListener(view -> showWaitTimeDialog());
        updateSign.setOnClickListener(view -> ActivityUtils.startUpdateSignatureActivity(this,jobId));
    }

    public void showWaitTimeDialog() {
        // WaitTimeDialog receives this activity as its click listener, so its buttons call back
        // into the two methods below.
        DialogFragment fragment = WaitTimeDialog.newInstance(this,this);
        fragment.show(getSupportFragmentManager(), "wait_time_dialog");
    }

    @Override
    public void onWaitTimeCloseButtonClick(DialogFragment fragment, Activity activity) {
        // Closing the dialog sends nothing and leaves the displayed wait time unchanged.
        fragment.dismiss();
    }

    @Override
    public void onWaitTimeOkButtonClick(DialogFragment fragment, Activity activity, String additionalTripWaitTime) {
        fragment.dismiss();
        // The entered value is shown at once, before the server confirms it. updateTimeListener
        // only reports success or error and does not change this text back.
        waitTimeTV.setText(additionalTripWaitTime);
        updateWaitTime(additionalTripWaitTime);
    }

    /**
     * Sends the wait time in a nested object next to the job id, e.g. {"jobId": id,
     * "additionalInfoJob": {"additionalTripWaitTime": value}}. A false return from emit means no
     * reply will come to dismiss the dialog, so it is closed here.
     */
    private void updateWaitTime(String data) {
        dialog.show();
        try {
            JSONObject object = new JSONObject();
            object.put("jobId", jobId);
            JSONObject additionalInfoObject = new JSONObject();
            additionalInfoObject.put("additionalTripWaitTime", data);
            object.put("additionalInfoJob", additionalInfoObject);
            boolean emitParameter = WebIO.getInstance().emit("updateTripOdometer", object);
            if (!emitParameter) {
                dialog.dismiss();
                Utils.showNotifier(this, getString(R.string.error_occured), "ERROR");
            }
        } catch (Exception e) {
            e.printStackTrace();
            dialog.dismiss();
            Utils.showNotifier(this, getString(R.string.error_occured), "ERROR");
        }
    }


    private void showDialog() {
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }




    /**
     * Asks the socket service for this job's invoice; the answer arrives later on cardListener. A
     * JSON error only closes the dialog without a notice, while a failed emit also shows an error.
     */
    private void getPaymentInfo() {
        try {
            showDialog();
            JSONObject data = new JSONObject();
            data.put("jobId", jobId);
            if (!WebIO.getInstance().emit("getJobInvoice", data)) {
                dialog.dismiss();
                Utils.showNotifier(this, getString(R.string.error_occured), "ERROR");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dialog.dismiss();
        }
    }

    /**
     * mHandler is declared further down, but it is only read when a reply arrives, after field
     * initialisation has finished. Posting to it moves the dialog and notifier work onto the
     * handler's thread.
     */
    private FixBugListener updateTimeListener  = new FixBugListener() {
        @Override
        public void call(String data) {
            Utils.print("updateTripOdometer: "+data);
            mHandler.post(()->{
                if (dialog != null)
                    dialog.dismiss();
                try {
                    Gson gson = new Gson();
                    CommonResponse commonResponse = gson.fromJson(data, CommonResponse.class);
                    // A reply that fails to parse, or parses to null, ends in the outer catch and
                    // is only logged.
                    if (commonResponse.isSuccess()) {
                        try {
                            Utils.showNotifier(TripDynamicFareDetailActivity.this, commonResponse.getMessage(), "SUCCESS");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else
                        Utils.showNotifier(TripDynamicFareDetailActivity.this, commonResponse.getMessage(), "ERROR");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    };

    private FixBugListener cardListener =  new FixBugListener() {

        @Override
        public void call(String data) {
            // runOnUiThread makes the view updates below run on the main thread. The dialog is
            // dismissed first, so it closes on success, server error and parse failure alike.
            runOnUiThread(() -> {
                dialog.dismiss();
                try {
                    Utils.print("getJobInvoice:D.Fare: "+data);
                    Gson gson = new Gson();
                    TripDetailsResponse dispatch = gson.fromJson(data, TripDetailsResponse.class);
                    if (dispatch.isSuccess()) {
                        // info must be stored before setData runs, because setData, showSign,
                        // showFare and the round-off step all read the field rather than taking a
                        // parameter.
                        info = dispatch.getDispatch();
                        setData();
                    } else {
                        Utils.showError(container, dispatch.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Utils.showError(container, getString(R.string.error_occured));
                }
            });
        }
    };


    /**
     * Renders info into every view. Each date conversion has its own try block, so one bad
     * timestamp shows "N/A" or leaves the old text without stopping the rest of the screen.
     */
    private void setData() {
        try {
            mDate.setText(DateUtils.standardTimeFormate(info.getCreated()));
        } catch (Exception e) {
            e.printStackTrace();
        }


        Bundle bundle = getIntent().getExtras();
        String key_broker_id = bundle.getString("key_broker_id", "");

        // A non-empty broker id passed by the caller replaces the trip's track id in the receipt
        // field.
        if (key_broker_id != null && key_broker_id.length() > 0) {
            reciptId.setText(key_broker_id);
        } else
            reciptId.setText(info.getTrackId());

        if (info.isVIP()) { //show vip badge
            mImageView.setVisibility(View.GONE);
            vipBadge.setVisibility(View.VISIBLE);
        } else {
            mImageView.setVisibility(View.VISIBLE);
            vipBadge.setVisibility(View.GONE);
        }

        if (info.getPriorityClientBean() != null) {
            mName.setText(Utils.everyFirstLetterOfWordCap(info.getPriorityClientBean().getDisplayName()));
            mName.setTypeface(mName.getTypeface(), Typeface.NORMAL);
        }
        mJobType.setText(Utils.getjob(info.getJobType()));
        mPickup.setText(info.getJobOriginAddress());
        mDestination.setText(info.getJobDestinationAddress());

        // Tapping either address copies its displayed text to the clipboard.
        mPickup.setOnClickListener(view -> Utils.setClipboard(TripDynamicFareDetailActivity.this, mPickup.getText().toString()));
        mDestination.setOnClickListener(view ->Utils.setClipboard(TripDynamicFareDetailActivity.this,mDestination.getText().toString()));


        // The cancel reason card is shown for any cancelled status, even when no reason text is
        // present.
        if(info.getJobStatus().equalsIgnoreCase("cancelled")){
            if (info.getTrackInfoJobBean() != null && info.getTrackInfoJobBean().getJobCancelledBean() != null) {
                jobReason.setText(info.getTrackInfoJobBean().getJobCancelledBean().getJobCancelReason());
            }
            cancelReasonCard.setVisibility(View.VISIBLE);
        } else {
            cancelReasonCard.setVisibility(View.GONE);
        }

        // The first fare entry is taken as the charged total; the remaining entries are the
        // breakdown rows used by jobRoundOffCalculationForOnline. A value of 25.0 displays as "$ "
        // followed by roundTwoDigits(25.0).
        if (info.getFareFormat() != null && info.getFareFormat().size() > 0) {
            mTotalFare.setText("$ " + Utils.roundTwoDigits(info.getFareFormat().get(0).getValue()));
        }

        if(info.getAdditionalInfoJobBean()!=null && info.getAdditionalInfoJobBean().getAdditionalTripWaitTime()!=null){
            waitTimeTV.setText(info.getAdditionalInfoJobBean().getAdditionalTripWaitTime());
        }


        // An explicit display mode of "signature" or "fare" wins, compared without case. Any other
        // value, including null, falls back to whether the trip has signatures.
        if("signature".equalsIgnoreCase(info.getDisplayMode())){
            showSign();

        }else  if("fare".equalsIgnoreCase(info.getDisplayMode())){
            showFare();
        }else
        if(info.hasSignatures()){
            showSign();

        }else {
            showFare();
        }



        try {
            timeBeginTV.setText(DateUtils.standardTimeFormate(info.getCreated()));
        } catch (Exception e) {
            e.printStackTrace();
            timeBeginTV.setText("N/A");
        }
        // The cancelled row starts hidden and is only shown in the cancelled branch below.
        timeCancelledLayout.setVisibility(View.GONE);
        if (info.getTrackInfoJobBean() != null) {
            // For a cancelled job, the begin, on-scene and cancelled rows are made visible. The
            // started and finished rows are set GONE here, and the checks below only change their
            // text.
            if (info.getJobStatus().equalsIgnoreCase("cancelled")) {

                try {
                    timeCancelledTV.setText(DateUtils.standardTimeFormate(info.getTrackInfoJobBean().getJobCancelledBean().getTime()));
                } catch (Exception e) {
                    e.printStackTrace();
                    timeCancelledTV.setText("N/A");
                }
                timeCancelledLayout.setVisibility(View.VISIBLE);
                timeBeginLayout.setVisibility(View.VISIBLE);
                timeOnSceneLayout.setVisibility(View.VISIBLE);
                timeStartedLayout.setVisibility(View.GONE);
                timeFinishedLayout.setVisibility(View.GONE);
                try {
                    // An arrival time counts only if its coordinate list has at least two entries
                    // and neither of the first two is exactly 0.0. Otherwise, or if any lookup
                    // throws, the row shows "N/A" and is hidden.
                    if (info.getTrackInfoJobBean() != null && info.getTrackInfoJobBean().getJobArrivedBean() != null && info.getTrackInfoJobBean().getJobArrivedBean().getCoords() != null && info.getTrackInfoJobBean().getJobArrivedBean().getCoords().size() > 1 && info.getTrackInfoJobBean().getJobArrivedBean().getCoords().get(0) != 0.0 && info.getTrackInfoJobBean().getJobArrivedBean().getCoords().get(1) != 0.0) {
                        timeOnSceneTV.setText(DateUtils.standardTimeFormate(info.getTrackInfoJobBean().getJobArrivedBean().getTime()));
                    } else {
                        timeOnSceneTV.setText("N/A");
                        timeOnSceneLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    timeOnSceneTV.setText("N/A");
                    timeOnSceneLayout.setVisibility(View.GONE);
                }
                try {
                    if (info.getTrackInfoJobBean() != null && info.getTrackInfoJobBean().getJobStartedBean() != null && info.getTrackInfoJobBean().getJobStartedBean().getCoords() != null && info.getTrackInfoJobBean().getJobStartedBean().getCoords().size() > 1 && info.getTrackInfoJobBean().getJobStartedBean().getCoords().get(0) != 0.0 && info.getTrackInfoJobBean().getJobStartedBean().getCoords().get(1) != 0.0) {
                        timeStartedTV.setText(DateUtils.standardTimeFormate(info.getTrackInfoJobBean().getJobStartedBean().getTime()));
                    } else {
                        timeStartedTV.setText("N/A");
                        timeStartedLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    timeStartedTV.setText("N/A");
                    timeStartedLayout.setVisibility(View.GONE);
                }
                try {
                    if (info.getTrackInfoJobBean() != null && info.getTrackInfoJobBean().getJobFinishedBean() != null && info.getTrackInfoJobBean().getJobFinishedBean().getCoords() != null && info.getTrackInfoJobBean().getJobFinishedBean().getCoords().size() > 1 && info.getTrackInfoJobBean().getJobFinishedBean().getCoords().get(0) != 0.0 && info.getTrackInfoJobBean().getJobFinishedBean().getCoords().get(1) != 0.0) {
                        timeFinishedTV.setText(DateUtils.standardTimeFormate(info.getTrackInfoJobBean().getJobFinishedBean().getTime()));
                    } else {
                        timeFinishedTV.setText("N/A");
                        timeFinishedLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    timeFinishedLayout.setVisibility(View.GONE);
                    timeFinishedTV.setText("N/A");
                }

            } else {
                // For any other status all four timeline rows are visible. A missing bean throws
                // inside its try block, so that row shows "N/A".
                timeCancelledLayout.setVisibility(View.GONE);
                timeBeginLayout.setVisibility(View.VISIBLE);
                timeOnSceneLayout.setVisibility(View.VISIBLE);
                timeStartedLayout.setVisibility(View.VISIBLE);
                timeFinishedLayout.setVisibility(View.VISIBLE);

                try {
                    timeOnSceneTV.setText(DateUtils.standardTimeFormate(info.getTrackInfoJobBean().getJobArrivedBean().getTime()));
                } catch (Exception e) {
                    e.printStackTrace();
                    timeOnSceneTV.setText("N/A");
                }
                try {
                    timeStartedTV.setText(DateUtils.standardTimeFormate(info.getTrackInfoJobBean().getJobStartedBean().getTime()));
                } catch (Exception e) {
                    e.printStackTrace();
                    timeStartedTV.setText("N/A");
                }
                try {
                    timeFinishedTV.setText(DateUtils.standardTimeFormate(info.getTrackInfoJobBean().getJobFinishedBean().getTime()));
                } catch (Exception e) {
                    e.printStackTrace();
                    timeFinishedTV.setText("N/A");
                }
            }
        } else {
            // Without track info only the texts fall back to "N/A"; row visibility stays as the
            // layout and the line above left it.
            timeOnSceneTV.setText("N/A");
            timeStartedTV.setText("N/A");
            timeFinishedTV.setText("N/A");
            timeCancelledTV.setText("N/A");
        }
    }

    /**
     * Signature view: the email button and fare breakdown are hidden. For a cancelled job the
     * cancel reason is shown instead of the signature.
     */
    private void showSign() {

        mEmailInvoice.setVisibility(View.GONE);
        fareBreakdown.setVisibility(View.GONE);
        if(info.getJobStatus().equalsIgnoreCase("cancelled")){
            fareBreakdown.setVisibility(View.GONE);
            roundAboutMessage.setVisibility(View.GONE);
            signatureLayout.setVisibility(View.GONE);

            if (info.getTrackInfoJobBean() != null && info.getTrackInfoJobBean().getJobCancelledBean() != null) {
                jobReason.setText(info.getTrackInfoJobBean().getJobCancelledBean().getJobCancelReason());
            }
            cancelReasonCard.setVisibility(View.VISIBLE);

        } else {


            String photo = info.getSignatureImage();
            System.out.println("==photo=="+photo);
            signatureLayout.setVisibility(View.VISIBLE);
            fareBreakdown.setVisibility(View.GONE);
            roundAboutMessage.setVisibility(View.GONE);


            // Picasso shows the placeholder while the signature image loads into the bound
            // ImageView.
            Picasso.get()
                    .load(photo)
                    .placeholder(R.drawable.loading_placeholder2)
                    .into(signature);

            // The literal string "null" is treated like a missing type, so a serialised null also
            // shows "Member Signature".
            if(info.getSignatureType()!=null && info.getSignatureType().length()>0 && !info.getSignatureType().equalsIgnoreCase("null")){
                signTypeTV.setText(info.getSignatureType()+" Signature");
            }else{
                signTypeTV.setText("Member Signature");
            }

        }
    }

    /**
     * Fare view. For a cancelled job it shows the cancel reason instead of the breakdown;
     * otherwise it computes and shows the rows.
     */
    private void showFare() {
        if(info.getJobStatus().equalsIgnoreCase("cancelled")) {
            fareBreakdown.setVisibility(View.GONE);
            roundAboutMessage.setVisibility(View.GONE);

            if (info.getTrackInfoJobBean() != null && info.getTrackInfoJobBean().getJobCancelledBean() != null) {
                jobReason.setText(info.getTrackInfoJobBean().getJobCancelledBean().getJobCancelReason());
            }
            cancelReasonCard.setVisibility(View.VISIBLE);
            mEmailInvoice.setVisibility(View.GONE);
        } else {
            // The round-off calculation fills the breakdown list and shows the round-off message
            // when it adds a miscellaneous row.
            fareBreakdown.setVisibility(View.VISIBLE);
            // This must run while info is set. It replaces the adapter data and decides whether
            // the round-off message is visible.
            jobRoundOffCalculationForOnline();
            mEmailInvoice.setVisibility(View.VISIBLE);
        }
        signatureLayout.setVisibility(View.GONE);

        // A "cooperate" job type hides the email invoice button even after the branch above showed
        // it, so this check must stay after that branch.
        if(info.getJobType().equalsIgnoreCase("cooperate")){ //hide email invoice button
            mEmailInvoice.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The same listener instances added in onCreate are removed, so later replies are no
        // longer delivered to this activity.
        WebIO.getInstance().remove("getJobInvoice", cardListener);
        WebIO.getInstance().remove("updateTripOdometer", updateTimeListener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {

            // Home goes back, and the item is still passed on to super.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void dismiss() {

        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void sendEmailInvoic() {
        // Does nothing until the invoice has loaded. Otherwise it opens the invoice request screen
        // with the trip id under "jobId".
        if (info == null)
            return;
        Intent intent = new Intent(TripDynamicFareDetailActivity.this, RequestTripInvoiceActivity.class);
        intent.putExtra("jobId", info.getId());
        startActivity(intent);
    }

    /**
     * Compares the charged total (entry 0) with the sum of the other entries rounded to cents,
     * then adds a miscellaneous row for the gap so the listed rows add up to the total. For
     * example, a total of 25.00 with rows 10.00 and 14.99 sums to 24.99, so a row of about +0.01
     * is added. Rows summing to 25.10 give a row of about -0.10, and equal sums add nothing.
     */
    public void jobRoundOffCalculationForOnline() {
        if(info.getFareFormat() != null && info.getFareFormat().size() > 0) {
            Total = info.getFareFormat().get(0).getValue();//total amount
            allTotal=0;
            double diff =0;
            for(int i = 1; i< info.getFareFormat().size(); i++){
                allTotal+=info.getFareFormat().get(i).getValue();
            }
            // Rounding the sum to two decimals before comparing keeps floating-point noise, such
            // as 0.1 + 0.2, from counting as a gap.
            allTotal = Math.round(allTotal * 100) / 100.0;
            if (allTotal < Total) {
                diff=Total-allTotal;
                Total = diff;
                showRoundOffTextAndValues();
            }
            else if (allTotal > Total) {
                diff=allTotal-Total;
                Total = diff;
                showRoundOffTextAndValues();
                // The sign is flipped so the added row is negative when the breakdown exceeds the
                // total; Total keeps the positive gap.
                diff=diff*-1;
            }
            // A new list is built from entry 1 onward, so the total itself never appears as a
            // breakdown row.
            fareValuesList = new ArrayList<>();
            for(int i = 1; i< info.getFareFormat().size(); i++){
                fareValuesList.add(info.getFareFormat().get(i));
            }
            if(diff!=0) {
                // The extra row is added after all breakdown rows, so it shows last.
                fareValuesList.add(new FareCalculationsBean(getResources().getString(R.string.miscellaneous),diff,9999));
            }

            // Rows worth zero, including rows sent by the server, are removed through the iterator
            // so that removal during the walk does not throw. The miscellaneous row is never zero
            // at this point.
            Iterator<FareCalculationsBean> it = fareValuesList.iterator();
            while (it.hasNext()) {
                FareCalculationsBean myFareValueBean = it.next();
                if(myFareValueBean.getValue()==0) it.remove(); //removing all 0 values from list
            }

            adapter.setData(fareValuesList);
            adapter.notifyDataSetChanged();
            // The round-off message shows only when a miscellaneous row was added.
            roundAboutMessage.setVisibility(diff != 0 ? View.VISIBLE : View.GONE);
        }
    }


    void showRoundOffTextAndValues()
    {
        // Only sets the message text; its visibility is decided at the end of
        // jobRoundOffCalculationForOnline.
        roundAboutMessage.setText(R.string.roundoff_message);
    }

    /**
     * Created while the activity is being constructed; updateTimeListener posts its reply handling
     * to it.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only REQUEST_CODE with RESULT_OK reloads the trip, and the new reply runs through
        // setData again. Any other code or result leaves the screen as it is.
        if (requestCode == REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                getPaymentInfo();
            }
        }
    }
}
