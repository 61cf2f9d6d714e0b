/*
 * Requests an emailed invoice for the trip in "jobId". The email field starts with the profile's
 * address and can be edited. send emits "requestTripInvoice", and the reply listener, registered
 * in onCreate and removed in onDestroy, shows the server's message on the main thread.
 */
package driver.cab.com.ui;

import android.os.Bundle;
import android.os.Handler;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;

import org.json.JSONObject;

import driver.cab.com.R;
import driver.cab.com.communication.models.User;
import driver.cab.com.communication.response.CommonResponse;
import driver.cab.com.sockets.FixBugListener;
import driver.cab.com.sockets.WebIO;
import driver.cab.com.utils.UserData;
import driver.cab.com.utils.Utils;

/**
 * Invoice request for the trip in extra "jobId": the server emails the trip's invoice to the
 * address given ("requestTripInvoice"), the driver's own by default.
 */
public class RequestTripInvoiceActivity extends BaseActivity {

    private String jobId;
    private EditText email;
    /**
     * Created with the activity on the main thread, so it uses the main looper and replies are
     * shown from there.
     */
    private final Handler handler = new Handler();

    private final FixBugListener invoiceListener = new FixBugListener() {
        @Override
        public void call(String json) {
            handler.post(() -> {
                // The reply's success flag picks the notifier style, and its message is shown as
                // it stands.
                CommonResponse response = new Gson().fromJson(json, CommonResponse.class);
                Utils.showNotifier(RequestTripInvoiceActivity.this, response.getMessage(),
                        response.isSuccess() ? "SUCCESS" : "ERROR");
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_trip_invoice);
        jobId = getIntent().getStringExtra("jobId");
        ((TextView) findViewById(R.id.detail)).setText("Trip: " + jobId);
        email = findViewById(R.id.email);
        User user = UserData.getProfileInfo(this);
        // Without a saved profile the field starts empty.
        if (user != null) email.setText(user.getEmail());
        findViewById(R.id.send).setOnClickListener(v -> send());
        WebIO.getInstance().addEvent("requestTripInvoice", invoiceListener);
    }

    private void send() {
        try {
            JSONObject object = new JSONObject();
            object.put("jobId", jobId);
            object.put("email", email.getText().toString().trim());
            // emit returns false when nothing could be sent; the no-connection message is shown
            // then.
            if (!WebIO.getInstance().emit("requestTripInvoice", object)) {
                Utils.showNotifier(this, getString(R.string.error_internet), "ERROR");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        WebIO.getInstance().remove("requestTripInvoice", invoiceListener);
        super.onDestroy();
    }
}
