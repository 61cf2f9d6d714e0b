/*
 * Checks what the running test backend pushes to an open screen. One case is company news added to
 * the trip screen's news list. The others are trips cancelled by the office or by the client, each
 * shown as a notice that drops the stored trip and closes the screen. A dispatch session makes
 * each change through a socket request or TestBackend.office while the driver's session has the
 * screen open. The trip controller and the GPS service are kept in fields so tearDown can destroy
 * them.
 */
package driver.cab.com.fares;

import static driver.cab.com.fares.Fares.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import driver.cab.com.R;
import driver.cab.com.testing.TestBackend;
import driver.cab.com.utils.ActivityUtils;
import driver.cab.com.utils.GPSService;
import driver.cab.com.utils.SharedPrefers;
import driver.cab.com.utils.UserData;
import io.socket.client.Socket;

/** What the server tells the open trip screen: the company's news, and a trip cancelled by the office or the client. */
@RunWith(RobolectricTestRunner.class)
public class TripServerPushTest {

    @BeforeClass
    public static void backend() {
        // One backend is started for the whole class and shared by its tests.
        TestBackend.start();
    }

    private ActivityController<Activity> trip;
    private ServiceController<GPSService> gps;

    @After
    public void tearDown() {
        // screens and the service left open would still take the next test's pushes
        if (trip != null) trip.pause().stop().destroy();
        if (gps != null) gps.destroy();
        Fares.reset();
    }

    /** The dashboard user's token, then maria signed in with the app's background service and her trip open. */
    private String openAsMaria(String id) throws Exception {
        String office = TestBackend.signIn(Fares.ctx(), "dispatch@example.com", "dispatch123").getAuthToken();
        TestBackend.online("maria@example.com", "driver456");
        // The GPS service is started before the screen opens and is destroyed in tearDown.
        gps = TestBackend.locationService();
        trip = Fares.openTrip(id);
        TestBackend.waitFor(() -> Fares.storedOrNull(id) != null);
        return office;
    }

