/*
 * Taps the home screen's own controls with Robolectric against a backend started once for the
 * class: the menu and buttons, the drawer toggles, the support button for a driver and for a
 * dispatcher, the fixed-location banner, the trip counters, the camera's follow mode and the news
 * panel. openHome signs in, passes through Splash, waits for the socket and then pauses and
 * resumes the screen. It stores the controller and the container fragment in fields that tap,
 * drawerOpened, shown and the tests read, so it must run first. Robolectric runs posted work only
 * when the main looper is idled, so the helpers idle it around each click and step the drawer's
 * scroll by hand.
 */
package driver.cab.com.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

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

import driver.cab.com.DispatcherModule.ui.activities.ActiveDriverTripsActivity;
import driver.cab.com.DispatcherModule.ui.activities.ActiveDriversListActivity;
import driver.cab.com.R;
import driver.cab.com.Splash;
import driver.cab.com.sockets.WebIO;
import driver.cab.com.testing.TestBackend;
import driver.cab.com.ui.DriverFareCalculaterActivity;
import driver.cab.com.ui.DriverQrCodeActivity;
import driver.cab.com.ui.GoToMarketPlaceActivity;
import driver.cab.com.ui.MainScreenActivity;
import driver.cab.com.ui.fragments.PaymentActivity;
import driver.cab.com.utils.SharedPrefers;
import driver.cab.com.utils.UserData;
import io.socket.client.Socket;

