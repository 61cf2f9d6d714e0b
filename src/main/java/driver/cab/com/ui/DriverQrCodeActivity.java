package driver.cab.com.ui;

import android.os.Bundle;
import android.widget.TextView;

import driver.cab.com.R;
import driver.cab.com.communication.models.User;
import driver.cab.com.utils.UserData;

/**
 * The driver's own code (name and driver id) to show to dispatch or a member.
 */
public class DriverQrCodeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_qr_code);
        User user = UserData.getProfileInfo(this);
        if (user != null) {
            ((TextView) findViewById(R.id.name)).setText(user.getDisplayName());
            ((TextView) findViewById(R.id.code)).setText(user.getId());
        }
    }
}
