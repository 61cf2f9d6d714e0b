/*
 * Exercises the SOS dialog on the company trip screen. The test signs in, connects the socket
 * client and waits until it reports connected. It then starts the trip screen from a bare host
 * activity through the app's own launcher helper and picks the started screen up with
 * Reports.next. The SOS button is tapped again before each choice, and each time the dialog is
 * found by its fragment tag. The three choices are checked in turn: dial, cancel and report.
 */
package driver.cab.com.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import driver.cab.com.AccidentialReoprtingModule.IncidentReportActivity;
import driver.cab.com.R;
import driver.cab.com.sockets.WebIO;
import driver.cab.com.testing.TestBackend;
import driver.cab.com.ui.CompanyDriverOnWayActivity;
import driver.cab.com.utils.ActivityUtils;
import driver.cab.com.utils.SharedPrefers;

@RunWith(RobolectricTestRunner.class)
public class SosTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    /** The trip screen's SOS: 911 dials, "report" starts an accident report on this trip. */
    @Test
    public void sosDialsOrReportsOnTheTrip() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        TestBackend.signIn(RuntimeEnvironment.getApplication(), "maria@example.com", "driver456");
        WebIO.getInstance().connect();
        TestBackend.waitFor(() -> WebIO.getInstance().connected());
        // A plain activity is only the starting context here, because Reports.next reads the
        // intent that it started.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtils.startCompanyDriverOnWayScreen(host, "t6", "assigned", 0);
        CompanyDriverOnWayActivity trip = Reports.next(host, CompanyDriverOnWayActivity.class);

        sos(trip).findViewById(R.id.call_911).performClick();
        Intent dial = shadowOf(trip).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:911", dial.getDataString());

        sos(trip).findViewById(R.id.cancel_btn).performClick();
        // Pending transactions are run so the dismissed dialog's fragment is removed before the
        // tag lookup.
        trip.getSupportFragmentManager().executePendingTransactions();
        assertEquals(null, trip.getSupportFragmentManager().findFragmentByTag("sos_dialog"));

        sos(trip).findViewById(R.id.report).performClick();
        IncidentReportActivity report = Reports.next(trip, IncidentReportActivity.class);
        // The report screen must carry this trip's job id.
        assertEquals("t6", report.getIntent().getStringExtra("tag_job_id"));
        // Waits until the stored accidental report has an id, then checks that it belongs to trip
        // t6.
        TestBackend.waitFor(() -> SharedPrefers.getAccidentalReport(report).get_id() != null);
        assertEquals("t6", SharedPrefers.getAccidentalReport(report).getJobId());
    }

    /** Taps SOS and returns the emergency options dialog's view. */
    private static android.view.View sos(FragmentActivity trip) {
        // Running pending transactions makes the dialog fragment findable by tag right after the
        // tap, and the assert fails if no dialog was shown.
        trip.findViewById(R.id.sos).performClick();
        trip.getSupportFragmentManager().executePendingTransactions();
        DialogFragment dialog = (DialogFragment) trip.getSupportFragmentManager().findFragmentByTag("sos_dialog");
        assertFalse(dialog == null);
        return dialog.getView();
    }
}
