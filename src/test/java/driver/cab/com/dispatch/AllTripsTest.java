/*
 * Exercises the B-leg trips screen against the test backend, signed in as the dispatcher that
 * DispatchTest sets up. openTrip starts the screen through ActivityUtils, as the dashboard does,
 * and waits for trip P-3001's row. The tests then click views in that row or in the screen's edit
 * panel and check the next started activity, the text of the showing dialog read by alert, or the
 * reloaded list. Server round trips are awaited with TestBackend.waitFor, while local changes are
 * asserted at once. DispatchTest closes every screen opened through open after each test.
 */
package driver.cab.com.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import driver.cab.com.DispatcherModule.ui.activities.AllTripsActivity;
import driver.cab.com.DispatcherModule.ui.activities.MarkedReadyTripsActivity;
import driver.cab.com.R;
import driver.cab.com.communication.models.TargetLocation;
import driver.cab.com.event.DialogAlertEvent;
import driver.cab.com.testing.TestBackend;
import driver.cab.com.utils.ActivityUtils;
import driver.cab.com.utils.LocationUtils;

/** The B-leg trips screen (TodayTripsFragment): tabs, search, the edit panel and the row actions. */
@RunWith(RobolectricTestRunner.class)
public class AllTripsTest extends DispatchTest {

    /**
     * Invoice of the one B-leg trip the backend returns; rows are found by this text.
     */
    private static final String TRIP = "P-3001";

    /**
     * Both fields are reassigned on every openTrip call, so after a reopen they point to the
     * newest screen.
     */
    private AllTripsActivity screen;
    private RecyclerView list;