    /**
     * Polls the shown dialogs until one is showing with exactly this message. Dismissed dialogs
     * and those without a message view are skipped, and if several match, the last one found wins.
     */
    private static Dialog dialogSaying(String message) {
        Dialog[] found = new Dialog[1];
        TestBackend.waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                TextView m = d.findViewById(R.id.message);
                if (d.isShowing() && m != null && m.getText().toString().equals(message)) found[0] = d;
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void theOfficesNewsReachesTheDispatchersTripScreen() throws Exception {
        TestBackend.online("dispatch@example.com", "dispatch123");
        trip = Fares.openTrip("t2");
        Activity screen = trip.get();
        RecyclerView news = screen.findViewById(R.id.news_recycler_view);
        // The news arrives after the screen opens, so the test waits for the two items the backend
        // already has.
        TestBackend.waitFor(() -> news.getAdapter().getItemCount() == 2);
        View panel = screen.findViewById(R.id.news_view);
        assertEquals(View.VISIBLE, panel.getVisibility());

        JSONObject post = new JSONObject().put("title", "Snow").put("message", "Chains required on the bridge.");
        // The post is made with the screen's own token, which is that of the dispatch user signed
        // in here.
        assertTrue(TestBackend.office(UserData.getToken(screen), "/admin/news", post).getBoolean("success"));
        TestBackend.waitFor(() -> news.getAdapter().getItemCount() == 3);
        RecyclerView.ViewHolder first = news.getAdapter().createViewHolder(news, 0);
        // Binding position 0 by hand shows that the new post is listed first.
        news.getAdapter().bindViewHolder(first, 0);
        assertEquals("Snow", ((TextView) first.itemView.findViewById(R.id.title)).getText().toString());

        // the toggle hides the panel and is remembered
        screen.findViewById(R.id.news_emoji).performClick();
        idle(1);
        assertEquals(View.GONE, panel.getVisibility());
        // The default is true, so the check only passes if the toggle wrote false.
        assertFalse(SharedPrefers.getBoolean(screen, "prefNewsFeed", true));
    }

    /** The office cancels the trip while the app is in front with the given screen. */
    private static void officeCancels(String token, String id, Activity front) throws Exception {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = front.getComponentName();
        // The given screen is reported as the top activity of the only running task, so each test
        // picks which screen counts as in front.
        shadowOf((ActivityManager) Fares.ctx().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
        Socket office = TestBackend.device(token);
        JSONObject cancel = new JSONObject().put("assignId", id).put("jobStatus", "cancelled").put("changeReason", "Client is sick");
        assertTrue(TestBackend.request(office, "updateAssignedJob", cancel).getBoolean("success"));
        office.close();
    }

    @Test
    public void aTripTheOfficeCancelsClosesTheScreen() throws Exception {
        officeCancels(openAsMaria("t6"), "t6", trip.get());
        Dialog notice = dialogSaying("Trip A-1004 was cancelled: Client is sick");
        assertEquals("Trip Update", ((TextView) notice.findViewById(R.id.title)).getText().toString());
        // The stored trip is already gone while the notice is showing, before OK is tapped.
        assertNull(Fares.storedOrNull("t6"));
        notice.findViewById(R.id.ok_btn).performClick();
        assertTrue(trip.get().isFinishing());

        // opened again, the server's answer closes it
        trip.pause().stop().destroy();
        trip = Fares.openTrip("t6");
        // The notice on reopening has its own message, and its OK closes the screen too.
        dialogSaying("This trip is already cancelled").findViewById(R.id.ok_btn).performClick();
        assertTrue(trip.get().isFinishing());
    }

    @Test
    public void aTripTheOfficeCancelsReloadsTheActiveTripsList() throws Exception {
        String office = TestBackend.signIn(Fares.ctx(), "dispatch@example.com", "dispatch123").getAuthToken();
        TestBackend.online("sam@example.com", "driver789");
        gps = TestBackend.locationService();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtils.startActiveTripsScreen(host);
        // ActivityUtils builds the intent for the active trips screen inside a bare host, and that
        // intent is then launched for real.
        trip = Fares.launch(shadowOf(host).getNextStartedActivity());
        Activity list = trip.get();
        RecyclerView rows = list.findViewById(R.id.list);
        // The driver has two active trips before the cancel.
        TestBackend.waitFor(() -> rows.getChildCount() == 2);

        officeCancels(office, "t24", list);
        Dialog notice = dialogSaying("Trip A-1006 was cancelled: Client is sick");
        assertEquals("Trip Update", ((TextView) notice.findViewById(R.id.title)).getText().toString());
        // reloaded: the one trip left opens at once
        TestBackend.waitFor(list::isFinishing);
        // The started intent names the remaining trip, not the cancelled one.
        assertEquals("t23", shadowOf(list).getNextStartedActivity().getStringExtra("jobId"));
    }

    @Test
    public void aTripTheClientCancelsClosesTheScreen() throws Exception {
        String office = openAsMaria("t8");
        JSONObject cancel = new JSONObject().put("reason", "Feeling better");
        // The client's cancellation goes through the trip's clientCancel endpoint, and its reason
        // appears after the colon in the notice.
        assertTrue(TestBackend.office(office, "/admin/trips/t8/clientCancel", cancel).getBoolean("success"));

        dialogSaying("Trip P-3001 was cancelled by the client: Feeling better").findViewById(R.id.ok_btn).performClick();
        assertTrue(trip.get().isFinishing());
        assertNull(Fares.storedOrNull("t8"));
    }

    @Test
    public void aTripTheOfficeCancelsWhileSigningClosesTheSignatureScreen() throws Exception {
        String office = openAsMaria("t21");
        trip.pause().stop().destroy();
        // The trip screen is destroyed and the field cleared so tearDown does not destroy it
        // twice, which leaves the signature screen in front.
        trip = null;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtils.startCompanySignatureActivityNew(host, "t21", "cooperate", 0, false);
        Activity sig = Fares.start(shadowOf(host).getNextStartedActivity());

        officeCancels(office, "t21", sig);
        Dialog notice = dialogSaying("Trip P-3002 was cancelled: Client is sick");
        assertNull(Fares.storedOrNull("t21"));
        notice.findViewById(R.id.ok_btn).performClick();
        // OK on the notice closes the signature screen too, not only trip screens.
        assertTrue(sig.isFinishing());
    }
}
