/*
 * Robolectric tests drive the home screen against a backend started once for the class: each test
 * signs a user in, lets Splash route to MainScreenActivity, then inspects the container fragment's
 * views and its GoogleMap. openHome holds this shared start and stores the activity controller in
 * home, which later steps use to reach the activity's fragment managers and the intents it starts.
 * Markers appear only after server replies arrive, so map tests capture the map through
 * getMapAsync into a one-element array and poll with tagged, which counts markers by tag. Driver
 * accounts exercise the counters, the trip banner, recentring and the tours, while dispatcher
 * accounts exercise trip markers, news, the driver info dialog and the map filter.
 */
package driver.cab.com.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.app.DialogFragment;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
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

import driver.cab.com.DispatcherModule.ui.activities.ActiveDriverTripsActivity;
import driver.cab.com.R;
import driver.cab.com.Splash;
import driver.cab.com.sockets.WebIO;
import driver.cab.com.communication.models.CustomLocation;
import driver.cab.com.testing.TestBackend;
import driver.cab.com.ui.ChatActivity;
import driver.cab.com.ui.MainScreenActivity;
import driver.cab.com.walkthrough.WalkthroughSectionsActivity;

/** The map screen of the home: counters, active-trip banner, and the dispatcher's trip markers and news. */
@RunWith(RobolectricTestRunner.class)
public class MapScreenTest {

    /**
     * Runs once before any test here, so every test shares one backend and whatever state earlier
     * tests leave in it.
     */
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    /**
     * The Robolectric application, used for permission grants, sign-in, string lookups and system
     * services.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by openHome and read later by steps that reach the activity, its fragment managers or
     * the intents it starts; null until openHome runs.
     */
    private ActivityController<MainScreenActivity> home;