    /** Opens the B legs screen as the dashboard tile does and waits for the B-leg trip. */
    private View openTrip() {
        // The start is made from the application context, so the intent is read from the
        // application's shadow rather than from an activity's.
        ActivityUtils.startAllTripsActivity(RuntimeEnvironment.getApplication(), true);
        screen = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), AllTripsActivity.class);
        list = screen.findViewById(R.id.list);
        // Rows come from a server reply, so poll until the invoice appears before looking up its
        // row.
        TestBackend.waitFor(() -> texts(list, R.id.invoice).contains(TRIP));
        return row(list, R.id.invoice, TRIP);
    }

    /**
     * Reads a view on the current screen, used for the edit panel's fields.
     */
    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Null unless the latest dialog is still showing, so a wait for a message does not match a
     * dialog that was already dismissed.
     */
    private String alert() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.message);
        return message == null ? null : message.getText().toString();
    }

    @Test
    public void bLegTripsInTabsWithSearchAndDetail() {
        openTrip();
        // One row, shown on the Assigned tab with its count; the Remaining tab label carries no
        // count.
        assertEquals(1, texts(list, R.id.invoice).size());
        assertEquals("Assigned (1)", text(R.id.assigned));
        assertEquals("Remaining", text(R.id.pending));

        // Switching to Remaining empties the list, so the trip is only under Assigned.
        screen.findViewById(R.id.pending).performClick();
        assertTrue(texts(list, R.id.invoice).isEmpty());

        // The search view is the action view of the options menu item.
        SearchView search = (SearchView) shadowOf(screen).getOptionsMenu().findItem(R.id.action_search).getActionView();
        // A query that is not the invoice still finds the trip, and while searching topView is
        // hidden.
        search.setQuery("grace", false);
        assertEquals(TRIP, texts(list, R.id.invoice).get(0));
        assertEquals(View.GONE, screen.findViewById(R.id.topView).getVisibility());
        search.setQuery("nobody", false);
        assertTrue(texts(list, R.id.invoice).isEmpty());
        // The query is cleared before back; back then brings topView back.
        search.setQuery("", false);

        screen.onBackPressed();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.topView).getVisibility());
        // The class is compared by name; the detail screen is not opened.
        row(list, R.id.invoice, TRIP).findViewById(R.id.main_card).performClick();
        assertEquals("driver.cab.com.ui.MarketplaceDetailsActivity",
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editPanelSavesNotesRatesAndPickupTime() {
        // Tapping the row's top bar shows the screen-level edit panel, not a view inside the row.
        openTrip().findViewById(R.id.top_bar).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.edit_layout).getVisibility());
        ((EditText) screen.findViewById(R.id.notes)).setText("Ring twice");
        ((EditText) screen.findViewById(R.id.driver_rate)).setText("25");
        ((EditText) screen.findViewById(R.id.broker_rate)).setText("30");
        screen.findViewById(R.id.done).performClick();
        // Saving with changes goes to the server, so poll until the panel hides.
        TestBackend.waitFor(() -> screen.findViewById(R.id.edit_layout).getVisibility() == View.GONE);

        // Reopening loads the trip again from the server, so the values checked next are the saved
        // ones.
        openTrip();
        row(list, R.id.invoice, TRIP).findViewById(R.id.top_bar).performClick();
        assertEquals("25", text(R.id.driver_rate));
        assertEquals("30", text(R.id.broker_rate));
        assertEquals("Broker Rate", text(R.id.broker_tv));
        assertEquals(View.VISIBLE, row(list, R.id.invoice, TRIP).findViewById(R.id.has_notes).getVisibility());

        // A time change is saved without Done; the label changes and then the "Trip updated" alert
        // appears.
        String before = text(R.id.date_edit);
        pickTwoHoursLater(R.id.time_card);
        TestBackend.waitFor(() -> !before.equals(text(R.id.date_edit)));
        assertFalse(text(R.id.date_edit).equals(before));
        TestBackend.waitFor(() -> "Trip updated".equals(alert()));

        // Changing the second time card must leave the pickup time as it was.
        String pickup = text(R.id.date_edit), appointment = text(R.id.date_edit_5);
        pickTwoHoursLater(R.id.time_card_5);
        TestBackend.waitFor(() -> !appointment.equals(text(R.id.date_edit_5)));
        assertEquals(pickup, text(R.id.date_edit));
    }

    /** Opens the time picker of this card of the edit panel and sets it two hours on. */
    private void pickTwoHoursLater(int card) {
        // The card opens the picker dialog; idling lets it show before it is read.
        screen.findViewById(card).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog offers no direct handle on its TimePicker, so its view tree is searched.
        TimePicker time = findTimePicker(picker.getWindow().getDecorView());
        // Wraps around midnight: hour 23 plus 2 is 25, and 25 % 24 sets 1, so the hour stays in
        // 0–23.
        time.setHour((time.getHour() + 2) % 24);
        // The positive button commits the chosen time.
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void readyToggleAndAlertsReachTheServer() {
        openTrip().findViewById(R.id.ready_btn).performClick();
        TestBackend.waitFor(() -> "Trip marked ready for pickup".equals(alert()));

        // A DialogAlertEvent posted on the default bus is shown as the alert without waiting, so
        // it is asserted at once.
        EventBus.getDefault().post(new DialogAlertEvent("Driver is late"));
        assertEquals("Driver is late", alert());

        // The marked-ready list, loaded from the server, now holds the trip.
        MarkedReadyTripsActivity ready = open(new Intent(screen, MarkedReadyTripsActivity.class), MarkedReadyTripsActivity.class);
        RecyclerView readyList = ready.findViewById(R.id.list);
        TestBackend.waitFor(() -> texts(readyList, R.id.invoice).contains(TRIP));

        // A second tap on the same button in the B-leg list unmarks the trip.
        row(list, R.id.invoice, TRIP).findViewById(R.id.ready_btn).performClick();
        TestBackend.waitFor(() -> "Trip no longer marked ready".equals(alert()));

        // Confirm and VIP are tapped back to back, and a single wait checks that both marks
        // appear.
        row(list, R.id.invoice, TRIP).findViewById(R.id.confirm_btn).performClick();
        row(list, R.id.invoice, TRIP).findViewById(R.id.vip_btn).performClick();
        TestBackend.waitFor(() -> row(list, R.id.invoice, TRIP).findViewById(R.id.confirmed_mark).getVisibility() == View.VISIBLE
                && row(list, R.id.invoice, TRIP).findViewById(R.id.vip).getVisibility() == View.VISIBLE);
    }

    @Test
    public void forwardCancelAndLocationResults() {
        // Forward starts the driver picker for a result; a cancelled result is sent back, and
        // nothing further is checked for it.
        openTrip().findViewById(R.id.forward_btn).performClick();
        ShadowActivity.IntentForResult forward = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("driver.cab.com.ui.AssignDriverListActivity", forward.intent.getComponent().getClassName());
        shadowOf(screen).receiveResult(forward.intent, Activity.RESULT_CANCELED, null);

        // Cancel shows a reasons dialog fragment; idling commits it so it can be found by its tag.
        row(list, R.id.invoice, TRIP).findViewById(R.id.cancel_trip).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment reasons = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("cancel_Job_dialog");
        // Choosing a reason starts a further activity for a result that is flagged as a dispatcher
        // cancel; returning OK completes the cancellation.
        reasons.getDialog().findViewById(R.id.reason0).performClick();
        ShadowActivity.IntentForResult sign = shadowOf(screen).getNextStartedActivityForResult();
        assertTrue(sign.intent.getBooleanExtra("is_dispatcher_cancel", false));
        shadowOf(screen).receiveResult(sign.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Trip has been cancelled successfully.", alert());

        row(list, R.id.invoice, TRIP).findViewById(R.id.top_bar).performClick();
        // The pickup card starts a location screen for a result; the returned place's name must
        // show as the row's pickup address after a reload.
        screen.findViewById(R.id.pickup_card).performClick();
        ShadowActivity.IntentForResult map = shadowOf(screen).getNextStartedActivityForResult();
        TargetLocation place = LocationUtils.getTargetLocation(40.7484, -73.9857, "Empire State Building");
        shadowOf(screen).receiveResult(map.intent, Activity.RESULT_OK, new Intent().putExtra("ddes", false).putExtra("kAddress", place));
        TestBackend.waitFor(() -> "Trip updated".equals(alert()));
        openTrip();
        assertEquals("Empire State Building", ((TextView) row(list, R.id.invoice, TRIP).findViewById(R.id.pick_address)).getText());
    }

    /**
     * Depth-first search of the view tree; returns the first TimePicker found, or null.
     */
    private static TimePicker findTimePicker(View view) {
        if (view instanceof TimePicker) return (TimePicker) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                TimePicker t = findTimePicker(((android.view.ViewGroup) view).getChildAt(i));
                if (t != null) return t;
            }
        }
        return null;
    }
}
