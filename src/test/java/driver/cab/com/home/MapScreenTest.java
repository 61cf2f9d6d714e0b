package driver.cab.com.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import driver.cab.com.R;
import driver.cab.com.Splash;
import driver.cab.com.sockets.WebIO;
import driver.cab.com.testing.TestBackend;
import driver.cab.com.ui.MainScreenActivity;
import driver.cab.com.utils.GPSService;

/** The map screen of the home: counters, active-trip banner, and the dispatcher's trip markers and news. */
@RunWith(RobolectricTestRunner.class)
public class MapScreenTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainScreenActivity> home;

    /** Signs in, opens the home from Splash and brings it back once the socket is up (it asks the server on resume). */
    private Fragment openHome(String email, String password) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        TestBackend.signIn(app, email, password);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainScreenActivity.class.getName(), next.getComponent().getClassName());
        home = Robolectric.buildActivity(MainScreenActivity.class, next).setup();
        TestBackend.waitFor(() -> WebIO.getInstance().connected());
        home.pause().resume();
        return home.get().getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static Location fix(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    @Test
    public void aLocationTickFillsTheCountersAndTheActiveTripShowsItsBanner() throws Exception {
        Fragment map = openHome("maria@example.com", "driver456");
        TextView banner = map.getView().findViewById(R.id.job_status);
        TestBackend.waitFor(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.u_hv_trip), banner.getText().toString());

        // the location service's fix asks the server for the counters; zero counters and deliveries stay out
        Robolectric.buildService(GPSService.class, new Intent(app, GPSService.class)
                .putExtra("actions", GPSService.COMMAND_START_LOCATION)).create().startCommand(0, 1);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix(40.75, -73.99));
        RecyclerView counters = map.getView().findViewById(R.id.bottom_list);
        TestBackend.waitFor(() -> counters.getAdapter().getItemCount() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < counters.getChildCount(); i++) {
            View row = counters.getChildAt(i);
            shown.add(((TextView) row.findViewById(R.id.text)).getText() + "=" + ((TextView) row.findViewById(R.id.count)).getText());
        }
        assertEquals("[Assigned Trips=02, Active Trips=01, Marketplace=02]", shown.toString());
        assertEquals(View.VISIBLE, map.getView().findViewById(R.id.bottom_layout_card).getVisibility());
    }

    @Test
    public void theDispatcherSeesReadyAndExpiringTripsAndTheNews() throws Exception {
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix(40.75, -73.99));
        Fragment screen = openHome("dispatch@example.com", "dispatch123");
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        TestBackend.waitFor(() -> tagged(map[0], "ready_trip") == 1 && tagged(map[0], "expiring_trip") == 1);

        RecyclerView news = screen.getView().findViewById(R.id.news_recycler_view);
        TestBackend.waitFor(() -> news.getAdapter() != null && news.getAdapter().getItemCount() == 2);
    }

    private static int tagged(GoogleMap map, String tag) {
        int n = 0;
        if (map != null) {
            for (Marker m : map.getMarkers()) if (tag.equals(m.getTag())) n++;
        }
        return n;
    }
}
