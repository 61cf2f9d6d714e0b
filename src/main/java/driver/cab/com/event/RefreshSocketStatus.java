/*
 * Holds one immutable flag, which is true when the socket has just connected and false when it has
 * dropped.
 */
package driver.cab.com.event;

/**
 * The socket connected or disconnected.
 */
public class RefreshSocketStatus {

    private final boolean socketConnected;

    public RefreshSocketStatus(boolean socketConnected) {
        this.socketConnected = socketConnected;
    }

    public boolean isSocketConnected() {
        return socketConnected;
    }
}
