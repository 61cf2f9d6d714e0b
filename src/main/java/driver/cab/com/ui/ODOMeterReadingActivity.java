package driver.cab.com.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import driver.cab.com.R;

/**
 * Asks for an odometer reading (result 176). In: "tag" (NEW, BEGIN, START, END, CANCEL or an
 * odometer field name), "real_odometer" (the last known reading, 0 when unknown), "qr_code".
 * A reading below the last known one is refused. Out: "data1" the reading, "TAG" and "qr_code"
 * echoed.
 */
public class ODOMeterReadingActivity extends BaseActivity {

    private EditText reading;
    private int lastReading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_odometer_reading);
        reading = findViewById(R.id.reading);
        TextView last = findViewById(R.id.last_reading);
        lastReading = getIntent().getIntExtra("real_odometer", 0);
        if (lastReading > 0) {
            last.setText("Last reading: " + lastReading);
        }
        findViewById(R.id.submit).setOnClickListener(v -> submit());
    }

    private void submit() {
        String value = reading.getText().toString().trim();
        int number;
        try {
            number = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            reading.setError("Enter the odometer reading");
            return;
        }
        if (number < lastReading) {
            reading.setError("Reading can't be less than " + lastReading);
            return;
        }
        Intent data = new Intent();
        data.putExtra("data1", String.valueOf(number));
        data.putExtra("TAG", getIntent().getStringExtra("tag"));
        data.putExtra("qr_code", getIntent().getStringExtra("qr_code"));
        setResult(RESULT_OK, data);
        finish();
    }
}
