/*
 * Checks the driver's trip detail screen against the test backend. Each test signs in, opens a
 * trip by id through ActivityUtils and waits for the trip id label, then clicks and inspects
 * dialogs, started intents, the clipboard, the map and toasts. Trip t1 shows as an offer with
 * Accept and Reject, while t2 shows as accepted with Start and Cancel. Each open call replaces the
 * activity field, and Trips.closeAll ends every screen after each test. Dialogs are found by
 * fragment tag after the main looper is idled, because their transactions run as posted work.
 */
package driver.cab.com.trips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.AlarmClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import driver.cab.com.R;
import driver.cab.com.event.UpdateLocation;
import driver.cab.com.testing.TestBackend;
import driver.cab.com.ui.AssignTripDetailActivity;
import driver.cab.com.ui.AssignDriverListActivity;
import driver.cab.com.ui.CompanyDriverOnWayActivity;
import driver.cab.com.utils.ActivityUtils;
import driver.cab.com.utils.SharedPrefers;
import io.socket.client.Socket;

import java.util.Calendar;

/** The trip detail screen of a driver, opened as the list or a notification opens it. */
@RunWith(RobolectricTestRunner.class)
public class TripDetailTest extends Trips {

    private final Application app = RuntimeEnvironment.getApplication();
    private AssignTripDetailActivity activity;

    @Before
    public void signIn() throws Exception {
        // Resets the backend and signs in the default driver before each test; a test may sign in
        // another user before it opens a trip.
        Trips.driver();
    }

    /** Opens the detail of a trip through ActivityUtils and waits for its data. */
    private void open(String id, String tripId) {
        // The helper's intent is read back from the application's started-activity queue and
        // launched with Trips.start, so the screen gets the same extras it gets in the app.
        ActivityUtils.startAssignJobDetail(app, id, false);
        Intent intent = shadowOf(app).getNextStartedActivity();
        activity = Trips.start(AssignTripDetailActivity.class, intent);
        // The other fields are read only after this label matches, since the data arrives
        // asynchronously.
        TestBackend.waitFor(() -> text(R.id.trip_Id).equals("Trip ID: " + tripId));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idling runs the work the click posted, such as showing dialogs and committing fragment
        // transactions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View dialog(String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the dialog window's root view; a wrong tag gives null and a NullPointerException
        // here.
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog()
                .getWindow().getDecorView();
    }

    @Test
    public void offeredTripShowsDetailsWithAcceptAndReject() {
        open("t1", "A-1001");
        assertEquals("Alice Brown", text(R.id.name));
        assertEquals("Penn Station, New York", text(R.id.pick_from));
        assertEquals("NYU Langone, 550 1st Ave", text(R.id.drop_to));
        assertEquals("Accept", text(R.id.okay));
        assertEquals("Reject", text(R.id.cancel));
    }

    @Test
    public void acceptTurnsTheOfferIntoAStartableTrip() {
        open("t1", "A-1001");
        click(R.id.okay);
        // Accepting is asynchronous, and the same two buttons are relabelled Start and Cancel.
        TestBackend.waitFor(() -> text(R.id.okay).equals("Start"));
        assertEquals("Cancel", text(R.id.cancel));
    }

    @Test
    public void rejectAsksDropReasonAndLeavesWhenServerCancels() {
        open("t1", "A-1001");
        click(R.id.cancel);
        dialog("drop_fwd_dialog").findViewById(R.id.reason2).performClick();
        // The activity finishing is the sign that the reject went through as a cancel.
        TestBackend.waitFor(() -> activity.isFinishing());
    }

