/*
 * Loads the dispatcher's vehicle list over the socket and checks, per vehicle, whether its driver
 * may be reassigned. Both reply listeners are registered in onCreate and removed in onDestroy, and
 * every reply is posted through the handler before it touches views. onResume requests the fleet
 * again each time. checkDriverIsFree records the vehicle in checkedFleet and sends the check, and
 * driverTripsListener then either opens the active-drivers screen or shows an error. The progress
 * dialog is shown before each request and dismissed by its reply or by the failure path.
 */
package driver.cab.com.DispatcherModule.ui.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import driver.cab.com.DispatcherModule.adapters.FleetListAdapter;
import driver.cab.com.R;
import driver.cab.com.communication.Events;
import driver.cab.com.communication.models.Fleet;
import driver.cab.com.communication.response.AssignListItems;
import driver.cab.com.communication.response.FleetsResponse;
import driver.cab.com.dialog.Progress;
import driver.cab.com.sockets.FixBugListener;
import driver.cab.com.sockets.WebIO;
import driver.cab.com.utils.ActivityUtils;
import driver.cab.com.utils.Utils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The company's vehicles. Tapping a vehicle without a driver opens the active drivers to give it
 * one; a vehicle with a driver can be given to another driver only while its driver has no
 * active trip.
 */
public class FleetFragment extends Fragment {
    public static final String TAG = FleetFragment.class.getName();
    /**
     * Created with the fragment, so replies are posted to the looper of the thread that
     * constructed it.
     */
    private final Handler handler = new Handler();
    private FleetListAdapter adapter;
    private Progress mProgress;
    private View main;
    /**
     * Vehicle whose driver check is pending; set by checkDriverIsFree and cleared when the reply
     * is handled or the request fails.
     */
    private Fleet checkedFleet;

    /**
     * Reply to the fleet request: {success, message, fleets[]}.
     */
    private final FixBugListener fleetListener = new FixBugListener() {
        @Override
        public void call(final String args) {
            Utils.print(Events.GET_DISPATCH_FLEET + ": " + args);
            handler.post(() -> {
                // Dismissed before the view check so the dialog closes even when the reply is
                // dropped.
                mProgress.dismiss();
                // Replies can still arrive after the view is destroyed, since the listeners stay
                // registered until onDestroy.
                if (getView() == null) {
                    return;
                }
                FleetsResponse response = new Gson().fromJson(args, FleetsResponse.class);
                if (response.isSuccess()) {
                    // A null fleets array becomes an empty list instead of reaching setFilter.
                    adapter.setFilter(response.getFleets() != null ? response.getFleets() : new ArrayList<>());
                } else {
                    Utils.showError(main, response.getMessage());
                }
            });
        }
    };

    /**
     * Reply to the driver check: {success, message, assigns[]} with the active trips of the
     * vehicle's driver. No active trip means the driver is free.
     */
    private final FixBugListener driverTripsListener = new FixBugListener() {
        @Override
        public void call(final String args) {
            Utils.print(Events.GET_DRIVER_TRIPS_STATUS + ": " + args);
            handler.post(() -> {
                mProgress.dismiss();
                // With checkedFleet null no check is waiting, so the reply is dropped.
                if (getView() == null || checkedFleet == null) {
                    return;
                }
                AssignListItems response = new Gson().fromJson(args, AssignListItems.class);
                if (!response.isSuccess()) {
                    Utils.showError(main, response.getMessage());
                } else if (response.getAssigns() == null || response.getAssigns().isEmpty()) {
                    ActivityUtils.startActiveDriversListActivity(getContext(), checkedFleet);
                } else {
                    // The name comes from the checked vehicle's driver, not from the reply.
                    Utils.showError(main, checkedFleet.getDriver().getDisplayName() + " is on a trip with this vehicle.");
                }
                // Cleared after either outcome so a later reply cannot act on this vehicle.
                checkedFleet = null;
            });
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mProgress = new Progress();
        mProgress.make(getContext());
        // Registered per fragment instance rather than per view, so the listeners outlive view
        // recreation.
        WebIO.getInstance().addEvent(Events.GET_DISPATCH_FLEET, fleetListener);
        WebIO.getInstance().addEvent(Events.GET_DRIVER_TRIPS_STATUS, driverTripsListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dispatcher_list, container, false);
        main = view.findViewById(R.id.main);
        RecyclerView list = view.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new FleetListAdapter(getContext(), this, new ArrayList<>()) {
            @Override
            public void onClickListener(Fleet data) {
            }
        };
        adapter.setEmpty(view.findViewById(R.id.empty_view));
        list.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fleet is requested again on every resume, which refreshes the list after returning
        // from the active-drivers screen.
        mProgress.show();
        // When emit returns false no reply will come, so the dialog is closed and an error shown
        // here.
        if (!WebIO.getInstance().emit(Events.GET_DISPATCH_FLEET, new JSONObject())) {
            mProgress.dismiss();
            Utils.showError(main, getString(R.string.error_occured));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WebIO.getInstance().remove(Events.GET_DISPATCH_FLEET, fleetListener);
        WebIO.getInstance().remove(Events.GET_DRIVER_TRIPS_STATUS, driverTripsListener);
        mProgress.dismiss();
    }

    /**
     * Asks the server whether the driver of this vehicle has an active trip. The answer arrives
     * in driverTripsListener.
     */
    public void checkDriverIsFree(Fleet fleet) {
        // Set before emitting so the reply finds it.
        checkedFleet = fleet;
        mProgress.show();
        try {
            JSONObject object = new JSONObject();
            // The vehicle must have a driver: getDriver() is dereferenced here and again in the
            // reply.
            object.put("driverId", fleet.getDriver().get_id());
            if (WebIO.getInstance().emit(Events.GET_DRIVER_TRIPS_STATUS, object)) {
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached when the emit fails or the JSON cannot be built; no reply will follow.
        mProgress.dismiss();
        checkedFleet = null;
        Utils.showError(main, getString(R.string.error_occured));
    }
}
