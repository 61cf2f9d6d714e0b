package driver.cab.com.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import driver.cab.com.R;

/**
 * Asks the driver to update the app from the store. With "force" the screen cannot be left any
 * other way. While it is visible, incoming calls are not shown (MyApplication tracks it).
 */
public class GoToStoreActivity extends BaseActivity {

    private boolean force;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_go_to_store);
        force = getIntent().getBooleanExtra("force", false);
        View later = findViewById(R.id.later);
        later.setVisibility(force ? View.GONE : View.VISIBLE);
        later.setOnClickListener(v -> finish());
        findViewById(R.id.update).setOnClickListener(v -> {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + getPackageName())));
            } catch (ActivityNotFoundException ignored) {
                // No app on the device can open the store link.
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (!force) {
            super.onBackPressed();
        }
    }
}
