/*
 * Shows the ready-trips fragment under the title "Marked Ready"; the base class passes this
 * screen's intent extras to the fragment as its arguments.
 */
package driver.cab.com.DispatcherModule.ui.activities;

import android.os.Bundle;

import driver.cab.com.DispatcherModule.ui.fragments.ReadyTripsListFragment;

/**
 * Trips marked ready for pickup (ReadyTripsListFragment).
 */
public class MarkedReadyTripsActivity extends DispatcherFragmentActivity<ReadyTripsListFragment> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showFragment(new ReadyTripsListFragment(), "Marked Ready");
    }
}
