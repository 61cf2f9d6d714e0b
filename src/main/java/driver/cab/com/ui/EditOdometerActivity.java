/*
 * Edits three odometer readings and returns them. KEYS and fields share indices, so each extra is
 * read into the field at the same position and written back under the same key on save. The values
 * go back as trimmed strings, unchecked.
 */
package driver.cab.com.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import driver.cab.com.R;

/**
 * Edits a trip's three odometer readings (result 173). The extras "odometerBegin",
 * "odometerStart" and "odometerStop" come in and go back with the edited values.
 */
public class EditOdometerActivity extends BaseActivity {

    /**
     * The order must match the field assignments in onCreate: index 0 is begin, 1 is start, 2 is
     * stop.
     */
    private static final String[] KEYS = {"odometerBegin", "odometerStart", "odometerStop"};
    private final EditText[] fields = new EditText[3];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_odometer);
        fields[0] = findViewById(R.id.odometer_begin);
        fields[1] = findViewById(R.id.odometer_start);
        fields[2] = findViewById(R.id.odometer_stop);
        for (int i = 0; i < KEYS.length; i++) {
            // A missing extra gives null, which the EditText shows as empty.
            fields[i].setText(getIntent().getStringExtra(KEYS[i]));
        }
        findViewById(R.id.save).setOnClickListener(v -> save());
    }

    private void save() {
        Intent data = new Intent();
        for (int i = 0; i < KEYS.length; i++) {
            data.putExtra(KEYS[i], fields[i].getText().toString().trim());
        }
        setResult(RESULT_OK, data);
        finish();
    }
}
