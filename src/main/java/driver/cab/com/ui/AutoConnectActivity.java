package driver.cab.com.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import driver.cab.com.sockets.WebIO;
import driver.cab.com.utils.UserData;

/**
 * Base of the signed-in screens: (re)connects the server socket whenever one of them is created
 * or comes back to the front while a driver is signed in.
 */
public class AutoConnectActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        connectSocket();
    }

    @Override
    protected void onResume() {
        super.onResume();
        connectSocket();
    }

    private void connectSocket() {
        if (UserData.getToken(this) != null && !WebIO.getInstance().connected()) {
            WebIO.getInstance().connect();
        }
    }
}
