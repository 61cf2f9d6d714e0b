package driver.cab.com.DispatcherModule.ui.activities;

import android.os.Bundle;
import android.text.TextUtils;

import driver.cab.com.DispatcherModule.ui.fragments.ActiveDriverTripsFragment;

/**
 * One driver's trips. The fragment reads the driver id "adadee" and the view mode "ieuv" from
 * this screen's intent; "name" gives the title.
 */
public class ActiveDriverTripsActivity extends DispatcherFragmentActivity<ActiveDriverTripsFragment> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = getIntent().getStringExtra("name");
        String mode = getIntent().getStringExtra("ieuv");
        showFragment(ActiveDriverTripsFragment.newInstance(),
                !TextUtils.isEmpty(name) ? name : !TextUtils.isEmpty(mode) ? mode + " Trips" : "Driver Trips");
    }

    /**
     * An open edit panel closes before the screen does.
     */
    @Override
    public void onBackPressed() {
        if (fragment.isEditMode() && fragment.isVisiable()) {
            return;
        }
        super.onBackPressed();
    }
}
