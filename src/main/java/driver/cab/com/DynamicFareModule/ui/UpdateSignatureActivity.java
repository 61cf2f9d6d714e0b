/*
 * Lets the driver pick who signs (Member, Facility or Driver), draw on a SignaturePad, and send
 * the signer type and image for the trip in extra "data1" over the shared WebIO socket. The answer
 * to the "updateTripOdometer" emit comes back through updateListener. That listener is registered
 * in onCreate and removed in onDestroy. It hides the progress dialog and either finishes with
 * RESULT_OK or shows the server message. The screen stays open after an error, so the driver can
 * sign again and resend.
 */
package driver.cab.com.DynamicFareModule.ui;

import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.google.gson.Gson;

import driver.cab.com.R;
import driver.cab.com.communication.response.CommonResponse;
import driver.cab.com.dialog.Progress;
import driver.cab.com.sockets.FixBugListener;
import driver.cab.com.sockets.WebIO;
import driver.cab.com.ui.BaseActivity;
import driver.cab.com.utils.Utils;

import org.json.JSONObject;

/**
 * Replaces the signature of the finished trip in extra "data1". The new signer type and image are
 * sent with "updateTripOdometer", the trip update event; RESULT_OK on success so the caller
 * reloads the trip.
 */
public class UpdateSignatureActivity extends BaseActivity {

    private String jobId;
    /**
     * Starts as Member, matching the selection onCreate makes; only selectType changes it.
     */
    private String signatureType = "Member";
    private SignaturePad pad;
    private TextView member, facility, driver;
    private Progress loading;
    /**
     * Created with the looper of the thread that builds the activity, so posted work runs on the
     * UI thread.
     */
    private final Handler handler = new Handler();

    /**
     * Runs whenever the socket delivers an updateTripOdometer answer. Its body is posted to
     * handler because the dialog, result and notifier calls must happen on the UI thread.
     */
    private final FixBugListener updateListener = new FixBugListener() {
        @Override
        public void call(String json) {
            Utils.print("updateTripOdometer: " + json);
            handler.post(() -> {
                loading.dismiss();
                // Only the success flag and message of the parsed CommonResponse are read.
                CommonResponse response = new Gson().fromJson(json, CommonResponse.class);
                if (response.isSuccess()) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Utils.showNotifier(UpdateSignatureActivity.this, response.getMessage(), "ERROR");
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_signature);
        jobId = getIntent().getStringExtra("data1");
        (loading = new Progress()).make(this);
        loading.setMessage(getString(R.string.please_wait));
        pad = findViewById(R.id.signature);
        member = findViewById(R.id.member);
        facility = findViewById(R.id.facility);
        driver = findViewById(R.id.representative);
        member.setOnClickListener(v -> selectType("Member", member));
        facility.setOnClickListener(v -> selectType("Facility", facility));
        driver.setOnClickListener(v -> selectType("Driver", driver));
        selectType("Member", member);
        findViewById(R.id.clear).setOnClickListener(v -> pad.clear());
        findViewById(R.id.submit).setOnClickListener(v -> submit());
        // Registered after the dialog exists, since the listener dismisses loading as soon as an
        // answer arrives.
        WebIO.getInstance().addEvent("updateTripOdometer", updateListener);
    }

    /**
     * Keeps the three choices exclusive: only the passed view ends selected, so tapping facility
     * leaves member and driver unselected.
     */
    private void selectType(String type, TextView selected) {
        signatureType = type;
        member.setSelected(selected == member);
        facility.setSelected(selected == facility);
        driver.setSelected(selected == driver);
    }

    /**
     * Nothing is sent for a blank pad. The dialog is shown before emit; a false return from emit
     * means no answer will come, so the dialog is dismissed here instead of by the listener.
     */
    private void submit() {
        if (pad.isEmpty()) {
            Utils.showNotifier(this, "Please sign first", "ERROR");
            return;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("jobId", jobId);
            object.put("signatureType", signatureType);
            object.put("signatureImage", Utils.convertBitmapToHalfBase64(pad.getSignatureBitmap()));
            loading.show();
            if (!WebIO.getInstance().emit("updateTripOdometer", object)) {
                loading.dismiss();
                Utils.showNotifier(this, getString(R.string.error_internet), "ERROR");
            }
        } catch (Exception e) {
            e.printStackTrace();
            loading.dismiss();
            Utils.showNotifier(this, getString(R.string.error_occured), "ERROR");
        }
    }

    @Override
    protected void onDestroy() {
        // Removing the listener stops the WebIO singleton from calling into, and holding, a
        // destroyed activity.
        WebIO.getInstance().remove("updateTripOdometer", updateListener);
        super.onDestroy();
    }
}
