/*
 * Lets a trip go from the trip screen against the test server, in two ways. Forwarding opens the
 * driver picker from the slide panel, picks a driver's row after a reason is typed, and hands the
 * picker's result back to the trip screen. Dropping a priority trip, on another account, picks the
 * first reason in the drop dialog. Both tests end with the screen finishing, a toast, and the
 * stored copy removed.
 */
package driver.cab.com.fares;

import static driver.cab.com.fares.Fares.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import driver.cab.com.R;
import driver.cab.com.testing.TestBackend;

/** Letting a trip go from the trip screen: forward an assigned trip from the slide panel, drop a priority trip with a reason. */
@RunWith(RobolectricTestRunner.class)
public class TripForwardDropTest extends Fares {

    private static Activity loaded(String id) {
        Activity screen = Fares.openTrip(id).get();
        // Returns only once the trip's stored copy exists, so the final null checks show a
        // removal.
        TestBackend.waitFor(() -> Fares.storedOrNull(id) != null);
        return screen;
    }

    /**
     * Scans only the rows the list has laid out, matching their name text; it returns null until
     * the named row is bound, which the test waits on.
     */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.contentEquals(((TextView) row.findViewById(R.id.name)).getText())) return row;
        }
        return null;
    }

    @Test
    public void forwardFromTheSlidePanelHandsTheTripToTheDriverPicked() throws Exception {
        TestBackend.online("maria@example.com", "driver456");
        Activity screen = loaded("t6");
        screen.findViewById(R.id.drop_trip).performClick();
        // The drop button first reveals the second button row, which holds the forward button.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.button_layout_two).getVisibility());
        screen.findViewById(R.id.forward_trip).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();

        ActivityController<Activity> picker = Fares.launch(pick.intent);
        RecyclerView drivers = picker.get().findViewById(R.id.list);
        TestBackend.waitFor(() -> row(drivers, "Dan Driver") != null);
        ((TextView) picker.get().findViewById(R.id.reason)).setText("Car trouble");
        row(drivers, "Dan Driver").findViewById(R.id.call).performClick();
        // The picker's result code and intent are passed back to the trip screen by hand.
        shadowOf(screen).receiveResult(pick.intent, shadowOf(picker.get()).getResultCode(), shadowOf(picker.get()).getResultIntent());
        TestBackend.waitFor(screen::isFinishing);
        assertEquals("Trip handed to Dan Driver", ShadowToast.getTextOfLatestToast());
        assertNull(Fares.storedOrNull("t6"));
    }

    @Test
    public void aPriorityTripIsDroppedWithTheReasonPicked() throws Exception {
        TestBackend.online("sam@example.com", "driver789");
        FragmentActivity screen = (FragmentActivity) loaded("t23");
        screen.findViewById(R.id.drop_trip).performClick();
        // Pending transactions run so that the drop dialog fragment can be found by its tag.
        screen.getSupportFragmentManager().executePendingTransactions();
        DialogFragment reasons = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("drop_fwd_dialog");
        reasons.getView().findViewById(R.id.reason1).performClick();
        idle(1);
        TestBackend.waitFor(screen::isFinishing);
        assertEquals("Trip dropped", ShadowToast.getTextOfLatestToast());
        assertNull(Fares.storedOrNull("t23"));
    }
}
