package driver.cab.com;

import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.concurrent.ConcurrentLinkedQueue;
import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import driver.cab.com.testing.TestBackend;

/**
 * Not a test: the app in a real window, running under Robolectric against the stand-in backend.
 * Runs only with -Dviewer=true and needs a display (e.g. Xvfb) and x86 (NATIVE graphics). It
 * starts the backend, shows Splash (or -Dviewer.activity) and follows the activities the shown
 * one starts. Mouse clicks become touches; typed keys go to the focused text field (Backspace
 * deletes, Esc is Back). The picture is redrawn as the screen changes.
 *   mvn test -Dtest=ScreenViewer -Dviewer=true [-Dviewer.seconds=600] [-Dviewer.activity=driver.cab.com.Splash]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class ScreenViewer {

    static BufferedImage render(View root) {
        int w = root.getWidth(), h = root.getHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        int[] px = new int[w * h];
        bmp.getPixels(px, 0, w, 0, 0, w, h);
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        img.setRGB(0, 0, w, h, px, 0, w);
        return img;
    }

    /** The activity that the shown one (or the application) asked to start, if any. */
    static Intent nextStarted(Activity shown) {
        Intent next = shadowOf(shown).getNextStartedActivity();
        return next != null ? next : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Before the application is made: it reads the server address once. */
    @BeforeClass
    public static void backend() {
        if (Boolean.getBoolean("viewer")) System.out.println("backend at " + TestBackend.start());
    }

    @Test
    public void show() throws Exception {
        assumeTrue("run with -Dviewer=true", Boolean.getBoolean("viewer"));
        // RobolectricTestRunner's static initializer sets java.awt.headless=true; undo it before AWT starts
        System.setProperty("java.awt.headless", "false");
        Class<? extends Activity> cls = Class.forName(System.getProperty("viewer.activity", Splash.class.getName()))
            .asSubclass(Activity.class);
        Activity shown = Robolectric.buildActivity(cls).setup().get();
        View root = shown.getWindow().getDecorView();
        BufferedImage first = render(root);
        ImageIO.write(first, "png", new File("target/viewer.png"));

        ConcurrentLinkedQueue<int[]> clicks = new ConcurrentLinkedQueue<>();
        ConcurrentLinkedQueue<Character> keys = new ConcurrentLinkedQueue<>();
        JFrame[] frame = new JFrame[1];
        JLabel label = new JLabel(new ImageIcon(first));
        SwingUtilities.invokeAndWait(() -> {
            frame[0] = new JFrame("driver.cab.com under Robolectric");
            frame[0].setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            label.addMouseListener(new java.awt.event.MouseAdapter() {
                @Override public void mouseClicked(java.awt.event.MouseEvent e) { clicks.add(new int[] {e.getX(), e.getY()}); }
            });
            frame[0].addKeyListener(new java.awt.event.KeyAdapter() {
                @Override public void keyTyped(java.awt.event.KeyEvent e) { keys.add(e.getKeyChar()); }
            });
            frame[0].setFocusable(true);
            frame[0].add(label);
            frame[0].pack();
            frame[0].setLocation(0, 0);
            frame[0].setVisible(true);
        });
        long end = System.currentTimeMillis() + 1000L * Long.getLong("viewer.seconds", 600);
        long lastDraw = 0;
        while (System.currentTimeMillis() < end && frame[0].isDisplayable()) {
            int[] c;
            while ((c = clicks.poll()) != null) {
                long t = SystemClock.uptimeMillis();
                root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, c[0], c[1], 0));
                root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, c[0], c[1], 0));
            }
            Character k;
            while ((k = keys.poll()) != null) {
                View focus = root.findFocus();
                if (k == 27) {
                    shown.onBackPressed();
                } else if (focus instanceof EditText && k == '\b') {
                    CharSequence text = ((EditText) focus).getText();
                    if (text.length() > 0) ((EditText) focus).getText().delete(text.length() - 1, text.length());
                } else if (focus instanceof EditText && k >= ' ') {
                    ((EditText) focus).getText().append(k);
                }
            }
            // the clock moves with real time, so delayed posts (Splash's second) come due
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = nextStarted(shown);
            if (next != null && next.getComponent() != null) {
                System.out.println("viewer: showing " + next.getComponent().getClassName());
                shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
                root = shown.getWindow().getDecorView();
                lastDraw = 0;
            }
            if (System.currentTimeMillis() - lastDraw > 250) {
                // socket and REST replies arrive on their own threads, so the picture is refreshed often
                BufferedImage img = render(root);
                SwingUtilities.invokeLater(() -> label.setIcon(new ImageIcon(img)));
                lastDraw = System.currentTimeMillis();
            }
            Thread.sleep(50);
        }
        SwingUtilities.invokeAndWait(() -> frame[0].dispose());
        TestBackend.stop();
    }
}
