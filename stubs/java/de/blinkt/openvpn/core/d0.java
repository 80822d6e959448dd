package de.blinkt.openvpn.core;

import android.content.Intent;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the OpenVPN engine's status hub (see de.blinkt.openvpn.e_2): the current state, and
 * the listeners told of each change and of each logged error.
 */
public final class d0 {
    private static final String TAG = "VpnStatus";
    private static final List<e_2> listeners = new CopyOnWriteArrayList<>();
    private static String state = "NOPROCESS";
    private static String message = "";
    private static de.blinkt.openvpn.core.e_2 level = de.blinkt.openvpn.core.e_2.LEVEL_NOTCONNECTED;

    private d0() {
    }

    public interface e_2 {
        void c(String state, String message, int localizedResId, de.blinkt.openvpn.core.e_2 level, Intent intent);

        void G(String logMessage);
    }

    /**
     * Adds the listener and tells it the current state.
     */
    public static synchronized void c(e_2 listener) {
        listeners.add(listener);
        listener.c(state, message, 0, level, null);
    }

    public static void F(e_2 listener) {
        listeners.remove(listener);
    }

    /**
     * Logs an error and passes it on to the listeners.
     */
    public static void s(Exception e) {
        Log.e(TAG, "error", e);
        for (e_2 listener : listeners) {
            listener.G(e.toString());
        }
    }

    public static synchronized void updateState(String newState, String newMessage, de.blinkt.openvpn.core.e_2 newLevel) {
        state = newState;
        message = newMessage;
        level = newLevel;
        for (e_2 listener : listeners) {
            listener.c(newState, newMessage, 0, newLevel, null);
        }
    }
}
