package driver.cab.com.fares;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import driver.cab.com.DynamicFareModule.models.TripInfo;
import driver.cab.com.communication.database.SQLiteDatabaseHandler;
import driver.cab.com.communication.models.User;
import driver.cab.com.sockets.WebIO;
import driver.cab.com.testing.TestBackend;
import driver.cab.com.utils.ActivityUtils;
import driver.cab.com.utils.UserData;

/** Shared steps of the fare tests: a signed-in driver, a stored trip, the trip screen. */
final class Fares {

    static final String FORMULA = "{\"baseFare\":{\"fare\":4,\"for\":1},\"perMile\":2,\"perMin\":0.5,\"minimumFare\":12,"
            + "\"waitTime\":{\"after\":5,\"per\":5,\"fare\":2}}";

    private Fares() {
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

    /** A user of data.json signed in against the backend and connected, location granted. */
    static void online(String email, String password) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        TestBackend.signIn(ctx(), email, password);
        WebIO.getInstance().connect();
        TestBackend.waitFor(() -> WebIO.getInstance().connected());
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
