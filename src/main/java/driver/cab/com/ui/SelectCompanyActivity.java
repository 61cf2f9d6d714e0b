package driver.cab.com.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import driver.cab.com.MainActivity;
import driver.cab.com.R;
import driver.cab.com.utils.SharedPrefers;

/**
 * Asks for the company's server address when the server wants one chosen. It is saved as
 * "pref_company_url" and sign-in opens again.
 */
public class SelectCompanyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_company);
        EditText url = findViewById(R.id.company_url);
        findViewById(R.id.save).setOnClickListener(v -> {
            String value = url.getText().toString().trim();
            if (TextUtils.isEmpty(value)) {
                url.setError("Enter the company address");
                return;
            }
            SharedPrefers.saveString(this, "pref_company_url", value);
            startActivity(new Intent(this, MainActivity.class).putExtra("isInComplete", false));
            finish();
        });
    }
}
