package driver.cab.com.ui;

import android.os.Bundle;
import android.widget.TextView;

import driver.cab.com.R;

/**
 * One delivery, opened from its notification with the delivery id in "data1".
 */
public class DeliverDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deliver_detail);
        ((TextView) findViewById(R.id.detail)).setText("Delivery: " + getIntent().getStringExtra("data1"));
    }
}
