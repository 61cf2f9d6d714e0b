package driver.cab.com.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import driver.cab.com.R;
import driver.cab.com.ui.fragments.BillerNotesFragment;

/**
 * Hosts BillerNotesFragment; the intent's extras ("assigned_id", "biller_notes") become its
 * arguments. The fragment sets the result and finishes.
 */
public class BillerNotesActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(BillerNotesFragment.TAG);
        if (fragment == null) {
            fragment = Fragment.instantiate(this, BillerNotesFragment.TAG, getIntent().getExtras());
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, BillerNotesFragment.TAG).commit();
    }
}
