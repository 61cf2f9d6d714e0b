/*
 * Keeps an address and a pair of coordinates in three text fields, filled from the starting
 * location when one is passed. find only fills the coordinates from the first Geocoder match. done
 * validates whatever the fields hold and returns it, so the coordinates can also be typed by hand
 * without using find.
 */
package driver.cab.com.MapClasses;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import driver.cab.com.R;
import driver.cab.com.communication.models.TargetLocation;
import driver.cab.com.ui.BaseActivity;

/**
 * Picks a place. In: "traddv" title, "24ssw" starting TargetLocation, "ddes" (drop-off or not).
 * "Find" looks the typed address up with the platform Geocoder; "Done" returns "kAddress" (a
 * TargetLocation of the address and coordinates shown) and echoes "ddes".
 */
public class MapActivity extends BaseActivity {

    /**
     * The fields themselves are the state; done reads whatever they contain at that moment.
     */
    private EditText address, latitude, longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        TextView title = findViewById(R.id.title);
        address = findViewById(R.id.address);
        latitude = findViewById(R.id.latitude);
        longitude = findViewById(R.id.longitude);

        String text = getIntent().getStringExtra("traddv");
        if (!TextUtils.isEmpty(text)) {
            title.setText(text);
        }
        TargetLocation start = getIntent().getParcelableExtra("24ssw");
        if (start != null) {
            address.setText(start.getAddress());
            latitude.setText(String.valueOf(start.getLatitude()));
            longitude.setText(String.valueOf(start.getLongitude()));
        }
        findViewById(R.id.find).setOnClickListener(v -> find());
        findViewById(R.id.done).setOnClickListener(v -> done());
    }

    /**
     * Asks for at most one match. No match, a null list or any Geocoder exception (an IOException
     * when the lookup cannot reach its service, for example) marks the address field with an error
     * and leaves the coordinates unchanged. The early return skips that error on success.
     */
    private void find() {
        try {
            List<Address> found = new Geocoder(this, Locale.getDefault())
                    .getFromLocationName(address.getText().toString(), 1);
            if (found != null && !found.isEmpty()) {
                latitude.setText(String.valueOf(found.get(0).getLatitude()));
                longitude.setText(String.valueOf(found.get(0).getLongitude()));
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        address.setError("Address not found");
    }

    /**
     * Coordinates are checked before the address. If either coordinate fails to parse, the error
     * shows on the latitude field only. An empty address is reported only once both numbers parse,
     * and the numbers are not checked against any range.
     */
    private void done() {
        double lat, lng;
        try {
            lat = Double.parseDouble(latitude.getText().toString());
            lng = Double.parseDouble(longitude.getText().toString());
        } catch (NumberFormatException e) {
            latitude.setError("Enter the coordinates");
            return;
        }
        if (TextUtils.isEmpty(address.getText())) {
            address.setError("Enter the address");
            return;
        }
        Intent data = new Intent();
        data.putExtra("kAddress", new TargetLocation(lat, lng, address.getText().toString()));
        // ddes is copied from the request, and is false when the request did not carry it.
        data.putExtra("ddes", getIntent().getBooleanExtra("ddes", false));
        setResult(RESULT_OK, data);
        finish();
    }
}
