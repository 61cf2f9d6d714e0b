/*
 * Shows the forwarded trips reported by the server in a list. The reply listener is registered in
 * onCreate and removed in onDestroy. Each reply is posted through the handler, where it replaces
 * the contents of trips and refreshes the adapter. getForwardedTrips sends the request and runs on
 * every resume.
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

import driver.cab.com.DispatcherModule.adapters.ForwardedTripsListAdapter;
import driver.cab.com.R;
import driver.cab.com.communication.Events;
import driver.cab.com.communication.response.AssignListItems;
import driver.cab.com.dialog.Progress;
import driver.cab.com.sockets.FixBugListener;
import driver.cab.com.sockets.WebIO;
import driver.cab.com.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Trips forwarded to a driver and not yet taken up; each can be forwarded again. The list is
 * reloaded from the server whenever the screen comes back to the front.
 */
public class ForwardedTripsListFragment extends Fragment {
    public static final String TAG = ForwardedTripsListFragment.class.getName();
    /**
     * Refilled in place and never replaced, so the list object handed to the adapter is the one
     * that changes.
     */
    private final List<AssignListItems.AssignsJob> trips = new ArrayList<>();
    private final Handler handler = new Handler();
    private ForwardedTripsListAdapter adapter;
    private Progress mProgress;
    private View main;

    /**
     * Reply to the forwarded-trips request: {success, message, assigns[]}.
     */
    private final FixBugListener forwardedTripsListener = new FixBugListener() {
        @Override
        public void call(final String args) {
            Utils.print(Events.GET_DISPATCH_FORWARDED_TRIPS + ": " + args);
            handler.post(() -> {
                // Closed first so the dialog does not stay up when the reply is dropped below.
                mProgress.dismiss();
                // Replies may arrive between view destruction and onDestroy, while the listener is
                // still registered.
                if (getView() == null) {
                    return;
                }
                AssignListItems response = new Gson().fromJson(args, AssignListItems.class);
                if (response.isSuccess()) {
                    // A successful reply is the whole list: old entries go, and a null assigns
                    // leaves the list empty.
                    trips.clear();
                    if (response.getAssigns() != null) {
                        trips.addAll(response.getAssigns());
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    Utils.showError(main, response.getMessage());
                }
            });
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mProgress = new Progress();
        mProgress.make(getContext());
        // Registered once per instance, so a view recreated in between keeps receiving replies.
        WebIO.getInstance().addEvent(Events.GET_DISPATCH_FORWARDED_TRIPS, forwardedTripsListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dispatcher_list, container, false);
        main = view.findViewById(R.id.main);
        RecyclerView list = view.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // The driver picker returns to this fragment; the list reloads in onResume.
        adapter = new ForwardedTripsListAdapter(this, trips) {
            @Override
            public void onClickListener(AssignListItems.AssignsJob data) {
            }
        };
        adapter.setEmpty(view.findViewById(R.id.empty_view));
        list.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Nothing is cached: each resume sends a new request and shows the dialog until the reply
        // or a send failure.
        getForwardedTrips();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WebIO.getInstance().remove(Events.GET_DISPATCH_FORWARDED_TRIPS, forwardedTripsListener);
        mProgress.dismiss();
    }

    /**
     * Sends the request; the result arrives in forwardedTripsListener.
     */
    public void getForwardedTrips() {
        mProgress.show();
        // If emit returns false the server never gets the request, so the dialog is closed and the
        // error shown at once.
        if (!WebIO.getInstance().emit(Events.GET_DISPATCH_FORWARDED_TRIPS, new JSONObject())) {
            mProgress.dismiss();
            Utils.showError(main, getString(R.string.error_occured));
        }
    }
}
