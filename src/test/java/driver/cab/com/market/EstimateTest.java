/*
 * Robolectric tests of the fare-estimate screen, opened with showDetails set to false. fill drives
 * the new-estimate form: it enters the name, answers the map screen's request with a fixed place,
 * sets the date in the date picker, and confirms two pickers in a row. The tests save estimates,
 * turn them into trips or start them, and check that the card list shows only the selected day's
 * estimates, switching days through the calendar.
 */
package driver.cab.com.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import driver.cab.com.R;
import driver.cab.com.communication.models.ServerFareCalculation;
import driver.cab.com.communication.models.TargetLocation;
import driver.cab.com.testing.TestBackend;
import driver.cab.com.ui.CompanyDriverOnWayActivity;
import driver.cab.com.ui.DriverFareCalculaterActivity;

import java.time.LocalDate;

/** Fare estimates, opened as the home screen's calculator button does. */
@RunWith(RobolectricTestRunner.class)
public class EstimateTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    /** OK on the picker shown last (the dialog handles the tap on the main looper). */
    private static void pressOk() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Without this idle the next picker would not yet be the latest dialog when the next call
        // looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void fill(DriverFareCalculaterActivity screen, String name) {
        // Defaults the pickup day to today, which makes the estimate appear in the card list as
        // soon as the screen opens.
        fill(screen, name, LocalDate.now());
    }

    /** The new estimate form, filled in: name, pickup place (from the map screen), pickup day and time. */
    private static void fill(DriverFareCalculaterActivity screen, String name, LocalDate day) {
        ((EditText) screen.findViewById(R.id.name_et)).setText(name);
        Market.click(screen, R.id.pick_from);
        // Tapping pickup starts the map screen for a result; its intent is needed to deliver the
        // reply to the right request.
        Intent map = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The reply is built as the map screen would send it: ddes set to false and the chosen
        // place under kAddress.
        shadowOf(screen).receiveResult(map, Activity.RESULT_OK, new Intent().putExtra("ddes", false)
                .putExtra("kAddress", new TargetLocation(40.7484, -73.9857, "Empire State Building")));
        assertEquals("Empire State Building", Market.text(screen, R.id.pick_from));
        Market.click(screen, R.id.pickup_time);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        pressOk();
        // The second OK confirms the picker that follows the date picker, leaving its shown value
        // as is.
        pressOk();
    }

    private static DriverFareCalculaterActivity calculator() throws Exception {
        Market.driver();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DriverFareCalculaterActivity.class).putExtra("showDetails", false);
        return Market.open(intent, DriverFareCalculaterActivity.class);
    }

    @Test
    public void makeTripSavesItAndStartJobOpensIt() throws Exception {
        DriverFareCalculaterActivity screen = calculator();
        // Each estimate starts from a blank form opened by this button.
        Market.click(screen, R.id.new_nob_estimate);
        fill(screen, "Jay Park");
        // make_trip saves the trip without leaving the screen, so a second estimate can follow on
        // the same screen.
        Market.click(screen, R.id.make_trip);
        Market.waitForToast("Trip saved");

        Market.click(screen, R.id.new_nob_estimate);
        fill(screen, "Kim Lee");
        Market.click(screen, R.id.start_job);
        Market.waitForToast("Trip started");
        assertTrue(Market.next(screen, CompanyDriverOnWayActivity.class).getStringExtra("jobId").startsWith("t"));
    }

    @Test
    public void savedEstimateIsListedOnItsDay() throws Exception {
        DriverFareCalculaterActivity screen = calculator();
        ListView cards = screen.findViewById(R.id.cardList);
        // Footer views count toward the adapter, so they are subtracted to get the number of
        // estimate cards.
        assertEquals(0, cards.getAdapter().getCount() - cards.getFooterViewsCount());
        ((CheckBox) screen.findViewById(R.id.clender_ic)).setChecked(true);
        assertEquals(View.GONE, screen.findViewById(R.id.calendarView).getVisibility());
        ((CheckBox) screen.findViewById(R.id.clender_ic)).setChecked(false);

        Market.click(screen, R.id.new_nob_estimate);
        Market.click(screen, R.id.save_job);
        // An empty form is not saved; the name field carries this error, and the form stays up.
        assertEquals("Name required!", ((EditText) screen.findViewById(R.id.name_et)).getError());

        fill(screen, "Ivy Walker");
        Market.click(screen, R.id.save_job);

        // back on the list (a new view), today's cards hold the saved one
        TestBackend.waitFor(() -> screen.findViewById(R.id.name_et) == null);
        ListView today = screen.findViewById(R.id.cardList);
        assertEquals(1, today.getAdapter().getCount() - today.getFooterViewsCount());
        assertEquals("Ivy Walker", ((ServerFareCalculation) today.getAdapter().getItem(0)).getName());

        // one saved on another day of this month is listed only once that day is picked
        LocalDate other = LocalDate.now().getDayOfMonth() == 1 ? LocalDate.now().plusDays(1) : LocalDate.now().minusDays(1);
        Market.click(screen, R.id.new_nob_estimate);
        fill(screen, "Otto Berg", other);
        Market.click(screen, R.id.save_job);
        TestBackend.waitFor(() -> screen.findViewById(R.id.name_et) == null);
        ListView cards2 = screen.findViewById(R.id.cardList);
        // Saving on another day leaves today's list unchanged, with only the first estimate in it.
        assertEquals("Ivy Walker", ((ServerFareCalculation) cards2.getAdapter().getItem(0)).getName());
        assertEquals(1, cards2.getAdapter().getCount() - cards2.getFooterViewsCount());
        // After tapping the other day's cell, the same list view now holds only the estimate saved
        // for that day.
        assertTrue(tapDay(screen.findViewById(R.id.calendarView), String.valueOf(other.getDayOfMonth())));
        assertEquals(1, cards2.getAdapter().getCount() - cards2.getFooterViewsCount());
        assertEquals("Otto Berg", ((ServerFareCalculation) cards2.getAdapter().getItem(0)).getName());
    }

    /** Taps the calendar's cell of this day of the shown month. */
    private static boolean tapDay(View view, String day) {
        // Only an enabled TextView whose text equals the day number counts as a match; its click
        // result is returned.
        if (view instanceof TextView && view.isEnabled() && day.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        // Searches child views depth first, and stops at the first cell that matches; false means
        // no enabled cell with that number was found.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (tapDay(((ViewGroup) view).getChildAt(i), day)) return true;
        }
        return false;
    }
}
