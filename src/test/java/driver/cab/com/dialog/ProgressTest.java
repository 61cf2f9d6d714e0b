/*
 * Checks the Progress spinner. After make binds it to an activity, show displays a dialog holding
 * R.id.progress_bar and dismiss hides it. With seTimer(5000), the dialog hides by itself once the
 * looper clock passes five seconds.
 */
package driver.cab.com.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import driver.cab.com.R;

@RunWith(RobolectricTestRunner.class)
public class ProgressTest {

    @Test
    public void spinnerShowsAndGoesAwayOnDismissOrTimeout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Progress progress = new Progress();
        progress.make(activity);

        progress.show();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        assertNotNull(shown.findViewById(R.id.progress_bar));
        progress.dismiss();
        assertFalse(shown.isShowing());

        progress.seTimer(5000);
        progress.show();
        Dialog timed = ShadowDialog.getLatestDialog();
        // Four seconds in is still under the 5000 ms timer, so the dialog shows; two more seconds
        // reach six, past it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(timed.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(timed.isShowing());
    }
}
