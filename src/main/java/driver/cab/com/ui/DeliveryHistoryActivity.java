package driver.cab.com.ui;

import android.os.Bundle;

import driver.cab.com.R;

/**
 * The driver's deliveries, opened from delivery notifications.
 */
public class DeliveryHistoryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_history);
    }
}
