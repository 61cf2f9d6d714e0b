/*
 * Walks the incident report flow from the main screen's drawer against TestBackend. A report
 * starts on a past trip or on none; then the other-vehicle form is filled and, on the witness
 * step, a passenger and a photo are added before submitting. The finished report is read back from
 * the server with the app's own Retrofit request. otherVehicleStep is shared by both tests: it
 * checks the form refuses each missing field in turn, picks a location through MapActivity, ticks
 * a damage area and returns the witness step. The report id comes from the draft kept in
 * SharedPrefers, so stored can fetch what the server holds after submission.
 */
package driver.cab.com.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import driver.cab.com.AccidentialReoprtingModule.IncidentReportActivity;
import driver.cab.com.AccidentialReoprtingModule.fragments.IncidentReportFragment;
import driver.cab.com.AccidentialReoprtingModule.fragments.OtherVehicleDamageInfoFragment;
import driver.cab.com.AccidentialReoprtingModule.models.AccidentalReport;
import driver.cab.com.MapClasses.MapActivity;
import driver.cab.com.MyApplication;
import driver.cab.com.R;
import driver.cab.com.communication.request.RequestAccidentReport;
import driver.cab.com.testing.TestBackend;
import driver.cab.com.ui.MainScreenActivity;
import driver.cab.com.utils.SharedPrefers;
import driver.cab.com.utils.UserData;