/** The home screen's own buttons, counters, banner, news panel and navigation follow. */
@RunWith(RobolectricTestRunner.class)
public class HomeTapsTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controller of the most recently opened home screen, set by openHome.
     */
    private ActivityController<MainScreenActivity> home;
    /**
     * The fragment that was in the container when openHome ran; the map tests read their map from
     * it.
     */
    private Fragment screen;

    /** Signs in, opens the home from Splash and brings it back once the socket is up. */
    private MainScreenActivity openHome(String email, String password) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        TestBackend.signIn(app, email, password);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        home = Robolectric.buildActivity(MainScreenActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        TestBackend.waitFor(() -> WebIO.getInstance().connected());
        // Runs the screen's pause and resume steps again now that the socket is connected.
        home.pause().resume();
        screen = home.get().getSupportFragmentManager().findFragmentById(R.id.container);
        return home.get();
    }

    /** A tap (ButterKnife takes one click per main-looper turn); returns the screen it asks for. */
    private String tap(int id) {
        // Finishes the previous looper turn before the click, so the click is not taken in the
        // same turn as the one before.
        shadowOf(Looper.getMainLooper()).idle();
        home.get().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(home.get()).getNextStartedActivity();
        while (next != null && next.getComponent() == null) next = shadowOf(home.get()).getNextStartedActivity(); // permission asks
        // Null when the tap started no activity, such as a drawer toggle or a fragment swap.
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Robolectric draws no frames: steps the drawer's slide by hand, then says whether it is open. */
    private boolean drawerOpened() {
        DrawerLayout drawer = home.get().findViewById(R.id.drawer_layout);
        // 100 steps of 16 ms give 1.6 s of simulated frames; each computeScroll advances the
        // drawer's scroller by one step.
        for (int k = 0; k < 100; k++) {
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        boolean open = drawer.isDrawerOpen(Gravity.LEFT);
        // Closes without animation, so the next tap starts from a closed drawer.
        drawer.closeDrawer(Gravity.LEFT, false);
        return open;
    }

    private String shown() {
        return home.get().getSupportFragmentManager().findFragmentById(R.id.container).getClass().getSimpleName();
    }

    @Test
    public void theHomeButtonsOpenTheirScreens() throws Exception {
        MainScreenActivity main = openHome("driver@example.com", "driver123");
        View toolbar = main.findViewById(R.id.app_bar_layout);
        // On the map screen the toolbar is hidden.
        assertEquals(View.GONE, toolbar.getVisibility());
        // The QR item sits in the options menu; clickMenuItem dispatches it as a menu tap would.
        shadowOf(main).clickMenuItem(R.id.my_qr);
        assertEquals(DriverQrCodeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(DriverFareCalculaterActivity.class.getName(), tap(R.id.bt_calculate));
        assertEquals(PaymentActivity.class.getName(), tap(R.id.bt_enter_now));
        // Both the drawer button and the online/offline label must open the drawer; drawerOpened
        // closes it again between the two.
        tap(R.id.drawer_button);
        assertTrue(drawerOpened());
        tap(R.id.online_offline);
        assertTrue(drawerOpened());
        // a driver's support button opens the support screen; leaving the map shows the toolbar again
        tap(R.id.bt_support);
        assertEquals("SupportFragment", shown());
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        // Back from Support returns to the map and hides the toolbar again.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, toolbar.getVisibility());

        // a dispatcher's opens the list of active drivers
        home.pause().stop().destroy();
        openHome("dispatch@example.com", "dispatch123");
        assertEquals(ActiveDriversListActivity.class.getName(), tap(R.id.bt_support));
    }

    @Test
    public void theTemporaryLocationBannerTurnsTheFixedLocationOff() throws Exception {
        MainScreenActivity main = openHome("driver@example.com", "driver123");
        View banner = main.findViewById(R.id.fake_loc);
        assertEquals(View.GONE, banner.getVisibility());
        // Settings: a fixed location at the company's address
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Opens Settings through drawer row 9, as a user would; the screen swaps only after the
        // drawer closes.
        drawer.openDrawer(Gravity.LEFT, false);
        RecyclerView nav = main.findViewById(R.id.nav_view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        nav.scrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        nav.findViewHolderForAdapterPosition(9).itemView.performClick();
        drawer.closeDrawer(Gravity.LEFT, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("SettingFragment", shown());
        tap(R.id.virginia_location);
        ShadowDialog.getLatestDialog().findViewById(R.id.option1).performClick();
        // Choosing option1 must store fake_location as true.
        assertTrue(SharedPrefers.getBoolean(main, "fake_location", false));

        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Looked up again after the map screen returns, in case its view was rebuilt.
        banner = main.findViewById(R.id.fake_loc);
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.ok_btn).performClick();
        assertEquals(View.GONE, banner.getVisibility());
        // A default of true makes each check fail if the key were removed rather than stored as
        // false.
        assertFalse(SharedPrefers.getBoolean(main, "fake_location", true));
        assertFalse(SharedPrefers.getBoolean(main, "virginia_location", true));
    }

    @Test
    public void eachCounterOpensItsTrips() throws Exception {
        // the dispatcher cancels one of the driver's trips today: the Cancelled counter appears
        Socket dispatcher = TestBackend.device(TestBackend.signIn(app, "dispatch@example.com", "dispatch123").getAuthToken());
        // Holds the server's answer, which comes back under the same event name.
        String[] reply = new String[1];
        dispatcher.on("updateAssignedJob", args -> reply[0] = String.valueOf(args[0]));
        // Cancels trip t3 with a reason, so the driver's counters gain a Cancelled entry.
        dispatcher.emit("updateAssignedJob", new JSONObject().put("assignId", "t3").put("jobStatus", "cancelled")
                .put("changeReason", "Client is sick"));
        TestBackend.waitFor(() -> reply[0] != null);
        dispatcher.close();

        MainScreenActivity main = openHome("driver@example.com", "driver123");
        // The counters are read only after a fix has been sent and the adapter has rows.
        TestBackend.locationService();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(Home.fix(40.75, -73.99));
        RecyclerView counters = main.findViewById(R.id.bottom_list);
        TestBackend.waitFor(() -> counters.getAdapter().getItemCount() > 0);
        // (the fragment tap last: the counters belong to the map screen it replaces)
        String[][] taps = {{"Marketplace", GoToMarketPlaceActivity.class.getName()},
                {"Cancelled", ActiveDriverTripsActivity.class.getName()}, {"Upcoming", "AssignJobListFragment"}};
        for (String[] t : taps) {
            RecyclerView.ViewHolder row = null;
            // Binds every position into a fresh holder and keeps the one labelled t[0]. A missing
            // label leaves row null, and the click then throws.
            for (int i = 0; i < counters.getAdapter().getItemCount(); i++) {
                RecyclerView.ViewHolder h = counters.getAdapter().createViewHolder(counters, 0);
                counters.getAdapter().bindViewHolder(h, i);
                if (t[0].contentEquals(((TextView) h.itemView.findViewById(R.id.text)).getText())) row = h;
            }
            row.itemView.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // A dot marks a full class name, so an activity start is expected.
            if (t[1].contains(".")) {
                Intent next = shadowOf(main).getNextStartedActivity();
                while (next.getComponent() == null) next = shadowOf(main).getNextStartedActivity();
                assertEquals(t[1], next.getComponent().getClassName());
                // The Cancelled screen must receive "Cancelled" under the ieuv extra.
                if (t[0].equals("Cancelled")) assertEquals("Cancelled", next.getStringExtra("ieuv"));
            } else {
                Fragment list = main.getSupportFragmentManager().findFragmentById(R.id.container);
                assertEquals(t[1], list.getClass().getSimpleName());
                // The Upcoming counter must open the list on tab 1.
                assertEquals(1, list.getArguments().getInt("tab"));
            }
        }
    }

    @Test
    public void theCameraFollowsTheFixesOnlyWhileNavigationIsOn() throws Exception {
        MainScreenActivity main = openHome("driver@example.com", "driver123");
        // Gets the map before any fix so its camera can be read later.
        GoogleMap map = Home.map(screen);
        LocationManager gps = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        TestBackend.locationService();
        shadowOf(gps).simulateLocation(Home.fix(40.75, -73.99));
        shadowOf(Looper.getMainLooper()).idle();
        // Turning navigation on must move the camera to the last fix at once.
        main.findViewById(R.id.naviagtion_checkbox).performClick();
        assertEquals(new LatLng(40.75, -73.99), map.getCameraPosition().target);
        // Six seconds pass before the next fix, so the update interval does not hold it back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        shadowOf(gps).simulateLocation(Home.fix(40.76, -73.98));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new LatLng(40.76, -73.98), map.getCameraPosition().target);

        // Turning navigation off leaves the camera where it is, and later fixes must not move it.
        main.findViewById(R.id.naviagtion_checkbox).performClick();
        LatLng off = map.getCameraPosition().target;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        shadowOf(gps).simulateLocation(Home.fix(40.77, -73.97));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(off, map.getCameraPosition().target);
        // Makes sure the camera was not already on the new fix, which would make the check above
        // pass anyway.
        assertNotEquals(new LatLng(40.77, -73.97), off);
    }

    @Test
    public void theOfficesNewsReachesTheDispatchersHome() throws Exception {
        MainScreenActivity main = openHome("dispatch@example.com", "dispatch123");
        RecyclerView news = main.findViewById(R.id.news_recycler_view);
        // The dispatcher's home starts with the two news items the server holds.
        TestBackend.waitFor(() -> news.getAdapter().getItemCount() == 2);
        // Posting as the office with the dispatcher's own token adds a third item, which must come
        // first in the list.
        TestBackend.office(UserData.getToken(main), "/admin/news", new JSONObject().put("title", "Snow").put("message", "Chains required."));
        TestBackend.waitFor(() -> news.getAdapter().getItemCount() == 3);
        // Bound by hand into a fresh holder, since position 0 may not be laid out.
        RecyclerView.ViewHolder first = news.getAdapter().createViewHolder(news, 0);
        news.getAdapter().bindViewHolder(first, 0);
        assertEquals("Snow", ((TextView) first.itemView.findViewById(R.id.title)).getText().toString());

        // the toggle hides the panel and is remembered
        View panel = main.findViewById(R.id.news_view);
        // The toggle must hide the panel and store prefNewsFeed as false.
        main.findViewById(R.id.news_emoji).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(SharedPrefers.getBoolean(main, "prefNewsFeed", true));
    }
}
