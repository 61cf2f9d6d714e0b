/*
 * Shows the dispatcher's counters as a two-column grid of tiles. The layout and the grid are built
 * in onCreate, where the reply listener is also added. Every resume sends an empty request under
 * DRIVER_DISPATCH_DASHBOARD with the progress dialog shown. The reply is posted to the handler,
 * which closes the dialog and then either gives the tiles to the adapter or shows the server's
 * message. onDestroy removes the listener.
 */
package driver.cab.com.DispatcherModule.ui.activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import driver.cab.com.DispatcherModule.adapters.DashboardGridAdapter;
import driver.cab.com.DispatcherModule.models.ResponseDispatcherDashboard;
import driver.cab.com.R;
import driver.cab.com.communication.Events;
import driver.cab.com.dialog.Progress;
import driver.cab.com.sockets.FixBugListener;
import driver.cab.com.sockets.WebIO;
import driver.cab.com.utils.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The dispatcher's home: a grid of tiles, each a name with its count, that open the dispatcher
 * lists. The counts are asked for again whenever the screen comes back to the front.
 */
public class DispatcherDashboardActivity extends DispatcherFragmentActivity<Fragment> {
    /**
     * Posts the socket reply onto the thread that built the activity, so the adapter and the views
     * are updated there.
     */
    private final Handler handler = new Handler();
    private DashboardGridAdapter adapter;
    private Progress mProgress;
    private View main;

    /**
     * Reply to the dashboard request: {success, message, items[{name, value}]}.
     */
    private final FixBugListener dashboardListener = new FixBugListener() {
        @Override
        public void call(final String args) {
            Utils.print(Events.DRIVER_DISPATCH_DASHBOARD + ": " + args);
            handler.post(() -> {
                mProgress.dismiss();
                ResponseDispatcherDashboard response = new Gson().fromJson(args, ResponseDispatcherDashboard.class);
                if (response.isSuccess()) {
                    // A reply with no items passes an empty list, so the adapter never receives
                    // null.
                    adapter.setData(response.getItems() != null ? response.getItems() : new ArrayList<>());
                } else {
                    Utils.showError(main, response.getMessage());
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showFragment(null, "Dispatcher Dashboard");
        // No fragment is used here, so the list layout is inflated directly into the container.
        getLayoutInflater().inflate(R.layout.fragment_dispatcher_list, (ViewGroup) findViewById(R.id.container));
        main = findViewById(R.id.main);
        RecyclerView list = findViewById(R.id.list);
        // Two tiles per row; a list of five tiles gives three rows, with the last row half full.
        list.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new DashboardGridAdapter(this, new ArrayList<>());
        list.setAdapter(adapter);
        mProgress = new Progress();
        mProgress.make(this);
        WebIO.getInstance().addEvent(Events.DRIVER_DISPATCH_DASHBOARD, dashboardListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mProgress.show();
        // When the request cannot be sent, no reply will close the dialog, so it is closed here
        // along with the generic error.
        if (!WebIO.getInstance().emit(Events.DRIVER_DISPATCH_DASHBOARD, new JSONObject())) {
            mProgress.dismiss();
            Utils.showError(main, getString(R.string.error_occured));
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the same listener instance that was added, so a closed screen stops receiving
        // later dashboard replies.
        WebIO.getInstance().remove(Events.DRIVER_DISPATCH_DASHBOARD, dashboardListener);
        mProgress.dismiss();
        super.onDestroy();
    }
}
