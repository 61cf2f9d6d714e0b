/*
 * Opens entries from the main screen's drawer against TestBackend and checks what each one shows:
 * trip history, support queries with their chat, earnings behind a passcode, and payments with a
 * card added through the Braintree drop-in. Lists are searched with indexOf, which matches on each
 * item's String.valueOf, so it works whatever item type an adapter holds. Child activities and
 * drop-in results are passed back by hand through Robolectric's shadows.
 */
package driver.cab.com.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.braintreepayments.api.dropin.DropInActivity;
import com.braintreepayments.api.dropin.DropInResult;
import com.braintreepayments.api.models.PaymentMethodNonce;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import driver.cab.com.R;
import driver.cab.com.testing.TestBackend;
import driver.cab.com.ui.ChatActivity;
import driver.cab.com.ui.MainScreenActivity;

@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    /** Trip History lists the server's past trips; Support sends a query, lists it and opens its conversation. */
    @Test
    public void historyAndSupport() throws Exception {
        MainScreenActivity main = Reports.mainScreen();
        Reports.drawer(main, R.string.track_history);
        // Several drawer screens use the id list, so the view is looked up again after each
        // switch.
        ListView trips = main.findViewById(R.id.list);
        TestBackend.waitFor(() -> contains(trips.getAdapter(), "Alice Brown"));

        Reports.drawer(main, R.string.support);
        ListView queries = main.findViewById(R.id.list);
        // Sending with empty fields sets an error on the subject.
        main.findViewById(R.id.send_btn).performClick();
        assertTrue(((EditText) main.findViewById(R.id.subject)).getError() != null);
        ((EditText) main.findViewById(R.id.subject)).setText("Fuel card");
        ((EditText) main.findViewById(R.id.message)).setText("My fuel card was declined.");
        main.findViewById(R.id.send_btn).performClick();
        TestBackend.waitFor(() -> contains(queries.getAdapter(), "Fuel card"));

        // its conversation begins with the query's own message
        queries.performItemClick(null, indexOf(queries.getAdapter(), "Fuel card"), 0);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView lines = chat.findViewById(R.id.list);
        TestBackend.waitFor(() -> contains(lines.getAdapter(), "Dan Driver: My fuel card was declined."));
    }

    /** Earnings (behind the passcode) shows the server's totals of the driver's finished trips. */
    @Test
    public void earnings() throws Exception {
        MainScreenActivity main = Reports.mainScreen();
        Reports.drawer(main, R.string.earings);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.code)).setText("3344");
        dialog.findViewById(R.id.ok_btn).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        TextView total = main.findViewById(R.id.total_earning);
        // The total is the server's sum for the driver's finished trips, waited for as an exact
        // "$18.40".
        TestBackend.waitFor(() -> total.getText().toString().equals("$18.40"));
    }

    /** A drop-in result with a card, made here: the stand-in drop-in itself always answers unpaid. */
    private static class PaidResult extends DropInResult {
        @Override
        public PaymentMethodNonce getPaymentMethodNonce() {
            return new PaymentMethodNonce("fake-valid-nonce", "ending in 1111") {
            };
        }
    }

    /** Drawer "Payments": the bank form, no card, then the drop-in's card added on the server and kept on file. */
    @Test
    public void paymentsAddACard() throws Exception {
        MainScreenActivity main = Reports.mainScreen();
        Reports.drawer(main, R.string.payments);
        // The routing field being present shows the bank form is part of this screen.
        assertNotNull(main.findViewById(R.id.routing_number));
        TextView status = main.findViewById(R.id.card_status);
        assertEquals("No card on file", status.getText().toString());
        main.findViewById(R.id.add_card).performClick();
        Intent[] dropIn = new Intent[1];
        // Drains started-for-result entries until one names a component; entries without one are
        // consumed and skipped.
        TestBackend.waitFor(() -> {
            org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent() != null) dropIn[0] = next.intent;
            return dropIn[0] != null;
        });
        assertEquals(DropInActivity.class.getName(), dropIn[0].getComponent().getClassName());
        shadowOf(main).receiveResult(dropIn[0], Activity.RESULT_OK,
                new Intent().putExtra(DropInResult.EXTRA_DROP_IN_RESULT, new PaidResult()));
        TestBackend.waitFor(() -> "Card: 1111".equals(status.getText().toString()));

        // Leaving for home and coming back rebuilds the payments screen, which then reports the
        // card kept on file.
        Reports.drawer(main, R.string.home);
        Reports.drawer(main, R.string.payments);
        assertEquals("A card is on file", ((TextView) main.findViewById(R.id.card_status)).getText().toString());
    }

    private static boolean contains(ListAdapter adapter, String text) {
        // True when any item's text contains the given text, as found by indexOf.
        return indexOf(adapter, text) >= 0;
    }

    private static int indexOf(ListAdapter adapter, String text) {
        // Returns the first position whose text contains the substring, so a partial match counts;
        // gives -1 when nothing matches or the list is empty.
        for (int i = 0; i < adapter.getCount(); i++) if (String.valueOf(adapter.getItem(i)).contains(text)) return i;
        return -1;
    }
}
