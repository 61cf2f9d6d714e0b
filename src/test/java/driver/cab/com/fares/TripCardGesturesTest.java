/*
 * Checks the taps and gestures on the trip card of a trip stored on the device with no server.
 * Each test starts from the same stored trip, opened on the trip screen, with an origin address
 * and both a schedule and an appointment time. tearDown resets the shared state so the next test
 * seeds it afresh.
 */
package driver.cab.com.fares;

import static driver.cab.com.fares.Fares.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import driver.cab.com.R;

/** The trip card on the stored copy of a trip: copy the address, switch pickup/appointment time, hide and show it. */
@RunWith(RobolectricTestRunner.class)
public class TripCardGesturesTest {

    private Activity screen;

    @Before
    public void setUp() {
        Fares.signedIn();
        // Both times are given so that neither label of the time toggle can fall back to N/A.
        Fares.storedOfflineTrip("j4", "arrived", ",\"jobType\":\"assigned\",\"jobOriginAddress\":\"Battery Park\","
                + "\"scheduleTime\":\"2024-03-01T10:00:00.000Z\",\"appointmentTime\":\"2024-03-01T10:30:00.000Z\"");
        screen = Fares.openTrip("j4").get();
    }

    @After
    public void tearDown() {
        Fares.reset();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void tapsCopyTheAddressAndSwitchTheTimeShown() {
        screen.findViewById(R.id.address).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Battery Park", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(screen.getString(R.string.copy_to_clipboard), ShadowToast.getTextOfLatestToast());

        // The first assertion argument is the label itself, so a failure shows what was on screen.
        assertTrue(text(R.id.cab), text(R.id.cab).startsWith("Pickup: ") && !text(R.id.cab).contains("N/A"));
        screen.findViewById(R.id.cab).performClick();
        assertTrue(text(R.id.cab), text(R.id.cab).startsWith("Appt: ") && !text(R.id.cab).contains("N/A"));
        // A second tap must bring back the pickup time, so a tap toggles between the two times.
        screen.findViewById(R.id.cab).performClick();
        assertTrue(text(R.id.cab).startsWith("Pickup: ") && !text(R.id.cab).contains("N/A"));
    }

    @Test
    public void theCardHidesByButtonOrSwipeAndComesBackOnInfo() {
        View card = screen.findViewById(R.id.main_card);
        screen.findViewById(R.id.hide_show).performClick();
        // idle lets the work queued by the click run before visibility is read, and the same step
        // follows each click that hides or shows the card.
        idle(1);
        assertEquals(View.INVISIBLE, card.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.info).getVisibility());
        screen.findViewById(R.id.info).performClick();
        idle(1);
        assertEquals(View.VISIBLE, card.getVisibility());

        // a swipe to the right along the card's edge (no child view takes it)
        long t = SystemClock.uptimeMillis();
        // Both events sit at y = -2, above the card's children, and move 200 pixels to the right
        // (from 50 to 250) within 50 ms.
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, -2, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 250, -2, 0));
        idle(1);
        assertEquals(View.INVISIBLE, card.getVisibility());
    }
}
