/*
 * Opens each dispatcher trip list from the application context and checks what it lists and where
 * its controls lead. started() picks up the activity just launched, chip() taps a date chip by
 * position, highlighted() reads which chips show white text, and day() finds a calendar day cell.
 * swipe() and alerted() drive the swipe-to-mark-ready rows and read the resulting alert. Lists
 * load asynchronously, so each check waits with TestBackend.waitFor before reading rows, and the
 * same fixture invoices (A-1002, P-3002 and others) recur across the tests.
 */
package driver.cab.com.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;

import driver.cab.com.DispatcherModule.ui.activities.*;
import driver.cab.com.R;
import driver.cab.com.communication.models.Fleet;
import driver.cab.com.sockets.WebIO;
import driver.cab.com.testing.TestBackend;
import driver.cab.com.utils.ActivityUtils;

/** The trips by day (future, past, private pay), one driver's trips, and the fleet, ready and forwarded lists. */
@RunWith(RobolectricTestRunner.class)
public class TripListsTest extends DispatchTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads the next intent recorded on the application shadow, so it works for screens that
     * ActivityUtils starts from the application context, and opens it as the given type.
     */
    private <A extends Activity> A started(Class<A> type) {
        return open(shadowOf(app).getNextStartedActivity(), type);
    }

    private static void chip(RecyclerView chips, int index) {
        // The result is unused; the call is made so that whatever texts does to the list has
        // happened before a child is taken by position.
        texts(chips, R.id.date);
        // A negative index means the last chip: with three children, -1 picks child 2.
        chips.getChildAt(index < 0 ? chips.getChildCount() - 1 : index).performClick();
    }

    @Test
    public void futureTripsOpenTheFirstDayAndAChipPicksAnother() {
        ActivityUtils.startFutureTripsActivity(app);
        FutureTripsActivity screen = started(FutureTripsActivity.class);
        RecyclerView chips = screen.findViewById(R.id.calender_list), list = screen.findViewById(R.id.list);
        // At least two chips are needed so the last chip is a different day from the first, which
        // opens selected.
        TestBackend.waitFor(() -> texts(chips, R.id.date).size() >= 2 && !texts(list, R.id.invoice).isEmpty());
        // Tapping the last day should replace the first day's trips with only that day's.
        chip(chips, -1);
        TestBackend.waitFor(() -> texts(list, R.id.invoice).equals(List.of("P-3002")));
    }

    @Test
    public void pastAndPrivatePayTripsByDay() {
        ActivityUtils.startPastTripsActivity(app);
        PastTripsActivity past = started(PastTripsActivity.class);
        RecyclerView pastChips = past.findViewById(R.id.calender_list), pastList = past.findViewById(R.id.list);
        TestBackend.waitFor(() -> !texts(pastChips, R.id.date).isEmpty() && !texts(pastList, R.id.invoice).isEmpty());
        // Index 0 is the first past day; its list is expected to include A-0980.
        chip(pastChips, 0);
        TestBackend.waitFor(() -> texts(pastList, R.id.invoice).contains("A-0980"));

        ActivityUtils.startPrivatePayTripsActivity(app);
        PrivatePayTripsActivity pay = started(PrivatePayTripsActivity.class);
        RecyclerView payChips = pay.findViewById(R.id.calender_list), payList = pay.findViewById(R.id.list);
        TestBackend.waitFor(() -> !texts(payList, R.id.invoice).isEmpty());
        // Same check as the future list: the last private-pay day holds only P-3002.
        chip(payChips, -1);
        TestBackend.waitFor(() -> texts(payList, R.id.invoice).equals(List.of("P-3002")));
    }

    @Test
    public void oneDriversTripsInAssignedAndFinishedTabs() {
        // "u3" is the driver id passed to the screen; the screen should list only that driver's
        // trips.
        ActivityUtils.startActiveDriverTripsActivity(app, "u3", "Maria Lopez");
        ActiveDriverTripsActivity screen = started(ActiveDriverTripsActivity.class);
        RecyclerView list = screen.findViewById(R.id.list);
        // Waits for exactly three assigned trips, so a partly loaded list does not pass
        // containsAll below.
        TestBackend.waitFor(() -> texts(list, R.id.invoice).size() == 3);
        assertTrue(texts(list, R.id.invoice).containsAll(List.of("A-1004", "P-3001", "P-3002")));
        // The finished tab switches the same RecyclerView, so list is read again without opening
        // another screen.
        screen.findViewById(R.id.finished).performClick();
        assertEquals(List.of("A-0980"), texts(list, R.id.invoice));

        // The done-trips entry reuses ActiveDriverTripsActivity, with "Finished" as its second
        // argument.
        ActivityUtils.startMyTodaysDoneTripsActivity(app, "u3", "Finished");
        ActiveDriverTripsActivity done = started(ActiveDriverTripsActivity.class);
        RecyclerView doneList = done.findViewById(R.id.list);
        TestBackend.waitFor(() -> texts(doneList, R.id.invoice).equals(List.of("A-0980")));
    }

    @Test
    public void fleetGivesAFreeVehicleOnlyToAFreeDriver() {
        ActivityUtils.startFleetListActivity(app, true);
        FleetActivity fleet = started(FleetActivity.class);
        RecyclerView list = fleet.findViewById(R.id.list);
        // Three vehicle rows must be bound before rows are looked up by number.
        TestBackend.waitFor(() -> texts(list, R.id.num).size() == 3);

        // A vehicle already in use on a trip only raises a toast naming its driver; no screen
        // opens.
        row(list, R.id.num, "NEM-102").performClick();
        TestBackend.waitFor(() -> "Maria Lopez is on a trip with this vehicle.".equals(ShadowToast.getTextOfLatestToast()));
        row(list, R.id.num, "NEM-103").performClick();
        // The driver picker is started from the fleet activity, so its intent is read from that
        // activity's shadow, not the application's.
        Intent drivers = shadowOf(fleet).getNextStartedActivity();
        // The chosen vehicle travels as a Parcelable under "fleet".
        Fleet vehicle = drivers.getParcelableExtra("fleet");
        assertEquals("NEM-103", vehicle.getDriverCarNumber());
    }

    /**
     * Compared by class name string, so the test needs no reference to that activity class.
     */
    private static final String ASSIGN = "driver.cab.com.ui.AssignDriverListActivity";

    @Test
    public void readyAndForwardedListsForwardAndCancel() {
        ActivityUtils.startMarkedReadyTripsActivity(app);
        MarkedReadyTripsActivity readyScreen = started(MarkedReadyTripsActivity.class);
        RecyclerView ready = readyScreen.findViewById(R.id.list);
        TestBackend.waitFor(() -> texts(ready, R.id.invoice).equals(List.of("A-1002")));
        row(ready, R.id.invoice, "A-1002").findViewById(R.id.forward_btn).performClick();
        // Forwarding starts the assign screen for a result, so the intent is read with
        // getNextStartedActivityForResult.
        assertEquals(ASSIGN, shadowOf(readyScreen).getNextStartedActivityForResult().intent.getComponent().getClassName());
        row(ready, R.id.invoice, "A-1002").findViewById(R.id.cancel_trip).performClick();
        // The cancel dialog fragment is shown through a posted transaction; idling the looper
        // commits it before the lookup.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        androidx.fragment.app.DialogFragment reasons = (androidx.fragment.app.DialogFragment)
                readyScreen.getSupportFragmentManager().findFragmentByTag("cancel_Job_dialog");
        // Picking the first reason goes straight on to a signature screen, started for a result.
        reasons.getDialog().findViewById(R.id.reason0).performClick();
        Intent sign = shadowOf(readyScreen).getNextStartedActivityForResult().intent;
        // The default is false, so an intent without the extra fails the check.
        assertTrue(sign.getBooleanExtra("is_dispatcher_cancel", false));

        ActivityUtils.startForwardedTripsListActivity(app);
        ForwardedTripsListActivity forwardedScreen = started(ForwardedTripsListActivity.class);
        RecyclerView forwarded = forwardedScreen.findViewById(R.id.list);
        TestBackend.waitFor(() -> texts(forwarded, R.id.invoice).equals(List.of("P-3001")));
        row(forwarded, R.id.invoice, "P-3001").findViewById(R.id.forward_btn).performClick();
        assertEquals(ASSIGN, shadowOf(forwardedScreen).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** The positions of the chips that show the highlight (white text). */
    private List<Integer> highlighted(RecyclerView chips) {
        // As in chip(), texts is called first so the children are read afterwards.
        texts(chips, R.id.date);
        List<Integer> out = new ArrayList<>();
        for (int i = 0; i < chips.getChildCount(); i++) {
            // Highlighting is judged only by text colour: a chip whose date is white counts,
            // whatever its background.
            if (((TextView) chips.getChildAt(i).findViewById(R.id.date)).getCurrentTextColor()
                    == ContextCompat.getColor(app, R.color.white)) out.add(i);
        }
        return out;
    }

    /** The enabled day of the calendar's page showing this day of the month, or null. */
    private static View day(View view, String dayOfMonth) {
        // Depth-first: children are searched before the view itself, and the first match in child
        // order wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = day(((ViewGroup) view).getChildAt(i), dayOfMonth);
                if (found != null) return found;
            }
        }
        // Disabled cells are skipped, so a day from the next or previous month shown greyed on the
        // page is not picked.
        return view instanceof TextView && view.isEnabled() && ((TextView) view).getText().toString().equals(dayOfMonth) ? view : null;
    }

    @Test
    public void aCalendarDayPickMovesTheChipHighlight() {
        ActivityUtils.startFutureTripsActivity(app);
        FutureTripsActivity screen = started(FutureTripsActivity.class);
        RecyclerView chips = screen.findViewById(R.id.calender_list), list = screen.findViewById(R.id.list);
        // two days or more, by the hour: P-3002 is a day after the next trip, and alone on the last
        TestBackend.waitFor(() -> texts(chips, R.id.date).size() >= 2 && !texts(list, R.id.invoice).isEmpty());
        // At the start only the first chip, the first day, is highlighted.
        assertEquals(List.of(0), highlighted(chips));

        MaterialCalendarView calendar = screen.findViewById(R.id.calendarView);
        int lastChip = chips.getChildCount() - 1;
        // parseInt then valueOf drops a leading zero, so a chip text "07" becomes "7", the form a
        // calendar cell shows.
        String last = String.valueOf(Integer.parseInt(texts(chips, R.id.date).get(lastChip)));
        // the first day picked again, then the last before any reply: the first day's late pages are dropped
        day(calendar, String.valueOf(Integer.parseInt(texts(chips, R.id.date).get(0)))).performClick();
        // If the last day is not on the month page showing, the right arrow moves to the next
        // month; this assumes the last day falls at most one month later.
        if (day(calendar, last) == null) calendar.getRightArrow().performClick();
        day(calendar, last).performClick();
        TestBackend.waitFor(() -> texts(list, R.id.invoice).equals(List.of("P-3002")));
        // The highlight must now sit on the last chip and nowhere else.
        assertEquals(List.of(lastChip), highlighted(chips));
    }

    @Test
    public void aTripLateInTheCompanysEveningIsUnderItsOwnDay() throws Exception {
        // P-3002 (still the last trip) at 10 PM in New York five days on: the next day in UTC
        ZoneId company = ZoneId.of("America/New_York");
        // Five days from today at 22:00 in New York; under a UTC-4 offset that is 02:00 UTC on the
        // following day.
        ZonedDateTime late = LocalDate.now(company).plusDays(5).atTime(22, 0).atZone(company);
        // Instant.toString gives an ISO-8601 UTC time ending in Z, so the schedule time reaches
        // the app in UTC.
        WebIO.getInstance().emit("updateAssignedTrip", new JSONObject().put("assignId", "t21")
                .put("scheduleTime", late.toInstant().toString()));
        ActivityUtils.startFutureTripsActivity(app);
        FutureTripsActivity screen = started(FutureTripsActivity.class);
        RecyclerView chips = screen.findViewById(R.id.calender_list), list = screen.findViewById(R.id.list);
        // Waits for a chip showing the New York day of the month, not the UTC day after it.
        TestBackend.waitFor(() -> texts(chips, R.id.date).stream().anyMatch(d -> Integer.parseInt(d) == late.getDayOfMonth()));
        List<String> days = texts(chips, R.id.date);
        // Clicks every chip whose number matches that day of the month.
        for (int i = 0; i < days.size(); i++) if (Integer.parseInt(days.get(i)) == late.getDayOfMonth()) chip(chips, i);
        TestBackend.waitFor(() -> texts(list, R.id.invoice).equals(List.of("P-3002")));
    }

    @Test
    public void inProgressApproachingAndActiveDriversFollowTripAndDriverState() {
        // "ALL" is passed as the filter, so trips of every driver are expected.
        ActivityUtils.startTripsInProgressActivity(app, "ALL");
        RecyclerView progress = started(TripsInProgressActivity.class).findViewById(R.id.list);
        // every driver's trip on its way, Sam's and Lee's too
        TestBackend.waitFor(() -> texts(progress, R.id.invoice).equals(List.of("A-1004", "P-3003", "A-1006", "P-3005", "P-3006")));
        row(progress, R.id.invoice, "A-1004").performClick();
        // Tapping a trip in progress opens the details screen, compared by class name.
        assertEquals("driver.cab.com.ui.MarketplaceDetailsActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        ActivityUtils.startApproachingTripsActivity(app);
        RecyclerView approaching = started(ApproachingTripsActivity.class).findViewById(R.id.list);
        TestBackend.waitFor(() -> texts(approaching, R.id.invoice).equals(List.of("P-3001", "A-1002")));

        ActivityUtils.startActiveDriversListActivity(app, true);
        ActiveDriversListActivity drivers = started(ActiveDriversListActivity.class);
        RecyclerView list = drivers.findViewById(R.id.list);
        // Only the two drivers listed here are expected, in this order.
        TestBackend.waitFor(() -> texts(list, R.id.name).equals(List.of("Dan Driver", "Maria Lopez")));
        // The status line shows the driver's trip count followed by " Trips".
        assertEquals("1 Trips", ((TextView) row(list, R.id.name, "Maria Lopez").findViewById(R.id.status)).getText().toString());
        row(list, R.id.name, "Dan Driver").performClick();
        // Clicking the first driver starts nothing, so the shadow has no next intent.
        assertEquals(null, shadowOf(drivers).getNextStartedActivity());
        row(list, R.id.name, "Maria Lopez").performClick();
        // The driver's id "u3" rides under the extra key "adadee".
        assertEquals("u3", shadowOf(drivers).getNextStartedActivity().getStringExtra("adadee"));
    }

    /** Drags the row's swipe layout sideways by dx pixels, as a finger would. */
    private static void swipe(View row, int dx) {
        View layout = row.findViewById(R.id.swipeLayout);
        long t = SystemClock.uptimeMillis();
        // The gesture starts at the centre of the swipe layout.
        float y = layout.getHeight() / 2f, x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            // Ten moves, each a tenth of dx and 10 ms apart: with dx -400 the finger goes 40 px
            // left per step, ending 400 px left of centre.
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE, x + dx * step / 10f, y, 0));
        }
        // The finger lifts 120 ms after the press at the full offset, ending the drag.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x + dx, y, 0));
    }

    /** Whether an alert showing on screen says this. */
    private static boolean alerted(String text) {
        // Dialogs that were shown and later dismissed are in this list too, so isShowing filters
        // them.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            // A showing dialog without a message view gives null and is skipped.
            TextView message = dialog.isShowing() ? dialog.findViewById(R.id.message) : null;
            // contentEquals compares against any CharSequence, such as a styled text, not only a
            // String.
            if (message != null && text.contentEquals(message.getText())) return true;
        }
        return false;
    }

    @Test
    public void swipingADriversTripLeftMarksItReadyAndRightUnmarksIt() {
        ActivityUtils.startActiveDriverTripsActivity(app, "u3", "Maria Lopez");
        RecyclerView list = started(ActiveDriverTripsActivity.class).findViewById(R.id.list);
        TestBackend.waitFor(() -> texts(list, R.id.invoice).contains("P-3002"));
        // A negative dx drags left, which marks the trip ready.
        swipe(row(list, R.id.invoice, "P-3002"), -400);
        TestBackend.waitFor(() -> alerted("Trip marked ready for pickup"));

        ActivityUtils.startMarkedReadyTripsActivity(app);
        RecyclerView ready = started(MarkedReadyTripsActivity.class).findViewById(R.id.list);
        // The ready list now holds P-3002 after the fixture's A-1002.
        TestBackend.waitFor(() -> texts(ready, R.id.invoice).equals(List.of("A-1002", "P-3002")));

        // The row is taken from the first screen's list, which stays in memory after the ready
        // screen opens.
        swipe(row(list, R.id.invoice, "P-3002"), 400);
        TestBackend.waitFor(() -> alerted("Trip no longer marked ready"));
    }
}
