package driver.cab.com.ui;

import android.os.Bundle;
import android.widget.TextView;

import driver.cab.com.R;

/**
 * Invoice request for the trip in extra "jobId".
 */
public class RequestTripInvoiceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_trip_invoice);
        ((TextView) findViewById(R.id.detail)).setText("Trip: " + getIntent().getStringExtra("jobId"));
    }
}
