package driver.cab.com.walkthrough;

import android.os.Bundle;

import driver.cab.com.R;
import driver.cab.com.ui.BaseActivity;

/**
 * A walk through a demo trip, offered on first use.
 */
public class TestTripWalkthrough extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_trip_walkthrough);
    }
}
