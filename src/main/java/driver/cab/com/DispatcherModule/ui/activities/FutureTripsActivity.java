package driver.cab.com.DispatcherModule.ui.activities;

import android.os.Bundle;
import android.view.View;

import driver.cab.com.DispatcherModule.ui.fragments.FutureTripsFragment;

/**
 * Dispatcher list of future trips, one day at a time.
 */
public class FutureTripsActivity extends DispatcherFragmentActivity<FutureTripsFragment> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showFragment(FutureTripsFragment.newInstance(), "Future Trips");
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
