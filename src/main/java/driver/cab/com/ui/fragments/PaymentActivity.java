package driver.cab.com.ui.fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import driver.cab.com.R;
import driver.cab.com.ui.BaseActivity;

/**
 * The home screen's payment button: the driver's card and bank account for payouts. Hosts
 * PaymentMainFragment, which holds paymentThreeFragment.
 */
public class PaymentActivity extends BaseActivity {

    private static final String TAG = PaymentMainFragment.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = Fragment.instantiate(this, TAG, getIntent().getExtras());
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, TAG).commit();
    }
}
