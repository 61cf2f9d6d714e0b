/*
 * Lists the active drivers and can give one vehicle to a chosen driver. Each time the screen
 * resumes it sends an empty request for the driver list, and the reply replaces the list. When a
 * vehicle comes in the "fleet" extra, a driver's forward button sends that vehicle's id and the
 * driver's id under ASSIGN_FLEET; a successful reply shows its message and closes the screen. Both
 * socket listeners are added in onCreate and removed in onDestroy. Each reply is posted to the
 * handler before any view or the progress dialog is touched.
 */
package driver.cab.com.DispatcherModule.ui.activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import driver.cab.com.R;
import driver.cab.com.adapter.MyAssignDriverListRecyclerViewAdapter;
import driver.cab.com.communication.Events;
import driver.cab.com.communication.models.AssignDriverModel;
import driver.cab.com.communication.models.Fleet;
import driver.cab.com.communication.response.CommonResponse;
import driver.cab.com.dialog.Progress;
import driver.cab.com.sockets.FixBugListener;
import driver.cab.com.sockets.WebIO;
import driver.cab.com.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The active drivers. A tap on a driver with trips opens that driver's trips. Given a vehicle
 * in the "fleet" extra, the forward button of a driver gives that vehicle to the driver.
 */
public class ActiveDriversListActivity extends DispatcherFragmentActivity<Fragment> {
    /**
     * Gives the vehicle {fleetId} to the driver {driverId}; the reply is {success, message}.
     */
    public static final String ASSIGN_FLEET = "assignFleetToDriver";
    /**
     * A final list that is refilled in place, and the adapter is notified after each refill.
     */
    private final List<AssignDriverModel> drivers = new ArrayList<>();
    /**
     * Built with the activity on the thread that creates it; the listeners post here so the views
     * are only touched from that thread.
     */
    private final Handler handler = new Handler();
    private MyAssignDriverListRecyclerViewAdapter adapter;
    private Progress mProgress;
    private View main;
    /**
     * Null means a plain list with no assigning; when set, its id is sent with each assignment.
     */
    private Fleet fleet;

    /**
     * Reply to the active drivers request: {success, message, drivers[]}.
     */
    private final FixBugListener driversListener = new FixBugListener() {
        @Override
        public void call(final String args) {
            Utils.print(Events.GET_ACTIVE_DRIVER_LIST + ": " + args);
            // The socket callback hands its work to the handler, so dismissing the dialog and
            // updating the list happen there.
            handler.post(() -> {
                mProgress.dismiss();
                try {
                    // success and message come from a Gson parse, and the drivers array comes from
                    // a second parse of the same text.
                    CommonResponse response = new Gson().fromJson(args, CommonResponse.class);
                    if (response.isSuccess()) {
                        JSONArray list = new JSONObject(args).optJSONArray("drivers");
                        // Cleared first so each resume's reply replaces the list rather than
                        // adding duplicates. A reply without a "drivers" array leaves the list
                        // empty.
                        drivers.clear();
                        if (list != null) {
                            drivers.addAll(new Gson().fromJson(list.toString(), new TypeToken<List<AssignDriverModel>>() { }.getType()));
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        Utils.showError(main, response.getMessage());
                    }
                } catch (JSONException e) {
                    // A JSON parse failure shows the generic error instead of a message from the
                    // server.
                    e.printStackTrace();
                    Utils.showError(main, getString(R.string.error_occured));
                }
            });
        }
    };

    private final FixBugListener assignListener = new FixBugListener() {
        @Override
        public void call(final String args) {
            Utils.print(ASSIGN_FLEET + ": " + args);
            handler.post(() -> {
                mProgress.dismiss();
                // The assignment reply carries only success and message.
                CommonResponse response = new Gson().fromJson(args, CommonResponse.class);
                if (response.isSuccess()) {
                    Toast.makeText(ActiveDriversListActivity.this, response.getMessage(), Toast.LENGTH_LONG).show();
                    // On success the message is shown as a long toast and the screen closes,
                    // returning to the one that opened it.
                    finish();
                } else {
                    Utils.showError(main, response.getMessage());
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fleet = getIntent().getParcelableExtra("fleet");
        // With a vehicle the title names its car number, for example "Assign " followed by that
        // number. The fragment is null, so the container is left for the layout below.
        showFragment(null, fleet != null ? "Assign " + fleet.getDriverCarNumber() : "Active Drivers");
        // Because no fragment is shown, the list layout is inflated by hand into the container.
        getLayoutInflater().inflate(R.layout.fragment_dispatcher_list, (ViewGroup) findViewById(R.id.container));
        main = findViewById(R.id.main);
        RecyclerView list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyAssignDriverListRecyclerViewAdapter(drivers) {
            @Override
            public void onClickListner(int pos, AssignDriverModel assignDriverModel, String from) {
                // Only the forward button acts, and only when a vehicle was passed in; every other
                // click does nothing here.
                if (fleet != null && from.equals("FWD")) {
                    assignFleet(assignDriverModel);
                }
            }
        };
        list.setAdapter(adapter);
        mProgress = new Progress();
        mProgress.make(this);
        // The same listener instances are passed to remove in onDestroy, which is why they are
        // held in final fields.
        WebIO.getInstance().addEvent(Events.GET_ACTIVE_DRIVER_LIST, driversListener);
        WebIO.getInstance().addEvent(ASSIGN_FLEET, assignListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is asked for again on every resume, so returning from another screen refreshes
        // it.
        mProgress.show();
        // emit returns false when the request was not sent; then no reply is coming, so the dialog
        // is closed here.
        if (!WebIO.getInstance().emit(Events.GET_ACTIVE_DRIVER_LIST, new JSONObject())) {
            mProgress.dismiss();
            Utils.showError(main, getString(R.string.error_occured));
        }
    }

    @Override
    protected void onDestroy() {
        WebIO.getInstance().remove(Events.GET_ACTIVE_DRIVER_LIST, driversListener);
        WebIO.getInstance().remove(ASSIGN_FLEET, assignListener);
        mProgress.dismiss();
        super.onDestroy();
    }

    /**
     * When the emit succeeds, assignListener closes the dialog once the reply comes back. A failed
     * JSON put or a false emit falls through to the generic error below.
     */
    private void assignFleet(AssignDriverModel driver) {
        mProgress.show();
        try {
            JSONObject object = new JSONObject();
            object.put("fleetId", fleet.get_id());
            object.put("driverId", driver.get_id());
            if (WebIO.getInstance().emit(ASSIGN_FLEET, object)) {
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mProgress.dismiss();
        Utils.showError(main, getString(R.string.error_occured));
    }
}
