package driver.cab.com.ui;

import android.os.Bundle;

import driver.cab.com.R;

/**
 * A client calling for a ride ("client" extra), opened by the "callDriver" event.
 */
public class JobCallActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_call);
    }
}
