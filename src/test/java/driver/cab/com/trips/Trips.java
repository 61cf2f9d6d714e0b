package driver.cab.com.trips;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.After;
import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import driver.cab.com.MyApplication;
import driver.cab.com.R;
import driver.cab.com.testing.TestBackend;
import driver.cab.com.ui.MainScreenActivity;
import driver.cab.com.ui.fragments.SigninFragment;
import io.socket.client.Socket;

/**
 * Shared steps of the assigned-trips tests: a fresh backend and a signed-in user. The tests extend
 * it: one backend a class, the screens and sockets of a test closed after it.
 */
public abstract class Trips {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @After
    public void close() {
        closeAll();
    }

    /** Fresh backend state, the user signed in and connected, location granted (the detail screen needs it). */
    static void signIn(String email, String password) throws Exception {
        TestBackend.start();
        TestBackend.online(email, password);
    }

    static void driver() throws Exception {
        signIn("driver@example.com", "driver123");
    }

    static void dispatcher() throws Exception {
        signIn("dispatch@example.com", "dispatch123");
    }

    /** Lays the list out and returns the row of the trip with this trip id (R.id.status), or null. */
    static View row(RecyclerView list, String tripId) {
        return row(list, v -> tripId.equals(((TextView) v.findViewById(R.id.status)).getText().toString()));
    }

    static View row(RecyclerView list, Predicate<View> test) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (test.test(list.getChildAt(i))) return list.getChildAt(i);
        }
        return null;
    }

    /** Another user's device (e.g. the dispatcher's), signed in by the app's own request; closeAll() ends it. */
    static Socket otherDevice(String email, String password) throws Exception {
        String body = new JSONObject().put("email", email).put("password", password).toString();
        Socket socket = TestBackend.device(MyApplication.getApplication().getRetrofit().create(SigninFragment.RequestSignin.class)
                .signin(body).execute().body().getUser().getAuthToken());
        SOCKETS.add(socket);
        return socket;
    }

    /** The home screen as sign-in leaves it, its drawer's entry with this title tapped. */
    static MainScreenActivity drawer(int title) {
        Application app = RuntimeEnvironment.getApplication();
        MainScreenActivity main = start(MainScreenActivity.class, new Intent(app, MainScreenActivity.class).putExtra("fromLogin", true));
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        row(main.findViewById(R.id.nav_view), v -> shows(v, main.getString(title))).performClick();
        drawer.closeDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    static boolean shows(View view, String text) {
        if (view instanceof TextView) return ((TextView) view).getText().toString().equals(text);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    private static final List<ActivityController<?>> OPEN = new ArrayList<>();
    private static final List<Socket> SOCKETS = new ArrayList<>();

    /** Starts an activity as the system would; closeAll() ends it (its socket listeners go too). */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        OPEN.add(controller);
        return controller.get();
    }

    static void closeAll() {
        for (ActivityController<?> c : OPEN) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the app
            }
        }
        OPEN.clear();
        SOCKETS.forEach(Socket::close);
        SOCKETS.clear();
    }
}
