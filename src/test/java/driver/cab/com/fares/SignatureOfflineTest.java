/*
 * Finishes trips that were ended offline on the signature screen and checks what it writes back to
 * the stored trip. The first test submits too early twice, getting the rating alert and then the
 * signature alert, then rates 4, has the member sign and confirms; the stored trip must be
 * finished, rated 4 and carry a member signature image before the main screen opens. The second
 * draws, clears the pad and skips: the trip is still finished, with an empty signature image.
 */
package driver.cab.com.fares;

import static driver.cab.com.fares.Fares.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.RatingBar;
import android.widget.TextView;

import com.github.gcacace.signaturepad.views.SignaturePad;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import driver.cab.com.DynamicFareModule.models.TripInfo;
import driver.cab.com.R;
import driver.cab.com.ui.MainScreenActivity;
import driver.cab.com.utils.ActivityUtils;

/** The signature at the end of a trip that ended offline. */
@RunWith(RobolectricTestRunner.class)
public class SignatureOfflineTest {

    @After
    public void tearDown() {
        Fares.reset();
    }

    /**
     * Reads the message of the latest dialog and dismisses it, so the next submit's dialog is the
     * one read next time.
     */
    private static String alert() {
        Dialog d = ShadowDialog.getLatestDialog();
        String text = ((TextView) d.findViewById(R.id.message)).getText().toString();
        d.dismiss();
        return text;
    }

    @Test
    public void submitNeedsRatingAndSignatureThenFinishesTheStoredTrip() {
        Fares.signedIn();
        Fares.storedOfflineTrip("j3", "completed", "");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtils.startCompanySignatureActivityNew(host, "j3", "priority", 0, false);
        Activity sig = Fares.start(shadowOf(host).getNextStartedActivity());

        sig.findViewById(R.id.submit).performClick();
        // The rating is checked before the signature, since neither is set yet.
        assertEquals("Please rate your experience with us today", alert());
        ((RatingBar) sig.findViewById(R.id.rating_bar)).setRating(4);
        // Lets the rating change be handled before submitting again.
        idle(1);
        sig.findViewById(R.id.submit).performClick();
        assertEquals("Please insert signatures first", alert());

        Fares.memberSigns(sig);
        idle(1);
        // The confirmation dialog's OK commits the finish.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        idle(1);

        TripInfo finished = Fares.stored("j3");
        assertEquals("finished", finished.getJobStatus());
        // The rating is compared with a small tolerance, since it is a floating-point value.
        assertEquals(4, finished.getRating(), 0.001);
        assertEquals("Member", finished.getSignatureType());
        // The stored image must be non-empty, so a finish that kept no drawing fails.
        assertFalse(finished.getSignatureImage().isEmpty());
        Intent next = shadowOf(sig).getNextStartedActivity();
        assertEquals(MainScreenActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(sig.isFinishing());
    }

    @Test
    public void missedMemberFinishesTheTripWithoutASignature() {
        Fares.signedIn();
        Fares.storedOfflineTrip("j11", "completed", "");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtils.startCompanySignatureActivityNew(host, "j11", "priority", 0, false);
        Activity sig = Fares.start(shadowOf(host).getNextStartedActivity());
        SignaturePad pad = sig.findViewById(R.id.signature);
        Fares.sign(pad);
        // Clear must wipe the drawn stroke, so the skip below runs with an empty pad.
        sig.findViewById(R.id.clear).performClick();
        assertTrue(pad.isEmpty());

        // Skipping, used when the member is missed, goes to the same confirmation as a signed
        // submit.
        sig.findViewById(R.id.skip_btn).performClick();
        idle(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        idle(1);
        TripInfo finished = Fares.stored("j11");
        assertEquals("finished", finished.getJobStatus());
        // The skipped signature is stored as an empty string.
        assertEquals("", finished.getSignatureImage());
        assertTrue(sig.isFinishing());
    }
}
