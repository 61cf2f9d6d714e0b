/*
 * Signs in, connects the shared WebIO instance and sends updateProfile twice through the test
 * backend. The first send goes while one listener is registered. The second goes after that
 * listener is removed and another is added. Each reply must carry the city that was sent, and the
 * removed listener must get nothing more.
 */
package driver.cab.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import driver.cab.com.sockets.FixBugListener;
import driver.cab.com.sockets.WebIO;
import driver.cab.com.testing.TestBackend;

/** WebIO: an emitted event reaches the server, the reply reaches the listeners until they are removed. */
@RunWith(RobolectricTestRunner.class)
public class WebIOTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Test
    public void replyReachesListenerUntilRemoved() throws Exception {
        TestBackend.signIn(RuntimeEnvironment.getApplication(), "driver@example.com", "driver123");
        WebIO io = WebIO.getInstance();
        io.connect();
        TestBackend.waitFor(io::connected);
        // Concurrent lists, since replies may be added from a socket thread while waitFor reads
        // them on the test thread.
        List<String> first = new CopyOnWriteArrayList<>(), second = new CopyOnWriteArrayList<>();
        // The same listener reference is kept so that remove can match it later.
        FixBugListener listener = first::add;
        io.addEvent("updateProfile", listener);
        // emit reports success as a boolean; asserting it makes a send that never went out fail
        // here instead of timing out in waitFor.
        assertTrue(io.emit("updateProfile", new JSONObject().put("city", "Boston")));
        TestBackend.waitFor(() -> !first.isEmpty());
        // The reply is a JSON string whose user object echoes the updated city.
        assertEquals("Boston", new JSONObject(first.get(0)).getJSONObject("user").getString("city"));

        io.remove("updateProfile", listener);
        io.addEvent("updateProfile", second::add);
        assertTrue(io.emit("updateProfile", new JSONObject().put("city", "Albany")));
        TestBackend.waitFor(() -> !second.isEmpty());
        assertEquals("Albany", new JSONObject(second.get(0)).getJSONObject("user").getString("city"));
        // Still one entry: the removed listener did not receive the Albany reply.
        assertEquals(1, first.size());
    }
}
