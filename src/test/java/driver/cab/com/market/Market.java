package driver.cab.com.market;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import driver.cab.com.R;
import driver.cab.com.sockets.WebIO;
import driver.cab.com.testing.TestBackend;

/** Shared steps of the marketplace and call tests: signed-in user, screens, rows. */
final class Market {

    private Market() {
    }

    /**
     * The user signed in and connected, location granted (the maps need it). The test class starts
     * the backend once, in @BeforeClass, before the app reads its address.
     */
    static void driver() throws Exception {
        TestBackend.online("driver@example.com", "driver123");
    }

    static void dispatcher() throws Exception {
        TestBackend.online("dispatch@example.com", "dispatch123");
    }

    /** The app's background service, which opens the screens of the server's pushes. */
    static void gpsService() {
        TestBackend.locationService();
        TestBackend.waitFor(() -> WebIO.getInstance().connected());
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
