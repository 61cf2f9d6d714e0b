/*
 * Shows the fleet fragment under the title "Fleet"; the base class passes this screen's intent
 * extras to the fragment as its arguments.
 */
package driver.cab.com.DispatcherModule.ui.activities;

import android.os.Bundle;

import driver.cab.com.DispatcherModule.ui.fragments.FleetFragment;

/**
 * The company's vehicles (FleetFragment).
 */
public class FleetActivity extends DispatcherFragmentActivity<FleetFragment> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showFragment(new FleetFragment(), "Fleet");
    }
}
