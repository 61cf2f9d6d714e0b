package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services' GoogleApiClient: nothing to connect to here, so connect()
 * marks the client connected and calls each ConnectionCallbacks.onConnected on the main thread,
 * as Play services does once connected.
 */
public class GoogleApiClient {
    private final Context context;
    private final List<ConnectionCallbacks> callbacks;
    private boolean connected;
    private boolean connecting;

    GoogleApiClient(Context context, List<ConnectionCallbacks> callbacks) {
        this.context = context;
        this.callbacks = callbacks;
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public Context getContext() {
        return context;
    }

    public void connect() {
        if (connected || connecting) {
            return;
        }
        connecting = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!connecting) {
                return;
            }
            connecting = false;
            connected = true;
            for (ConnectionCallbacks callback : new ArrayList<>(callbacks)) {
                callback.onConnected(null);
            }
        });
    }

    public void disconnect() {
        connecting = false;
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public static final class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The API is ignored, so build() returns a client even when no API was added, whereas Play
         * services' builder rejects that with an exception.
         */
        public Builder addApi(Api api) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
            callbacks.add(callback);
            return this;
        }

        /** Connecting never fails here, so the listener is never called. */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context, callbacks);
        }
    }
}