    @Test
    public void otherReasonNeedsTextThenCancelsWithIt() {
        open("t1", "A-1001");
        click(R.id.cancel);
        // The fourth reason opens a second dialog for free text instead of cancelling at once.
        dialog("drop_fwd_dialog").findViewById(R.id.reason4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment other = null;
        // That dialog is found by its class because it is not looked up by a tag.
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof driver.cab.com.dialog.CancelOtherResionDialog) other = (DialogFragment) f;
        }
        View view = other.getView();
        view.findViewById(R.id.support_submit).performClick();
        // Submitting with an empty message sets an error on the field and keeps the screen open.
        assertNotNull(((EditText) view.findViewById(R.id.support_message)).getError());
        assertTrue(!activity.isFinishing());
        ((EditText) view.findViewById(R.id.support_message)).setText("Car broke down");
        view.findViewById(R.id.support_submit).performClick();
        TestBackend.waitFor(() -> activity.isFinishing());
    }

    @Test
    public void cancelOfAcceptedTripGoesToSignatureWithReason() {
        open("t2", "A-1002");
        assertEquals("Cancel", text(R.id.cancel));
        click(R.id.cancel);
        // The screen for a trip already accepted shows a different reason dialog, and its sixth
        // reason starts no screen.
        dialog("cancel_Job_dialog").findViewById(R.id.reason6).performClick(); // don't cancel
        assertNull(shadowOf(activity).getNextStartedActivity());
        click(R.id.cancel);
        Button reason = dialog("cancel_Job_dialog").findViewById(R.id.reason1);
        reason.performClick();
        // The chosen reason starts the next screen with the trip id in data1 and the pressed
        // button's text in key_reason.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("t2", next.getStringExtra("data1"));
        assertEquals(reason.getText().toString(), next.getStringExtra("key_reason"));
    }

    @Test
    public void etaShowsServerDriveTime() {
        open("t1", "A-1001");
        click(R.id.get_eta);
        // Only the prefix is checked, because the drive time comes from the server's answer.
        TestBackend.waitFor(() -> text(R.id.eta).startsWith("ETA "));
    }

    @Test
    public void notifyMemberAfterConfirmSendsSms() {
        open("t1", "A-1001");
        click(R.id.notify1);
        android.app.Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.ok_btn).performClick();
        // The SMS goes out only after the confirm dialog's OK, and the toast names the member it
        // was sent to.
        TestBackend.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("SMS sent to Alice Brown"));
    }

    @Test
    public void phoneIsCopiedAndDialledAndAddressCopied() {
        open("t1", "A-1001");
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        click(R.id.phone_container);
        // A tap on the phone both copies the number and starts an intent with a tel: URI, and the
        // pickup navigate button then copies the pickup address.
        assertEquals("+12125550201", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("tel:+12125550201", shadowOf(app).getNextStartedActivity().getDataString());
        click(R.id.pickup_navigate);
        assertEquals("Penn Station, New York", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void longPressOnPickupOrDropOffersTheInstalledNavigationApps() {
        android.content.pm.PackageInfo waze = new android.content.pm.PackageInfo();
        waze.packageName = "com.waze";
        // Only a package named com.waze is installed, so the Waze button is offered and the Sygic
        // button below is GONE.
        shadowOf(app.getPackageManager()).installPackage(waze);
        open("t1", "A-1001");
        activity.findViewById(R.id.im1).performLongClick();
        dialog("navi_dialog").findViewById(R.id.googlemaps_btn).performClick();
        Intent nav = shadowOf(activity).getNextStartedActivity();
        // The pickup's coordinates go into a google.navigation URI with mode=d, and the intent is
        // pinned to the Maps package.
        assertEquals("google.navigation:q=40.7506,-73.9935&mode=d", nav.getDataString());
        assertEquals("com.google.android.apps.maps", nav.getPackage());
        activity.findViewById(R.id.im2).performLongClick();
        assertEquals(View.GONE, dialog("navi_dialog").findViewById(R.id.sygic_btn).getVisibility());
        dialog("navi_dialog").findViewById(R.id.waze_btn).performClick();
        // A long press on the drop puts the drop's coordinates into a waze URI with navigate=yes.
        assertEquals("waze://?ll=40.7421,-73.9739&navigate=yes", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void startAfterTodaysFleetShowsNotesThenOpensOnWayScreen() {
        // Setting last_date to now counts the day's fleet step as done, so Start goes straight to
        // the Notes dialog, unlike the first-start test below.
        SharedPrefers.saveLong(app, "last_date", System.currentTimeMillis());
        open("t2", "A-1002");
        click(R.id.okay);
        android.app.Dialog notes = ShadowDialog.getLatestDialog();
        assertEquals("Notes", ((TextView) notes.findViewById(R.id.title)).getText().toString());
        notes.findViewById(R.id.ok_btn).performClick();
        TestBackend.waitFor(() -> activity.isFinishing());
        Intent onWay = shadowOf(app).getNextStartedActivity();
        assertEquals(CompanyDriverOnWayActivity.class.getName(), onWay.getComponent().getClassName());
        assertEquals("t2", onWay.getStringExtra("jobId"));
        // A missing real_odometer extra would read as the default 0 and fail this check.
        assertEquals(42150, onWay.getIntExtra("real_odometer", 0));
    }

    @Test
    public void aTripEndedOnlineLetsTheDriverStartTheNext() {
        SharedPrefers.saveLong(app, "last_date", System.currentTimeMillis());
        open("t3", "A-1003");
        click(R.id.okay);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        TestBackend.waitFor(() -> activity.isFinishing());
        // The earlier trip runs its whole on-way flow: the status button reads arrived, a press
        // gives start trip, the swipe gives end trip, and ending needs a confirm before the screen
        // finishes.
        android.app.Activity trip = Trips.start(CompanyDriverOnWayActivity.class, shadowOf(app).getNextStartedActivity());
        TextView button = trip.findViewById(R.id.job_status_btn);
        TestBackend.waitFor(() -> button.getText().toString().equals(trip.getString(R.string.arrived)));
        button.performClick();
        TestBackend.waitFor(() -> button.getText().toString().equals(trip.getString(R.string.start_trip)));
        trip.findViewById(R.id.swipe_btn).performClick();
        TestBackend.waitFor(() -> button.getText().toString().equals(trip.getString(R.string.end_trip)));
        button.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        TestBackend.waitFor(trip::isFinishing);
        shadowOf(app).clearNextStartedActivities(); // its fare details

        // With the earlier trip ended, starting t2 must open the on-way screen again.
        open("t2", "A-1002");
        click(R.id.okay);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        TestBackend.waitFor(() -> activity.isFinishing());
        Intent onWay = shadowOf(app).getNextStartedActivity();
        // The null check turns a missing intent into an assertion failure instead of a
        // NullPointerException.
        assertEquals("t2", onWay == null ? null : onWay.getStringExtra("jobId"));
    }

    @Test
    public void acceptedPrivatePayTripOffersStart() throws Exception {
        // Signs a second driver in over the default one, and that driver's accepted private-pay
        // trip opens with Start.
        Trips.signIn("maria@example.com", "driver456");
        open("t21", "P-3002");
        assertEquals("Start", text(R.id.okay));
    }

    @Test
    public void firstStartOfTheDayConfirmsFleetThenChecklist() {
        open("t2", "A-1002");
        click(R.id.okay);
        // The fleet dialog is a platform DialogFragment, so it lives in getFragmentManager, while
        // the checklist lives in the support manager.
        TestBackend.waitFor(() -> activity.getFragmentManager().findFragmentByTag("vehicle_dialog_two") != null);
        android.app.DialogFragment fleet = (android.app.DialogFragment) activity.getFragmentManager().findFragmentByTag("vehicle_dialog_two");
        assertEquals("NEM-101", ((TextView) fleet.getView().findViewById(R.id.vehicle_number)).getText().toString());
        fleet.getView().findViewById(R.id.start_btn).performClick();
        TestBackend.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("checklist_dialog") != null);
        // Confirming the fleet stores the current time in last_date, and anything within a minute
        // counts as just now.
        assertTrue(System.currentTimeMillis() - SharedPrefers.getLong(app, "last_date", 0) < 60_000);
        assertNull(shadowOf(app).getNextStartedActivity()); // the driver presses Start again
        DialogFragment checklist = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("checklist_dialog");
        checklist.getView().findViewById(R.id.done_btn).performClick(); // nothing ticked: warning, stays
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(checklist.isAdded());
        // Ticking select all before Done lets the checklist close.
        checklist.getView().findViewById(R.id.select_all_layout).performClick();
        checklist.getView().findViewById(R.id.done_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!checklist.isAdded());
    }

    @Test
    public void reassignPicksAnotherDriverAndLeaves() {
        open("t2", "A-1002");
        click(R.id.reassign);
        // The picker is opened for a result, and the test hands that result back itself with
        // receiveResult.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        AssignDriverListActivity list = Trips.start(AssignDriverListActivity.class, pick);
        androidx.recyclerview.widget.RecyclerView drivers = list.findViewById(R.id.list);
        TestBackend.waitFor(() -> Trips.row(drivers, v -> "Maria Lopez".equals(
                ((TextView) v.findViewById(R.id.name)).getText().toString())) != null);
        Trips.row(drivers, v -> "Maria Lopez".equals(((TextView) v.findViewById(R.id.name)).getText().toString()))
                .findViewById(R.id.call).performClick();
        TestBackend.waitFor(list::isFinishing);
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(list).getResultCode());
        shadowOf(activity).receiveResult(pick, android.app.Activity.RESULT_OK, shadowOf(list).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // Receiving the OK result makes the detail screen finish.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mapTabDrawsRouteMyLocationAndOwnCar() {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(40.7484);
        here.setLongitude(-73.9857);
        here.setTime(System.currentTimeMillis());
        // A last known GPS fix is set before the screen opens, so the own-car marker and the route
        // from the car have a position.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        open("t1", "A-1001");
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container)
                .getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        click(R.id.map_btn);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.map_view).getVisibility());
        assertEquals(3, map[0].getMarkers().size()); // own car, pickup, drop
        TestBackend.waitFor(() -> map[0].getPolylines().size() >= 2); // car to pickup, pickup to drop
        click(R.id.my_location);
        // The my-location button centres the camera on the fix set above, compared within 1e-6.
        assertEquals(40.7484, map[0].getCameraPosition().target.latitude, 1e-6);
        Location moved = new Location(here);
        moved.setLatitude(40.7500);
        // A location update posted on the EventBus moves the own-car marker, and the new latitude
        // 40.75 is looked for among all markers.
        EventBus.getDefault().post(new UpdateLocation(moved));
        TestBackend.waitFor(() -> map[0].getMarkers().stream().anyMatch(m -> Math.abs(m.getPosition().latitude - 40.75) < 1e-6));
    }

    @Test
    public void alarmIsSetAnHourBeforeAPickupMoreThanAnHourAway() {
        ResolveInfo clock = new ResolveInfo();
        clock.activityInfo = new ActivityInfo();
        clock.activityInfo.packageName = "com.android.deskclock";
        clock.activityInfo.name = "com.android.deskclock.AlarmClock";
        // Registers a clock activity that resolves ACTION_SET_ALARM, so the app finds a handler
        // for the alarm intent.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(AlarmClock.ACTION_SET_ALARM), clock);
        open("t1", "A-1001"); // pickup in 90 minutes
        activity.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.edit).performClick();
        android.app.Dialog confirm = ShadowDialog.getLatestDialog();
        // With the pickup 90 minutes away and the alarm 60 minutes before it, the alarm should
        // fall about 30 minutes from now.
        assertTrue(((TextView) confirm.findViewById(R.id.message)).getText().toString().contains("60 minutes before"));
        confirm.findViewById(R.id.ok_btn).performClick();
        Intent alarm = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlarmClock.ACTION_SET_ALARM, alarm.getAction());
        assertEquals("Alice Brown", alarm.getStringExtra(AlarmClock.EXTRA_MESSAGE));
        Calendar due = Calendar.getInstance();
        due.add(Calendar.MINUTE, 30);
        int minutes = alarm.getIntExtra(AlarmClock.EXTRA_HOUR, -1) * 60 + alarm.getIntExtra(AlarmClock.EXTRA_MINUTES, -1);
        // floorMod over 1440 compares times of day across midnight: an alarm at 00:10 against a
        // due time of 23:59 gives 10 − 1439 → 11, and an alarm at 23:59 against 00:01 gives 1438,
        // so two minutes of slack either way passes.
        int off = Math.floorMod(minutes - due.get(Calendar.HOUR_OF_DAY) * 60 - due.get(Calendar.MINUTE), 1440);
        assertTrue("alarm off by " + off, off <= 2 || off >= 1438);
    }

    @Test
    public void dispatchersChangeIsPushedAndTheOpenTripReloads() throws Exception {
        open("t1", "A-1001");
        Socket dispatcher = Trips.otherDevice("dispatch@example.com", "dispatch123");
        // A second socket, signed in as the dispatcher, pushes a new origin for t1, and the open
        // screen reloads to show the new pickup.
        dispatcher.emit("updateAssignedTrip", new JSONObject().put("assignId", "t1")
                .put("jobOriginAddress", "Grand Central Terminal").put("jobOriginLatitude", 40.7527).put("jobOriginLongitude", -73.9772));
        TestBackend.waitFor(() -> text(R.id.pick_from).equals("Grand Central Terminal"));
    }
}
