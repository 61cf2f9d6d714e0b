/*
 * Checks where Splash sends the user after its delay. With no stored user it starts MainActivity,
 * which must then host a fragment in its container. After TestBackend.signIn stores a user for the
 * application, Splash starts MainScreenActivity instead, and opening that screen connects the
 * shared WebIO socket.
 */
package driver.cab.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import driver.cab.com.sockets.WebIO;
import driver.cab.com.testing.TestBackend;
import driver.cab.com.ui.MainScreenActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Test
    public void splashWithoutUserOpensSignIn() {
        ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class).setup();
        // Advancing the looper clock two seconds lets delayed work posted by Splash run, so the
        // next activity start is recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Opens the intent that Splash started, the way the system would run it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // A fragment in R.id.container shows that MainActivity attached its screen once the looper
        // was idled.
        assertNotNull(main.getSupportFragmentManager().findFragmentById(R.id.container));
    }

    @Test
    public void splashWithStoredUserConnectsSocket() throws Exception {
        // The user is stored before Splash is built, so Splash finds it when it checks.
        TestBackend.signIn(RuntimeEnvironment.getApplication(), "driver@example.com", "driver123");
        ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainScreenActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(MainScreenActivity.class, next).setup();
        // The socket connects asynchronously; poll WebIO's own flag first, then confirm on the
        // underlying socket.
        TestBackend.waitFor(() -> WebIO.getInstance().connected());
        assertTrue(WebIO.getInstance().getSocket().connected());
    }
}