@RunWith(RobolectricTestRunner.class)
public class AccidentReportTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    /** Drawer "Incident reporting" -> a past trip -> create -> other vehicle -> passenger, photo -> submit, generate. */
    @Test
    public void reportOnPastTripIsSentStepByStep() throws Exception {
        MainScreenActivity main = Reports.mainScreen();
        // drawer returns the fragment it shows, so its type proves the incident screen opened.
        assertTrue(Reports.drawer(main, R.string.incident_reporting) instanceof IncidentReportFragment);
        RecyclerView trips = main.findViewById(R.id.incident_trips);
        TestBackend.waitFor(() -> Reports.row(trips, "Alice Brown") != null);
        Reports.row(trips, "Alice Brown").findViewById(R.id.main).performClick();

        IncidentReportActivity witness = otherVehicleStep(Reports.next(main, IncidentReportActivity.class));
        // The draft's id is read right after the other-vehicle step, while the draft exists, and
        // later used to fetch the server's copy.
        String id = SharedPrefers.getAccidentalReport(witness).get_id();
        TextView message = witness.findViewById(R.id.incident_message);
        TestBackend.waitFor(() -> message.getText().toString().contains("Ford Focus 2019"));

        // add_passenger is a platform android.app.DialogFragment, so it is looked up through the
        // framework fragment manager after executePendingTransactions.
        witness.findViewById(R.id.incident_second_btn).performClick();
        witness.getFragmentManager().executePendingTransactions();
        android.app.DialogFragment dialog = (android.app.DialogFragment) witness.getFragmentManager().findFragmentByTag("add_passenger");
        View dialogView = dialog.getView();
        // Adding with empty fields must leave the dialog open.
        dialogView.findViewById(R.id.add_btn).performClick();
        assertTrue(dialog.isAdded());
        ((EditText) dialogView.findViewById(R.id.name_et)).setText("Bob Rider");
        ((EditText) dialogView.findViewById(R.id.trip_id_et)).setText("t4");
        // With a name and trip id filled in, the add goes through and the message counts one
        // passenger.
        dialogView.findViewById(R.id.add_btn).performClick();
        TestBackend.waitFor(() -> message.getText().toString().contains("passengers: 1"));

        witness.findViewById(R.id.photos_add).performClick();
        // The photo button starts an activity; its result carries a small bitmap under the "data"
        // extra, the key camera thumbnails use.
        Intent chooser = shadowOf(witness).getNextStartedActivity();
        Bitmap shot = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        shadowOf(witness).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("data", shot));
        RecyclerView grid = witness.findViewById(R.id.photos_grid);
        assertEquals(1, grid.getAdapter().getItemCount());

        // The action button submits; a message starting with "Report generated" and the button's
        // "Done" label mark success.
        witness.findViewById(R.id.incident_action_btn).performClick();
        TestBackend.waitFor(() -> message.getText().toString().startsWith("Report generated"));
        assertTrue(((TextView) witness.findViewById(R.id.incident_action_btn)).getText().toString().equals("Done"));
        // The server's copy has the one photo added on the grid.
        assertEquals(1, stored(witness, id).getImages().size());
    }

    /** "Report without a trip": the report is created with no trip; its photo tapped away, it is submitted with none. */
    @Test
    public void reportWithoutTripAndPhotos() throws Exception {
        MainScreenActivity main = Reports.mainScreen();
        Reports.drawer(main, R.string.incident_reporting);
        // The fragment's action button starts a report without a trip.
        main.findViewById(R.id.incident_action_btn).performClick();
        IncidentReportActivity witness = otherVehicleStep(Reports.next(main, IncidentReportActivity.class));
        String id = SharedPrefers.getAccidentalReport(witness).get_id();
        TextView message = witness.findViewById(R.id.incident_message);
        witness.findViewById(R.id.photos_add).performClick();
        shadowOf(witness).receiveResult(shadowOf(witness).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        RecyclerView grid = witness.findViewById(R.id.photos_grid);
        // laidOut makes sure the grid's children exist; tapping the only photo removes it and
        // shows the empty view.
        Reports.laidOut(grid).getChildAt(0).performClick();
        assertEquals(0, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, witness.findViewById(R.id.photos_empty).getVisibility());
        witness.findViewById(R.id.incident_action_btn).performClick();
        TestBackend.waitFor(() -> message.getText().toString().startsWith("Report generated"));
        AccidentalReport report = stored(witness, id);
        // Without a trip the stored report has no job id, and with its photo removed it has no
        // images.
        assertEquals(null, report.getJobId());
        assertEquals(0, report.getImages().size());
    }

    /** The other-vehicle form: refused while empty, without location, without damage area; then filled (VIN kept in the draft) and sent; returns the witness step. */
    private static IncidentReportActivity otherVehicleStep(IncidentReportActivity basic) {
        // Waits for the form fragment, then clears earlier launches so the later assertNull only
        // sees launches made during the refusals.
        TestBackend.waitFor(() -> stepFragment(basic) instanceof OtherVehicleDamageInfoFragment);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(basic).clearNextStartedActivities();
        View form = stepFragment(basic).getView();
        // An empty form is refused first for the passenger number.
        refused(form, "Passenger number missing!");
        // fillAll puts the same text in every field, then the VIN is overwritten so its value can
        // be traced into the draft.
        fillAll(form, "Ford Focus 2019");
        ((EditText) form.findViewById(R.id.vin_et)).setText("VIN123");
        // Location is the next field checked, and after it the damage area, so each refusal names
        // only the first field still missing.
        refused(form, "Please mention vehicle current location!");
        pickLocation(basic, form);
        refused(form, "Please indicate damage area on car!");
        // No screen may have been started by the refused attempts.
        assertNull(shadowOf(basic).peekNextStartedActivity());
        form.findViewById(R.id.top1_checkbox).performClick();
        form.findViewById(R.id.proceed_btn).performClick();
        IncidentReportActivity witness = Reports.next(basic, IncidentReportActivity.class);
        // The VIN typed on the form is kept in the draft after proceeding.
        assertEquals("VIN123", SharedPrefers.getAccidentalReport(basic).getOtherVehicleInformation().getVin());
        return witness;
    }

    /** "proceed" with a required field missing only shows the first missing one (ButterKnife drops a tap in the same frame: idle around it). */
    private static void refused(View form, String message) {
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.proceed_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The form's toast prefixes the reason with "Error: ".
        assertEquals("Error: " + message, ShadowToast.getTextOfLatestToast());
    }

    /** The report as the server keeps it, read with the app's own request. */
    private static AccidentalReport stored(Activity activity, String id) throws Exception {
        // A blocking call on the test thread with the "JWT " token header; body() is null on an
        // unsuccessful reply, and callers then fail when they read it.
        return MyApplication.getApplication().getRetrofit().create(RequestAccidentReport.class)
                .getAccidentalReport("JWT " + UserData.getToken(activity), id).execute().body();
    }

    private static Fragment stepFragment(IncidentReportActivity activity) {
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // Gives null while the container holds no fragment, so the instanceof wait just keeps
        // polling.
        return host == null ? null : host.getChildFragmentManager().findFragmentById(R.id.incident_step_container);
    }

    /**
     * Depth-first over the view tree, setting text on every EditText, including nested ones.
     */
    private static void fillAll(View view, String text) {
        if (view instanceof EditText) ((EditText) view).setText(text);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) fillAll(((ViewGroup) view).getChildAt(i), text);
    }

    /** The location field opens MapActivity; its "Done" result comes back to the form. */
    private static void pickLocation(Activity host, View form) {
        // MapActivity is built from the recorded intent; its address and coordinates are typed and
        // Done sets the result that is handed back to the host.
        form.findViewById(R.id.loc_tv).performClick();
        Intent pick = shadowOf(host).getNextStartedActivity();
        MapActivity map = Robolectric.buildActivity(MapActivity.class, pick).setup().get();
        ((EditText) map.findViewById(R.id.address)).setText("5th Avenue");
        ((EditText) map.findViewById(R.id.latitude)).setText("40.75");
        ((EditText) map.findViewById(R.id.longitude)).setText("-73.98");
        map.findViewById(R.id.done).performClick();
        shadowOf(host).receiveResult(pick, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        // Idling lets the form apply the returned location before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(((TextView) form.findViewById(R.id.loc_tv)).getText());
    }
}
