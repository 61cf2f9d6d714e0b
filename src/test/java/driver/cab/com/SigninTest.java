/*
 * Drives the sign-in form of MainActivity against the test backend, which is started once for the
 * class, and checks three outcomes. Valid credentials start MainScreenActivity and store the token
 * and user. An empty password gets a field error and no navigation. A wrong password shows the
 * server's message as a toast and stores no token. Each test builds a fresh MainActivity, fills
 * the fields and clicks login through signIn, then idles the main looper or polls before it
 * asserts.
 */
package driver.cab.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import driver.cab.com.testing.TestBackend;
import driver.cab.com.ui.MainScreenActivity;
import driver.cab.com.utils.UserData;

/** Sign-in through SigninFragment, as MainActivity shows it to anyone not signed in. */
@RunWith(RobolectricTestRunner.class)
public class SigninTest {

    /**
     * Rebuilt before each test; view lookups and started-activity checks all go through this
     * instance.
     */
    private MainActivity main;

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Before
    public void signInScreen() {
        // MainActivity is opened with the isInComplete extra set to false, and the email, password
        // and login views are then looked up on this activity.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("isInComplete", false);
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Idling runs the main-thread work still pending after setup, so the form's views exist
        // before signIn looks them up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Does not wait after the click; each test decides whether to idle the looper or poll the
     * backend.
     */
    private void signIn(String email, String password) {
        ((EditText) main.findViewById(R.id.email)).setText(email);
        ((EditText) main.findViewById(R.id.password)).setText(password);
        main.findViewById(R.id.login_btn).performClick();
    }

    @Test
    public void goodCredentialsReachMainScreen() {
        signIn("driver@example.com", "driver123");
        // The login reply arrives asynchronously, so poll until a start is recorded; peek leaves
        // the intent in place for the next line to consume.
        TestBackend.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(MainScreenActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Both values are the ones the test backend holds for this account.
        assertEquals("tok-driver-dan", UserData.getToken(main));
        assertEquals("Dan Driver", UserData.getUser(main).getDisplayName());
    }

    @Test
    public void emptyPasswordStaysWithMessage() {
        signIn("driver@example.com", "");
        // Only the looper is idled and the backend is not polled, so the field error must be set
        // without a server reply.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(((EditText) main.findViewById(R.id.password)).getError());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
    }

    @Test
    public void wrongPasswordStaysWithServerMessage() {
        signIn("driver@example.com", "wrong-password");
        // The toast text is the server's message, so waiting on it also proves the request
        // completed before the checks below.
        TestBackend.waitFor(() -> "Invalid email or password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull(UserData.getToken(main));
    }
}
