/*
 * Tests the vehicle check a driver goes through on the day's first Start on the trip detail
 * screen. open launches the detail screen the way the app does and waits for the trip id. start
 * presses Start and returns the vehicle dialog raised by the server's fleet answer. scan feeds a
 * vehicle code through DecoderActivity back to the detail screen. After a scan the checklist
 * dialog must follow, the profile must hold the new vehicle number, and "last_date" must be set to
 * now; a skip leaves "last_date" at 0.
 */
package driver.cab.com.trips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import driver.cab.com.R;
import driver.cab.com.testing.TestBackend;
import driver.cab.com.ui.AssignTripDetailActivity;
import driver.cab.com.ui.DecoderActivity;
import driver.cab.com.utils.ActivityUtils;
import driver.cab.com.utils.SharedPrefers;
import driver.cab.com.utils.UserData;

/** The vehicle confirmation before the day's first start: skip, change the vehicle, or choose one when none is on record. */
@RunWith(RobolectricTestRunner.class)
public class DailyFleetTest extends Trips {

    private final Application app = RuntimeEnvironment.getApplication();
    private AssignTripDetailActivity activity;

    /**
     * ActivityUtils queues the start on the application, so its intent is taken from the
     * application's shadow to build the activity.
     */
    private void open(String id, String tripId) {
        ActivityUtils.startAssignJobDetail(app, id, false);
        activity = Trips.start(AssignTripDetailActivity.class, shadowOf(app).getNextStartedActivity());
        TestBackend.waitFor(() -> ((TextView) activity.findViewById(R.id.trip_Id)).getText().toString().equals("Trip ID: " + tripId));
    }

    /** Presses Start and returns the vehicle dialog that the server's current-fleet answer brings up. */
    private DialogFragment start(String tag) {
        activity.findViewById(R.id.okay).performClick();
        // The vehicle dialogs are platform DialogFragments, so they are found in
        // getFragmentManager, not in the support manager that holds the checklist.
        TestBackend.waitFor(() -> activity.getFragmentManager().findFragmentByTag(tag) != null);
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    /** The scanner screen reads this vehicle code; the fleet request follows and then the checklist. */
    private void scan(String code) {
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        DecoderActivity decoder = Trips.start(DecoderActivity.class, intent);
        ((EditText) decoder.findViewById(R.id.code)).setText(code);
        decoder.findViewById(R.id.done).performClick();
        // The scanner's result is handed back by hand, against the intent the detail screen
        // started for a result.
        shadowOf(activity).receiveResult(intent, shadowOf(decoder).getResultCode(), shadowOf(decoder).getResultIntent());
        TestBackend.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("checklist_dialog") != null);
        assertEquals("NEM-103", UserData.getProfileInfo(app).getDriverCarNumber());
        // A last_date within one minute of now shows the confirmation was recorded at this Start.
        assertTrue(System.currentTimeMillis() - SharedPrefers.getLong(app, "last_date", 0) < 60_000);
    }

    @Test
    public void skipAsksAgainAtTheNextStartAndChangeTakesTheScannedVehicle() throws Exception {
        Trips.driver();
        open("t2", "A-1002");
        start("vehicle_dialog_two").getView().findViewById(R.id.skip_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A default of -1 would show that the value was never written, so reading 0 means the skip
        // stored 0 and the next Start asks again.
        assertEquals(0, SharedPrefers.getLong(app, "last_date", -1));
        assertNull(activity.getFragmentManager().findFragmentByTag("vehicle_dialog_two"));
        // A skip must not open the scanner.
        assertNull(shadowOf(activity).getNextStartedActivity());
        start("vehicle_dialog_two").getView().findViewById(R.id.change_btn).performClick();
        scan("f3");
    }

    @Test
    public void withoutAVehicleOnRecordTheDriverChoosesOne() throws Exception {
        Trips.dispatcher(); // drives too, and holds no vehicle
        open("t10", "A-1005");
        activity.findViewById(R.id.okay).performClick(); // accept the offer first
        // The button reads "Start" only once acceptance has finished, and only then does pressing
        // it lead to the vehicle check.
        TestBackend.waitFor(() -> ((TextView) activity.findViewById(R.id.okay)).getText().toString().equals("Start"));
        // With no vehicle on record the plain "vehicle_dialog" appears, offering choose in place
        // of skip and change.
        start("vehicle_dialog").getView().findViewById(R.id.choose_btn).performClick();
        scan("f3");
    }
}
