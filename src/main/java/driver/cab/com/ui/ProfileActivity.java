/*
 * Shows ProfileFragment in the shared host layout and passes the intent extras on as its
 * arguments.
 */
package driver.cab.com.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import driver.cab.com.R;
import driver.cab.com.dialog.ProfileFragment;

/**
 * The driver's profile. Hosts ProfileFragment with this intent's extras as its arguments.
 */
public class ProfileActivity extends BaseActivity {

    private static final String TAG = ProfileFragment.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        // After a recreation the fragment manager already holds the fragment, so it is reused
        // instead of a second copy being built.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = Fragment.instantiate(this, TAG, getIntent().getExtras());
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, TAG).commit();
    }
}
