package driver.cab.com.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import driver.cab.com.R;

/**
 * Reads a vehicle's QR code (result 7654): here the code printed under it is typed in. Returns
 * "data" (the fleet id the code holds) and "realodometer" (0: the reading is asked for next).
 */
public class DecoderActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_decoder);
        EditText code = findViewById(R.id.code);
        findViewById(R.id.done).setOnClickListener(v -> {
            String value = code.getText().toString().trim();
            if (TextUtils.isEmpty(value)) {
                code.setError("Enter the vehicle code");
                return;
            }
            Intent data = new Intent();
            data.putExtra("data", value);
            data.putExtra("realodometer", 0);
            setResult(RESULT_OK, data);
            finish();
        });
    }
}
