package driver.cab.com.fares;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.BeforeClass;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import driver.cab.com.R;
import driver.cab.com.DynamicFareModule.models.TripInfo;
import driver.cab.com.communication.database.SQLiteDatabaseHandler;
import driver.cab.com.communication.models.User;
import driver.cab.com.sockets.WebIO;
import driver.cab.com.testing.TestBackend;
import driver.cab.com.utils.ActivityUtils;
import driver.cab.com.utils.UserData;

/**
 * Shared steps of the fare tests: a signed-in driver, a stored trip, the trip screen. The tests that
 * talk to the backend extend it: one backend a class, the app's stored trips cleared after each test.
 */
public abstract class Fares {

    static final String FORMULA = "{\"baseFare\":{\"fare\":4,\"for\":1},\"perMile\":2,\"perMin\":0.5,\"minimumFare\":12,"
            + "\"waitTime\":{\"after\":5,\"per\":5,\"fare\":2}}";

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @After
    public void tearDown() {
        reset();
    }

    static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Drops the local trip database (its handler is a static singleton that outlives a test). */
    static void reset() {
        SQLiteDatabaseHandler.deleteDataBase(ctx());
    }

    /** The driver as sign-in stores him (no server: the socket stays offline). */
    static void signedIn() {
        User u = new Gson().fromJson("{\"_id\":\"d1\",\"profileRole\":\"driver\",\"authToken\":\"t\"}", User.class);
        UserData.persistUser(ctx(), u);
        UserData.persistProfileInfo(ctx(), u);
        UserData.persistToken(ctx(), "t");
        // drop a socket an earlier online test left connected
        WebIO.getInstance().reset();
    }

    /** A priority trip kept on the device and marked as changed offline. */
    static void storedOfflineTrip(String id, String status, String more) {
        SQLiteDatabaseHandler.addTripToDB(ctx(), id, "{\"_id\":\"" + id + "\",\"jobType\":\"priority\",\"jobStatus\":\""
                + status + "\",\"companyType\":\"nemt\",\"jobOriginLatitude\":40.7,\"jobOriginLongitude\":-74.0,"
                + "\"jobDestinationLatitude\":40.8,\"jobDestinationLongitude\":-73.9,\"jobFareFormula\":" + FORMULA + more + "}");
        SQLiteDatabaseHandler.addOfflineToDB(ctx(), id, 1);
    }

    /** The text a view of the screen shows. */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The member signs on the signature screen, which is then submitted. */
    static void memberSigns(Activity sig) {
        sig.findViewById(R.id.member).performClick();
        idle(1);
        sign(sig.findViewById(R.id.signature));
        sig.findViewById(R.id.submit).performClick();
    }

    /** A stroke on a signature pad. */
    static void sign(View pad) {
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 90, 50, 0));
    }

    static TripInfo storedOrNull(String id) {
        return SQLiteDatabaseHandler.getTripFromDB(ctx(), id) == null ? null : stored(id);
    }

    static TripInfo stored(String id) {
        return new Gson().fromJson(SQLiteDatabaseHandler.getTripFromDB(ctx(), id).getJobInfo(), TripInfo.class);
    }

    /** The trip screen as the app opens it. */
    static ActivityController<Activity> openTrip(String id) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtils.startCompanyDriverOnWayScreen(host, id, "priority", 0);
        return launch(shadowOf(host).getNextStartedActivity());
    }

    static <T extends Activity> T start(Intent intent) {
        return Fares.<T>launch(intent).get();
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> launch(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            idle(2);
            return controller;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
