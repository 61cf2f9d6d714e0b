package driver.cab.com.DynamicFareModule.ui;

import android.content.Intent;
import android.os.Bundle;

import driver.cab.com.R;
import driver.cab.com.ui.BaseActivity;
import driver.cab.com.ui.MainScreenActivity;
import driver.cab.com.utils.ActivityUtils;

/**
 * Shown after a private trip (no company type) is finished, for the trip in extra "jobId": opens
 * its receipt, or goes back to the main screen.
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
