/*
 * Tests a dispatcher's actions on a trip's detail screen. Each test starts from open(), which
 * signs a dispatcher in, launches the detail for record t1 and waits until trip A-1001 is shown.
 * Toolbar actions go through menu, which fires the item and idles the looper. The time picker and
 * the map pick are driven by hand, through the fragment's child fragments and Robolectric's result
 * delivery. Two tests reopen a fresh screen to confirm the server kept the change, not just the
 * edited view.
 */
package driver.cab.com.trips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import android.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import driver.cab.com.R;
import driver.cab.com.communication.models.TargetLocation;
import driver.cab.com.testing.TestBackend;
import driver.cab.com.ui.AssignTripDetailActivity;
import driver.cab.com.utils.ActivityUtils;

/** What a dispatcher does on a trip's detail screen: mark ready, edit mode, times, places, notes, rates. */
@RunWith(RobolectricTestRunner.class)
public class DispatcherTripDetailTest extends Trips {

    private final Application app = RuntimeEnvironment.getApplication();
    private AssignTripDetailActivity activity;
    private Fragment fragment;

    @Before
    public void open() throws Exception {
        Trips.dispatcher();
        ActivityUtils.startAssignJobDetail(app, "t1", false);
        activity = Trips.start(AssignTripDetailActivity.class, shadowOf(app).getNextStartedActivity());
        // The fragment is kept because the time picker dialog is added to its child fragment
        // manager.
        fragment = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        TestBackend.waitFor(() -> text(R.id.trip_Id).equals("Trip ID: A-1001"));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * performIdentifierAction runs the same handler as a tap on the item; the idle lets the work
     * it posts run.
     */
    private void menu(int id) {
        Toolbar toolbar = activity.findViewById(R.id.tool_bar);
        toolbar.getMenu().performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the drawable resource the mark_ready icon was created from, through Robolectric's
     * drawable shadow, so the on and off states can be compared by resource id.
     */
    private int readyIcon() {
        Toolbar toolbar = activity.findViewById(R.id.tool_bar);
        return shadowOf(toolbar.getMenu().findItem(R.id.mark_ready).getIcon()).getCreatedFromResId();
    }

    @Test
    public void markReadyTogglesTheIconAndKeepsTheNotes() {
        assertEquals(R.drawable.mark_ready_off, readyIcon());
        // The notes text is captured before the toggle, so the test can check that marking ready
        // leaves it unchanged.
        String notes = text(R.id.note);
        menu(R.id.mark_ready);
        TestBackend.waitFor(() -> readyIcon() == R.drawable.mark_ready_on);
        assertEquals(notes, text(R.id.note));
        menu(R.id.mark_ready);
        TestBackend.waitFor(() -> readyIcon() == R.drawable.mark_ready_off);
    }

    @Test
    public void backLeavesEditModeBeforeTheScreen() {
        menu(R.id.edit);
        assertEquals("Edit Details", text(R.id.title));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.edit_layout).getVisibility());
        // Back leaves edit mode first, restoring the title and hiding the edit panel without
        // finishing the screen.
        activity.onBackPressed();
        assertEquals("Trip Details", text(R.id.title));
        assertEquals(View.GONE, activity.findViewById(R.id.edit_layout).getVisibility());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.edit_note).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.edit_notes_layout).getVisibility());
        activity.onBackPressed(); // closes the company-notes panel
        assertEquals(View.GONE, activity.findViewById(R.id.edit_notes_layout).getVisibility());
        assertFalse(activity.isFinishing());
        // With no panel open, back finally closes the screen.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void driverNoteAndRatesAreSavedOnDone() {
        menu(R.id.edit);
        ((EditText) activity.findViewById(R.id.notes)).setText("Gate code 42");
        ((EditText) activity.findViewById(R.id.driver_rate)).setText("30");
        activity.findViewById(R.id.done).performClick();
        // The saved note comes back prefixed with its author's name, so contains is checked once
        // the reply redraws the note.
        TestBackend.waitFor(() -> text(R.id.note).contains("Pat Dispatcher: Gate code 42"));
        assertEquals(View.GONE, activity.findViewById(R.id.edit_layout).getVisibility());
        assertEquals("30", text(R.id.driver_rate));
    }

    @Test
    public void appointmentTimeEditThenCompanyNoteReloadsTrip() {
        menu(R.id.edit);
        // Hour 23 on the appointment card is shown in 12-hour form, so the screen reads 11:00.
        pickTime(R.id.time_card_5, 23);
        TestBackend.waitFor(() -> text(R.id.date_edit_5).contains("11:00"));
        activity.onBackPressed(); // leave edit mode
        activity.findViewById(R.id.edit_note).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes one click per frame
        ((EditText) activity.findViewById(R.id.company_notes)).setText("Call on arrival");
        activity.findViewById(R.id.update_btn).performClick();
        // Updating the company note reloads the trip, and the new note then opens the note text.
        TestBackend.waitFor(() -> text(R.id.note).startsWith("Call on arrival"));
        assertEquals(View.GONE, activity.findViewById(R.id.edit_notes_layout).getVisibility());
    }

    /** Taps the time card, sets the hour in the picker and confirms. */
    private void pickTime(int card, int hour) {
        activity.findViewById(card).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picker is a support DialogFragment tagged "slideDateTimePicker" in the fragment's
        // child manager; its dialog is a platform AlertDialog, and its TimePicker is found by
        // walking the view tree.
        DialogFragment picker = (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("slideDateTimePicker");
        AlertDialog dialog = (AlertDialog) picker.getDialog();
        TimePicker time = find(dialog.getWindow().getDecorView(), TimePicker.class);
        time.setHour(hour);
        // Minute 0 keeps the expected times on the hour.
        time.setMinute(0);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void pickupTimeEditMovesTheAppointmentAnHourLaterAndTenPmIsWillCall() {
        menu(R.id.edit);
        // Hour 22 sets the pickup to 10 PM; the test expects the appointment to move to 11 PM, one
        // hour later, and the date line to read "Will Call".
        pickTime(R.id.time_card, 22);
        TestBackend.waitFor(() -> text(R.id.date_edit).endsWith("10:00 PM"));
        assertTrue(text(R.id.date_edit_5).endsWith("11:00 PM"));
        assertTrue(text(R.id.date).endsWith(": Will Call"));
        // a fresh screen shows the times the server now holds
        ActivityUtils.startAssignJobDetail(app, "t1", false);
        activity = Trips.start(AssignTripDetailActivity.class, shadowOf(app).getNextStartedActivity());
        // Both times are checked in one condition, so the wait covers the whole load of the fresh
        // screen.
        TestBackend.waitFor(() -> text(R.id.date_edit).endsWith("10:00 PM") && text(R.id.date_edit_5).endsWith("11:00 PM"));
        assertTrue(text(R.id.date).endsWith(": Will Call"));
    }

    @Test
    public void pickupPlaceChosenOnTheMapIsSaved() {
        menu(R.id.edit);
        activity.findViewById(R.id.pickup_card).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The map picker's result is built by hand, with "ddes" false and the chosen place under
        // "kAddress", and delivered against the picker's request.
        Intent result = new Intent().putExtra("ddes", false)
                .putExtra("kAddress", new TargetLocation(40.7527, -73.9772, "Grand Central Terminal"));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, result);
        // a fresh screen shows the place the server now holds
        ActivityUtils.startAssignJobDetail(app, "t1", false);
        activity = Trips.start(AssignTripDetailActivity.class, shadowOf(app).getNextStartedActivity());
        TestBackend.waitFor(() -> text(R.id.pick_from).equals("Grand Central Terminal"));
    }

    /**
     * Depth-first search that returns the first view of the given type, the root itself included,
     * or null when there is none.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
