/*
 * Checks two features of a trip in progress that the trip screen loads from the test backend. A
 * note written by the dispatch user appears in the notes dialog, and the SOS dialog's call-company
 * button opens the dialer with the company's number. Both tests use the screen only after loaded
 * has seen the trip stored locally.
 */
package driver.cab.com.fares;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import driver.cab.com.R;
import driver.cab.com.testing.TestBackend;
import io.socket.client.Socket;

/** maria's trip in progress (t6) and her company: the office's notes and phone. */
@RunWith(RobolectricTestRunner.class)
public class TripScreenCompanyTest extends Fares {

    /**
     * openTrip returns the screen at once, but the trip arrives from the backend later; waiting
     * for the stored copy makes the clicks below act on the loaded trip.
     */
    private static Activity loaded(String id) throws Exception {
        TestBackend.online("maria@example.com", "driver456");
        Activity screen = Fares.openTrip(id).get();
        TestBackend.waitFor(() -> Fares.storedOrNull(id) != null);
        return screen;
    }

    @Test
    public void notesShowWhatTheOfficeWroteOnTheTrip() throws Exception {
        String token = TestBackend.signIn(Fares.ctx(), "dispatch@example.com", "dispatch123").getAuthToken();
        Socket office = TestBackend.device(token);
        JSONObject note = new JSONObject().put("assignId", "t6").put("companyNote", "Ring the bell twice");
        // The note is written through a separate socket signed in as the dispatch user, which is
        // closed before the screen opens, so the screen can only get the note from the trip it
        // loads.
        assertTrue(TestBackend.request(office, "updateAssignedTrip", note).getBoolean("success"));
        office.close();

        Activity screen = loaded("t6");
        screen.findViewById(R.id.notes).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.notes), ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("Ring the bell twice", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void sosCallCompanyDialsTheOffice() throws Exception {
        FragmentActivity screen = (FragmentActivity) loaded("t6");
        screen.findViewById(R.id.sos).performClick();
        // Showing a DialogFragment is a pending transaction; running it now lets findFragmentByTag
        // find the dialog.
        screen.getSupportFragmentManager().executePendingTransactions();
        DialogFragment sos = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("sos_dialog");
        sos.getView().findViewById(R.id.call_company).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+12125550100", dial.getDataString());
    }
}
