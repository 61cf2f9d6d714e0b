/*
 * Checks that server pushes to a signed-in driver raise notifications whose tap opens the right
 * screen with the right content. Before each test the driver signs in, location permissions are
 * granted, the location service starts and the test waits for the socket. Each test posts one
 * office event, waits for the notification with the expected id, builds the last intent of its
 * content PendingIntent and reads the list or text that screen loads. After each test every screen
 * opened through tap is paused, stopped and destroyed.
 */
package driver.cab.com.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import driver.cab.com.R;
import driver.cab.com.disputeModule.DisputeChatActivity;
import driver.cab.com.sockets.WebIO;
import driver.cab.com.testing.TestBackend;
import driver.cab.com.ui.DeliverDetailActivity;
import driver.cab.com.ui.DeliveryHistoryActivity;

/** The screens the location service's notifications open: the driver's deliveries, one delivery, the trip disputes. */
@RunWith(RobolectricTestRunner.class)
public class DeliveryDisputeScreensTest {

    /**
     * Runs once before any test of the class.
     */
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** The driver is signed in and the location service (which hears the server's pushes) runs. */
    @Before
    public void driverOnline() throws Exception {
        TestBackend.signIn(app, "driver@example.com", "driver123");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        TestBackend.locationService();
        TestBackend.waitFor(() -> WebIO.getInstance().connected());
    }

    @After
    public void leave() {
        // The lifecycle is walked in order, pause then stop then destroy, for each screen opened
        // in this test.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    /** Waits for the notification with this id and opens the screen its tap opens (the last intent of its stack). */
    private <T extends android.app.Activity> T tap(int id, Class<T> screen) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification[] found = new Notification[1];
        // The assignment inside the condition keeps the notification for use below; an array is
        // used because a lambda can only capture effectively final locals.
        TestBackend.waitFor(() -> (found[0] = shadowOf(manager).getNotification(id)) != null);
        // getSavedIntents returns every intent of the PendingIntent, which may be a back stack;
        // the tap shows the last one.
        Intent[] stack = shadowOf(found[0].contentIntent).getSavedIntents();
        // setup takes the screen through create, start and resume with that intent before it is
        // recorded for teardown.
        ActivityController<T> c = Robolectric.buildActivity(screen, stack[stack.length - 1]).setup();
        opened.add(c);
        return c.get();
    }

    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        // String.valueOf turns a null item into "null" instead of throwing.
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(String.valueOf(list.getAdapter().getItem(i)));
        return out;
    }

    @Test
    public void theNewDeliveryNotificationOpensAllTheDriversDeliveries() throws Exception {
        TestBackend.office(null, "/admin/drivers/u1/delivery", new JSONObject().put("address", "5 Penn Plaza"));
        ListView list = tap(10, DeliveryHistoryActivity.class).findViewById(R.id.list);
        // Three rows are expected, the pushed address plus two others, and the order asserted puts
        // the new one last with status "new".
        TestBackend.waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("[10 Hudson Yards\naccepted, 1 World Trade Center\ndelivered, 5 Penn Plaza\nnew]", rows(list).toString());
    }

    @Test
    public void aDeliveryStatusNotificationOpensThatDelivery() throws Exception {
        TestBackend.office(null, "/admin/deliveries/dl1/status", new JSONObject().put("status", "picked up"));
        TextView detail = tap(7, DeliverDetailActivity.class).findViewById(R.id.detail);
        TestBackend.waitFor(() -> detail.getText().toString().contains("picked up"));
        // The detail must show the address and the pushed status on separate lines.
        assertEquals("10 Hudson Yards\npicked up", detail.getText().toString());
    }

    @Test
    public void theOfficesAnswerToADisputeOpensTheDisputesAndItsMessages() throws Exception {
        TestBackend.office(null, "/admin/disputes/jd1/message", new JSONObject().put("message", "Added, it is paid with the fare."));
        DisputeChatActivity screen = tap(1, DisputeChatActivity.class);
        ListView disputes = screen.findViewById(R.id.list);
        TestBackend.waitFor(() -> disputes.getAdapter().getCount() == 1);
        assertEquals("[Toll missing on trip A-0990\nopen]", rows(disputes).toString());
        // Clicking the first dispute loads its messages into a second list on the same screen.
        shadowOf(disputes).performItemClick(0);
        ListView messages = screen.findViewById(R.id.messages);
        TestBackend.waitFor(() -> messages.getAdapter().getCount() == 2);
        // The driver's message comes first, then the office's answer that was just posted.
        assertEquals("[Dan Driver: The $6.50 toll is not on the fare., Dispatch office: Added, it is paid with the fare.]",
                rows(messages).toString());
    }
}
