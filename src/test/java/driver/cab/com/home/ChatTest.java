/*
 * Follows one exchange of messages between the office and the driver. A dispatcher signs in only
 * for its auth token, then the driver signs in, and a second socket opened with that token records
 * every newAlertReceiver payload. After Splash and the home screen start, an office message shows
 * a dialog whose cancel_btn starts ChatActivity, which must list that message. Sending is checked
 * with the field empty, then with typed text that must reach both the list and the dispatcher's
 * socket. A second office message must then land in the open list with no dialog.
 */
package driver.cab.com.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import driver.cab.com.R;
import driver.cab.com.Splash;
import driver.cab.com.sockets.WebIO;
import driver.cab.com.testing.TestBackend;
import driver.cab.com.ui.ChatActivity;
import driver.cab.com.ui.MainScreenActivity;
import io.socket.client.Socket;

/** The messenger, opened by "Reply" on the office's message. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * Runs once before any test of the class.
     */
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /** An operator's message to the driver (the stand-in's /admin path). */
    private static void office(String message) throws Exception {
        // Posts to the office path for driver u1 with a null first argument; the JSON body carries
        // only the message text.
        TestBackend.office(null, "/admin/drivers/u1/message", new JSONObject().put("message", message));
    }

    private static Dialog dialogSaying(String message) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView m = d.findViewById(R.id.message);
            // ShadowDialog also keeps dismissed dialogs, so isShowing is needed; without it an
            // answered dialog would still be found.
            if (d.isShowing() && m != null && message.contentEquals(m.getText())) return d;
        }
        return null;
    }

    private static List<String> lines(ListView list) {
        List<String> out = new ArrayList<>();
        // Rows are the adapter items' toString, so the "sender: text" form checked below comes
        // from the item class.
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(list.getAdapter().getItem(i).toString());
        return out;
    }

    @Test
    public void theDriverAnswersTheOfficeInTheMessenger() throws Exception {
        String token = TestBackend.signIn(app, "dispatch@example.com", "dispatch123").getAuthToken();
        TestBackend.signIn(app, "driver@example.com", "driver123");
        Socket dispatcher = TestBackend.device(token);
        // Socket callbacks run on the socket's own thread while the test reads from another, hence
        // a thread-safe list.
        List<String> heard = new CopyOnWriteArrayList<>();
        dispatcher.on("newAlertReceiver", args -> heard.add(String.valueOf(args[0])));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        ActivityController<MainScreenActivity> home = Robolectric.buildActivity(MainScreenActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup();
        TestBackend.locationService();
        TestBackend.waitFor(() -> WebIO.getInstance().connected());

        // the office's message pops up; its Reply opens the messenger, which lists it
        office("Please call the office");
        TestBackend.waitFor(() -> dialogSaying("Please call the office") != null);
        dialogSaying("Please call the office").findViewById(R.id.cancel_btn).performClick();
        // Home is paused, then ChatActivity is built from the intent home started when Reply was
        // clicked.
        home.pause();
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class,
                shadowOf(home.get()).getNextStartedActivity()).setup();
        ListView list = chat.get().findViewById(R.id.list);
        TestBackend.waitFor(() -> lines(list).contains("Dispatch office: Please call the office"));

        // an empty message is refused; a typed one goes to the dispatcher and into the list
        EditText message = chat.get().findViewById(R.id.message);
        chat.get().findViewById(R.id.send_btn).performClick();
        // With nothing typed, send sets an error on the field; String.valueOf turns a missing
        // error into "null", so the assertion fails plainly.
        assertEquals("Message required!", String.valueOf(message.getError()));
        message.setText("On my way");
        chat.get().findViewById(R.id.send_btn).performClick();
        TestBackend.waitFor(() -> lines(list).contains("Dan Driver: On my way"));
        // Exactly one alert must reach the dispatcher, and it must carry the typed text.
        TestBackend.waitFor(() -> heard.size() == 1 && heard.get(0).contains("On my way"));
        // The field must be empty again after a successful send.
        assertEquals("", message.getText().toString());

        // the next message lands in the open list instead of a dialog
        office("Gate code 4411");
        TestBackend.waitFor(() -> lines(list).contains("Dispatch office: Gate code 4411"));
        // Running all posted main-looper work first means a dialog for the second message would
        // already be showing if one were raised.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dialogSaying("Gate code 4411"));
        chat.pause().stop();
        home.stop();
        // The screens are stopped and the dispatcher's socket closed so neither outlives the test.
        dispatcher.close();
    }
}
