/*
 * Lists the driver's open deliveries as text rows. It asks the server each time it starts and
 * again on every RefreshDelivery event. The socket listener and the event-bus subscription are
 * added in onStart and removed in onStop, so no reply or push is handled while the fragment is
 * stopped. Replies are posted to the main thread and replace the adapter's contents through list.
 */
package driver.cab.com.ui.deliverycode;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import driver.cab.com.R;
import driver.cab.com.event.RefreshDelivery;
import driver.cab.com.sockets.FixBugListener;
import driver.cab.com.sockets.WebIO;
import driver.cab.com.utils.Utils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * "Deliveries": the driver's accepted deliveries still open ("getActiveDeliveires"). While shown
 * it is the subscriber of RefreshDelivery, so a delivery status push reloads it and shows the
 * push message instead of a notification.
 */
public class MyAcceptedHangingDeliveriesFragment extends Fragment {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ArrayAdapter<String> adapter;

    /**
     * A reply that arrives after the view is gone is ignored.
     */
    private final FixBugListener deliveriesListener = json -> handler.post(() -> {
        if (getView() != null) list(adapter, json);
    });

    /** Lists a reply's "deliveries" as "address\nstatus" rows. */
    public static void list(ArrayAdapter<String> adapter, String json) {
        try {
            JSONArray deliveries = new JSONObject(json).optJSONArray("deliveries");
            adapter.clear();
            for (int i = 0; deliveries != null && i < deliveries.length(); i++) {
                JSONObject delivery = deliveries.getJSONObject(i);
                // When there is no address, the delivery's "_id" is shown instead.
                adapter.add(delivery.optString("address", delivery.optString("_id")) + "\n" + delivery.optString("status"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_deliveries, container, false);
        ListView list = view.findViewById(R.id.list);
        list.setEmptyView(view.findViewById(R.id.empty));
        // The adapter owns a fresh modifiable list; clear and add need one.
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The subscription and the listener are added before load so the first reply is caught.
        EventBus.getDefault().register(this);
        WebIO.getInstance().addEvent("getActiveDeliveires", deliveriesListener);
        load();
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        WebIO.getInstance().remove("getActiveDeliveires", deliveriesListener);
    }

    @Subscribe
    public void onDeliveryChanged(RefreshDelivery event) {
        // Event delivery may happen off the main thread, so the message and the reload are posted
        // to the main handler.
        handler.post(() -> {
            if (getView() != null && event.getMessage() != null) Utils.showError(getView(), event.getMessage());
            load();
        });
    }

    private void load() {
        if (!WebIO.getInstance().emit("getActiveDeliveires", new JSONObject())) {
            Utils.showError(getView(), getString(R.string.error_internet));
        }
    }
}
