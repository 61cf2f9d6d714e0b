package driver.cab.com.sockets;

/**
 * Receives one socket event. Called on the socket thread with the event's first argument as JSON
 * text, so callers move to the UI thread themselves.
 */
public interface FixBugListener {
    void call(String json);
}
