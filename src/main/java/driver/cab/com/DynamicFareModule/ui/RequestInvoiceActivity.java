package driver.cab.com.DynamicFareModule.ui;

import android.content.Intent;
import android.os.Bundle;

import driver.cab.com.R;
import driver.cab.com.ui.BaseActivity;
import driver.cab.com.ui.MainScreenActivity;
import driver.cab.com.ui.RequestTripInvoiceActivity;
import driver.cab.com.utils.ActivityUtils;

/**
 * Shown after a private trip (no company type) is finished, for the trip in extra "jobId": the
 * rider's invoice is emailed on request, its receipt opened, or the main screen shown again.
 */
public class RequestInvoiceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_invoice);
        String jobId = getIntent().getStringExtra("jobId");
        findViewById(R.id.view_receipt_btn).setOnClickListener(v -> {
            ActivityUtils.startReceiptActivity(this, jobId);
            finish();
        });
        findViewById(R.id.request_invoice_btn).setOnClickListener(v ->
                startActivity(new Intent(this, RequestTripInvoiceActivity.class).putExtra("jobId", jobId)));
        findViewById(R.id.done_btn).setOnClickListener(v -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MainScreenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
