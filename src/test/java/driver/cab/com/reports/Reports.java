package driver.cab.com.reports;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import driver.cab.com.R;
import driver.cab.com.testing.TestBackend;
import driver.cab.com.ui.MainScreenActivity;

/** Shared steps of the reports-area tests: the signed-in main screen and its drawer. */
final class Reports {

    private Reports() {
    }

    /** The driver signed in (backend started by the test class), the main screen as sign-in leaves it. */
    static MainScreenActivity mainScreen() throws Exception {
        return mainScreen("driver@example.com", "driver123");
    }

    static MainScreenActivity mainScreen(String email, String password) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestBackend.signIn(app, email, password);
        MainScreenActivity main = Robolectric.buildActivity(MainScreenActivity.class,
                new Intent(app, MainScreenActivity.class).putExtra("fromLogin", true)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Taps the drawer entry with this title and returns the fragment it shows. */
    static Fragment drawer(MainScreenActivity main, int title) {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        View row = row(main.findViewById(R.id.nav_view), main.getString(title));
        row.performClick();
        drawer.closeDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Lays the list out and returns the row showing this text, or null. */
    static View row(RecyclerView list, String text) {
        laidOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (contains(list.getChildAt(i), text)) return list.getChildAt(i);
        }
        return null;
    }

    /** Lays the list out on a tall screen so its rows exist. */
    static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list;
    }

    private static boolean contains(View view, String text) {
        if (view instanceof TextView) return ((TextView) view).getText().toString().contains(text);
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) if (contains(group.getChildAt(i), text)) return true;
        }
        return false;
    }

    /** Waits for the activity of this type to be asked for (other starts are skipped), then starts it as Android would. */
    static <T extends android.app.Activity> T next(android.app.Activity from, Class<T> type) {
        Intent[] found = new Intent[1];
        TestBackend.waitFor(() -> {
            for (Intent i = shadowOf(from).getNextStartedActivity(); i != null && found[0] == null; i = shadowOf(from).getNextStartedActivity())
                if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) found[0] = i;
            return found[0] != null;
        });
        T next = Robolectric.buildActivity(type, found[0]).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return next;
    }
}
