/*
 * Shows the dispatch call screen. If the fragment manager already holds a fragment under
 * JobCompanyCallFragment.TAG, that one is reused; otherwise a new one is built with the intent
 * extras as its arguments.
 */
package driver.cab.com.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import driver.cab.com.R;
import driver.cab.com.ui.fragments.JobCompanyCallFragment;

/**
 * Incoming dispatch call. Hosts JobCompanyCallFragment, which reads the JobInfo from this
 * intent's "data1" extra.
 */
public class CompanyJobCallActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(JobCompanyCallFragment.TAG);
        if (fragment == null) {
            // Fragment.instantiate reads its second argument as a class name, so this works only
            // while TAG holds the fragment's fully qualified class name.
            fragment = Fragment.instantiate(this, JobCompanyCallFragment.TAG, getIntent().getExtras());
        }
        // The replace runs even when the fragment was found again, so it goes back into the
        // container under the same tag.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, JobCompanyCallFragment.TAG).commit();
    }
}
