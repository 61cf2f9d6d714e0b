package driver.cab.com.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import driver.cab.com.R;
import driver.cab.com.ui.fragments.MarketplaceDetailsFragment;

/**
 * Details of one trip. Hosts MarketplaceDetailsFragment with the extras "_id", "cancel_text" and
 * "key_show_btn" as its arguments.
 */
public class MarketplaceDetailsActivity extends BaseActivity {

    private MarketplaceDetailsFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        fragment = (MarketplaceDetailsFragment) getSupportFragmentManager().findFragmentByTag(MarketplaceDetailsFragment.TAG);
        if (fragment == null) {
            fragment = (MarketplaceDetailsFragment) Fragment.instantiate(this, MarketplaceDetailsFragment.TAG, getIntent().getExtras());
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, MarketplaceDetailsFragment.TAG).commit();
    }

    /**
     * Called by the fragment once the trip is archived: the caller's list reloads on RESULT_OK.
     */
    public void callBack() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The fragment first closes its notes editor.
        if (fragment == null || fragment.isBackPressed()) {
            super.onBackPressed();
        }
    }
}
