/*
 * Hosts the fare-estimate fragments in one container and acts as their toolbar. On first creation
 * it shows either one estimate's details or the list of estimates. replaceNewJobEstimation puts
 * the new-estimate form on the back stack, fragments report their tag through SetToolBarTitle, and
 * they can toggle the calendar and settings icons through the two visibility methods. The
 * toolbar's home button acts as back, so it pops the form off the stack.
 */
package driver.cab.com.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;

import driver.cab.com.R;
import driver.cab.com.communication.SetToolBarTitle;

/**
 * Fare estimates. Shows the saved estimates (JobEstimationMainFragment), or with extra
 * "showDetails"=true one estimate (JobEstimationDetailsFragment, given the extras as arguments).
 */
public class DriverFareCalculaterActivity extends BaseActivity implements SetToolBarTitle {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_fare_calculater);
        // After a recreation the fragment manager restores the fragment already in the container,
        // so no new one is added.
        if (savedInstanceState == null) {
            Fragment fragment;
            if (getIntent().getBooleanExtra("showDetails", false)) {
                // All extras, including "fareCalculation", become the details fragment's
                // arguments.
                fragment = Fragment.instantiate(this, JobEstimationDetailsFragment.class.getName(), getIntent().getExtras());
                setActionBarTitle("Estimate");
            } else {
                fragment = new JobEstimationMainFragment();
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    /** Opens the form for a new estimate on top of the list. */
    public void replaceNewJobEstimation() {
        // Because of addToBackStack, back returns to whatever the container showed before.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, new JobEstimationThreeFragment())
                .addToBackStack(null).commit();
    }

    /**
     * Does nothing when the base activity has no calendar icon; setSetting treats the settings
     * button the same way.
     */
    public void setClenderVisiblity(boolean visible) {
        if (getClenderIc() != null) {
            getClenderIc().setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setSetting(boolean visible) {
        if (getSettingButton() != null) {
            getSettingButton().setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void SetToolBarTitle(String tag) {
        // Only the list's tag gets "Fare Estimates"; any other tag, null included, gets
        // "Estimate".
        if (JobEstimationMainFragment.TAG.equals(tag)) {
            setActionBarTitle("Fare Estimates");
        } else {
            setActionBarTitle("Estimate");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
