package driver.cab.com.dispatch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import driver.cab.com.testing.TestBackend;

/** Base of the dispatcher tests: a fresh backend per class, signed in as the dispatcher of data.json. */
public abstract class DispatchTest {

    /** One backend a class (a restart in the same JVM may find its port still taken). */
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Before
    public void signIn() throws Exception {
        TestBackend.online("dispatch@example.com", "dispatch123");
    }

    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    /** Closes the screens of the test, so that their socket listeners go too. */
    @After
    public void close() {
        for (int i = OPENED.size() - 1; i >= 0; i--) {
            OPENED.get(i).pause().stop().destroy();
        }
        OPENED.clear();
    }

    /** Starts the screen the way the app's intent says and lets its first replies arrive. */
    static <A extends Activity> A open(Intent intent, Class<A> type) {
        ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
        OPENED.add(controller);
        A activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The intent the activity started last, run as the app would run it. */
    static <A extends Activity> A follow(Activity from, Class<A> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + ", got " + next);
        }
        return open(next, type);
    }

    /** Lays the list out and returns the texts of each row's view with this id, in row order. */
    static List<String> texts(RecyclerView list, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(id);
            if (t != null) out.add(t.getText().toString());
        }
        return out;
    }

    /** The row whose view with this id shows the text. */
    static View row(RecyclerView list, int id, String text) {
        texts(list, id);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(id);
            if (t != null && t.getText().toString().contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row showing " + text + " in " + texts(list, id));
    }
}
