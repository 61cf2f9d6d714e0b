/*
 * Shared base for the app's screens. After each layout is set, it loads the user profile and sets
 * up the custom toolbar; for dispatcher users it also makes the top bar a switch between driver
 * and dispatcher screens. It tracks the resumed activity in MyApplication, setting it on resume
 * and clearing it on pause or destroy only while it still points at this instance. It also exposes
 * the toolbar's settings icon, calendar checkbox and the shared Retrofit client.
 */
package driver.cab.com.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import driver.cab.com.DispatcherModule.ui.activities.ActiveDriversListActivity;
import driver.cab.com.DispatcherModule.ui.activities.AllTripsActivity;
import driver.cab.com.DispatcherModule.ui.activities.DispatcherDashboardActivity;
import driver.cab.com.DispatcherModule.ui.activities.FleetActivity;
import driver.cab.com.DispatcherModule.ui.activities.ForwardedTripsListActivity;
import driver.cab.com.DispatcherModule.ui.activities.MarkedReadyTripsActivity;
import driver.cab.com.DispatcherModule.ui.activities.TripsInProgressActivity;
import driver.cab.com.MyApplication;
import driver.cab.com.R;
import driver.cab.com.communication.models.User;
import driver.cab.com.utils.ActivityUtils;
import driver.cab.com.utils.UserData;
import driver.cab.com.utils.Utils;

import retrofit2.Retrofit;

public class BaseActivity extends AutoConnectActivity {

    public Toolbar toolbar, mActionBarToolbar;
    public User u;
    public ImageView settingIcon;
    public LinearLayout top_layout;
    public CheckBox clenger;
    public TextView titleTV;


    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The profile is loaded here, before the toolbar and title are set up, so
        // setActionBarTitle can check the role.
        u = UserData.getProfileInfo(this);

        getActionBarToolbar();

        top_layout = (LinearLayout) findViewById(R.id.top_layout);
        if (top_layout != null) {
            top_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap does nothing unless the role is dispatcher, compared ignoring case.
                    if (u.getProfileRole() != null) {
                        if (u.getProfileRole().equalsIgnoreCase("dispatcher")) {
                            Activity activity = MyApplication.getCurrentActivity();

                            // From any of these dispatcher screens, a tap opens MainScreenActivity
                            // in a fresh task and clears the back stack; from any other screen it
                            // opens the dispatcher dashboard.
                            if (activity instanceof ActiveDriversListActivity
                                    || activity instanceof AllTripsActivity
                                    || activity instanceof DispatcherDashboardActivity
                                    || activity instanceof ForwardedTripsListActivity
                                    || activity instanceof MarkedReadyTripsActivity
                                    || activity instanceof FleetActivity
                                    || activity instanceof TripsInProgressActivity) {
                                Intent driverDetailActivity = new Intent(MyApplication.getCurrentActivity(), MainScreenActivity.class);
                                driverDetailActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(driverDetailActivity);
                            } else {
                                ActivityUtils.startDispatcherDashboardActivity(MyApplication.getCurrentActivity());
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    /**
     * get top Action bar populate actionbar with custom layout.
     *
     * @return toolbar
     */
    public Toolbar getActionBarToolbar() {
        // The lookup runs only while no toolbar is cached, so a layout without tool_bar is
        // searched again on each call.
        if (mActionBarToolbar == null) {
            mActionBarToolbar = findViewById(R.id.tool_bar);
            settingIcon = findViewById(R.id.action_settings);
            clenger = findViewById(R.id.clender_ic);
            if (mActionBarToolbar != null) {
                setSupportActionBar(mActionBarToolbar);
                //Code for custom layout
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.arrow_left);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                // Seeds the title with the activity's own title; subclasses can replace it by
                // calling setActionBarTitle.
                setActionBarTitle(getTitle());
            }

        }
        return mActionBarToolbar;
    }

    public void setActionBarTitle(CharSequence title) {
        // Assumes the current layout has a view with id title.
        titleTV = (TextView) findViewById(R.id.title);
        titleTV.setText(title);

        if (u != null && u.getProfileRole() != null) {
            if (u.getProfileRole().equalsIgnoreCase("dispatcher")) {
                // Dispatchers get a tinted tap icon at the end of the title, marking the top bar
                // as a screen switch.
                titleTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_tap_icon, 0);
                Utils.setTextViewDrawableColor(titleTV, R.color.colorPrimary);
            }
        }

    }

    protected void setupToolBarForMap() {
        toolbar = findViewById(R.id.toolbar_actionbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        // Runs even when toolbar_actionbar was not found, so an action bar must already be set by
        // then.
        getSupportActionBar().setTitle("");
    }

    protected Retrofit getRetrofit() {
        return MyApplication.getApplication().getRetrofit();
    }


    public ImageView getSettingButton() {
        return settingIcon;
    }

    public CheckBox getClenderIc() {
        return clenger;
    }


    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.setCurrentActivity(this);
    }


    @Override
    protected void onPause() {
        clearReferences();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        clearReferences();
        super.onDestroy();
    }

    private void clearReferences() {
        Activity currActivity = MyApplication.getCurrentActivity();
        // Clears the reference only when the stored activity is this one, so another activity that
        // has registered itself is left in place.
        if (this.equals(currActivity))
            MyApplication.setCurrentActivity(null);
    }


}
