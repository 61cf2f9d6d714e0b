/*
 * Checks the home screen reached from Splash with a signed-in driver's session: the screen and
 * title each drawer row opens, the passcode in front of earnings, back navigation, the
 * online/offline toggle at the server, logout, the time zone taken from the company, and the push
 * token sent to the server. startSignedIn sets the main field that the drawer helpers read, so
 * every test calls it first. Each drawer tap opens the drawer, binds and clicks a row, and steps
 * the drawer's close by hand. Only then is the container read, since the screen swaps after the
 * drawer has closed.
 */
package driver.cab.com.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.iid.FirebaseInstanceId;

import org.joda.time.DateTimeZone;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.TimeZone;

import driver.cab.com.R;
import driver.cab.com.MainActivity;
import driver.cab.com.Splash;
import driver.cab.com.testing.TestBackend;
import driver.cab.com.ui.MainScreenActivity;
import driver.cab.com.sockets.WebIO;
import driver.cab.com.utils.GPSService;
import driver.cab.com.utils.UserData;

/** The home screen opens from Splash for a driver signed in at the stand-in backend; its drawer, toggle and logout. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    /**
     * Screen opened by startSignedIn; the helpers and tests read it.
     */
    private MainScreenActivity main;

    private MainScreenActivity startSignedIn() throws Exception {
        TestBackend.signIn(RuntimeEnvironment.getApplication(), "driver@example.com", "driver123");
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        idle(2000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Splash must send a signed-in user straight to the home screen.
        assertEquals(MainScreenActivity.class.getName(), next.getComponent().getClassName());
        main = Robolectric.buildActivity(MainScreenActivity.class, next).setup().get();
        // One more second of looper time for the screen's startup work.
        idle(1000);
        return main;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Robolectric draws no frames: step the drawer's slide animation by hand. */
    private void settle() {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // 150 frames of 16 ms, 2.4 s of simulated time, for the drawer's slide.
        for (int k = 0; k < 150; k++) {
            drawer.computeScroll();
            idle(16);
        }
    }

    /** Opens the drawer, taps the entry at the given row; the app swaps the screen once the drawer has closed. */
    private void tapEntry(int row) {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.LEFT, false);
        idle(100);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        RecyclerView nav = main.findViewById(R.id.nav_view);
        // Scrolls so the row is bound; a row that is not laid out gives no holder, and
        // assertNotNull catches that.
        nav.scrollToPosition(row);
        idle(100);
        RecyclerView.ViewHolder row0 = nav.findViewHolderForAdapterPosition(row);
        assertNotNull(row0);
        row0.itemView.performClick();
        settle();
        // Confirms the drawer has closed, since the screen swaps only after that.
        assertTrue(!drawer.isDrawerVisible(Gravity.LEFT));
        idle(1000);
    }

    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void eachDrawerEntryOpensItsScreenWithItsTitle() throws Exception {
        startSignedIn();
        assertEquals("MainFragment", shown().getClass().getSimpleName());
        assertEquals(View.GONE, main.findViewById(R.id.dispatch_btn).getVisibility()); // a dispatcher's only
        assertEquals("Dan Driver", ((TextView) main.findViewById(R.id.name)).getText().toString());
        // Each entry is a row, the fragment it must show and the title it must set. Row 3
        // (earnings) and row 10 (logout) open dialogs and are tested separately. Row 0 returns to
        // the map with an empty title.
        String[][] entries = {{"1", "AssignJobListFragment", "Assigned Trips"}, {"2", "TripHistoryFragment", "Trip History"},
                {"4", "HelpingMaterialFragment", "Tutorials"}, {"5", "VehicleMaintenanceFragment", "Vehicle Expenses"},
                {"6", "SupportFragment", "Support"}, {"7", "PaymentMainFragment", "Payments"},
                {"8", "IncidentReportFragment", "Incident Reporting"}, {"9", "SettingFragment", "Settings"},
                {"0", "MainFragment", ""}};
        for (String[] e : entries) {
            tapEntry(Integer.parseInt(e[0]));
            assertEquals(e[1], shown().getClass().getSimpleName());
            assertEquals(e[2], main.titleTV.getText().toString());
        }
    }

    @Test
    public void earningsOpensOnlyWithThePasscode() throws Exception {
        startSignedIn();
        tapEntry(3);
        // An empty code must give the first error and a wrong one the second, with the screen
        // staying on the map; only 3344 opens earnings.
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText code = dialog.findViewById(R.id.code);
        dialog.findViewById(R.id.ok_btn).performClick();
        assertEquals("Passcode required!", code.getError().toString());
        code.setText("1111");
        dialog.findViewById(R.id.ok_btn).performClick();
        assertEquals("Wrong passcode!", code.getError().toString());
        assertEquals("MainFragment", shown().getClass().getSimpleName());
        code.setText("3344");
        dialog.findViewById(R.id.ok_btn).performClick();
        idle(500);
        assertEquals("EarningMainFragment", shown().getClass().getSimpleName());
        assertEquals("Earnings", main.titleTV.getText().toString());
    }

    @Test
    public void backReturnsHomeFromAnotherScreen() throws Exception {
        startSignedIn();
        tapEntry(6);
        main.onBackPressed();
        idle(500);
        assertEquals("MainFragment", shown().getClass().getSimpleName());
    }

    @Test
    public void statusToggleGoesOfflineAndOnlineAtTheServer() throws Exception {
        startSignedIn();
        TextView available = main.findViewById(R.id.available);
        TestBackend.waitFor(() -> WebIO.getInstance().connected());
        // the server keeps the status between the tests of this class: go to the other one and back
        String before = available.getText().toString();
        // Whatever state the server reports first, the loop switches to the other and back, so the
        // test ends where it began.
        String other = "Online".equals(before) ? "Offline" : "Online";
        for (String want : new String[] {other, before}) {
            main.findViewById(R.id.active_status).performClick();
            idle(1100);
            // Both the drawer's label and the profile's first status entry must match, the latter
            // ignoring case.
            TestBackend.waitFor(() -> want.contentEquals(available.getText())
                    && want.equalsIgnoreCase(UserData.getProfileInfo(main).getStatus().get(0)));
        }
        // the toolbar states no status of its own: the drawer's is the one the app keeps
        assertEquals("", ((TextView) main.findViewById(R.id.online_offline)).getText().toString());
    }

    @Test
    public void logoutClearsTheSessionAndReturnsToSignIn() throws Exception {
        startSignedIn();
        TestBackend.waitFor(() -> WebIO.getInstance().connected());
        // Row 10 is logout; Cancel must leave the screen and the session token as they were.
        tapEntry(10);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.cancel_btn).performClick();
        assertEquals("MainFragment", shown().getClass().getSimpleName());
        assertNotNull(UserData.getToken(main));

        tapEntry(10);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        idle(500);
        assertTrue(main.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNull(UserData.getToken(main));
        // Logout must also drop the shared socket.
        assertNull(WebIO.getInstance().getSocket());
        Intent stop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Skips other started services until the one carrying the stop command; null means no stop
        // was sent.
        while (stop != null && stop.getIntExtra("actions", 0) != GPSService.COMMAND_STOP_LOCATION) {
            stop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertNotNull(stop);
    }

    @Test
    public void theCompanysTimeZoneBecomesTheAppsZone() throws Exception {
        // Sets both the JDK and the Joda default zones to UTC first, so the switch to the
        // company's zone can be seen.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        DateTimeZone.setDefault(DateTimeZone.UTC);
        startSignedIn();
        assertEquals("America/New_York", TimeZone.getDefault().getID());
        assertEquals("America/New_York", DateTimeZone.getDefault().getID());
    }

    @Test
    public void thePushTokenIsRegisteredAtTheServer() throws Exception {
        startSignedIn();
        // The token the app is expected to send, read from FirebaseInstanceId in the test run.
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        TestBackend.waitFor(() -> WebIO.getInstance().connected());
        String[] info = new String[1];
        // Registers for the reply before emitting, so the answer cannot arrive unseen.
        WebIO.getInstance().addEvent("userInfo", json -> info[0] = json);
        WebIO.getInstance().emit("userInfo", new JSONObject());
        TestBackend.waitFor(() -> info[0] != null);
        JSONObject user = new JSONObject(info[0]).getJSONObject("user");
        assertEquals(token, user.getString("deviceKey"));
        assertEquals("android", user.getString("deviceType"));
    }
}
