package driver.cab.com.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import driver.cab.com.DispatcherModule.ui.activities.ActiveDriverTripsActivity;
import driver.cab.com.DispatcherModule.ui.activities.AllTripsActivity;
import driver.cab.com.R;
import driver.cab.com.testing.TestBackend;
import driver.cab.com.utils.ActivityUtils;

/**
 * A trip's edit panel on a trips screen: Done with nothing changed closes it at once; back with it
 * open closes the panel first, the screen next.
 */
@RunWith(RobolectricTestRunner.class)
public class EditPanelBackTest extends DispatchTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Taps the trip's time (the view with this id) and Done, taps it again, then presses back twice. */
    private static void doneAndBackCloseThePanelThenTheScreen(Activity screen, String trip, int time) {
        RecyclerView list = screen.findViewById(R.id.list);
        TestBackend.waitFor(() -> texts(list, R.id.invoice).contains(trip));
        row(list, R.id.invoice, trip).findViewById(time).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.edit_layout).getVisibility());
        // nothing changed: no update to wait for
        screen.findViewById(R.id.done).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.edit_layout).getVisibility());
        row(list, R.id.invoice, trip).findViewById(time).performClick();
        screen.onBackPressed();
        assertEquals(View.GONE, screen.findViewById(R.id.edit_layout).getVisibility());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void allTripsScreen() {
        ActivityUtils.startAllTripsActivity(app, true);
        doneAndBackCloseThePanelThenTheScreen(open(shadowOf(app).getNextStartedActivity(), AllTripsActivity.class), "P-3001", R.id.top_bar);
    }

    /** This host asks only isEditMode (no search bar to restore). */
    @Test
    public void oneDriversTripsScreen() {
        ActivityUtils.startActiveDriverTripsActivity(app, "u3", "Maria Lopez");
        doneAndBackCloseThePanelThenTheScreen(open(shadowOf(app).getNextStartedActivity(), ActiveDriverTripsActivity.class), "P-3002", R.id.job_time);
    }
}
