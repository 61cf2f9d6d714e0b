/*
 * Drives the trip screen with no connection, using only a trip stored on the device, and checks
 * both the screen and the stored copy after each step. Each test stores a trip in a given status
 * with extra JSON fields, opens the screen and acts on it. It then runs Fares.idle and reads the
 * trip back through Fares.stored. Screens opened for a result, such as the odometer and toll
 * screens, are started on their own, and their result is handed back to the trip screen by hand.
 */
package driver.cab.com.fares;

import static driver.cab.com.fares.Fares.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.joda.time.DateTime;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import driver.cab.com.DynamicFareModule.models.TripInfo;
import driver.cab.com.DynamicFareModule.ui.TripDynamicFareDetailActivity;
import driver.cab.com.R;
import driver.cab.com.communication.database.SQLiteDatabaseHandler;
import driver.cab.com.communication.database.TripObject;
import driver.cab.com.communication.models.TargetLocation;
import driver.cab.com.ui.AddTollActivity;
import driver.cab.com.ui.MainScreenActivity;

/** The trip screen without a connection: everything runs on the stored copy of the trip. */
@RunWith(RobolectricTestRunner.class)
public class TripScreenOfflineTest {

    @Before
    public void setUp() {
        Fares.signedIn();
    }

    @After
    public void tearDown() {
        Fares.reset();
    }

    /** A tap; ButterKnife takes the next one only after the main looper ran. */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Running the queued main-thread tasks after every tap is what lets each tap in the loops
        // below count.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void startShowsTheRunningFareAndEndPricesTheTripLocally() {
        // The third argument holds extra JSON fields for the stored trip; here there are none.
        Fares.storedOfflineTrip("j1", "arrived", "");
        Activity screen = Fares.openTrip("j1").get();
        TextView button = screen.findViewById(R.id.job_status_btn);

