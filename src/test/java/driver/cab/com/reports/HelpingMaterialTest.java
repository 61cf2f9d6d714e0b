/*
 * Checks the drawer's helping-material screen. Each test signs in through the shared Reports
 * helpers, opens the drawer entry and then reads the intents that the screen's buttons start. The
 * dispatch-manual button is hidden for the default driver and shown for a dispatcher account, so
 * each case gets its own test.
 */
package driver.cab.com.reports;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import driver.cab.com.R;
import driver.cab.com.testing.TestBackend;
import driver.cab.com.ui.MainScreenActivity;
import driver.cab.com.walkthrough.WalkthroughSectionsActivity;

@RunWith(RobolectricTestRunner.class)
public class HelpingMaterialTest {

    /**
     * Every test signs in against this backend before it builds the main screen, so the backend is
     * started once for the whole class.
     */
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    /** Drawer "Helping material": the app manual opens in a browser, the dispatch manual is for dispatchers only, the tour opens. */
    @Test
    public void manualsAndWalkthrough() throws Exception {
        MainScreenActivity main = Reports.mainScreen();
        Reports.drawer(main, R.string.helping_material);
        assertEquals(View.GONE, main.findViewById(R.id.dispatch_manual).getVisibility());
        // Drops the intents queued by sign-in and the drawer, so the next started activity read
        // below comes from the manual tap.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.app_manual).performClick();
        Intent manual = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, manual.getAction());
        assertEquals("https://manuals.example/documents/app_manual.html", manual.getDataString());
        main.findViewById(R.id.tuts_id).performClick();
        // Reports.next skips any other started intents until it finds the walkthrough, so this
        // only proves the tour was asked for.
        Reports.next(main, WalkthroughSectionsActivity.class);
    }

    /** A dispatcher also gets the dispatch manual. */
    @Test
    public void dispatchManualForDispatchers() throws Exception {
        MainScreenActivity main = Reports.mainScreen("dispatch@example.com", "dispatch123");
        Reports.drawer(main, R.string.helping_material);
        assertEquals(View.VISIBLE, main.findViewById(R.id.dispatch_manual).getVisibility());
        // Cleared for the same reason as in the driver test, so the intent read next comes from
        // the dispatch-manual tap.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.dispatch_manual).performClick();
        assertEquals("https://manuals.example/user-manuals/dispatch-manual.pdf", shadowOf(main).getNextStartedActivity().getDataString());
    }
}
