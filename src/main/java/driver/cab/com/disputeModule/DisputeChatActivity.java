package driver.cab.com.disputeModule;

import android.os.Bundle;

import driver.cab.com.R;
import driver.cab.com.ui.BaseActivity;

/**
 * Messages about disputed trips, opened from a "disputes" alert.
 */
public class DisputeChatActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dispute_chat);
    }
}