        // From arrived, the swipe button starts the trip, and the status is checked on the stored
        // copy as well as on the button text.
        screen.findViewById(R.id.swipe_btn).performClick();
        idle(1);
        assertEquals("started", Fares.stored("j1").getJobStatus());
        assertEquals(screen.getString(R.string.end_trip), button.getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.timer_layout).getVisibility());
        // just started: the minimum fare
        assertEquals("$ 12.00", ((TextView) screen.findViewById(R.id.trip_fare)).getText().toString());

        button.performClick();
        // Ending asks for confirmation in a dialog, and its OK button is what ends the trip.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        idle(1);
        TripInfo ended = Fares.stored("j1");
        assertEquals("completed", ended.getJobStatus());
        assertNotNull(ended.getTrackInfoJobBean().getJobCompletedBean());
        // Ended right after the start, the stored fee equals the 12 shown as the running fare.
        assertEquals(12, ended.getJobFareDetailBean().getJobFee(), 0.001);
        Intent receipt = shadowOf(screen).getNextStartedActivity();
        assertEquals(TripDynamicFareDetailActivity.class.getName(), receipt.getComponent().getClassName());
        assertEquals("j1", receipt.getStringExtra("data1"));
    }

    @Test
    public void arrivedRemindsTheDriverToStartAndStartCancelsTheReminder() {
        // Starting from onway, the status button first marks the driver arrived, which also
        // schedules a reminder alarm.
        Fares.storedOfflineTrip("j6", "onway", "");
        Activity screen = Fares.openTrip("j6").get();
        AlarmManager alarms = (AlarmManager) screen.getSystemService(Context.ALARM_SERVICE);
        TextView button = screen.findViewById(R.id.job_status_btn);
        assertEquals(screen.getString(R.string.arrived), button.getText().toString());

        button.performClick();
        idle(1);
        assertEquals("arrived", Fares.stored("j6").getJobStatus());
        ShadowAlarmManager.ScheduledAlarm reminder = shadowOf(alarms).peekNextScheduledAlarm();
        // The reminder should fire about five minutes after arrival; the delta of 60000 ms allows
        // one minute of slack for the time between the tap and this check.
        assertEquals(DateTime.now().plusMinutes(5).getMillis(), reminder.getTriggerAtMs(), 60000);
        // Firing the alarm directly skips the five-minute wait, and idle then lets the reminder
        // dialog appear.
        shadowOf(alarms).fireAlarm(reminder);
        idle(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Trip Reminder", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        dialog.findViewById(R.id.cancel_btn).performClick();
        // Cancel on the reminder starts an activity for the same trip, which carries its id as
        // jobId.
        Intent again = shadowOf(screen).getNextStartedActivity();
        assertEquals("j6", again.getStringExtra("jobId"));

        screen.findViewById(R.id.swipe_btn).performClick();
        idle(1);
        assertEquals("started", Fares.stored("j6").getJobStatus());
        // Starting the trip must remove the reminder, so no alarm is left scheduled.
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }

    @Test
    public void endReadsTheOdometerAndCallTheCarFinishesWithADriverSignature() {
        // The extra fields turn on the odometer reading and signature-only finishing, with a start
        // reading of 100 for the end reading to be compared against.
        Fares.storedOfflineTrip("j7", "started", ",\"companyType\":\"callthecar\",\"isOdometer\":true,"
                + "\"isTakeSignaturesOnly\":true,\"odometerStart\":\"100\"");
        ActivityController<Activity> trip = Fares.openTrip("j7");
        Activity screen = trip.get();
        screen.findViewById(R.id.job_status_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        // The odometer screen is opened for a result and tagged END, which marks an end-of-trip
        // reading.
        ShadowActivity.IntentForResult forReading = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("END", forReading.intent.getStringExtra("tag"));
        trip.pause().stop();
        Activity odometer = Fares.start(forReading.intent);
        EditText reading = odometer.findViewById(R.id.reading);
        // 90 is below the start reading of 100, so submit sets an error on the field; 130 is
        // accepted and closes the screen.
        reading.setText("90");
        odometer.findViewById(R.id.submit).performClick();
        assertNotNull(reading.getError());
        reading.setText("130");
        odometer.findViewById(R.id.submit).performClick();
        assertTrue(odometer.isFinishing());

        // The odometer screen's result code and intent are delivered to the trip screen by hand,
        // and that delivery is what finishes the trip.
        shadowOf(screen).receiveResult(forReading.intent, shadowOf(odometer).getResultCode(), shadowOf(odometer).getResultIntent());
        TripInfo finished = Fares.stored("j7");
        assertEquals("130", finished.getOdometerStop());
        assertEquals("finished", finished.getJobStatus());
        assertEquals("Driver", finished.getSignatureType());
        // With signatures only, the trip finishes with a driver signature, a stored signature
        // image and a rating of 5.
        assertEquals(5, finished.getRating(), 0.001);
        assertFalse(finished.getSignatureImage().isEmpty());
        assertEquals(12, finished.getJobFareDetailBean().getJobFee(), 0.001);
        assertEquals(MainScreenActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tollWaitAndStopsAreEditedSavedAndShown() {
        Fares.storedOfflineTrip("j2", "started", "");
        ActivityController<Activity> trip = Fares.openTrip("j2");
        Activity screen = trip.get();
        screen.findViewById(R.id.add_toll_layout).performClick();
        // The toll screen is opened for a result; the trip screen is stopped while it runs and is
        // brought back after the result returns.
        ShadowActivity.IntentForResult forToll = shadowOf(screen).getNextStartedActivityForResult();
        trip.pause().stop();
        AddTollActivity toll = Fares.start(forToll.intent);
        TextView wait = toll.findViewById(R.id.wait_time);

        // Each plus adds 5 minutes, so three taps show 15. Four minus taps then show 0, not -5, so
        // the wait never goes below zero. The two taps after that leave 10.
        for (int i = 0; i < 3; i++) click(toll, R.id.plus);
        assertEquals("15 Mins", wait.getText().toString());
        for (int i = 0; i < 4; i++) click(toll, R.id.minus);
        assertEquals("0 Mins", wait.getText().toString());
        click(toll, R.id.plus);
        click(toll, R.id.plus);

        RecyclerView stops = toll.findViewById(R.id.list);
        // The last row of the stops list opens a picker for a result, and the picked address comes
        // back under kAddress as a TargetLocation.
        stops.getChildAt(stops.getChildCount() - 1).performClick();
        ShadowActivity.IntentForResult forStop = shadowOf(toll).getNextStartedActivityForResult();
        shadowOf(toll).receiveResult(forStop.intent, Activity.RESULT_OK,
                new Intent().putExtra("kAddress", new TargetLocation(40.75, -73.95, "Stop one")));

        EditText amount = toll.findViewById(R.id.toll);
        // A toll of 1000 is rejected with a field error and the screen stays open; 12.5 is saved
        // and finishes the screen.
        amount.setText("1000");
        click(toll, R.id.save);
        assertNotNull(amount.getError());
        assertFalse(toll.isFinishing());
        amount.setText("12.5");
        click(toll, R.id.save);
        assertTrue(toll.isFinishing());

        shadowOf(screen).receiveResult(forToll.intent, shadowOf(toll).getResultCode(), shadowOf(toll).getResultIntent());
        trip.restart().resume();
        idle(1);
        TripObject row = SQLiteDatabaseHandler.getTripFromDB(Fares.ctx(), "j2");
        assertEquals(12.5, row.getToll(), 0.001);
        // The saved row holds the toll, one stop and a wait of 10 minutes, while the stop's
        // address is kept on the stored trip.
        assertEquals(1, row.getStops());
        assertEquals(10, row.getWaitTime(), 0.001);
        assertEquals("Stop one", Fares.stored("j2").getAdditionalInfoJobBean().getStopDetails().get(0).getAddress());
        assertEquals("10 mins", ((TextView) screen.findViewById(R.id.wait_time)).getText().toString());
        assertEquals("$ 12.50", ((TextView) screen.findViewById(R.id.toll)).getText().toString());
    }

    @Test
    public void aWheelchairTripStartsOnlyWithTheChecklistTicked() {
        // A wheelchair requirement makes the swipe open a checklist dialog instead of starting the
        // trip.
        Fares.storedOfflineTrip("j9", "arrived", ",\"tripRequirement\":\"Wheelchair\"");
        ActivityController<Activity> trip = Fares.openTrip("j9");
        trip.get().findViewById(R.id.swipe_btn).performClick();
        // the screen is recreated with the checklist open: it keeps the wheelchair items and its screen
        FragmentActivity screen = (FragmentActivity) trip.recreate().get();
        screen.getSupportFragmentManager().executePendingTransactions();
        View checklist = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("checklist_dialog")).getView();
        // The checklist opens with none of its four items ticked, and done with nothing ticked
        // leaves the trip arrived.
        assertEquals("0/4", ((TextView) checklist.findViewById(R.id.count)).getText().toString());
        checklist.findViewById(R.id.done_btn).performClick();
        assertEquals("arrived", Fares.stored("j9").getJobStatus());

        // Select all ticks every item, after which done starts the trip.
        checklist.findViewById(R.id.select_all_layout).performClick();
        checklist.findViewById(R.id.done_btn).performClick();
        idle(1);
        assertEquals("started", Fares.stored("j9").getJobStatus());
    }

    @Test
    public void anEscortTripAsksForTheEscortBeforeItEnds() {
        // The company type and isEscort make ending ask for the escort's name and relation first.
        Fares.storedOfflineTrip("j10", "started", ",\"companyType\":\"logisticscare\",\"isEscort\":true");
        Activity screen = Fares.openTrip("j10").get();
        screen.findViewById(R.id.job_status_btn).performClick();
        Dialog escort = ShadowDialog.getLatestDialog();
        EditText name = escort.findViewById(R.id.name);
        escort.findViewById(R.id.ok_btn).performClick();
        assertNotNull(name.getError());
        name.setText("Ann Gray");
        ((EditText) escort.findViewById(R.id.relation)).setText("Daughter");
        escort.findViewById(R.id.ok_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        idle(1);

        TripInfo ended = Fares.stored("j10");
        assertEquals("completed", ended.getJobStatus());
        assertEquals("Ann Gray", ended.getAdditionalInfoJobBean().getName());
        assertEquals("Daughter", ended.getEscortRelation());
    }
}
