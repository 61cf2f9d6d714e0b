/*
 * Drives the vehicle-expense flow from the drawer's list fragment. The add button opens a type
 * menu, and each menu choice opens the same entry form with different fields shown. Saved entries
 * come back as rows in the list and open a details screen. Gasoline is refused until an odometer
 * reading is given. The expense form hides the odometer and takes a receipt picked through an
 * activity result, and that image is later opened from the details screen in a full-screen
 * preview.
 */
package driver.cab.com.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import driver.cab.com.R;
import driver.cab.com.testing.TestBackend;
import driver.cab.com.ui.FullScreenPreview;
import driver.cab.com.ui.MainScreenActivity;
import driver.cab.com.vehicle_maintenance.ui.AddServiceActivity;
import driver.cab.com.vehicle_maintenance.ui.AddVehicleMaintenaceActivity;
import driver.cab.com.vehicle_maintenance.ui.MaintenanceDetailsActivity;

@RunWith(RobolectricTestRunner.class)
public class MaintenanceEntriesTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    /** Gasoline needs an odometer; an expense has none and carries a receipt, shown full screen from its details. */
    @Test
    public void gasolineAndExpenseWithReceipt() throws Exception {
        MainScreenActivity main = Reports.mainScreen();
        Fragment list = Reports.drawer(main, R.string.vehicle_expense);
        main.findViewById(R.id.add_maintenance_btn).performClick();
        AddVehicleMaintenaceActivity menu = Reports.next(main, AddVehicleMaintenaceActivity.class);

        menu.findViewById(R.id.gasoline).performClick();
        AddServiceActivity gas = Reports.next(menu, AddServiceActivity.class);
        // The gasoline form hides the type field. Only the cost is filled at first, so the first
        // save is refused for the missing odometer.
        assertEquals(View.GONE, gas.findViewById(R.id.add_type).getVisibility());
        ((EditText) gas.findViewById(R.id.cost_et)).setText("45");
        gas.findViewById(R.id.save_btn).performClick();
        // Idling the main looper lets the toast from the refused save be recorded before its text
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Enter the odometer reading", ShadowToast.getTextOfLatestToast());
        ((EditText) gas.findViewById(R.id.current_odo)).setText("43000");
        gas.findViewById(R.id.save_btn).performClick();
        // The form finishes itself only after the save is accepted, so the test waits on that
        // rather than on a fixed delay.
        TestBackend.waitFor(gas::isFinishing);

        menu.findViewById(R.id.expenses).performClick();
        AddServiceActivity expense = Reports.next(menu, AddServiceActivity.class);
        assertEquals(View.GONE, expense.findViewById(R.id.current_odo).getVisibility());
        ((EditText) expense.findViewById(R.id.cost_et)).setText("30");
        expense.findViewById(R.id.image_layout).performClick();
        // The picker was started for a result, so its intent is kept to route the fake result back
        // to the form.
        Intent pick = shadowOf(expense).getNextStartedActivityForResult().intent;
        // An 8x8 PNG is encoded in memory and served under a content URI, so the form reads real
        // image bytes when it handles the picked URI.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri receipt = Uri.parse("content://media/receipt.png");
        shadowOf(expense.getContentResolver()).registerInputStream(receipt, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(expense).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(receipt));
        shadowOf(Looper.getMainLooper()).idle();
        expense.findViewById(R.id.save_btn).performClick();
        TestBackend.waitFor(expense::isFinishing);

        // Detaching and re-attaching the list fragment builds its view again, so the wait below
        // can find the rows saved after the list was first shown.
        main.getSupportFragmentManager().beginTransaction().detach(list).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(list).commitNow();
        RecyclerView records = main.findViewById(R.id.maintenance_list);
        // Waits for the expense row, which was saved last. Reports.row lays the list out on a
        // 1080x6000 area on each call, so all its rows exist to be searched.
        TestBackend.waitFor(() -> Reports.row(records, "Expense") != null);
        Reports.row(records, "Gasoline").performClick();
        MaintenanceDetailsActivity gasDetails = Reports.next(main, MaintenanceDetailsActivity.class);
        assertEquals(View.VISIBLE, gasDetails.findViewById(R.id.layout_gasoline).getVisibility());
        assertEquals("Odometer: 43000", ((TextView) gasDetails.findViewById(R.id.gaso_odometer)).getText().toString());

        Reports.row(records, "Expense").performClick();
        MaintenanceDetailsActivity details = Reports.next(main, MaintenanceDetailsActivity.class);
        assertEquals(View.GONE, details.findViewById(R.id.layout_gasoline).getVisibility());
        assertTrue(((TextView) details.findViewById(R.id.exp_price)).getText().toString().startsWith("Total Invoice: $30"));
        details.findViewById(R.id.recipt_image).performClick();
        Intent preview = shadowOf(details).getNextStartedActivity();
        // The receipt is passed as a data-URI string in the "ImageView" extra, and only its PNG
        // prefix is checked.
        assertTrue(preview.getStringExtra("ImageView").startsWith("data:image/png;base64,iVBOR")); // PNG's signature
        // The preview is built from the intent the details screen started, and a tap on its image
        // must finish it.
        FullScreenPreview full = Robolectric.buildActivity(FullScreenPreview.class, preview).setup().get();
        full.findViewById(R.id.image).performClick();
        assertTrue(full.isFinishing());
    }
}
