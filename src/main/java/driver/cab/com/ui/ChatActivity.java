package driver.cab.com.ui;

import android.os.Bundle;
import android.widget.TextView;

import org.json.JSONObject;

import driver.cab.com.R;
import driver.cab.com.sockets.FixBugListener;
import driver.cab.com.sockets.WebIO;

/**
 * Messages with dispatch. In: "id" (the other side, or the trip), "subject" (title). Alerts
 * received while the screen is open are listed under the title.
 */
public class ChatActivity extends BaseActivity {

    private TextView messages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        String subject = getIntent().getStringExtra("subject");
        if (subject != null) {
            ((TextView) findViewById(R.id.title)).setText(subject);
        }
        messages = findViewById(R.id.messages);
        WebIO.getInstance().addEvent("newAlertReceiver", alertListener);
    }

    private final FixBugListener alertListener = new FixBugListener() {
        @Override
        public void call(String json) {
            try {
                JSONObject alert = new JSONObject(json).getJSONObject("driverAlert");
                String line = alert.optString("message");
                runOnUiThread(() -> messages.append(line + "\n"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onDestroy() {
        WebIO.getInstance().remove("newAlertReceiver", alertListener);
        super.onDestroy();
    }
}
