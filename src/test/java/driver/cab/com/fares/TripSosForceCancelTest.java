/*
 * Drives the SOS dialog's force-cancel button on a trip screen and checks what follows, once
 * online and once offline. forceCancel clicks SOS, flushes pending fragment transactions so the
 * dialog tagged "sos_dialog" can be found, clicks its force_cancel view, flushes again and asserts
 * the dialog is gone. showsCancelReasons then looks for a CancelResionDialog among the activity's
 * fragments. The online test expects that dialog, while the offline test stores trip "j3" as
 * arrived and expects a toast instead.
 */
package driver.cab.com.fares;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import driver.cab.com.R;
import driver.cab.com.dialog.CancelResionDialog;
import driver.cab.com.testing.TestBackend;

/** The SOS dialog's force cancel: the cancel reasons when online, a refusal when the trip runs offline. */
@RunWith(RobolectricTestRunner.class)
public class TripSosForceCancelTest extends Fares {

    private static FragmentActivity forceCancel(FragmentActivity screen) {
        screen.findViewById(R.id.sos).performClick();
        // DialogFragment shows are committed as fragment transactions that run later, so without
        // this flush findFragmentByTag returns null and the cast and getView fail.
        screen.getSupportFragmentManager().executePendingTransactions();
        DialogFragment sos = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("sos_dialog");
        sos.getView().findViewById(R.id.force_cancel).performClick();
        screen.getSupportFragmentManager().executePendingTransactions();
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("sos_dialog"));
        return screen;
    }

    private static boolean showsCancelReasons(FragmentActivity screen) {
        return screen.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof CancelResionDialog);
    }

    @Test
    public void onlineItOffersTheCancelReasons() throws Exception {
        TestBackend.online("maria@example.com", "driver456");
        FragmentActivity screen = (FragmentActivity) Fares.openTrip("t6").get();
        // The cancel is only tried after a stored copy of "t6" exists, so the check does not run
        // before the trip's first load.
        TestBackend.waitFor(() -> Fares.storedOrNull("t6") != null);
        assertTrue(showsCancelReasons(forceCancel(screen)));
    }

    @Test
    public void offlineItIsRefused() {
        Fares.signedIn();
        Fares.storedOfflineTrip("j3", "arrived", "");
        FragmentActivity screen = forceCancel((FragmentActivity) Fares.openTrip("j3").get());
        // The refusal is read from the latest toast and compared with the app's own
        // unable_to_complete_transaction string.
        assertEquals(screen.getString(R.string.unable_to_complete_transaction), ShadowToast.getTextOfLatestToast());
        assertFalse(showsCancelReasons(screen));
    }
}
