/*
 * Drives MarketplaceDetailsActivity under Robolectric against TestBackend, signed in as a
 * dispatcher. It covers messaging, the map, company notes, ETA, archiving, member notification,
 * biller notes, odometer and signature edits, and pickup mode's copy, dial and navigation actions.
 * Each test first calls open: it starts the detail through ActivityUtils the way the app does,
 * picks up the recorded intent, builds the activity and blocks until the name field shows the
 * expected client, so later steps run on loaded trip data. Child screens are checked through their
 * intents; where a child's answer matters, it is built and its result is handed back to the detail
 * with receiveResult.
 */
package driver.cab.com.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import driver.cab.com.DynamicFareModule.ui.UpdateSignatureActivity;
import driver.cab.com.R;
import driver.cab.com.testing.TestBackend;
import driver.cab.com.ui.BillerNotesActivity;
import driver.cab.com.ui.ChatActivity;
import driver.cab.com.ui.EditOdometerActivity;
import driver.cab.com.ui.MarketplaceDetailsActivity;
import driver.cab.com.utils.ActivityUtils;

import java.time.Duration;
import java.util.Arrays;

/** A dispatcher's trip detail (MarketplaceDetailsActivity in assigned mode), as his trip lists open it. */
@RunWith(RobolectricTestRunner.class)
public class MarketDetailTest {

    /**
     * Set by open and read by map() and every test body, so open must run before either.
     */
    private MarketplaceDetailsActivity detail;

    @BeforeClass
    public static void backend() {
        // Runs once for the class, before any @Before method.
        TestBackend.start();
    }

    @Before
    public void signIn() throws Exception {
        // Repeated before each test so each one begins in the dispatcher role, whatever an earlier
        // test did.
        Market.dispatcher();
    }

    /** Opens the trip's detail as ActivityUtils.startMarketplaceDetail does and waits for it. */
    private void open(String assignId, boolean pickup, String client) {
        // Robolectric only records the started intent rather than launching it, which is why it is
        // taken from the application shadow next and built by hand.
        ActivityUtils.startMarketplaceDetail(RuntimeEnvironment.getApplication(), assignId, pickup, "");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        detail = Market.open(intent, MarketplaceDetailsActivity.class);
        // Waiting on the client's name means the trip's data has arrived; client is the receiver
        // of equals, so it must not be null.
        TestBackend.waitFor(() -> client.equals(Market.text(detail, R.id.name)));
    }

