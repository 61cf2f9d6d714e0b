package driver.cab.com.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;

import driver.cab.com.R;
import driver.cab.com.ui.fragments.AssignTripDetailFragment;

/**
 * This activity is used to show detail of any assign trip.
 */
public class AssignTripDetailActivity extends BaseActivity {
    private TextView toolbarTitle;
    AssignTripDetailFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_base);
        Toolbar toolbar = getActionBarToolbar();
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        toolbarTitle = (TextView) findViewById(R.id.title);
        toolbarTitle.setText(R.string.job_details);

        // An existing fragment found by its tag is reused, so state restored after recreation is
        // kept.
        fragment = (AssignTripDetailFragment) getSupportFragmentManager().findFragmentByTag(AssignTripDetailFragment.class.getName());
        if (fragment == null) {
            fragment = AssignTripDetailFragment.newInstance();
        }

        getSupportFragmentManager().beginTransaction().replace(R.id.container,
                fragment, AssignTripDetailFragment.class.getName()).commit();

    }


    /**
     * Valid only after onCreate has set toolbarTitle.
     */
    public void setTopTitle(String string) {
        toolbarTitle.setText(string);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // This is called when the Home (Up) button is pressed
                // in the Support Action Bar
                onBackPressed();
                // Home is handled as a back press and then still falls through to super.
                break;

        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        // Back unwinds one layer at a time: edit mode first, then notes editing, and only then
        // does it leave the screen. isDonePressed is cleared on every back press, including ones
        // that only leave an edit mode.
        fragment.isDonePressed = false;
        if (fragment.isEditMode()) {
            fragment.disableEditMode();
        } else if (fragment.isEditingNotes()) {
            fragment.disableEditNotes();
        } else {
            navigateUp();
        }
    }

    /**
     * Method when click to back arrow button
     */
    public void navigateUp() {
        // Requires a parent activity declared in the manifest. Being task root also builds a
        // synthesized back stack.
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
