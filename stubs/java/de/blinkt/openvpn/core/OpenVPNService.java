package de.blinkt.openvpn.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Stand-in for the OpenVPN engine's service (see de.blinkt.openvpn.e_2). No tunnel is built: it
 * goes through the engine's states and counts as connected while a TCP connection to the
 * profile's remote host and port stays open.
 */
public class OpenVPNService extends Service {
    public static final String EXTRA_PROFILE_UUID = "de.blinkt.openvpn.profileUUID";
    private static final int CONNECT_TIMEOUT_MS = 3000;
    private static final String[] CONNECTING_STATES = {"WAIT", "AUTH", "GET_CONFIG", "ASSIGN_IP"};
    private Socket connection;

    private final i.b_2 binder = new i.b_2() {
        @Override
        public boolean a(boolean replaceConnection) {
            closeConnection();
            d0.updateState("NOPROCESS", "stopped", e_2.LEVEL_NOTCONNECTED);
            stopSelf();
            return true;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String uuid = intent == null ? null : intent.getStringExtra(EXTRA_PROFILE_UUID);
        final de.blinkt.openvpn.e_2 profile = uuid == null ? null : y.g(this).get(uuid);
        if (profile == null) {
            d0.updateState("NOPROCESS", "no profile", e_2.LEVEL_NOTCONNECTED);
        } else {
            new Thread(() -> connect(profile), "OpenVPNService").start();
        }
        return START_NOT_STICKY;
    }

    private void connect(de.blinkt.openvpn.e_2 profile) {
        for (String state : CONNECTING_STATES) {
            d0.updateState(state, "", e_2.LEVEL_CONNECTING);
        }
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(profile.getRemoteHost(), profile.getRemotePort()), CONNECT_TIMEOUT_MS);
            synchronized (this) {
                connection = socket;
            }
            y.setConnected(this, profile);
            d0.updateState("CONNECTED", profile.getRemoteHost(), e_2.LEVEL_CONNECTED);
        } catch (IOException e) {
            d0.updateState("NOPROCESS", e.getMessage(), e_2.LEVEL_NOTCONNECTED);
        }
    }

    /**
     * Whether there was a connection to close.
     */
    private synchronized boolean closeConnection() {
        if (connection == null) {
            return false;
        }
        try {
            connection.close();
        } catch (IOException e) {
            d0.s(e);
        }
        connection = null;
        return true;
    }

    @Override
    public void onDestroy() {
        if (closeConnection()) {
            d0.updateState("NOPROCESS", "stopped", e_2.LEVEL_NOTCONNECTED);
        }
        super.onDestroy();
    }
}
