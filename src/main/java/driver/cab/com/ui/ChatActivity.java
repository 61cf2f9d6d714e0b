/*
 * onCreate reads the extras and builds the list and the send button. onStart registers this screen
 * with EventBus and adds two socket listeners before requesting the conversation, and onStop
 * undoes all three registrations. Replies arrive on the socket thread and are posted to the
 * main-thread handler, which then updates the ArrayAdapter. Every message, whether loaded, sent or
 * received, goes through add, which formats it as one line of text.
 */
package driver.cab.com.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import driver.cab.com.R;
import driver.cab.com.communication.Events;
import driver.cab.com.communication.response.NewAlertResponse;
import driver.cab.com.event.RefreshMessageList;
import driver.cab.com.sockets.FixBugListener;
import driver.cab.com.sockets.WebIO;
import driver.cab.com.utils.Utils;

/**
 * Messages with dispatch. In: "id" (the other side, or the trip), "subject" (title). Lists the
 * conversation's messages (getAllAlerts {id}) and sends what is typed (newAlertSender {id,
 * message}). While shown it is the subscriber of RefreshMessageList, so incoming messages are added
 * to the list instead of popping an alert.
 */
public class ChatActivity extends BaseActivity {

    /**
     * Socket callbacks and EventBus events can arrive off the main thread, but the ArrayAdapter
     * and the views must only be touched on the main looper.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ArrayAdapter<String> adapter;
    private EditText message;
    private String id;

    /**
     * Each reply replaces the whole list: it is cleared, then every alert is appended in array
     * order. A reply without "alerts" leaves the list empty, and a parse error partway through
     * leaves only the alerts added so far.
     */
    private final FixBugListener alertsListener = json -> handler.post(() -> {
        try {
            JSONArray alerts = new JSONObject(json).optJSONArray("alerts");
            adapter.clear();
            for (int i = 0; alerts != null && i < alerts.length(); i++) {
                // Each element is turned back into text and parsed by Gson into a DriverAlert, so
                // field mapping follows that class.
                add(new Gson().fromJson(alerts.getJSONObject(i).toString(), NewAlertResponse.DriverAlert.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    });

    private final FixBugListener sentListener = json -> handler.post(() -> {
        NewAlertResponse reply = new Gson().fromJson(json, NewAlertResponse.class);
        // The input is cleared and the message shown only after the server confirms it; the line
        // added is the alert the server returns, not the local text.
        if (reply.getSuccess()) {
            message.setText("");
            add(reply.getDriverAlert());
        } else {
            Utils.showError(message, getString(R.string.error_occured));
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        id = getIntent().getStringExtra("id");
        String subject = getIntent().getStringExtra("subject");
        if (subject != null) {
            ((TextView) findViewById(R.id.title)).setText(subject);
        }
        message = findViewById(R.id.message);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        ((ListView) findViewById(R.id.list)).setAdapter(adapter);
        findViewById(R.id.send_btn).setOnClickListener(v -> send());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each registration in onStart is paired with its removal in onStop. EventBus rejects
        // registering the same object twice, so moving one call without the other breaks the
        // screen.
        EventBus.getDefault().register(this);
        WebIO.getInstance().addEvent(Events.GET_ALL_ALERTS, alertsListener);
        WebIO.getInstance().addEvent(Events.NEW_ALERT_SENDER, sentListener);
        try {
            // The history is requested on every onStart, so returning to this screen reloads the
            // list from the server; if the socket is down, only an error is shown.
            if (!WebIO.getInstance().emit(Events.GET_ALL_ALERTS, new JSONObject().put("id", id))) {
                Utils.showError(message, getString(R.string.error_internet));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        WebIO.getInstance().remove(Events.GET_ALL_ALERTS, alertsListener);
        WebIO.getInstance().remove(Events.NEW_ALERT_SENDER, sentListener);
    }

    @Subscribe
    public void onNewMessage(RefreshMessageList event) {
        // Posted through the handler because EventBus delivers on the posting thread by default.
        handler.post(() -> add(event.getDriverAlert()));
    }

    private void add(NewAlertResponse.DriverAlert alert) {
        // Produces "name: text". For example, a sender whose display name is "Dispatch" and the
        // message "On my way" give the line "Dispatch: On my way".
        adapter.add(alert.getSender().getDisplayName() + ": " + alert.getMessage());
    }

    private void send() {
        // Trimming makes a whitespace-only entry count as empty. The field keeps its text until
        // the server confirms the send in sentListener.
        String text = message.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            message.setError("Message required!");
            return;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("id", id);
            object.put("message", text);
            // A false return means nothing was sent, so no confirmation will arrive and the typed
            // text stays in the field.
            if (!WebIO.getInstance().emit(Events.NEW_ALERT_SENDER, object)) {
                Utils.showError(message, getString(R.string.error_internet));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
