/*
 * onCreate registers two socket listeners and then requests the driver list. Replies arrive on the
 * socket thread, where Gson parses them, and only the UI work is posted to the main thread. A tap
 * on a row either returns the result at once or sends an assignment and remembers the chosen id in
 * pendingDriverId until the server replies. onDestroy removes the same two listener instances that
 * onCreate added.
 */
package driver.cab.com.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import driver.cab.com.R;
import driver.cab.com.adapter.MyAssignDriverListRecyclerViewAdapter;
import driver.cab.com.communication.models.AssignDriverModel;
import driver.cab.com.sockets.FixBugListener;
import driver.cab.com.sockets.WebIO;

/**
 * Picks the driver a trip goes to (result 4447 with "driver_id" and "reason"). Drivers come from
 * "getAssignDriversList", nearest to the trip's pickup first. When the caller is the driver's own
 * running trip ("isFromTrip") the caller hands the trip over itself; otherwise this screen assigns
 * it with "assignTripToDriver" and returns once the server agrees.
 */
public class AssignDriverListActivity extends BaseActivity {

    /**
     * The adapter is given this same list instance, which is only cleared and refilled on the UI
     * thread in driversListener, so notifyDataSetChanged there is enough to refresh the rows.
     */
    private final List<AssignDriverModel> drivers = new ArrayList<>();
    private MyAssignDriverListRecyclerViewAdapter adapter;
    private EditText reason;
    private TextView empty;
    /**
     * Holds the id last sent in assignTripToDriver. It is not cleared after a failed send or a
     * refused reply, so a later success reply finishes with the most recent choice.
     */
    private String pendingDriverId;

    /** Reply of getAssignDriversList. */
    private static class DriversReply {
        private boolean success;
        private String message;
        private List<AssignDriverModel> drivers;
    }

    /** Reply of assignTripToDriver. */
    private static class AssignReply {
        private boolean success;
        private String message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assign_driver_list);
        reason = findViewById(R.id.reason);
        empty = findViewById(R.id.empty);
        RecyclerView list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The "from" argument tells which control in the row fired: "FWD" picks that driver,
        // "MILES" asks the server for the list again, and any other value is ignored.
        adapter = new MyAssignDriverListRecyclerViewAdapter(drivers) {
            @Override
            public void onClickListner(int pos, AssignDriverModel driver, String from) {
                if ("FWD".equals(from)) {
                    onDriverChosen(driver.get_id());
                } else if ("MILES".equals(from)) {
                    requestDrivers(); // the server fills in the road miles of drivers whose position it now knows
                }
            }
        };
        adapter.showMiles(true);
        list.setAdapter(adapter);

        // The listeners are added before the first request so that the reply cannot arrive with
        // nobody to handle it.
        WebIO.getInstance().addEvent("getAssignDriversList", driversListener);
        WebIO.getInstance().addEvent("assignTripToDriver", assignListener);
        requestDrivers();
    }

    private void requestDrivers() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("assignId", getIntent().getStringExtra("id"));
            obj.put("jobType", getIntent().getStringExtra("jobType"));
            // A missing coordinate extra becomes 0, and the server then measures distances from
            // that point.
            obj.put("latitude", getIntent().getDoubleExtra("lat", 0));
            obj.put("longitude", getIntent().getDoubleExtra("lng", 0));
            // The emit result is ignored here: while the socket is disconnected no reply comes and
            // the list keeps its previous contents.
            WebIO.getInstance().emit("getAssignDriversList", obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onDriverChosen(String driverId) {
        // A running trip hands itself over, so this path returns at once without contacting the
        // server.
        if (getIntent().getBooleanExtra("isFromTrip", false)) {
            finishWith(driverId);
            return;
        }
        try {
            JSONObject obj = new JSONObject();
            obj.put("assignId", getIntent().getStringExtra("id"));
            obj.put("driverId", driverId);
            // The reason is read here for the request and read again in finishWith, so an edit
            // made between the tap and the reply changes the returned reason.
            obj.put("changeReason", reason.getText().toString());
            pendingDriverId = driverId;
            // pendingDriverId is already set at this point, so a failed send still leaves it
            // pointing at this driver.
            if (!WebIO.getInstance().emit("assignTripToDriver", obj)) {
                Toast.makeText(this, R.string.check_your_internet, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void finishWith(String driverId) {
        Intent data = new Intent();
        data.putExtra("driver_id", driverId);
        data.putExtra("reason", reason.getText().toString());
        setResult(RESULT_OK, data);
        finish();
    }

    private final FixBugListener driversListener = new FixBugListener() {
        @Override
        public void call(String json) {
            // An empty string, which is sent when the event has no argument, parses to null; the
            // list is then cleared and the empty view shown, with no toast.
            DriversReply reply = new Gson().fromJson(json, DriversReply.class);
            runOnUiThread(() -> {
                drivers.clear();
                if (reply != null && reply.success && reply.drivers != null) {
                    drivers.addAll(reply.drivers);
                } else if (reply != null && reply.message != null) {
                    Toast.makeText(AssignDriverListActivity.this, reply.message, Toast.LENGTH_SHORT).show();
                }
                adapter.notifyDataSetChanged();
                empty.setVisibility(drivers.isEmpty() ? View.VISIBLE : View.GONE);
            });
        }
    };

    private final FixBugListener assignListener = new FixBugListener() {
        @Override
        public void call(String json) {
            AssignReply reply = new Gson().fromJson(json, AssignReply.class);
            runOnUiThread(() -> {
                // A success reply arriving while this screen has sent no assignment does nothing,
                // because pendingDriverId is still null.
                if (reply != null && reply.success && pendingDriverId != null) {
                    finishWith(pendingDriverId);
                } else if (reply != null && reply.message != null) {
                    Toast.makeText(AssignDriverListActivity.this, reply.message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    };

    @Override
    protected void onDestroy() {
        // Only this screen's listener objects are removed; other listeners waiting on the same
        // events keep receiving them.
        WebIO.getInstance().remove("getAssignDriversList", driversListener);
        WebIO.getInstance().remove("assignTripToDriver", assignListener);
        super.onDestroy();
    }
}
