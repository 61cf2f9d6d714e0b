package driver.cab.com.DispatcherModule.ui.activities;

import android.os.Bundle;
import android.view.View;

import driver.cab.com.DispatcherModule.ui.fragments.PastTripsFragment;

/**
 * Dispatcher list of past trips, one day at a time.
 */
public class PastTripsActivity extends DispatcherFragmentActivity<PastTripsFragment> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showFragment(PastTripsFragment.newInstance(), "Past Trips");
    }

    /**
     * An open edit panel closes first, then the search results give way to the tabs, and only
     * then does the screen close.
     */
    @Override
    public void onBackPressed() {
        if ((fragment.isEditMode() || fragment.isReadyToBack().getVisibility() != View.VISIBLE)
                && fragment.isVisiable()) {
            return;
        }
        super.onBackPressed();
    }
}
