/*
 * Lists all of the driver's deliveries as plain text rows. onCreate binds an empty ArrayAdapter
 * and registers the socket listener, and each onResume emits an empty request. Each reply is
 * turned into rows by MyAcceptedHangingDeliveriesFragment.list, the routine the open-deliveries
 * list uses. The listener is removed in onDestroy.
 */
package driver.cab.com.ui;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.json.JSONObject;

import java.util.ArrayList;

import driver.cab.com.R;
import driver.cab.com.communication.Events;
import driver.cab.com.sockets.FixBugListener;
import driver.cab.com.sockets.WebIO;
import driver.cab.com.ui.deliverycode.MyAcceptedHangingDeliveriesFragment;
import driver.cab.com.utils.Utils;

/**
 * The driver's deliveries, opened from delivery notifications: all of them, delivered ones too
 * ("deliveryHistory"), listed as the open ones are in MyAcceptedHangingDeliveriesFragment.
 */
public class DeliveryHistoryActivity extends BaseActivity {

    private ArrayAdapter<String> adapter;

    /**
     * list writes into the adapter behind the ListView, so it runs on the UI thread.
     */
    private final FixBugListener historyListener = json -> runOnUiThread(() -> MyAcceptedHangingDeliveriesFragment.list(adapter, json));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_history);
        ListView list = findViewById(R.id.list);
        // The empty view stays visible while the adapter has no rows, which includes the time
        // before the first reply.
        list.setEmptyView(findViewById(R.id.empty));
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        WebIO.getInstance().addEvent(Events.DELIVERY_HISTORY, historyListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The request carries no fields. A false return means nothing was sent, so the internet
        // error is shown.
        if (!WebIO.getInstance().emit(Events.DELIVERY_HISTORY, new JSONObject())) {
            Utils.showError(findViewById(R.id.list), getString(R.string.error_internet));
        }
    }

    @Override
    protected void onDestroy() {
        WebIO.getInstance().remove(Events.DELIVERY_HISTORY, historyListener);
        super.onDestroy();
    }
}
