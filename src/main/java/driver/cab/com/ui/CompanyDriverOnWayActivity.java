package driver.cab.com.ui;

import android.os.Bundle;
import android.view.View;

import driver.cab.com.DynamicFareModule.ui.MultiDynamicFareCompanyDriverOnHisWayFragment;
import driver.cab.com.R;

/**
 * Trip screen of a dynamic-fare company job. Hosts MultiDynamicFareCompanyDriverOnHisWayFragment
 * with the extras "jobId", "jobType" and "real_odometer" as its arguments, and shows the offline
 * bar the fragment switches.
 */
public class CompanyDriverOnWayActivity extends BaseActivity {

    private View offlineIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_driver_on_way);
        offlineIndicator = findViewById(R.id.offline_indicator);
        if (savedInstanceState == null) {
            MultiDynamicFareCompanyDriverOnHisWayFragment fragment = new MultiDynamicFareCompanyDriverOnHisWayFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    public void showOfflineIndicator() {
        offlineIndicator.setVisibility(View.VISIBLE);
    }

    public void goneOfflineIndicator() {
        offlineIndicator.setVisibility(View.GONE);
    }
}
