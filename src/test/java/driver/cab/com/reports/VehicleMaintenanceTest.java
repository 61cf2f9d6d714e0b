/*
 * Drives the vehicle-expense flow end to end against the backend started for the class. It opens
 * the list from the drawer, adds a service record through the menu, form and type picker, then
 * reloads the list and opens the new record's details. Each step that waits on the server is
 * followed by TestBackend.waitFor, which idles the main looper until the expected row or state
 * appears, so asynchronous replies land before the next assertion. Each new screen is obtained
 * through Reports.next from the screen that opened it.
 */
package driver.cab.com.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import driver.cab.com.R;
import driver.cab.com.testing.TestBackend;
import driver.cab.com.ui.MainScreenActivity;
import driver.cab.com.vehicle_maintenance.ui.AddServiceActivity;
import driver.cab.com.vehicle_maintenance.ui.AddVehicleMaintenaceActivity;
import driver.cab.com.vehicle_maintenance.ui.MaintenanceDetailsActivity;
import driver.cab.com.vehicle_maintenance.ui.ServicesTypeActivity;
import driver.cab.com.vehicle_maintenance.ui.VehicleMaintenanceFragment;

@RunWith(RobolectricTestRunner.class)
public class VehicleMaintenanceTest {

    /**
     * Runs once before the tests so the class talks to a freshly loaded backend; it must come
     * before any use of the app's classes, because the server address is read only once.
     */
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    /** Drawer "Vehicle expense" lists the records; add -> service -> picked type, odometer, cost -> saved, listed, its details. */
    @Test
    public void serviceIsAddedAndListed() throws Exception {
        MainScreenActivity main = Reports.mainScreen();
        Fragment list = Reports.drawer(main, R.string.vehicle_expense);
        assertTrue(list instanceof VehicleMaintenanceFragment);
        RecyclerView records = main.findViewById(R.id.maintenance_list);
        // The records load asynchronously; waiting for an existing "Oil Change" row makes sure the
        // first load has finished before the add flow starts.
        TestBackend.waitFor(() -> Reports.row(records, "Oil Change") != null);

        main.findViewById(R.id.add_maintenance_btn).performClick();
        AddVehicleMaintenaceActivity menu = Reports.next(main, AddVehicleMaintenaceActivity.class);
        menu.findViewById(R.id.service).performClick();
        AddServiceActivity form = Reports.next(menu, AddServiceActivity.class);
        // Saving before a service type is chosen must be refused, so the form stays open.
        form.findViewById(R.id.save_btn).performClick();
        assertTrue(!form.isFinishing());
        // Idling lets ButterKnife's click guard re-enable; without it the next tap would be
        // swallowed.
        shadowOf(Looper.getMainLooper()).idle();

        form.findViewById(R.id.add_type_value).performClick();
        ServicesTypeActivity types = Reports.next(form, ServicesTypeActivity.class);
        RecyclerView typeList = types.findViewById(R.id.cardList);
        TestBackend.waitFor(() -> Reports.row(typeList, "Brake service") != null);
        Reports.row(typeList, "Brake service").findViewById(R.id.service_check).performClick();
        types.findViewById(R.id.save_btn).performClick();
        // Robolectric does not pass results between activities by itself, so the picker's result
        // code and intent are handed back to the form against the request the form started.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent,
                shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        assertEquals("Brake service", ((TextView) form.findViewById(R.id.add_type_value)).getText().toString());

        ((EditText) form.findViewById(R.id.current_odo)).setText("42000");
        ((EditText) form.findViewById(R.id.cost_et)).setText("120");
        // Lets the click guard re-enable after the earlier taps, so the save tap is not swallowed.
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.save_btn).performClick();
        // The save is asynchronous, so the test waits for the form to finish rather than checking
        // it at once.
        TestBackend.waitFor(form::isFinishing);

        // Detaching and reattaching the fragment recreates its view, so the list is fetched again
        // and can show the new record.
        main.getSupportFragmentManager().beginTransaction().detach(list).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(list).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView again = main.findViewById(R.id.maintenance_list);
        // The list renders the type as "Brake Service", while the picker showed "Brake service",
        // so the row lookup uses the list's capitalisation.
        TestBackend.waitFor(() -> Reports.row(again, "Brake Service") != null);

        Reports.row(again, "Brake Service").performClick();
        MaintenanceDetailsActivity details = Reports.next(main, MaintenanceDetailsActivity.class);
        assertEquals("Odometer: 42000", ((TextView) details.findViewById(R.id.odometer)).getText().toString());
        // startsWith is used so that whatever follows "$120" on the total line does not affect the
        // check; the gasoline block must stay hidden for a service record.
        assertTrue(((TextView) details.findViewById(R.id.tot_price)).getText().toString().startsWith("Total Invoice: $120"));
        assertEquals(View.GONE, details.findViewById(R.id.layout_gasoline).getVisibility());
    }
}