    /** Signs in, opens the home from Splash and brings it back once the socket is up (it asks the server on resume). */
    private Fragment openHome(String email, String password) throws Exception {
        // Granted before Splash is built, so the screens that start already hold both location
        // permissions.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        TestBackend.signIn(app, email, password);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Advances the main looper by two seconds so work Splash posts within that window runs and
        // it starts its next screen; without it getNextStartedActivity finds nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Fails early if Splash routed the signed-in user anywhere but the home screen.
        assertEquals(MainScreenActivity.class.getName(), next.getComponent().getClassName());
        // Built from Splash's own intent, so the home receives whatever extras Splash put on it.
        home = Robolectric.buildActivity(MainScreenActivity.class, next).setup();
        TestBackend.waitFor(() -> WebIO.getInstance().connected());
        home.pause().resume();
        // The map screen is whatever fragment sits in R.id.container; tests read its view and its
        // child fragment manager.
        return home.get().getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void aLocationTickFillsTheCountersAndTheActiveTripShowsItsBanner() throws Exception {
        Fragment map = openHome("maria@example.com", "driver456");
        TextView banner = map.getView().findViewById(R.id.job_status);
        // The banner turns visible only once server data arrives, so its visibility is polled
        // instead of checked at once.
        TestBackend.waitFor(() -> banner.getVisibility() == View.VISIBLE);
        // Compared with the string resource rather than a literal, so the check follows the app's
        // own wording.
        assertEquals(app.getString(R.string.u_hv_trip), banner.getText().toString());

        // the location service's fix asks the server for the counters; zero counters and deliveries stay out
        TestBackend.locationService();
        // Home.fix builds the Location fed to the shadow LocationManager; these tests use the same
        // coordinates throughout.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(Home.fix(40.75, -73.99));
        RecyclerView counters = map.getView().findViewById(R.id.bottom_list);
        // A nonzero item count shows the reply reached the adapter; the idle that follows lets
        // RecyclerView lay out the rows the loop reads.
        TestBackend.waitFor(() -> counters.getAdapter().getItemCount() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> shown = new ArrayList<>();
        // Reads laid-out child views, not adapter items, so it checks what is on screen; each row
        // becomes "label=count".
        for (int i = 0; i < counters.getChildCount(); i++) {
            View row = counters.getChildAt(i);
            shown.add(((TextView) row.findViewById(R.id.text)).getText() + "=" + ((TextView) row.findViewById(R.id.count)).getText());
        }
        // Counts show two digits wide, so a count of 2 reads "02"; the order is the adapter's row
        // order.
        assertEquals("[Upcoming=02, Active Trips=01, Marketplace=02]", shown.toString());
        // The card holding the list must be visible too, not merely filled.
        assertEquals(View.VISIBLE, map.getView().findViewById(R.id.bottom_layout_card).getVisibility());
    }

    @Test
    public void theDispatcherSeesReadyAndExpiringTripsAndTheNews() throws Exception {
        // Here the fix is injected before sign-in, so it is already in place when the dispatcher's
        // home opens.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(Home.fix(40.75, -73.99));
        Fragment screen = openHome("dispatch@example.com", "dispatch123");
        // A one-element array lets the async callback hand the map out of the lambda, which can
        // only capture effectively final locals.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // Exactly one marker of each kind is expected; tagged returns 0 while map[0] is still
        // null, so polling can start before the callback runs.
        TestBackend.waitFor(() -> tagged(map[0], "ready_trip") == 1 && tagged(map[0], "expiring_trip") == 1);

        RecyclerView news = screen.getView().findViewById(R.id.news_recycler_view);
        // The adapter may not be attached yet, hence the null check before counting two news
        // items.
        TestBackend.waitFor(() -> news.getAdapter() != null && news.getAdapter().getItemCount() == 2);
    }

    @Test
    public void theDispatcherTapsANearbyDriverToSeeHisInfoAndTrips() throws Exception {
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(Home.fix(40.75, -73.99));
        Fragment screen = openHome("dispatch@example.com", "dispatch123");
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        Marker[] maria = new Marker[1];
        // Picks the marker titled "cab" whose tag's display name matches; every "cab" marker's tag
        // is cast to CustomLocation, and a null map yields an empty list.
        TestBackend.waitFor(() -> {
            for (Marker m : map[0] == null ? new ArrayList<Marker>() : map[0].getMarkers()) {
                if ("cab".equals(m.getTitle()) && "Maria Lopez".equals(((CustomLocation) m.getTag()).getDisplayName())) maria[0] = m;
            }
            return maria[0] != null;
        });
        // Calls the map's registered click listener directly instead of simulating a touch on the
        // map.
        map[0].getOnMarkerClickListener().onMarkerClick(maria[0]);
        shadowOf(Looper.getMainLooper()).idle();
        // The info dialog is a framework DialogFragment, so it lives in getFragmentManager, not
        // the support manager, under the tag "driver Info".
        DialogFragment info = (DialogFragment) home.get().getFragmentManager().findFragmentByTag("driver Info");
        assertEquals("Maria Lopez", ((TextView) info.getDialog().findViewById(R.id.name)).getText().toString());
        // The info button starts ActiveDriverTripsActivity, with the driver's id under the extra
        // "adadee".
        info.getDialog().findViewById(R.id.info).performClick();
        Intent trips = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(ActiveDriverTripsActivity.class.getName(), trips.getComponent().getClassName());
        assertEquals("u3", trips.getStringExtra("adadee"));
        // message and call: the chat with him, the dialer with his number
        shadowOf(Looper.getMainLooper()).idle();
        info.getDialog().findViewById(R.id.message_btn).performClick();
        Intent chat = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("u3", chat.getStringExtra("id"));
        shadowOf(Looper.getMainLooper()).idle();
        info.getDialog().findViewById(R.id.call_btn).performClick();
        Intent dial = shadowOf(home.get()).getNextStartedActivity();
        while (!Intent.ACTION_DIAL.equals(dial.getAction())) dial = shadowOf(home.get()).getNextStartedActivity(); // permission asks
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+12125550103", dial.getDataString());
    }

    @Test
    public void theMapFilterHidesTheReadyTrips() throws Exception {
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(Home.fix(40.75, -73.99));
        Fragment screen = openHome("dispatch@example.com", "dispatch123");
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        TestBackend.waitFor(() -> tagged(map[0], "ready_trip") == 1);

        // Opens the filter dialog, which must survive the recreation below.
        screen.getView().findViewById(R.id.bt_filter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the activity is recreated with the dialog open: the restored dialog reports to the new map
        home.recreate();
        ((SupportMapFragment) home.get().getSupportFragmentManager().findFragmentById(R.id.container)
                .getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // After recreation map[0] points at the new activity's map, and the wait confirms the
        // ready trip is drawn there before filtering.
        TestBackend.waitFor(() -> tagged(map[0], "ready_trip") == 1);
        // Fetched from the recreated activity, so this is the restored dialog instance.
        DialogFragment filter = (DialogFragment) home.get().getFragmentManager().findFragmentByTag("filter_dialog");
        // Toggling ready_trips and pressing done applies the filter; the asserts show ready
        // markers drop to zero while the expiring one stays, so only that kind is hidden.
        filter.getDialog().findViewById(R.id.ready_trips).performClick();
        filter.getDialog().findViewById(R.id.done_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, tagged(map[0], "ready_trip"));
        assertEquals(1, tagged(map[0], "expiring_trip"));
    }

    @Test
    public void reCentreFitsTheNearbyCarsOrCentresOnTheDriver() throws Exception {
        Fragment screen = openHome("driver@example.com", "driver123");
        // Gets the screen's map through Home.map rather than the getMapAsync capture used
        // elsewhere.
        GoogleMap map = Home.map(screen);
        View recentre = screen.getView().findViewById(R.id.counter_button);
        CameraPosition before = map.getCameraPosition();
        recentre.performClick(); // no car on the map yet: the camera stays
        assertEquals(before.target, map.getCameraPosition().target);
        TestBackend.locationService();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(Home.fix(40.75, -73.99));
        shadowOf(Looper.getMainLooper()).idle();
        recentre.performClick();
        // Once the driver's fix is known, recentre puts the camera exactly on it at zoom 15; the
        // zero delta demands an exact zoom.
        assertEquals(new LatLng(40.75, -73.99), map.getCameraPosition().target);
        assertEquals(15, map.getCameraPosition().zoom, 0);

        // a dispatcher's map also shows the nearby drivers: the camera fits them all
        home.pause().stop().destroy();
        screen = openHome("dispatch@example.com", "dispatch123");
        GoogleMap dispatch = Home.map(screen);
        // Waits for at least one nearby-driver marker, titled "cab".
        TestBackend.waitFor(() -> dispatch.getMarkers().stream().anyMatch(m -> "cab".equals(m.getTitle())));
        LatLngBounds.Builder all = new LatLngBounds.Builder();
        // Builds the expected view from every "cab" marker plus every untagged marker; with
        // latitudes 40.70 and 40.80, for example, the centre latitude is 40.75.
        for (Marker m : dispatch.getMarkers()) if ("cab".equals(m.getTitle()) || m.getTag() == null) all.include(m.getPosition());
        screen.getView().findViewById(R.id.counter_button).performClick();
        assertEquals(all.build().getCenter(), dispatch.getCameraPosition().target);
    }

    @Test
    public void theToursAreOfferedUntilTakenOrSkipped() throws Exception {
        openHome("driver@example.com", "driver123");
        // Idling lets both tour dialogs be shown so they can be found by tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment tour = (DialogFragment) home.get().getFragmentManager().findFragmentByTag("checklist_dialog");
        DialogFragment demo = (DialogFragment) home.get().getFragmentManager().findFragmentByTag("demo_tour_dialog");
        // The demo tour is skipped and the checklist tour is taken; taking it starts
        // WalkthroughSectionsActivity.
        demo.getView().findViewById(R.id.skip_btn).performClick();
        tour.getView().findViewById(R.id.yes_btn).performClick();
        assertEquals(WalkthroughSectionsActivity.class.getName(),
                shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());

        // the next start offers neither
        ActivityController<MainScreenActivity> again = Robolectric.buildActivity(MainScreenActivity.class, home.getIntent()).setup();
        // A second activity built from the same intent acts as the next start; the earlier choices
        // must persist, so neither dialog is added.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, again.get().getFragmentManager().findFragmentByTag("checklist_dialog"));
        assertEquals(null, again.get().getFragmentManager().findFragmentByTag("demo_tour_dialog"));
    }

    /**
     * Counts markers whose tag equals the given string; returns 0 for a null map so it can be
     * polled before getMapAsync delivers, and non-String tags never match.
     */
    private static int tagged(GoogleMap map, String tag) {
        int n = 0;
        if (map != null) {
            for (Marker m : map.getMarkers()) if (tag.equals(m.getTag())) n++;
        }
        return n;
    }
}
