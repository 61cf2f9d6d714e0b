/*
 * Receives connectivity broadcasts, checks the connection once per broadcast and calls either
 * networkAvailable or networkUnavailable on every registered listener.
 */
package driver.cab.com.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered for CONNECTIVITY_ACTION; tells its listeners when the network comes or goes.
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    private final List<NetworkStateReceiverListener> listeners = new ArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean connected = Utils.isInternetAvailable(context);
        // Iterating over a copy lets a listener add listeners during its callback without a
        // ConcurrentModificationException.
        for (NetworkStateReceiverListener listener : new ArrayList<>(listeners)) {
            if (connected) {
                listener.networkAvailable();
            } else {
                listener.networkUnavailable();
            }
        }
    }

    /**
     * A listener added twice is called twice per broadcast.
     */
    public void addListener(NetworkStateReceiverListener listener) {
        listeners.add(listener);
    }

    public interface NetworkStateReceiverListener {
        void networkAvailable();

        void networkUnavailable();
    }
}
