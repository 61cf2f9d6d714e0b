package driver.cab.com.testing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.io.BufferedReader;
import java.lang.reflect.Field;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import butterknife.internal.DebouncingOnClickListener;

import driver.cab.com.MyApplication;
import driver.cab.com.communication.models.User;
import driver.cab.com.communication.response.SigninResponse;
import driver.cab.com.sockets.WebIO;
import driver.cab.com.ui.fragments.SigninFragment;
import driver.cab.com.utils.GPSService;
import driver.cab.com.utils.UserData;
import io.socket.client.IO;
import io.socket.client.Socket;

/**
 * The stand-in backend (stubs/server, class backend.Backend) for Robolectric tests, run in its own
 * JVM with the data of stubs/server/data.json loaded afresh.
 * <pre>
 *   &#64;BeforeClass public static void backend() { TestBackend.start(); }   // every test class of the app
 *   TestBackend.signIn(context, "driver@example.com", "driver123");          // a test that starts signed in
 *   TestBackend.waitFor(() -&gt; reply[0] != null);                            // idles the main looper meanwhile
 * </pre>
 * start() sets the system property "driver.server" (read once by APIUtils) to the backend's
 * address; the first start in a JVM picks a free port and later starts reuse it, so the address
 * APIUtils already holds stays right. Call it before the app's classes are used.
 */
public final class TestBackend {

    private TestBackend() {
    }

    /** Stops the previous backend of this JVM, starts a fresh one and returns its address. */
    public static synchronized String start() {
        WebIO.getInstance().reset();
        stop();
        String address = System.getProperty("driver.server");
        String port = address == null ? "0" : address.substring(address.lastIndexOf(':') + 1);
        File data = new File(System.getProperty("basedir", "."), "stubs/server/data.json");
        try {
            Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                    "-cp", System.getProperty("java.class.path"), "backend.Backend", port, data.getPath())
                    .redirectErrorStream(true).start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = out.readLine()) != null && !line.startsWith("backend port ")) {
                System.out.println("[backend] " + line);
            }
            if (line == null) throw new IllegalStateException("the backend stopped before it listened");
            Thread drain = new Thread(() -> out.lines().forEach(l -> System.out.println("[backend] " + l)));
            drain.setDaemon(true);
            drain.start();
            System.setProperty("driver.server", "http://127.0.0.1:" + line.substring("backend port ".length()));
            System.setProperty("driver.server.pid", String.valueOf(process.pid()));
            return System.getProperty("driver.server");
        } catch (Exception e) {
            throw new IllegalStateException("cannot start the backend", e);
        }
    }

    /** Stops the backend this JVM started last (if any); the app's socket is dropped too. */
    public static synchronized void stop() {
        String pid = System.clearProperty("driver.server.pid");
        if (pid != null) {
            ProcessHandle.of(Long.parseLong(pid)).ifPresent(p -> {
                p.destroy();
                p.onExit().orTimeout(10, TimeUnit.SECONDS).join();
            });
        }
    }

    /**
     * Signs a user of data.json in against the backend (the app's own sign-in request) and stores
     * it through UserData as SigninFragment does. The socket is dropped, so the next connect() uses
     * the new token.
     */
    public static User signIn(Context context, String email, String password) throws Exception {
        // ButterKnife's click guard is static: a re-enable queued in an earlier test died with its
        // looper, and would swallow every tap of this one
        Field guard = DebouncingOnClickListener.class.getDeclaredField("enabled");
        guard.setAccessible(true);
        guard.setBoolean(null, true);
        String body = new JSONObject().put("email", email).put("password", password).toString();
        SigninResponse reply = MyApplication.getApplication().getRetrofit().create(SigninFragment.RequestSignin.class)
                .signin(body).execute().body();
        if (reply == null || !reply.isSuccess()) {
            throw new IllegalStateException("sign-in failed: " + (reply == null ? "no reply" : reply.getMessage()));
        }
        UserData.persistUser(context, reply.getUser());
        UserData.persistProfileInfo(context, reply.getUser());
        UserData.persistToken(context, reply.getUser().getAuthToken());
        WebIO.getInstance().reset();
        return reply.getUser();
    }

    /**
     * An operator's request on the company's web dashboard (the stand-in's /admin paths), with a
     * user's token or none; its reply. A refused request fails the test.
     */
    public static JSONObject office(String token, String path, JSONObject body) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(System.getProperty("driver.server") + path).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        if (token != null) http.setRequestProperty("Authorization", "JWT " + token);
        http.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        return new JSONObject(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /**
     * Signs a user of data.json in with location granted and connects the socket, as MyApplication
     * does at start for a stored user: the screens find it connected.
     */
    public static User online(String email, String password) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        User user = signIn(app, email, password);
        WebIO.getInstance().connect();
        waitFor(() -> WebIO.getInstance().connected());
        return user;
    }

    /** Another user's device (the dispatcher's, an office's): his own socket, signed in with his token. */
    public static Socket device(String token) {
        IO.Options options = new IO.Options();
        options.forceNew = true;
        options.query = "token=" + token;
        try {
            Socket socket = IO.socket(System.getProperty("driver.server"), options);
            socket.connect();
            waitFor(socket::connected);
            return socket;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A request from that device; returns the server's reply. */
    public static JSONObject request(Socket device, String event, JSONObject body) {
        JSONObject[] reply = new JSONObject[1];
        device.once(event, args -> reply[0] = (JSONObject) args[0]);
        device.emit(event, body);
        waitFor(() -> reply[0] != null);
        return reply[0];
    }

    /** The app's location service as the home screen starts it (it hears the server's pushes too). */
    public static ServiceController<GPSService> locationService() {
        Application app = RuntimeEnvironment.getApplication();
        return Robolectric.buildService(GPSService.class, new Intent(app, GPSService.class)
                .putExtra("actions", GPSService.COMMAND_START_LOCATION)).create().startCommand(0, 1);
    }

    /** Idles the main looper until the condition holds; fails after 30 seconds (a loaded machine is slow). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
