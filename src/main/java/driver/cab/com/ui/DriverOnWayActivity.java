package driver.cab.com.ui;

import android.os.Bundle;
import android.widget.TextView;

import driver.cab.com.R;

/**
 * A street (hail, take-me-home or normal) trip under way; "jobId" and "jobType" name it.
 */
public class DriverOnWayActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_on_way);
        ((TextView) findViewById(R.id.detail)).setText("Trip: " + getIntent().getStringExtra("jobId"));
    }
}
