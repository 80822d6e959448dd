package de.blinkt.openvpn.core;

import android.content.Intent;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the OpenVPN engine's status hub (see de.blinkt.openvpn.VpnProfile): the current
 * state, and the listeners told of each change.
 */
public final class VpnStatus {
    private static final String TAG = "VpnStatus";
    private static final List<StateListener> listeners = new CopyOnWriteArrayList<>();
    private static String state = "NOPROCESS";
    private static String message = "";
    private static ConnectionStatus level = ConnectionStatus.LEVEL_NOTCONNECTED;

    private VpnStatus() {
    }

    public interface StateListener {
        void updateState(String state, String message, int localizedResId, ConnectionStatus level, Intent intent);

        void setConnectedVPN(String uuid);
    }

    /**
     * Adds the listener and tells it the current state.
     */
    public static synchronized void addStateListener(StateListener listener) {
        // A listener added twice is kept twice here and hears each change twice; the engine skips
        // a listener it already holds.
        listeners.add(listener);
        listener.updateState(state, message, 0, level, null);
    }

    public static void removeStateListener(StateListener listener) {
        listeners.remove(listener);
    }

    public static void logException(Exception e) {
        Log.e(TAG, "error", e);
    }

    public static synchronized void updateState(String newState, String newMessage, ConnectionStatus newLevel) {
        state = newState;
        message = newMessage;
        level = newLevel;
        for (StateListener listener : listeners) {
            listener.updateState(newState, newMessage, 0, newLevel, null);
        }
    }
}
