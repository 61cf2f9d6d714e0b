package driver.cab.com.DynamicFareModule.ui;

import android.os.Bundle;

import driver.cab.com.R;
import driver.cab.com.ui.BaseActivity;

/**
 * Signature and rating at the end or cancel of a trip. Hosts CompanyDynamicFareSignatureFragment
 * with the extras "data1", "TYE", "copay", "is_odo", "key_reason", "key_is_assign" and
 * "is_dispatcher_cancel" as its arguments.
 */
public class CompanyDynamicFareSignatureActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fare_fragment_host);
        if (savedInstanceState == null) {
            CompanyDynamicFareSignatureFragment fragment = new CompanyDynamicFareSignatureFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment, CompanyDynamicFareSignatureFragment.TAG).commit();
        }
    }
}