    /**
     * Presses OK on the most recently shown dialog, so it must follow directly the click that
     * opens the confirmation; with no dialog shown, getLatestDialog gives null and this throws.
     */
    private void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ok_btn).performClick();
    }

    @Test
    public void messageDriverAndFollowHimOnTheMap() {
        open("t2", false, "Bob Green");
        assertEquals("Send Message", Market.text(detail, R.id.okay));
        // In assigned mode the okay button reads "Send Message" and opens the chat, whose id extra
        // is the assigned driver's id.
        Market.click(detail, R.id.okay);
        assertEquals("u1", Market.next(detail, ChatActivity.class).getStringExtra("id"));

        Market.click(detail, R.id.map_btn);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.map_view).getVisibility());
        GoogleMap map = map();
        // the driver's car at his last position, then the pickup and drop-off pins
        TestBackend.waitFor(() -> map.getMarkers().size() == 3);
        // Marker 0 is the car, so its latitude shows the driver's last position reached the map;
        // the 1e-6 delta absorbs rounding of the double.
        assertEquals(40.7505, map.getMarkers().get(0).getPosition().latitude, 1e-6);
    }

    @Test
    public void theTripLoadsWithoutALocationPermission() {
        // Both fine and coarse location are denied so no location path can run; the test's only
        // check is that open still sees the trip load.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        open("t2", false, "Bob Green");
    }

    @Test
    public void companyNotesEtaAndArchive() {
        open("t3", false, "Carol White");
        // Opening the note editor, saving and waiting for the note text shows the update went
        // through the backend and collapsed the editor.
        Market.click(detail, R.id.edit_note);
        ((EditText) detail.findViewById(R.id.company_notes)).setText("Gate code 42");
        Market.click(detail, R.id.update_btn);
        TestBackend.waitFor(() -> Market.text(detail, R.id.note).contains("Gate code 42"));
        assertEquals(View.GONE, detail.findViewById(R.id.edit_notes_layout).getVisibility());
        Market.click(detail, R.id.edit_note);
        // Back with the editor open must only collapse it; the activity has to stay alive, which
        // isFinishing confirms.
        detail.onBackPressed();
        assertEquals(View.GONE, detail.findViewById(R.id.edit_notes_layout).getVisibility());
        assertFalse(detail.isFinishing());

        Market.click(detail, R.id.get_eta);
        // The ETA arrives asynchronously, so its "ETA " prefix is waited for instead of asserted
        // at once.
        TestBackend.waitFor(() -> Market.text(detail, R.id.eta).startsWith("ETA "));

        // On this trip the biller_notes button is labelled Archive; confirming the dialog it opens
        // finishes the detail with RESULT_OK.
        assertEquals(detail.getString(R.string.archive), Market.text(detail, R.id.biller_notes));
        Market.click(detail, R.id.biller_notes);
        confirm();
        TestBackend.waitFor(detail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }

    @Test
    public void notifyMemberWhileTripIsUnderWay() {
        open("t6", false, "Eve Gray");
        // On a trip under way the notify button is visible; confirming it must end in the SMS
        // toast naming the member and number.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.notify1).getVisibility());
        Market.click(detail, R.id.notify1);
        confirm();
        Market.waitForToast("SMS sent to Eve Gray at +12125550205");
    }

    @Test
    public void billerNoteOnFinishedTrip() {
        open("t4", false, "Alice Brown");
        // On a finished trip the same button is labelled biller notes and opens
        // BillerNotesActivity instead of archiving.
        assertEquals(detail.getString(R.string.biller_notes), Market.text(detail, R.id.biller_notes));
        Market.click(detail, R.id.biller_notes);
        Intent notesIntent = Market.next(detail, BillerNotesActivity.class);
        BillerNotesActivity notes = Market.open(notesIntent, BillerNotesActivity.class);

        // Sending with an empty message only sets an error on the field; hold_for_later needs no
        // text and finishes with RESULT_OK.
        Market.click(notes, R.id.bt_send);
        assertEquals("Write some text to proceed!", ((EditText) notes.findViewById(R.id.query_message)).getError());
        Market.click(notes, R.id.hold_for_later);
        TestBackend.waitFor(notes::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(notes).getResultCode());

        // Robolectric does not pass the child's result back on its own, so it is delivered by
        // hand; the detail then shows the new note under its Biller Notes heading.
        shadowOf(detail).receiveResult(notesIntent, Activity.RESULT_OK, null);
        TestBackend.waitFor(() -> Market.text(detail, R.id.note).contains("Biller Notes:\nPat Dispatcher: Hold For Later"));
    }

    @Test
    public void editOdometersAndSignatureOfFinishedTrip() {
        open("t4", false, "Alice Brown");
        // stop_odomerter shows the stored stop reading before the edit, so the later 1215 proves
        // the edit reached the detail.
        assertEquals("1211", Market.text(detail, R.id.stop_odomerter));
        Market.click(detail, R.id.edit_odometer_layout);
        Intent editIntent = Market.next(detail, EditOdometerActivity.class);
        EditOdometerActivity edit = Market.open(editIntent, EditOdometerActivity.class);
        ((EditText) edit.findViewById(R.id.odometer_stop)).setText("1215");
        Market.click(edit, R.id.save);
        // The editor's own result code and intent are forwarded unchanged, so whatever it put in
        // the result is what the detail receives.
        shadowOf(detail).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        TestBackend.waitFor(() -> "1215".equals(Market.text(detail, R.id.stop_odomerter)));

        Market.click(detail, R.id.update_sign);
        Intent signIntent = Market.next(detail, UpdateSignatureActivity.class);
        // The signature screen gets the trip id in the data1 extra.
        assertEquals("t4", signIntent.getStringExtra("data1"));
        UpdateSignatureActivity sign = Market.open(signIntent, UpdateSignatureActivity.class);
        View pad = sign.findViewById(R.id.signature);
        // One stroke drawn as down at (10,10), move to (60,40) and up at (90,50), with event times
        // 0, 20 and 40 ms after t, gives the pad a signature before submit; the final 0 is the
        // meta state.
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 90, 50, 0));
        // The facility option is tapped before submit; the screen finishing with RESULT_OK shows
        // the signature was accepted.
        Market.click(sign, R.id.facility);
        Market.click(sign, R.id.submit);
        TestBackend.waitFor(sign::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(sign).getResultCode());
    }

    @Test
    public void pickupModeCopiesCallsAndNavigates() {
        open("t9", true, "Hank Brown");
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);

        // Tapping the phone both starts an ACTION_DIAL intent and copies the number to the
        // clipboard; the number is passed as the failure message so a mismatch shows it.
        Market.click(detail, R.id.phone_container);
        assertEquals(Intent.ACTION_DIAL, shadowOf(detail).getNextStartedActivity().getAction());
        String phone = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(phone, phone.startsWith("+1212"));
        Market.click(detail, R.id.dropoff_layout);
        // Tapping the drop-off copies exactly the text shown in drop_to.
        assertEquals(Market.text(detail, R.id.drop_to), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // A short tap only shows a hint toast; the long press is what opens the navigation
        // chooser.
        Market.click(detail, R.id.im1);
        assertEquals("Long press to open navigation options!", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.im1).performLongClick();
        // Idling the main looper lets the fragment transaction run, so the chooser can then be
        // found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment chooser = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("navi_dialog");
        chooser.getView().findViewById(R.id.googlemaps_btn).performClick();
        Uri nav = shadowOf(detail).getNextStartedActivity().getData();
        // The Google Maps choice starts a google.navigation intent whose query begins with the
        // trip's latitude.
        assertTrue(nav.toString(), nav.toString().startsWith("google.navigation:q=40.7"));
    }

    /**
     * Pickup mode on the driver's device: the route through the directions stand-in, the car
     * following the location service's fixes, and my-location centring on it.
     */
    @Test
    public void pickupMapRoutesFollowsTheCarAndCentresOnIt() {
        Market.gpsService();
        ShadowLocationManager device = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        // The device fix is set before open so the car marker starts at it.
        device.simulateLocation(fix(40.7484, -73.9857));
        open("t9", true, "Hank Brown");
        GoogleMap map = map();

        // the car at the device's fix, the drop-off and pickup pins; the route car -> pickup -> drop-off
        Market.click(detail, R.id.map_btn);
        // Two polylines means both legs are drawn: the car to the pickup, then the pickup to the
        // drop-off.
        TestBackend.waitFor(() -> map.getPolylines().size() == 2);
        LatLng car = new LatLng(40.7484, -73.9857), pickup = new LatLng(40.7527, -73.9772), drop = new LatLng(40.7392, -73.9755);
        // Markers come in the order car, drop-off, pickup, while the polylines run car to pickup
        // to drop-off.
        assertEquals(Arrays.asList(car, drop, pickup), Arrays.asList(map.getMarkers().get(0).getPosition(),
                map.getMarkers().get(1).getPosition(), map.getMarkers().get(2).getPosition()));
        assertEquals(Arrays.asList(car, pickup), map.getPolylines().get(0).getPoints());
        assertEquals(Arrays.asList(pickup, drop), map.getPolylines().get(1).getPoints());

        // the service's next fix moves the car; my-location centres the camera on it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        device.simulateLocation(fix(40.7500, -73.9800));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(40.75, map.getMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals(-73.98, map.getMarkers().get(0).getPosition().longitude, 1e-9);
        Market.click(detail, R.id.my_location);
        // my_location moves the camera target onto the car's latest position, compared exactly as
        // a LatLng.
        assertEquals(new LatLng(40.75, -73.98), map.getCameraPosition().target);
    }

    /**
     * Builds a GPS fix with 5 m accuracy. Android counts a Location as complete only with its
     * provider, time, accuracy and elapsed-realtime nanos set, which is why each one is filled in.
     */
    private static Location fix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis() + SystemClock.elapsedRealtime());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return fix;
    }

    /**
     * Finds the SupportMapFragment nested in the container fragment's child manager and waits for
     * getMapAsync's callback. The one-element array lets the lambda store the map, since a
     * captured local must be effectively final. If the container holds no fragment, this throws
     * NullPointerException.
     */
    private GoogleMap map() {
        Fragment fragment = detail.getSupportFragmentManager().findFragmentById(R.id.container);
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) fragment.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        TestBackend.waitFor(() -> map[0] != null);
        return map[0];
    }
}
