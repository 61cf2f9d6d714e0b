/*
 * Runs two signature-only trips end to end against the test backend and checks where the signed
 * finish leads. finishSigned() walks the trip screen through arrived, start and end, closes it,
 * then rates, signs and confirms on the signature screen and returns the intent that follows. The
 * private trip t23 must lead to the invoice request, whose button opens the invoice email screen
 * for t23. The assisted trip t24 must lead to the return assistance screen showing the member,
 * whose call button dials the member's cell.
 */
package driver.cab.com.fares;

import static driver.cab.com.fares.Fares.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.RatingBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import driver.cab.com.DynamicFareModule.ui.RequestInvoiceActivity;
import driver.cab.com.DynamicFareModule.ui.ReturnAssistanceActivity;
import driver.cab.com.R;
import driver.cab.com.testing.TestBackend;
import driver.cab.com.ui.RequestTripInvoiceActivity;

/** Where the signed finish of a signature-only trip leads: sam's private trip t23 and assisted trip t24. */
@RunWith(RobolectricTestRunner.class)
public class SignatureRoutingTest extends Fares {

    /** Arrived, start, end on the trip screen, then a rated and signed finish; returns the next screen. */
    private static Intent finishSigned(String id) {
        // openTrip launches the screen and idles two seconds, so it is the live screen that is
        // polled below.
        ActivityController<Activity> trip = Fares.openTrip(id);
        Activity screen = trip.get();
        // Each wait is on the status button's label, which changes only once the previous step is
        // accepted.
        TestBackend.waitFor(() -> Fares.text(screen, R.id.job_status_btn).equals(screen.getString(R.string.arrived)));
        screen.findViewById(R.id.job_status_btn).performClick();
        TestBackend.waitFor(() -> Fares.text(screen, R.id.job_status_btn).equals(screen.getString(R.string.start_trip)));
        // The start step is taken with the swipe button, not the status button.
        screen.findViewById(R.id.swipe_btn).performClick();
        TestBackend.waitFor(() -> Fares.text(screen, R.id.job_status_btn).equals(screen.getString(R.string.end_trip)));
        screen.findViewById(R.id.job_status_btn).performClick();
        // Confirms the end-of-trip dialog; the screen then finishes and starts the signature
        // screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        TestBackend.waitFor(screen::isFinishing);
        // The trip screen is torn down before the signature screen is launched, so it does not run
        // beside it.
        trip.pause().stop().destroy();

        ActivityController<Activity> signature = Fares.launch(shadowOf(screen).getNextStartedActivity());
        Activity sig = signature.get();
        ((RatingBar) sig.findViewById(R.id.rating_bar)).setRating(5);
        Fares.memberSigns(sig);
        idle(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        TestBackend.waitFor(sig::isFinishing);
        signature.pause().stop().destroy();
        // The intent left by the signature screen is the destination under test.
        return shadowOf(sig).getNextStartedActivity();
    }

    @Test
    public void privateTripAsksForTheInvoiceAndAssistedTripOffersTheMembersCall() throws Exception {
        // Signs the driver in against the backend, so both trips load from the server.
        TestBackend.online("sam@example.com", "driver789");
        Intent next = finishSigned("t23");
        assertEquals(RequestInvoiceActivity.class.getName(), next.getComponent().getClassName());
        Activity invoice = Fares.start(next);
        invoice.findViewById(R.id.request_invoice_btn).performClick();
        Intent email = shadowOf(invoice).getNextStartedActivity();
        assertEquals(RequestTripInvoiceActivity.class.getName(), email.getComponent().getClassName());
        // The email screen is told which trip to invoice through "jobId".
        assertEquals("t23", email.getStringExtra("jobId"));

        // a company trip whose dispatch asks for trip assistance: the member's cell ("N/A" contact skipped)
        next = finishSigned("t24");
        assertEquals(ReturnAssistanceActivity.class.getName(), next.getComponent().getClassName());
        Activity assist = Fares.start(next);
        assertEquals("Jack Stone", Fares.text(assist, R.id.member_name));
        assist.findViewById(R.id.call_btn).performClick();
        // The call intent's data is a tel: URI with the member's number in international form.
        assertEquals("tel:+12125550210", shadowOf(assist).getNextStartedActivity().getDataString());
    }
}
