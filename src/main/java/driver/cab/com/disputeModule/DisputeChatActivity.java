/*
 * Shows disputes in one list and the messages of the tapped dispute in a second list, both fed by
 * socket replies. Two listeners are registered in onCreate and removed in onDestroy. A request for
 * the dispute list is sent on every resume. Tapping a row sends its id to request that dispute's
 * messages. The parallel ids list maps each dispute row back to its id.
 */
package driver.cab.com.disputeModule;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import driver.cab.com.R;
import driver.cab.com.communication.Events;
import driver.cab.com.sockets.FixBugListener;
import driver.cab.com.sockets.WebIO;
import driver.cab.com.ui.BaseActivity;
import driver.cab.com.utils.Utils;

/**
 * Messages about disputed trips, opened from a "disputes" alert: the driver's trip disputes
 * ("getJobDisputes"); tapping one lists its messages ("getDisputeMessages").
 */
public class DisputeChatActivity extends BaseActivity {

    /**
     * Kept index-aligned with the disputes adapter: entry i is the _id of row i, which the
     * item-click handler relies on.
     */
    private final List<String> ids = new ArrayList<>();
    private ArrayAdapter<String> disputes, messages;

    /**
     * Socket callbacks may arrive off the main thread, and adapters must change on the UI thread,
     * so the whole parse runs inside runOnUiThread.
     */
    private final FixBugListener disputesListener = json -> runOnUiThread(() -> {
        try {
            JSONArray list = new JSONObject(json).optJSONArray("disputes");
            // Both lists are cleared only after the JSON parses. A reply that fails to parse
            // leaves the previous rows in place, and the two lists stay aligned.
            ids.clear();
            disputes.clear();
            // A missing "disputes" array ends the loop at once and leaves the list empty. With one
            // entry {_id:"a", subject:"Fare", status:"open"} the row reads "Fare" and "open" on
            // two lines, and ids[0] is "a".
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject dispute = list.getJSONObject(i);
                ids.add(dispute.optString("_id"));
                disputes.add(dispute.optString("subject") + "\n" + dispute.optString("status"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    });

    private final FixBugListener messagesListener = json -> runOnUiThread(() -> {
        try {
            JSONArray list = new JSONObject(json).optJSONArray("messages");
            // Each reply replaces the messages shown, so only the most recently opened dispute's
            // messages are visible.
            messages.clear();
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject message = list.getJSONObject(i);
                messages.add(message.optString("from") + ": " + message.optString("message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dispute_chat);
        ListView list = findViewById(R.id.list);
        // Shows the empty view while the disputes adapter has no rows, including before the first
        // reply arrives.
        list.setEmptyView(findViewById(R.id.empty));
        disputes = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(disputes);
        // position indexes ids directly; this holds because ids and the adapter are filled
        // together in the listener.
        list.setOnItemClickListener((parent, v, position, id) -> open(ids.get(position)));
        messages = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        ((ListView) findViewById(R.id.messages)).setAdapter(messages);
        // Registered before onResume emits, so the reply to the first request has a listener
        // waiting for it.
        WebIO.getInstance().addEvent(Events.GET_CHAT_SUPPORT_LIST, disputesListener);
        WebIO.getInstance().addEvent(Events.GET_SUPPORT_MESSAGE_LIST, messagesListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A false return from emit is shown as the internet error; the list then keeps whatever it
        // held before.
        if (!WebIO.getInstance().emit(Events.GET_CHAT_SUPPORT_LIST, new JSONObject())) {
            Utils.showError(findViewById(R.id.list), getString(R.string.error_internet));
        }
    }

    private void open(String disputeId) {
        try {
            JSONObject object = new JSONObject();
            object.put("disputeId", disputeId);
            if (!WebIO.getInstance().emit(Events.GET_SUPPORT_MESSAGE_LIST, object)) {
                Utils.showError(findViewById(R.id.list), getString(R.string.error_internet));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the same listener instances that were added in onCreate, so no reply reaches
        // this activity after it is destroyed.
        WebIO.getInstance().remove(Events.GET_CHAT_SUPPORT_LIST, disputesListener);
        WebIO.getInstance().remove(Events.GET_SUPPORT_MESSAGE_LIST, messagesListener);
        super.onDestroy();
    }
}
