/*
 * Shows the forwarded-trips fragment under the title "Forwarded Trips"; the base class passes this
 * screen's intent extras to the fragment as its arguments.
 */
package driver.cab.com.DispatcherModule.ui.activities;

import android.os.Bundle;

import driver.cab.com.DispatcherModule.ui.fragments.ForwardedTripsListFragment;

/**
 * Trips forwarded to drivers (ForwardedTripsListFragment).
 */
public class ForwardedTripsListActivity extends DispatcherFragmentActivity<ForwardedTripsListFragment> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showFragment(new ForwardedTripsListFragment(), "Forwarded Trips");
    }
}
