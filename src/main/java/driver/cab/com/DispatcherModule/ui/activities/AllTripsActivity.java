package driver.cab.com.DispatcherModule.ui.activities;

import android.os.Bundle;
import android.view.View;

import driver.cab.com.DispatcherModule.ui.fragments.TodayTripsFragment;

/**
 * Dispatcher list of all trips, or of B-leg trips only when the boolean extra "adadfr" is true.
 */
public class AllTripsActivity extends DispatcherFragmentActivity<TodayTripsFragment> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showFragment(TodayTripsFragment.newInstance(),
                getIntent().getBooleanExtra("adadfr", false) ? "B Legs" : "All Trips");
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
