package driver.cab.com.market;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import driver.cab.com.R;
import driver.cab.com.sockets.WebIO;
import driver.cab.com.testing.TestBackend;
import driver.cab.com.utils.GPSService;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Shared steps of the marketplace and call tests: signed-in user, screens, rows. */
final class Market {

    private Market() {
    }

    /**
     * The user signed in and connected, location granted (the maps need it). The test class starts
     * the backend once, in @BeforeClass, before the app reads its address.
     */
    static void signIn(String email, String password) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        TestBackend.signIn(app, email, password);
        WebIO.getInstance().connect();
        TestBackend.waitFor(() -> WebIO.getInstance().connected());
    }

    static void driver() throws Exception {
        signIn("driver@example.com", "driver123");
    }

    static void dispatcher() throws Exception {
        signIn("dispatch@example.com", "dispatch123");
    }

    /** The app's background service, which opens the screens of the server's pushes. */
    static void gpsService() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(GPSService.class, new Intent(app, GPSService.class)
                .putExtra("actions", GPSService.COMMAND_START_LOCATION)).create().startCommand(0, 1);
        TestBackend.waitFor(() -> WebIO.getInstance().connected());
    }

    /** An operator's request on the company's web dashboard (the stand-in's /admin paths); its reply. */
    static JSONObject admin(String path, String json) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(System.getProperty("driver.server") + path).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        http.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        return new JSONObject(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** The screen the app started last from a background context (a service, the application). */
    static <A extends Activity> A pushed(Class<A> type) {
        Application app = RuntimeEnvironment.getApplication();
        TestBackend.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return open(next(app, type), type);
    }

    static <A extends Activity> A open(Intent intent, Class<A> type) {
        A activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs the activity that the given one started last, as the app would. */
    static <A extends Activity> A follow(Activity from, Class<A> type) {
        return open(next(from, type), type);
    }

    static Intent next(ContextWrapper from, Class<?> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + ", got " + next);
        }
        return next;
    }

    /**
     * Taps the view and idles: ButterKnife's click listeners ignore taps until the main looper has
     * run once after the previous one.
     */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void waitForToast(String text) {
        TestBackend.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Lays the list out and returns the row showing this trip id (R.id.status). */
    static View row(RecyclerView list, String tripId) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (tripId.equals(((TextView) row.findViewById(R.id.status)).getText().toString())) return row;
        }
        return null;
    }
}
