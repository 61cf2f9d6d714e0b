package driver.cab.com.sockets;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import driver.cab.com.MyApplication;
import driver.cab.com.utils.APIUtils;
import driver.cab.com.utils.UserData;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

/**
 * The app's one socket.io connection to APIUtils.SERVER_IP, authenticated with the stored token
 * (query "token"). Several listeners may wait on one event; each gets the event's JSON text.
 */
public class WebIO {

    private static WebIO instance;
    private final Map<String, List<FixBugListener>> listeners = new HashMap<>();
    private Socket socket;

    public static synchronized WebIO getInstance() {
        if (instance == null) {
            instance = new WebIO();
        }
        return instance;
    }

    public Socket getSocket() {
        return socket;
    }

    public boolean connected() {
        return socket != null && socket.connected();
    }

    /**
     * Opens the connection, creating the socket on first use with the current token.
     */
    public synchronized void connect() {
        if (socket == null) {
            IO.Options options = new IO.Options();
            // straight to a websocket: no polling-to-websocket upgrade for a first request to fall into
            options.transports = new String[] {"websocket"};
            String token = UserData.getToken(MyApplication.getApplication());
            if (token != null) {
                options.query = "token=" + token;
            }
            try {
                socket = IO.socket(APIUtils.SERVER_IP, options);
            } catch (URISyntaxException e) {
                e.printStackTrace();
                return;
            }
            for (String event : listeners.keySet()) {
                socket.on(event, dispatcher(event));
            }
        }
        socket.connect();
    }

    /**
     * Closes and drops the socket (logout); the next connect() builds a new one.
     */
    public synchronized void reset() {
        if (socket != null) {
            socket.off();
            socket.disconnect();
            socket = null;
        }
    }

    /**
     * @return false when the request was not sent (not connected), so no reply will come.
     */
    public boolean emit(String event, JSONObject data) {
        Socket s = socket;
        if (s == null || !s.connected()) {
            return false;
        }
        s.emit(event, data);
        return true;
    }

    public synchronized void addEvent(String event, FixBugListener listener) {
        List<FixBugListener> list = listeners.get(event);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(event, list);
            if (socket != null) {
                socket.on(event, dispatcher(event));
            }
        }
        list.add(listener);
    }

    /**
     * Drops only the given listener; the others on the same event stay.
     */
    public synchronized void remove(String event, FixBugListener listener) {
        List<FixBugListener> list = listeners.get(event);
        if (list != null) {
            list.remove(listener);
        }
    }

    private Emitter.Listener dispatcher(final String event) {
        return args -> {
            String json = args.length > 0 && args[0] != null ? args[0].toString() : "";
            List<FixBugListener> copy;
            synchronized (WebIO.this) {
                List<FixBugListener> list = listeners.get(event);
                copy = list == null ? new ArrayList<>() : new ArrayList<>(list);
            }
            for (FixBugListener listener : copy) {
                listener.call(json);
            }
        };
    }
}
