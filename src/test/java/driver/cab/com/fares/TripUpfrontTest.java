/*
 * Walks trip "t6" from arrived through start to the end-trip state, waiting each time on the label
 * of the status button. Then it taps up_fornt and builds the price screen from the intent started
 * for result. That screen opens with a fare of at least 12; the test enters 25, confirms, waits
 * for it to finish and hands its result back to the trip screen by hand, since Robolectric does
 * not pass results between activities built separately. The trip must then show the finish_only
 * label and "$25.00", and finishing it must open FeedBackActivity with fare "25.0".
 */
package driver.cab.com.fares;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import driver.cab.com.R;
import driver.cab.com.testing.TestBackend;
import driver.cab.com.ui.FeedBackActivity;

/** A started trip turned into a fixed-price (upfront) trip, then finished at that price. */
@RunWith(RobolectricTestRunner.class)
public class TripUpfrontTest extends Fares {

    @Test
    public void anUpfrontPriceReplacesTheMeterAndFinishesTheTrip() throws Exception {
        TestBackend.online("maria@example.com", "driver456");
        Activity screen = Fares.openTrip("t6").get();
        TestBackend.waitFor(() -> Fares.text(screen, R.id.job_status_btn).equals(screen.getString(R.string.arrived)));
        screen.findViewById(R.id.job_status_btn).performClick();
        TestBackend.waitFor(() -> Fares.text(screen, R.id.job_status_btn).equals(screen.getString(R.string.start_trip)));
        // Starting the trip goes through swipe_btn, not the status button used for arrival.
        screen.findViewById(R.id.swipe_btn).performClick();
        TestBackend.waitFor(() -> Fares.text(screen, R.id.job_status_btn).equals(screen.getString(R.string.end_trip)));

        screen.findViewById(R.id.up_fornt).performClick();
        ShadowActivity.IntentForResult forPrice = shadowOf(screen).getNextStartedActivityForResult();
        Activity price = Fares.start(forPrice.intent);
        EditText fare = price.findViewById(R.id.fare_et);
        // the local quote comes first: at least the minimum fare
        assertTrue(Double.parseDouble(fare.getText().toString()) >= 12);
        fare.setText("25");
        price.findViewById(R.id.confirm_btn).performClick();
        TestBackend.waitFor(price::isFinishing);
        // The result code and intent the price screen set are read from its shadow and replayed on
        // the trip screen for the same request.
        shadowOf(screen).receiveResult(forPrice.intent, shadowOf(price).getResultCode(), shadowOf(price).getResultIntent());
        TestBackend.waitFor(() -> Fares.text(screen, R.id.job_status_btn).equals(screen.getString(R.string.finish_only)));
        assertEquals("$25.00", Fares.text(screen, R.id.upfornt_lable));

        screen.findViewById(R.id.job_status_btn).performClick();
        // Finishing asks for confirmation; the screen only finishes after ok_btn in the latest
        // dialog is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        TestBackend.waitFor(screen::isFinishing);
        Intent feedback = shadowOf(screen).getNextStartedActivity();
        assertEquals(FeedBackActivity.class.getName(), feedback.getComponent().getClassName());
        // The fare extra is the double as a string, so 25 arrives as "25.0", while the label above
        // shows it as "$25.00".
        assertEquals("25.0", feedback.getStringExtra("fare"));
    }
}
