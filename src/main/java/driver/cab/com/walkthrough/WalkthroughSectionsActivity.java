package driver.cab.com.walkthrough;

import android.os.Bundle;

import driver.cab.com.R;
import driver.cab.com.ui.BaseActivity;

/**
 * The tour of the app's sections, offered on first use.
 */
public class WalkthroughSectionsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_walkthrough_sections);
    }
}
