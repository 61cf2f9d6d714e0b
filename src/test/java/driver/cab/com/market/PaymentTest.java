/*
 * Tests PaymentActivity as a signed-in driver: adding a card through the Braintree drop-in, and
 * validating the bank account form. addCard taps the button, waits for the drop-in launch that
 * Robolectric records once the server answers, checks its target and returns the intent. The test
 * then answers that intent by hand with receiveResult. An unpaid answer leaves the card status
 * unchanged; a RESULT_OK carrying PaidResult changes it to show the card's last digits.
 */
package driver.cab.com.market;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.braintreepayments.api.dropin.DropInActivity;
import com.braintreepayments.api.dropin.DropInResult;
import com.braintreepayments.api.models.PaymentMethodNonce;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import driver.cab.com.R;
import driver.cab.com.testing.TestBackend;
import driver.cab.com.ui.fragments.PaymentActivity;

/** The home screen's payment button: card through the Braintree drop-in, bank account. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    /**
     * A new screen is opened before each test, so card status starts at "No card on file".
     */
    private PaymentActivity screen;

    /** A drop-in result with a card, made here: the stand-in drop-in itself always answers unpaid. */
    private static class PaidResult extends DropInResult {
        @Override
        public PaymentMethodNonce getPaymentMethodNonce() {
            return new PaymentMethodNonce("fake-valid-nonce", "ending in 1111") {
            };
        }
    }

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Before
    public void open() throws Exception {
        Market.driver();
        screen = Market.open(new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class), PaymentActivity.class);
    }

    /** Taps "add card" and waits for the drop-in that the server's answer opens. */
    private Intent addCard() {
        Market.click(screen, R.id.add_card);
        // peek waits without consuming; get then consumes the entry, so a second addCard sees only
        // its own launch.
        TestBackend.waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        Intent dropIn = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(DropInActivity.class.getName(), dropIn.getComponent().getClassName());
        return dropIn;
    }

    @Test
    public void cardIsAddedOnlyWhenTheDropInPays() {
        assertEquals("No card on file", Market.text(screen, R.id.card_status));
        Intent dropIn = addCard();
        // The drop-in is really built from the intent, and whatever result it sets is forwarded,
        // which must end in the cancel toast with the status unchanged.
        ShadowActivity unpaid = shadowOf(Robolectric.buildActivity(DropInActivity.class, dropIn).setup().get());
        shadowOf(screen).receiveResult(dropIn, unpaid.getResultCode(), unpaid.getResultIntent());
        Market.waitForToast("Cancelled by user!");
        assertEquals("No card on file", Market.text(screen, R.id.card_status));

        dropIn = addCard();
        // The paid case is answered with a hand-made RESULT_OK whose extra holds the PaidResult.
        shadowOf(screen).receiveResult(dropIn, Activity.RESULT_OK,
                new Intent().putExtra(DropInResult.EXTRA_DROP_IN_RESULT, new PaidResult()));
        TestBackend.waitFor(() -> "Card: 1111".equals(Market.text(screen, R.id.card_status)));
    }

    @Test
    public void bankAccountNeedsRoutingNumberAndMatchingAccount() {
        ((EditText) screen.findViewById(R.id.routing_number)).setText("12345");
        Market.click(screen, R.id.btn_next);
        assertEquals("Enter the 9-digit routing number", ((EditText) screen.findViewById(R.id.routing_number)).getError());

        ((EditText) screen.findViewById(R.id.routing_number)).setText("021000021");
        ((EditText) screen.findViewById(R.id.account_number)).setText("12345678");
        ((EditText) screen.findViewById(R.id.cm_account_number)).setText("12345679");
        Market.click(screen, R.id.btn_next);
        assertEquals("Account numbers do not match", ((EditText) screen.findViewById(R.id.cm_account_number)).getError());

        ((EditText) screen.findViewById(R.id.cm_account_number)).setText("12345678");
        // Once both account numbers match, next saves and shows the toast.
        Market.click(screen, R.id.btn_next);
        Market.waitForToast("Bank account saved");
    }
}
