/*
 * Launch screen that loads the saved profile, waits one second, then routes. A user with an id and
 * a non-pending status is checked for profile completeness and sent to the main screen, or to
 * MainActivity flagged incomplete. Everyone else goes to MainActivity unflagged, which picks
 * sign-in or pending completion.
 */
package driver.cab.com;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import driver.cab.com.communication.models.User;
import driver.cab.com.utils.APIUtils;
import driver.cab.com.utils.ActivityUtils;
import driver.cab.com.utils.UserData;

public class Splash extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        System.out.println("==IP==" + APIUtils.SERVER_IP);
        MyApplication.getApplication().initRealm();
        UserData.getProfileInfo(this);
        // The delayed task runs on the main thread after 1000 ms; finish() then removes the splash
        // so Back does not return to it.
        new Handler().postDelayed(() -> {
            if (UserData.getUser(Splash.this) != null && UserData.getUser(Splash.this).getId() != null
                    && !"pending".equalsIgnoreCase(UserData.getUser(Splash.this).getAccountStatus())) {
                checkProfile();
            } else {
                //Not Logged In or Profile not Completed
                Intent intent = new Intent(Splash.this, MainActivity.class);
                // false leaves MainActivity to choose between sign-in and pending completion on
                // its own.
                intent.putExtra("isInComplete", false);
                startActivity(intent);
            }
            finish();
        }, 1000);
    }

    /**
     * The profile is complete only if the signature image, profile image URL and address are all
     * present. A null or empty value, the literal text "null", a fixed placeholder image URL, or
     * an address of "Not Available" marks it incomplete. A null profile is replaced by a new User
     * and checked the same way.
     */
    private void checkProfile() {
        User user = UserData.getProfileInfo(this);
        if (user == null) user = new User();
        if (user != null) {
            boolean isprofileCompleted = true;
            if (user.getDriverSignatureImage() == null || TextUtils.isEmpty(user.getDriverSignatureImage()) ||
                    user.getDriverSignatureImage().equals("null")) {
                isprofileCompleted = false;
            }
            if (user.getProfileImageURL() == null || TextUtils.isEmpty(user.getProfileImageURL()) ||
                    user.getProfileImageURL().equals("null") || user.getProfileImageURL().equals("https://assets.example/dummy-driver/profile.png")) {
                isprofileCompleted = false;
            }
            if (user.getAddress() == null || TextUtils.isEmpty(user.getAddress()) || user.getAddress().equals("null") ||
                    user.getAddress().equals("Not Available")) {
                isprofileCompleted = false;
            }
            if (isprofileCompleted) {
                ActivityUtils.startMainScreen(this, false);
            } else {
                Intent intent = new Intent(Splash.this, MainActivity.class);
                // true makes MainActivity show sign-in even though a user is saved.
                intent.putExtra("isInComplete", true);
                startActivity(intent);
            }
        }
    }
}
