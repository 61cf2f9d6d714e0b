/*
 * Shows a client who is calling for a ride and sends the driver's answer. Accept and reject both
 * emit "driverCallResponse" with the client id, the choice and the driver's current location.
 * Rejecting closes the screen at once; accepting disables the button and waits for a TripResponse
 * from the EventBus. That response opens the on-way screen if the client accepted and a dispatch
 * is present, and otherwise shows a toast; either way the screen then closes. The activity is
 * registered on the bus in onCreate and unregistered in onDestroy.
 */
package driver.cab.com.ui;

import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import driver.cab.com.DynamicFareModule.models.TripResponse;
import driver.cab.com.R;
import driver.cab.com.communication.response.OnDriverResponse;
import driver.cab.com.sockets.WebIO;
import driver.cab.com.utils.ActivityUtils;
import driver.cab.com.utils.LocationUtils;
import driver.cab.com.utils.Utils;

/**
 * A client calling for a ride ("client" extra), opened by the "callDriver" event. The driver's
 * answer goes out as "driverCallResponse"; the client's answer comes back through GPSService as a
 * TripResponse: accepted opens the on-way screen, declined closes this one.
 */
public class JobCallActivity extends BaseActivity {

    private OnDriverResponse.Client client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_call);
        client = getIntent().getParcelableExtra("client");
        // Without a client there is nothing to answer, so the screen closes before any view is
        // filled or the bus is joined.
        if (client == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.name)).setText(client.getDisplayName());
        ((TextView) findViewById(R.id.phone)).setText(client.getContactNumber());
        ((TextView) findViewById(R.id.pick_from)).setText(client.getAddress());
        findViewById(R.id.accept_btn).setOnClickListener(v -> answer(true));
        findViewById(R.id.reject_btn).setOnClickListener(v -> answer(false));
        EventBus.getDefault().register(this);
    }

    private void answer(boolean accept) {
        try {
            JSONObject object = new JSONObject();
            object.put("clientId", client.get_id());
            object.put("isAccept", accept);
            // The location read here must be non-null, since its coordinates are read directly.
            Location location = LocationUtils.checkLocationPoints();
            object.put("latitude", location.getLatitude());
            object.put("longitude", location.getLongitude());
            // If the answer cannot be sent, the screen stays as it was, so the driver can press
            // again.
            if (!WebIO.getInstance().emit("driverCallResponse", object)) {
                Utils.showError(findViewById(R.id.name), getString(R.string.error_internet));
                return;
            }
        } catch (Exception e) {
            // A JSON or other error also leaves the screen unchanged.
            e.printStackTrace();
            return;
        }
        // Only acceptance keeps the screen open, since the client's answer still has to come.
        if (accept) {
            // Waits for the client's answer.
            findViewById(R.id.accept_btn).setEnabled(false);
            ((TextView) findViewById(R.id.status)).setText("Waiting for the client...");
        } else {
            finish();
        }
    }

    /**
     * EventBus's default thread mode calls this on the posting thread, so the work is moved to the
     * UI thread.
     */
    @Subscribe
    public void onEvent(TripResponse response) {
        runOnUiThread(() -> {
            // An acceptance that carries no dispatch is handled like a decline.
            if (response.isIsAccept() && response.getDispatch() != null) {
                ActivityUtils.startDriverOnWayScreen(this, response.getDispatch().getId(), response.getDispatch().getJobType());
            } else {
                Toast.makeText(this, "The client declined", Toast.LENGTH_SHORT).show();
            }
            // finish runs in both branches, so any TripResponse received while registered ends
            // this screen, even one that arrives before the driver has answered.
            finish();
        });
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops the bus from calling this activity after it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
