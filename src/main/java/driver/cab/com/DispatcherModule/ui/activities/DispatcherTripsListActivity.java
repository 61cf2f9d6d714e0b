/*
 * Base for dispatcher screens that list trips from one socket event. A subclass names the event
 * and builds the request, and it must call showTrips in onCreate. That call sets up the list and
 * the progress dialog and registers the listener, and onResume relies on all three. Every resume
 * emits the request, and the reply, posted to the handler, replaces the shown trips or shows the
 * server's message. onDestroy removes the listener under the same event name.
 */
package driver.cab.com.DispatcherModule.ui.activities;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import driver.cab.com.DispatcherModule.adapters.TripsListAdapter;
import driver.cab.com.R;
import driver.cab.com.communication.response.AssignListItems;
import driver.cab.com.dialog.Progress;
import driver.cab.com.sockets.FixBugListener;
import driver.cab.com.sockets.WebIO;
import driver.cab.com.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A dispatcher screen that lists the trips one socket event returns as {success, message,
 * assigns[]}. The list is asked for again whenever the screen comes back to the front.
 */
public abstract class DispatcherTripsListActivity extends DispatcherFragmentActivity<Fragment> {
    /**
     * Filled in place, after which the adapter is notified.
     */
    private final List<AssignListItems.AssignsJob> trips = new ArrayList<>();
    private final Handler handler = new Handler();
    private TripsListAdapter adapter;
    private Progress mProgress;
    private View main;

    private final FixBugListener tripsListener = new FixBugListener() {
        @Override
        public void call(final String args) {
            // getEvent names both the log line and the event the reply comes back on.
            Utils.print(getEvent() + ": " + args);
            handler.post(() -> {
                mProgress.dismiss();
                AssignListItems response = new Gson().fromJson(args, AssignListItems.class);
                if (response.isSuccess()) {
                    // Cleared before each refill so repeated resumes don't stack copies. A reply
                    // without assigns leaves the list empty, and the empty view given to the
                    // adapter covers that case.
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

    /**
     * The event that asks for the trips; the reply comes back under the same name.
     */
    protected abstract String getEvent();

    /**
     * May throw while building the request; onResume then closes the dialog and shows the generic
     * error.
     */
    protected abstract JSONObject getRequest() throws JSONException;

    protected void showTrips(String title) {
        showFragment(null, title);
        getLayoutInflater().inflate(R.layout.fragment_dispatcher_list, (ViewGroup) findViewById(R.id.container));
        main = findViewById(R.id.main);
        RecyclerView list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        // A tap on a trip does nothing in these lists.
        adapter = new TripsListAdapter(trips) {
            @Override
            public void onClickListener(AssignListItems.AssignsJob assignJob) {
            }
        };
        adapter.setEmpty(findViewById(R.id.empty_view));
        list.setAdapter(adapter);
        mProgress = new Progress();
        mProgress.make(this);
        // Registered under getEvent(). That method must return the same name every time it is
        // called, because onDestroy removes the listener under it.
        WebIO.getInstance().addEvent(getEvent(), tripsListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mProgress.show();
        try {
            // A sent request returns here, and the listener closes the dialog when the reply
            // arrives. Both a JSONException and a false emit end in the error below.
            if (WebIO.getInstance().emit(getEvent(), getRequest())) {
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mProgress.dismiss();
        Utils.showError(main, getString(R.string.error_occured));
    }

    @Override
    protected void onDestroy() {
        // Removes the same listener instance under the same event name as in showTrips.
        WebIO.getInstance().remove(getEvent(), tripsListener);
        mProgress.dismiss();
        super.onDestroy();
    }
}
