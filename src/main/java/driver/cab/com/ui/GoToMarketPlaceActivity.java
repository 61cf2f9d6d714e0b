/*
 * Lists the trips open on the marketplace. The socket listener is registered in onCreate, every
 * onResume emits an empty request, and the listener is removed in onDestroy. Each reply is parsed
 * with Gson into TripsReply. On the UI thread the shared trips list is then replaced and the
 * adapter, which reads that list directly, is told to redraw.
 */
package driver.cab.com.ui;

import android.os.Bundle;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import driver.cab.com.R;
import driver.cab.com.adapter.GoToMarketPlaceAdapter;
import driver.cab.com.communication.models.MarketPlaceModel;
import driver.cab.com.sockets.FixBugListener;
import driver.cab.com.sockets.WebIO;

/**
 * Trips open on the marketplace, loaded with "getMarketplaceTrips" each time the screen shows.
 * A row opens the trip's details (the adapter does that).
 */
public class GoToMarketPlaceActivity extends BaseActivity {

    /**
     * This same list is handed to the adapter. It is only changed on the UI thread, and each
     * change is followed by notifyDataSetChanged.
     */
    private final List<MarketPlaceModel> trips = new ArrayList<>();
    private GoToMarketPlaceAdapter adapter;

    /** Reply of getMarketplaceTrips. */
    private static class TripsReply {
        /**
         * Gson fills these private fields by name from the reply JSON.
         */
        private boolean success;
        private String message;
        private List<MarketPlaceModel> trips;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_go_to_market_place);
        RecyclerView list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GoToMarketPlaceAdapter(trips) {
            @Override
            public void onClickListener(MarketPlaceModel item) {
                // Rows open their details themselves.
            }
        };
        adapter.setEmpty(findViewById(R.id.empty));
        list.setAdapter(adapter);
        WebIO.getInstance().addEvent("getMarketplaceTrips", listener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        WebIO.getInstance().emit("getMarketplaceTrips", new JSONObject());
    }

    private final FixBugListener listener = new FixBugListener() {
        @Override
        public void call(String json) {
            // The JSON is parsed on the thread that delivers the reply, and only the list update
            // moves to the UI thread. Gson returns null for an empty string, which the checks
            // below handle.
            TripsReply reply = new Gson().fromJson(json, TripsReply.class);
            runOnUiThread(() -> {
                // Clearing first means every reply replaces the rows instead of adding to them,
                // and a failed reply leaves the list empty.
                trips.clear();
                // For example, {"success":false,"message":"x"} empties the list and shows "x" as a
                // toast, while a reply with success but no "trips" just empties the list.
                if (reply != null && reply.success && reply.trips != null) {
                    trips.addAll(reply.trips);
                } else if (reply != null && reply.message != null) {
                    Toast.makeText(GoToMarketPlaceActivity.this, reply.message, Toast.LENGTH_SHORT).show();
                }
                adapter.notifyDataSetChanged();
            });
        }
    };

    @Override
    protected void onDestroy() {
        WebIO.getInstance().remove("getMarketplaceTrips", listener);
        super.onDestroy();
    }
}
