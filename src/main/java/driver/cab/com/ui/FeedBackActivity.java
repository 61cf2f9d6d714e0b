package driver.cab.com.ui;

import android.os.Bundle;
import android.widget.TextView;

import driver.cab.com.R;

/**
 * Summary shown when a trip is paid: trip number ("trackId"), fare ("fare") and how it was paid
 * ("paymentType"). Done closes it.
 */
public class FeedBackActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        ((TextView) findViewById(R.id.trip)).setText("Trip: " + getIntent().getStringExtra("trackId"));
        ((TextView) findViewById(R.id.fare)).setText("Fare: $ " + getIntent().getStringExtra("fare"));
        ((TextView) findViewById(R.id.payment)).setText("Paid by: " + getIntent().getStringExtra("paymentType"));
        findViewById(R.id.done).setOnClickListener(v -> finish());
    }
}
