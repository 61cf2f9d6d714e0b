/*
 * Reads toll, wait minutes and stop count from the extras and shows them. It pre-fills the price
 * with TripDynamicFareCalculation.getUpfrontFare, using the trip stored locally under "jobId". On
 * confirm, send checks the price and builds one JSON object with the price, the extras and any
 * stop locations from "addLoc", then emits it over WebIO. updateListener is registered in onCreate
 * and removed in onDestroy, and it handles the answer on the UI thread. The driver may edit the
 * pre-filled price before confirming.
 */
package driver.cab.com.DynamicFareModule.ui;

import android.os.Bundle;
import android.os.Handler;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;

import driver.cab.com.DynamicFareModule.calculations.TripDynamicFareCalculation;
import driver.cab.com.DynamicFareModule.models.TripInfo;
import driver.cab.com.R;
import driver.cab.com.communication.database.SQLiteDatabaseHandler;
import driver.cab.com.communication.database.TripObject;
import driver.cab.com.communication.models.TargetLocation;
import driver.cab.com.communication.response.CommonResponse;
import driver.cab.com.dialog.Progress;
import driver.cab.com.sockets.FixBugListener;
import driver.cab.com.sockets.WebIO;
import driver.cab.com.ui.BaseActivity;
import driver.cab.com.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns the trip in extra "jobId" into an upfront (fixed price) trip. The price starts as the
 * local quote for the trip with the extras "toll", "waitTime" and "stops" and may be edited; it is
 * sent with "updateTripOdometer", the trip update event, together with the extras. RESULT_OK on
 * success, so the trip screen fetches the job again.
 */
public class UpfrontDynamicFareActivity extends BaseActivity {

    public static int REQUEST_RESULT = 7513;

    /**
     * The only editable input; send reads the price from it at confirm time, so an edited value
     * replaces the quote.
     */
    private EditText fareEt;
    private Progress loading;
    private final Handler handler = new Handler();

    /**
     * Posts to handler so the dialog and result calls run on the UI thread; on failure the screen
     * stays open for another try.
     */
    private final FixBugListener updateListener = new FixBugListener() {
        @Override
        public void call(String json) {
            Utils.print("updateTripOdometer: " + json);
            handler.post(() -> {
                loading.dismiss();
                CommonResponse response = new Gson().fromJson(json, CommonResponse.class);
                if (response.isSuccess()) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Utils.showNotifier(UpfrontDynamicFareActivity.this, response.getMessage(), "ERROR");
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upfront_dynamic_fare);
        (loading = new Progress()).make(this);
        loading.setMessage(getString(R.string.please_wait));
        // Missing extras default to 0, so a trip with no toll, wait or stops needs none of them.
        double toll = getIntent().getDoubleExtra("toll", 0);
        double waitTime = getIntent().getDoubleExtra("waitTime", 0);
        // Wait minutes are cut to a whole number for the display, the quote and the payload alike:
        // 12.9 becomes 12.
        int stops = getIntent().getIntExtra("stops", 0);
        ((TextView) findViewById(R.id.extras_tv)).setText("Toll: $" + Utils.roundTwoDigits(toll)
                + "\nWait Mins: " + (int) waitTime + "\nStops: " + stops);
        fareEt = findViewById(R.id.fare_et);
        // With no stored trip, the price field stays empty and the driver must type the price;
        // otherwise the stored jobInfo is parsed as TripInfo for the quote.
        TripObject stored = SQLiteDatabaseHandler.getTripFromDB(this, getIntent().getStringExtra("jobId"));
        if (stored != null)
            fareEt.setText(TripDynamicFareCalculation.getUpfrontFare(
                    new Gson().fromJson(stored.getJobInfo(), TripInfo.class), toll, (int) waitTime));
        // The lambda captures the values read above, so send uses the same extras that were shown.
        findViewById(R.id.confirm_btn).setOnClickListener(v -> send(toll, waitTime, stops));
        WebIO.getInstance().addEvent("updateTripOdometer", updateListener);
    }

    /**
     * Text that does not parse becomes 0, and any price of 0 or less is refused: "abc" is
     * rejected, while "42.50" becomes 42.5 and is sent.
     */
    private void send(double toll, double waitTime, int stops) {
        double fee;
        try {
            fee = Double.parseDouble(fareEt.getText().toString());
        } catch (NumberFormatException e) {
            fee = 0;
        }
        if (fee <= 0) {
            Utils.showNotifier(this, "Enter the trip price", "ERROR");
            return;
        }
        try {
            JSONObject info = new JSONObject();
            // Toll, wait and stops go in additionalInfoJob, while the price goes under
            // jobFareDetail.jobFee, next to isUpFront set to true.
            info.put("jobTollFee", toll);
            info.put("additionalWaitTime", (int) waitTime);
            info.put("stops", stops);
            // org.json drops a key when put gets a null value, so missing addName or addRelation
            // extras leave name or relation out of the payload.
            info.put("name", getIntent().getStringExtra("addName"));
            info.put("relation", getIntent().getStringExtra("addRelation"));
            JSONArray stopDetails = new JSONArray();
            ArrayList<TargetLocation> locations = getIntent().getParcelableArrayListExtra("addLoc");
            // With no addLoc extra, stopDetails is still sent, as an empty array.
            if (locations != null) {
                for (TargetLocation location : locations) {
                    stopDetails.put(new JSONObject().put("latitude", location.getLatitude())
                            .put("longitude", location.getLongitude()).put("address", location.getAddress()));
                }
            }
            info.put("stopDetails", stopDetails);
            JSONObject object = new JSONObject();
            object.put("jobId", getIntent().getStringExtra("jobId"));
            object.put("isUpFront", true);
            object.put("jobFareDetail", new JSONObject().put("jobFee", fee));
            object.put("additionalInfoJob", info);
            // If emit returns false, no answer will arrive, so the dialog is dismissed here and
            // the connection error is shown.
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
        // Detaching stops the shared WebIO from calling this destroyed activity.
        WebIO.getInstance().remove("updateTripOdometer", updateListener);
        super.onDestroy();
    }
}
