/*
 * Drives the main screen the way a signed-in dispatcher reaches it and checks its two ways into
 * dispatch screens. home() grants location permissions, feeds one GPS fix and lets Splash hand off
 * to MainScreenActivity. The first test taps the dispatch button and expects the dashboard. The
 * second waits for the map to show a driver's marker, clicks it through the map's own listener,
 * taps info in the dialog it opens, and checks that the driver trips screen lists that driver's A-
 * trip and no P- trips.
 */
package driver.cab.com.dispatch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import driver.cab.com.DispatcherModule.ui.activities.ActiveDriverTripsActivity;
import driver.cab.com.DispatcherModule.ui.activities.DispatcherDashboardActivity;
import driver.cab.com.R;
import driver.cab.com.Splash;
import driver.cab.com.communication.models.CustomLocation;
import driver.cab.com.ui.MainScreenActivity;
import driver.cab.com.testing.TestBackend;

/** The dispatcher's ways in from the main screen: its dispatch button and a driver marker's info dialog. */
@RunWith(RobolectricTestRunner.class)
public class HomeEntriesTest extends DispatchTest {

    /**
     * The Robolectric application; its shadow carries the granted permissions, and its system
     * services take the simulated fix.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The main screen as Splash opens it for the signed-in dispatcher, with a location fix near the drivers. */
    private MainScreenActivity home() {
        // Both permissions are granted before Splash is built, so location requests made during
        // start-up are not refused.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.75);
        fix.setLongitude(-73.99);
        fix.setTime(System.currentTimeMillis());
        // The fix goes in before any activity starts, so a location lookup on the main screen
        // already has a current position.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Advances the main looper's clock by two seconds, so work Splash posts with a delay of up
        // to that long runs before the hand-off is followed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        return follow(splash, MainScreenActivity.class);
    }

    @Test
    public void dispatchButtonOpensTheDashboard() {
        MainScreenActivity home = home();
        // The button must be showing before the click means anything, since performClick also
        // fires on a hidden view.
        assertEquals(View.VISIBLE, home.findViewById(R.id.dispatch_btn).getVisibility());
        home.findViewById(R.id.dispatch_btn).performClick();
        follow(home, DispatcherDashboardActivity.class);
    }

    @Test
    public void driverMarkerInfoOpensThatDriversTrips() {
        MainScreenActivity home = home();
        Fragment main = home.getSupportFragmentManager().findFragmentById(R.id.container);
        // One-element array so the getMapAsync lambda can hand the map out; a captured local
        // cannot be reassigned.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) main.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        Marker[] dan = new Marker[1];
        // Polls until the marker exists: the map arrives asynchronously and the driver markers
        // only after their data loads.
        TestBackend.waitFor(() -> {
            // Before the map callback runs, map[0] is null, so an empty list is scanned and the
            // wait goes on.
            for (Marker m : map[0] == null ? List.<Marker>of() : map[0].getMarkers()) {
                // The instanceof test keeps markers with another tag, or none, out of the cast.
                if (m.getTag() instanceof CustomLocation && "Dan Driver".equals(((CustomLocation) m.getTag()).getDisplayName())) dan[0] = m;
            }
            return dan[0] != null;
        });
        // Calls the listener the screen registered on the map instead of simulating a tap at the
        // marker's screen position.
        map[0].getOnMarkerClickListener().onMarkerClick(dan[0]);
        // Runs the posted transaction that shows the dialog, so findFragmentByTag can see it.
        shadowOf(Looper.getMainLooper()).idle();
        // Looked up in the platform fragment manager, not the support one, because the info dialog
        // is an android.app.DialogFragment.
        DialogFragment info = (DialogFragment) home.getFragmentManager().findFragmentByTag("driver Info");
        info.getDialog().findViewById(R.id.info).performClick();
        RecyclerView trips = follow(home, ActiveDriverTripsActivity.class).findViewById(R.id.list);
        TestBackend.waitFor(() -> texts(trips, R.id.invoice).contains("A-1002"));
        // Counts invoices starting with "P-"; any such row makes the count non-zero and fails.
        assertEquals(0, texts(trips, R.id.invoice).stream().filter(t -> t.startsWith("P-")).count());
    }
}
