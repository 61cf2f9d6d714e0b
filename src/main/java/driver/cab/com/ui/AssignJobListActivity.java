package driver.cab.com.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;

import driver.cab.com.R;
import driver.cab.com.ui.fragments.AssignJobListFragment;

/**
 * Hosts AssignJobListFragment and passes -1 under "tab" in its arguments.
 */
public class AssignJobListActivity extends BaseActivity {
    private AssignJobListFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        Toolbar toolbar = getActionBarToolbar();
        setSupportActionBar(toolbar);
        getString(R.string.co_pay_activity);
        setActionBarTitle("Assigned Trips");
        getSupportActionBar().setTitle("");
        if (savedInstanceState != null) {
            fragment = (AssignJobListFragment) getSupportFragmentManager().findFragmentByTag(AssignJobListFragment.TAG);
        }
        if (fragment == null) {
            fragment = new AssignJobListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("tab", -1);
            fragment.setArguments(bundle);
            // replace runs only when no restored fragment exists, so after recreation the restored
            // one is kept.
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, AssignJobListFragment.TAG).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // This is called when the Home (Up) button is pressed
                // in the Support Action Bar
                onBackPressed();
                return true;

        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        navigateUp();
    }


    /**
     * Method when click to back arrow button
     */
    public void navigateUp() {
        // Requires a parent activity declared in the manifest, because otherwise upIntent is null.
        // isTaskRoot also forces a synthesized stack, so backing out of a task root still lands on
        // the parent.
        Intent upIntent = NavUtils.getParentActivityIntent(this);
        if (upIntent == null) { // no parent declared: plain back
            finish();
            return;
        }
        if (NavUtils.shouldUpRecreateTask(this, upIntent) || isTaskRoot()) {
            Log.v("logTag", "Recreate back stack");
            // This activity is NOT part of this app's task, so create a new task
            // when navigating up, with a synthesized back stack.
            TaskStackBuilder.create(this)
                    // Add all of this activity's parents to the back stack
                    .addNextIntentWithParentStack(upIntent)
                    // Navigate up to the closest parent
                    .startActivities();
        } else {

            // This activity is part of this app's task, so simply
            // navigate up to the logical parent activity.
            NavUtils.navigateUpTo(this, upIntent);
        }
    }
}
