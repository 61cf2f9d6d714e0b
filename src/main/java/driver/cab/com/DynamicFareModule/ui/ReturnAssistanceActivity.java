package driver.cab.com.DynamicFareModule.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import driver.cab.com.R;
import driver.cab.com.ui.BaseActivity;
import driver.cab.com.ui.MainScreenActivity;
import driver.cab.com.utils.Utils;

/**
 * Shown after a finished trip whose dispatch asks for trip assistance: the member of extras
 * "memberName" / "memberPh" (trip "tripId") may need help with the return, so the driver can call
 * them before going back to the main screen.
 */
public class ReturnAssistanceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_assistance);
        String phone = getIntent().getStringExtra("memberPh");
        ((TextView) findViewById(R.id.trip_id)).setText("Trip " + getIntent().getStringExtra("tripId"));
        ((TextView) findViewById(R.id.member_name)).setText(getIntent().getStringExtra("memberName"));
        ((TextView) findViewById(R.id.member_phone)).setText(phone);
        View call = findViewById(R.id.call_btn);
        // An empty number means none was usable ("" or "N/A"), so there is nothing to call.
        call.setVisibility(phone == null || phone.isEmpty() ? View.GONE : View.VISIBLE);
        call.setOnClickListener(v -> Utils.call(this, phone));
        findViewById(R.id.done_btn).setOnClickListener(v -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MainScreenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
