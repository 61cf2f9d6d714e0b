/*
 * Checks the trip screen's map, navigation chooser and client call on a trip stored on the device
 * in onway status with a priority client. The map test feeds in a GPS fix and reads markers and
 * polylines from the GoogleMap. The navigation test uses the chooser dialog, including after the
 * screen is recreated. The call test picks a number from the client dialog.
 */
package driver.cab.com.fares;

import static driver.cab.com.fares.Fares.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import driver.cab.com.R;

/** The trip screen's map, navigation apps and client call, on the stored copy of the trip. */
@RunWith(RobolectricTestRunner.class)
public class TripScreenToolsTest {

    @Before
    public void setUp() {
        Fares.signedIn();
        // The priority client carries two numbers, contactNumber and cellPhone, so the call dialog
        // has two choices.
        Fares.storedOfflineTrip("j8", "onway", ",\"priorityClient\":{\"displayName\":\"Eve\",\"contactNumber\":\"+1555001\","
                + "\"cellPhone\":\"+1555002\"}");
    }

    @After
    public void tearDown() {
        Fares.reset();
    }

    /**
     * Collects the markers' positions without relying on their order, which is why the test checks
     * them with containsAll.
     */
    private static List<LatLng> points(GoogleMap map) {
        List<LatLng> out = new ArrayList<>();
        for (Marker m : map.getMarkers()) out.add(m.getPosition());
        return out;
    }

    @Test
    public void aFixShowsTheCabAndTheRouteThroughThePickupToTheDropOff() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity screen = Fares.openTrip("j8").get();
        GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) screen.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        idle(1);

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.69);
        fix.setLongitude(-74.02);
        fix.setTime(System.currentTimeMillis());
        // The fix goes through the shadow LocationManager to the listeners the screen registered,
        // and idle lets the screen handle it.
        shadowOf((LocationManager) screen.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        idle(1);

        LatLng cab = new LatLng(40.69, -74.02), pickup = new LatLng(40.7, -74.0), dropOff = new LatLng(40.8, -73.9);
        // The marker list is used as the failure message, so a failing run shows every position
        // that was drawn.
        assertTrue(points(map[0]).toString(), points(map[0]).containsAll(List.of(cab, pickup, dropOff)));
        // before the start: the cab to the pickup, then the pickup to the drop-off
        assertEquals(List.of(cab, pickup), map[0].getPolylines().get(0).getPoints());
        assertEquals(List.of(pickup, dropOff), map[0].getPolylines().get(1).getPoints());
    }

    @Test
    public void longPressOpensTheChosenNavigationAppAtThePickup() {
        PackageInfo waze = new PackageInfo();
        waze.packageName = "com.waze";
        // An installed package for that app is added so the chooser can offer it.
        shadowOf(Fares.ctx().getPackageManager()).installPackage(waze);
        ActivityController<Activity> trip = Fares.openTrip("j8");
        FragmentActivity screen = (FragmentActivity) trip.get();

        screen.findViewById(R.id.navigation).performClick();
        // A plain tap only shows a hint toast; the long press is what opens the chooser.
        assertEquals("Long press to open navigation options!", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.navigation).performLongClick();
        screen.getSupportFragmentManager().executePendingTransactions();
        DialogFragment apps = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("navi_dialog");
        apps.getView().findViewById(R.id.waze_btn).performClick();

        Intent nav = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, nav.getAction());
        // With the trip still onway, the target is the pickup's coordinates, 40.7 and -74.0.
        assertEquals("waze://?ll=40.7,-74.0&navigate=yes", nav.getDataString());

        // the screen is recreated with the chooser open: the restored chooser reports to the new screen
        screen.findViewById(R.id.navigation).performLongClick();
        // recreate destroys and rebuilds the activity, and the chooser fragment is restored by its
        // tag. Its button must reach the new screen, which is the one that records the started
        // intent.
        FragmentActivity again = (FragmentActivity) trip.recreate().get();
        again.getSupportFragmentManager().executePendingTransactions();
        apps = (DialogFragment) again.getSupportFragmentManager().findFragmentByTag("navi_dialog");
        apps.getView().findViewById(R.id.waze_btn).performClick();
        assertEquals("waze://?ll=40.7,-74.0&navigate=yes", shadowOf(again).getNextStartedActivity().getDataString());
    }

    @Test
    public void callOffersBothNumbersOfTheClient() {
        Activity screen = Fares.openTrip("j8").get();
        screen.findViewById(R.id.call).performClick();
        idle(1);
        // no2 is the second number, so the dialer gets the cellPhone number.
        ShadowDialog.getLatestDialog().findViewById(R.id.no2).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+1555002", dial.getDataString());
    }
}
