/*
 * Loads one delivery over the WebIO socket. The listener is registered in onCreate and removed in
 * onDestroy. Every onResume emits the request with "deliveryId" taken from the "data1" extra, so
 * the details refresh whenever the screen comes back. Each reply either fills the detail text with
 * the delivery's address and status or shows the server's message.
 */
package driver.cab.com.ui;

import android.os.Bundle;
import android.widget.TextView;

import org.json.JSONObject;

import driver.cab.com.R;
import driver.cab.com.communication.Events;
import driver.cab.com.sockets.FixBugListener;
import driver.cab.com.sockets.WebIO;
import driver.cab.com.utils.Utils;

/**
 * One delivery, opened from its notification with the delivery id in "data1", loaded with
 * "getDeliveryById".
 */
public class DeliverDetailActivity extends BaseActivity {

    /**
     * The reply is handled inside runOnUiThread because it changes views.
     */
    private final FixBugListener detailListener = json -> runOnUiThread(() -> {
        try {
            JSONObject reply = new JSONObject(json);
            JSONObject delivery = reply.optJSONObject("delivery");
            // A reply without a "delivery" object counts as an error; its "message" is shown, or
            // the generic error text when it has none.
            if (delivery == null) {
                Utils.showError(findViewById(R.id.detail), reply.optString("message", getString(R.string.error_occured)));
                return;
            }
            ((TextView) findViewById(R.id.detail)).setText(delivery.optString("address") + "\n" + delivery.optString("status"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deliver_detail);
        WebIO.getInstance().addEvent(Events.DETAIL_DELIVERIES, detailListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            JSONObject object = new JSONObject();
            object.put("deliveryId", getIntent().getStringExtra("data1"));
            // When emit returns false, no reply will come, so the internet error is shown instead.
            if (!WebIO.getInstance().emit(Events.DETAIL_DELIVERIES, object)) {
                Utils.showError(findViewById(R.id.detail), getString(R.string.error_internet));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Removing the same listener instance undoes the registration made in onCreate.
        WebIO.getInstance().remove(Events.DETAIL_DELIVERIES, detailListener);
        super.onDestroy();
    }
}
