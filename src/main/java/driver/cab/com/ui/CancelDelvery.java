/*
 * Hosts CancelDeliveryFragment in its container, reusing an instance found by tag or creating one
 * with the intent extras as its arguments.
 */
package driver.cab.com.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import driver.cab.com.R;
import driver.cab.com.ui.fragments.CancelDeliveryFragment;

public class CancelDelvery extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_delvery);

        Fragment fragment = getSupportFragmentManager().findFragmentByTag(CancelDeliveryFragment.TAG);
        if (fragment == null) {
            // Fragment.instantiate treats TAG as the name of the class to build.
            fragment = Fragment.instantiate(this, CancelDeliveryFragment.TAG, getIntent().getExtras());
        }


        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, CancelDeliveryFragment.TAG).commit();


    }

}
