/*
 * The engine's service extends VpnService and sets up the device's tunnel interface through it;
 * this one is a plain Service, so no VPN consent or system tunnel is involved.
 */
package de.blinkt.openvpn.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import de.blinkt.openvpn.VpnProfile;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Stand-in for the OpenVPN engine's service (see de.blinkt.openvpn.VpnProfile). No tunnel is built:
 * it goes through the engine's states and counts as connected while a TCP connection to the
 * profile's remote host and port stays open.
 */
public class OpenVPNService extends Service {
    public static final String EXTRA_PROFILE_UUID = "de.blinkt.openvpn.profileUUID";
    private static final int CONNECT_TIMEOUT_MS = 3000;
    private static final String[] CONNECTING_STATES = {"WAIT", "AUTH", "GET_CONFIG", "ASSIGN_IP"};
    private Socket connection;

    private final IOpenVPNServiceInternal.Stub binder = new IOpenVPNServiceInternal.Stub() {
        @Override
        public boolean stopVPN(boolean replaceConnection) {
            closeConnection();
            VpnStatus.updateState("NOPROCESS", "stopped", ConnectionStatus.LEVEL_NOTCONNECTED);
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
        final VpnProfile profile = uuid == null ? null : ProfileManager.getInstance(this).get(uuid);
        if (profile == null) {
            VpnStatus.updateState("NOPROCESS", "no profile", ConnectionStatus.LEVEL_NOTCONNECTED);
        } else {
            new Thread(() -> connect(profile), "OpenVPNService").start();
        }
        return START_NOT_STICKY;
    }

    private void connect(VpnProfile profile) {
        for (String state : CONNECTING_STATES) {
            VpnStatus.updateState(state, "", ConnectionStatus.LEVEL_CONNECTING);
        }
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(profile.getRemoteHost(), profile.getRemotePort()), CONNECT_TIMEOUT_MS);
            synchronized (this) {
                connection = socket;
            }
            ProfileManager.setConnected(this, profile);
            VpnStatus.updateState("CONNECTED", profile.getRemoteHost(), ConnectionStatus.LEVEL_CONNECTED);
        } catch (IOException e) {
            VpnStatus.updateState("NOPROCESS", e.getMessage(), ConnectionStatus.LEVEL_NOTCONNECTED);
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
            VpnStatus.logException(e);
        }
        connection = null;
        return true;
    }

    @Override
    public void onDestroy() {
        if (closeConnection()) {
            VpnStatus.updateState("NOPROCESS", "stopped", ConnectionStatus.LEVEL_NOTCONNECTED);
        }
        super.onDestroy();
    }
}
