package com.bosch.myspin.serversdk.service.client;

import com.bosch.myspin.serversdk.MySpinServerSDK;

import java.util.HashSet;
import java.util.Set;

/**
 * Class for notifying about {@link MySpinServerSDK.ConnectionStateListener} events
 */
public class ConnectionStateNotifier {
    private ConnectionState state = ConnectionState.UNDEFINED;
    private Set<MySpinServerSDK.ConnectionStateListener> listeners = new HashSet<MySpinServerSDK.ConnectionStateListener>();

    ConnectionStateNotifier() {
        // Package private
    }

    /**
     * Maps CONNECTED to true and DISCONNECTED to false. Any other state, including UNDEFINED,
     * throws, so callers must rule out UNDEFINED first.
     */
    private static boolean toBoolean(ConnectionState state) {
        boolean isConnected = false;
        if (ConnectionState.CONNECTED == state) {
            isConnected = true;
        } else if (ConnectionState.DISCONNECTED == state) {
            isConnected = false;
        } else {
            throw new IllegalArgumentException("toBoolean(UNDEFINED) is not supported!");
        }
        return isConnected;
    }

    /**
     * Adds ConnectionState listener
     *
     * @param stateListener - listener to add
     */
    public void addListener(MySpinServerSDK.ConnectionStateListener stateListener) {
        // Listener callbacks run while this lock is held, both here and in setState.
        synchronized (this) {
            if (stateListener == null) {
                return;
            }
            // The set keeps one entry for a listener that is added twice.
            listeners.add(stateListener);
            //if there is already a state, notify the listener about it..
            if (state != ConnectionState.UNDEFINED) {
                // A late listener is told the current state at once, so it never misses a
                // connection that was already made.
                stateListener.onConnectionStateChanged(toBoolean(state));
            }
        }
    }

    /**
     * Set connection state
     *
     * @param state - a new ConnectionState of the connection
     */
    void setState(ConnectionState state) {
        synchronized(this) {
            // Listeners hear only real changes. Repeating the current state, or setting UNDEFINED,
            // notifies no one.
            if (state != ConnectionState.UNDEFINED &&
                    this.state != state) {
                // A copy is walked, as a listener may add or remove listeners when it is told.
                for (MySpinServerSDK.ConnectionStateListener listener : new HashSet<MySpinServerSDK.ConnectionStateListener>(listeners)) {
                    listener.onConnectionStateChanged(toBoolean(state));
                }
            }
            // UNDEFINED is stored too, so CONNECTED, then UNDEFINED, then CONNECTED reports
            // CONNECTED twice.
            this.state = state;
        }
    }

    /**
     * Removes ConnectionState listener
     *
     * @param stateListener - listener to remove
     */
    public void removeListener(MySpinServerSDK.ConnectionStateListener stateListener) {
        synchronized (this) {
            if (stateListener == null) {
                return;
            }
            listeners.remove(stateListener);
        }
    }
}
