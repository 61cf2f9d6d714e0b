package driver.cab.com.DispatcherModule.ui.activities;

import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import driver.cab.com.R;
import driver.cab.com.ui.BaseActivity;

/**
 * Base of the dispatcher screens: a toolbar whose title the dispatcher taps to switch roles, and
 * one fragment in R.id.container that gets this screen's intent extras as its arguments. The up
 * arrow acts as back.
 */
public abstract class DispatcherFragmentActivity<F extends Fragment> extends BaseActivity {
    protected F fragment;

    /**
     * Sets the screen's layout and title. A null fragment leaves the container empty for the
     * caller to fill.
     */
    protected void showFragment(F fragment, String title) {
        setContentView(R.layout.activity_dispatcher_container);
        setActionBarTitle(title);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        this.fragment = fragment;
        if (fragment != null) {
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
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
