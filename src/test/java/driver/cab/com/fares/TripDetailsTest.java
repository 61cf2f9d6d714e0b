/*
 * Runs the trip details screen against the test server, signing in before each test. The details
 * helper opens the screen the way the trip history does, and it returns only once the total shows
 * the "$ " prefix, so every test starts from a loaded invoice. The tests edit the wait time and
 * check that it survives a fresh load, and replace the signature through the signature pad. They
 * also send the invoice, open support, and check that a fee fixed on the device for an upfront
 * trip is the total the server later shows.
 */
package driver.cab.com.fares;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import driver.cab.com.R;
import driver.cab.com.sockets.FixBugListener;
import driver.cab.com.sockets.WebIO;
import driver.cab.com.testing.TestBackend;
import driver.cab.com.ui.ChatActivity;
import driver.cab.com.ui.RequestTripInvoiceActivity;
import driver.cab.com.utils.ActivityUtils;

/** The details of maria's finished trip A-0980 (t22): wait time and signature edits, invoice and support. */
@RunWith(RobolectricTestRunner.class)
public class TripDetailsTest extends Fares {

    @Before
    public void setUp() throws Exception {
        TestBackend.online("maria@example.com", "driver456");
    }

    /** The details as the trip history opens them, once the server's invoice is shown. */
    private static FragmentActivity details() {
        // A bare activity serves only as the starting point whose next started intent is the
        // details screen.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtils.startCompanyReceiptActivity(host, "t22", "assigned");
        FragmentActivity details = Fares.start(shadowOf(host).getNextStartedActivity());
        // The "$ " prefix on the total marks that the server's invoice has been shown.
        TestBackend.waitFor(() -> Fares.text(details, R.id.my_trip_total).startsWith("$ "));
        return details;
    }

    @Test
    public void waitTimeEditIsKeptByTheServer() {
        FragmentActivity details = details();
        details.findViewById(R.id.update_wait_time).performClick();
        // Pending fragment transactions run first, otherwise the dialog added by the click could
        // not yet be found by its tag.
        details.getSupportFragmentManager().executePendingTransactions();
        View dialog = ((DialogFragment) details.getSupportFragmentManager().findFragmentByTag("wait_time_dialog")).getView();
        ((EditText) dialog.findViewById(R.id.wait_time_et)).setText("15");
        // A one-element array lets the listener lambda record the server's reply.
        String[] reply = new String[1];
        FixBugListener saved = json -> reply[0] = json;
        // The listener is added before OK is pressed so that the reply cannot arrive unheard, and
        // it is removed afterwards so that it does not outlive the test.
        WebIO.getInstance().addEvent("updateTripOdometer", saved);
        dialog.findViewById(R.id.ok_btn).performClick();
        assertEquals("15", Fares.text(details, R.id.add_wait_time));
        TestBackend.waitFor(() -> reply[0] != null);
        WebIO.getInstance().remove("updateTripOdometer", saved);

        // A second, fresh load of the details shows that the value came back from the server, not
        // only from the dialog's local update.
        assertEquals("15", Fares.text(details(), R.id.add_wait_time));
    }

    @Test
    public void aNewSignatureIsShownInPlaceOfTheFare() {
        Activity details = details();
        details.findViewById(R.id.update_sign).performClick();
        ShadowActivity.IntentForResult forSign = shadowOf(details).getNextStartedActivityForResult();
        Activity pad = Fares.start(forSign.intent);
        // Submitting before a signer type is picked and a signature is drawn leaves the pad open.
        pad.findViewById(R.id.submit).performClick();
        assertFalse(pad.isFinishing());
        pad.findViewById(R.id.facility).performClick();
        Fares.sign(pad.findViewById(R.id.signature));
        pad.findViewById(R.id.submit).performClick();
        TestBackend.waitFor(pad::isFinishing);

        // The pad's result is handed to the details screen by hand, because the test drives both
        // activities itself.
        shadowOf(details).receiveResult(forSign.intent, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
        TestBackend.waitFor(() -> Fares.text(details, R.id.sign_type).equals("Facility Signature"));
        assertEquals(View.VISIBLE, details.findViewById(R.id.signature_layout_card).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.fare_breakdown).getVisibility());
    }

    @Test
    public void invoiceIsEmailedAndSupportOpensForTheTrip() {
        Activity details = details();
        details.findViewById(R.id.my_trip_email_invoice).performClick();
        Intent email = shadowOf(details).getNextStartedActivity();
        assertEquals(RequestTripInvoiceActivity.class.getName(), email.getComponent().getClassName());
        assertEquals("t22", email.getStringExtra("jobId"));
        Activity invoice = Fares.start(email);
        ((EditText) invoice.findViewById(R.id.email)).setText("billing@");
        invoice.findViewById(R.id.send).performClick();
        TestBackend.waitFor(() -> "Error: Enter a valid email address".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) invoice.findViewById(R.id.email)).setText("billing@example.com");
        invoice.findViewById(R.id.send).performClick();
        TestBackend.waitFor(() -> "Invoice sent to billing@example.com".equals(ShadowToast.getTextOfLatestToast()));

        details.findViewById(R.id.my_trip_conect_support).performClick();
        Intent support = shadowOf(details).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), support.getComponent().getClassName());
        assertEquals("t22", support.getStringExtra("id"));
        assertTrue(support.getBooleanExtra("ssxr", false));
        assertEquals(details.getString(R.string.messanger), support.getStringExtra("subject"));
    }

    @Test
    public void aFareFixedOnTheDeviceStaysTheTripsFare() {
        // maria's trip A-1004 (t6), finished offline at an upfront price, is synced from the active trips
        Fares.storedOfflineTrip("t6", "finished", ",\"isUpFront\":true,\"jobFareDetail\":{\"jobFee\":27.5}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtils.startActiveTripsScreen(host);
        Fares.start(shadowOf(host).getNextStartedActivity());
        // The stored copy disappearing marks that the active trips screen has synced the offline
        // trip.
        TestBackend.waitFor(() -> Fares.storedOrNull("t6") == null);

        ActivityUtils.startCompanyReceiptActivity(host, "t6", "assigned");
        Activity details = Fares.start(shadowOf(host).getNextStartedActivity());
        TestBackend.waitFor(() -> Fares.text(details, R.id.my_trip_total).startsWith("$ "));
        // The server's total matches the 27.5 fee fixed on the device, shown with two decimals.
        assertEquals("$ 27.50", Fares.text(details, R.id.my_trip_total));
    }
}
