/*
 * Connects to and disconnects from the selected server through the embedded OpenVPN components,
 * and mirrors the VPN status on the connect button. A connect request runs onDisconnected. That
 * method checks the server config and FlagUtils and may show an ad. importProfile then decrypts
 * and parses the config into a saved profile, and startVpn launches that profile by name through
 * LaunchVPN. Status strings arrive in updateState and are replayed on the UI thread to set
 * connectionState and the button visuals. vpnService is bound in onResume, and stopVpn calls it
 * only when it is non-null.
 */
package com.lannevia.vpn.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.facebook.appevents.AppEventsLogger;
import com.lannevia.vpn.R;
import com.lannevia.vpn.enums.ConnectionState;
import com.lannevia.vpn.helper.AdManager;
import com.lannevia.vpn.helper.AesCrypto;
import com.lannevia.vpn.helper.FlagUtils;
import com.lannevia.vpn.util.Callback;
import com.lannevia.vpn.util.ListenerRegistrar;

import de.blinkt.openvpn.LaunchVPN;
import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.ConfigParser;
import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.IOpenVPNServiceInternal;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VpnStatus;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Random;

/**
 * Drives the connect screen. connectionState moves INITIAL -> CONNECTING -> CONNECTED and back to
 * INITIAL, and the status callback updateState(...) below keeps it in step with the VPN.
 */
public class MainActivity extends UIActivity implements VpnStatus.StateListener {

    /**
     * Remote handle to the OpenVPN service. It is null until the binding made in onResume delivers
     * it, and null again after onServiceDisconnected, so every use must check it.
     */
    private IOpenVPNServiceInternal vpnService;

    //创建一个VPN服务的链接
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // asInterface wraps the raw binder in the AIDL interface so that stopVPN can be
            // invoked through it.
            vpnService = IOpenVPNServiceInternal.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            vpnService = null;
        }
    };

    /**
     * Returns false when the decrypted data is null or parsing throws IOException or
     * ConfigParseError. Any other exception passes to the caller.
     */
    private boolean importProfile() {
        // This is null when no server is selected or its config value is empty, and that null is
        // still handed to AesCrypto.decrypt below.
        String encryptedProfile = selectedServer != null && !TextUtils.isEmpty(selectedServer.getConfigDataValue())
                ? selectedServer.getConfigDataValue()
                : null;

        try {
            byte[] vpnProfileData = AesCrypto.decrypt(encryptedProfile);

            if (vpnProfileData == null) return false;
            // InputStreamReader is built without a charset, so the decrypted bytes are read as
            // text in the platform default charset.
            BufferedReader bis = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(vpnProfileData)));
            ConfigParser cp = new ConfigParser();
            cp.parseConfig(bis);
            // convertProfile turns the parsed options into a VpnProfile that ProfileManager can
            // store.
            VpnProfile vp = cp.convertProfile();

            ProfileManager vpnMgr = ProfileManager.getInstance(this);
            // The same Build.MODEL string is later passed to getProfileByName(...) in startVpn and
            // stopVpn. Change all three together.
            vp.mName = Build.MODEL;
            // The profile is registered and then saved along with the profile list, so startVpn
            // can look it up by name right after this returns true.
            vpnMgr.addProfile(vp);
            vpnMgr.saveProfile(this, vp);
            vpnMgr.saveProfileList(this);
            return true;
        } catch (IOException | ConfigParser.ConfigParseError e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Logs one AppEventsLogger event named after the server's display name. It dereferences
     * selectedServer, which the check at the top of onDisconnected guarantees on the only shown
     * path here.
     */
    private void logConnectEvent() {
        AppEventsLogger.newLogger(this).logEvent(selectedServer.getShowName());
    }

    /**
     * Used by both onServerChanged and onConnected. It tears the tunnel down first, then restarts
     * polling in the parent class.
     */
    private void stopAndRefresh() {
        disconnectVpn();
        startPolling();
    }

    /**
     * Import must succeed before startVpn, because startVpn finds the profile by the name
     * importProfile just saved. On failure only a toast shows, and connectionState is left
     * untouched.
     */
    private void importAndConnect() {
        if (importProfile()) {
            startVpn();
        } else {
            Toast.makeText(this, getString(R.string.string_main_connect_failed_toast), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * nextInt(10) yields 0..9 and the values 5..9 pass, so about half of the calls return true.
     */
    private boolean shouldShowAd() {
        return new Random().nextInt(10) >= 5;
    }

    //启动 VPN
    void startVpn() {
        // While updateState reports CONNECTING, a further tap only shows a toast and no second
        // launch is started.
        if (connectionState == ConnectionState.CONNECTING) {
            showToast(getResources().getString(R.string.string_main_connecting));
        } else {
            logConnectEvent();
            try {
                // If no profile is stored under Build.MODEL, the resulting exception from here or
                // from launchVpnProfile is caught below, and connectionState goes back to INITIAL
                // so the button can start again.
                VpnProfile profile = ProfileManager.getInstance(this).getProfileByName(Build.MODEL);
                launchVpnProfile(profile);
            } catch (Exception e) {
                connectionState = ConnectionState.INITIAL;
            }
        }
    }

    public void launchVpnProfile(VpnProfile profile) {
        Intent intent = new Intent(getApplicationContext(), LaunchVPN.class); //发起 OpenVPN.LaunchVPN
        // The profile is passed as its UUID string under the shortcut extra key, so it must
        // already be stored in ProfileManager.
        intent.putExtra("de.blinkt.openvpn.shortcutProfileUUID", profile.getUUID().toString());
        intent.setAction(Intent.ACTION_MAIN);
        startActivity(intent);
    }

    void disconnectVpn() {
        stopVpn();
    }

    //停止VPN
    public void stopVpn() {
        // The connected marker is cleared and the Build.MODEL profile is deleted on every stop, so
        // the next connect must re-import it through importProfile.
        ProfileManager.setConntectedVpnProfileDisconnected(this);
        ProfileManager pm = ProfileManager.getInstance(this);
        VpnProfile profile = pm.getProfileByName(Build.MODEL);
        pm.removeProfile(this, profile);

        // Without a bound service only the profile cleanup happens. Otherwise stopVPN(true) stops
        // the tunnel, and a RemoteException is logged to VpnStatus instead of being thrown.
        if (vpnService != null) {
            try {
                vpnService.stopVPN(true);
            } catch (RemoteException e) {
                VpnStatus.logException(e);
            }
        }
    }

    @Override
    public void updateState(final String state, String message, int localizedResId, ConnectionStatus status, final Intent intent) {
        // Views may only be touched on the UI thread, so the whole switch is posted there; state
        // is final so the Runnable can capture it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A state name that matches no case changes nothing. NONETWORK is matched but
                // likewise leaves the visuals and connectionState as they are.
                switch (state) {
                    // Every intermediate handshake step counts as CONNECTING. That makes startVpn
                    // refuse a new launch and makes onServerChanged reset the state before
                    // reconnecting.
                    case "RECONNECTING":
                    case "VPN_GENERATE_CONFIG":
                    case "TCP_CONNECT":
                    case "WAIT":
                    case "AUTH":
                    case "GET_CONFIG":
                    case "ASSIGN_IP":
                    case "CONNECTRETRY":
                        stopConnectAnimation();
                        img_connect.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.main_btn_off));
                        main_connect_layout_bg.setBackgroundResource(R.drawable.main_disconnected_bg);
                        connectionState = ConnectionState.CONNECTING;
                        break;

                    case "CONNECTED":
                        main_connect_layout_bg.setBackgroundResource(R.drawable.main_connected_bg);
                        img_connect.setImageDrawable(ContextCompat.getDrawable(MainActivity.this,R.drawable.main_btn_on));
                        startConnectAnimation();
                        connect_ripplebg.isAnimationRunning();
                        connectionState = ConnectionState.CONNECTED;
                        break;
                    // Both checks read connectionState before it is set to INITIAL below, so at
                    // most one of them runs. A CONNECTING attempt shows the failure toast at once.
                    // A CONNECTED tunnel shows the disconnecting toast and resets the visuals
                    // after 100 * 10 = 1000 ms through the parent's handler.
                    case "NOPROCESS":
                        if(connectionState == ConnectionState.CONNECTING){
                            startConnectAnimation();
                            img_connect.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.main_btn_off));
                            main_connect_layout_bg.setBackgroundResource(R.drawable.main_disconnected_bg);
                            showToast(getResources().getString(R.string.string_main_connect_failed_toast));
                        }

                        if(connectionState == ConnectionState.CONNECTED){
                            showToast(getResources().getString(R.string.string_main_disconnecting));
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            startConnectAnimation();
                                            img_connect.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.main_btn_off));
                                            main_connect_layout_bg.setBackgroundResource(R.drawable.main_disconnected_bg);
                                        }
                                    }, 100 * 10);
                        }

                        connectionState = ConnectionState.INITIAL;
                        break;
                    // Resets like EXITING, but also shows the failure toast through the
                    // application context.
                    case "AUTH_FAILED":
                        startConnectAnimation();
                        img_connect.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.main_btn_off));
                        main_connect_layout_bg.setBackgroundResource(R.drawable.main_disconnected_bg);
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.string_main_connect_failed_toast), Toast.LENGTH_SHORT).show();
                        connectionState = ConnectionState.INITIAL;
                        break;
                    case "NONETWORK":
                        break;
                    // A pause or exit returns to INITIAL without any toast.
                    case "USERPAUSE":
                    case "EXITING":
                        startConnectAnimation();
                        img_connect.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.main_btn_off));
                        main_connect_layout_bg.setBackgroundResource(R.drawable.main_disconnected_bg);
                        connectionState = ConnectionState.INITIAL;
                        break;
                }
            }
        });
    }

    @Override
    protected void onServerChanged() {
        // Idle needs nothing. While CONNECTED or CONNECTING, the old tunnel is stopped and
        // onDisconnected then connects to the newly selected server.
        if (connectionState == ConnectionState.INITIAL) {
            return;
        }
        if (connectionState == ConnectionState.CONNECTED) {
            stopAndRefresh();
        }
        // After the CONNECTED branch connectionState is still CONNECTED, because updateState
        // changes it only later on the UI thread, so this branch does not also run.
        if (connectionState == ConnectionState.CONNECTING) {
            connectionState = ConnectionState.INITIAL;
            stopAndRefresh();
        }
        onDisconnected();
    }

    //绑定与解绑
    @Override
    protected void onPause() {
        super.onPause();
        // Releases the binding made in onResume.
        unbindService(serviceConnection);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // State strings are delivered to updateState from now on; the listener is removed in
        // onStop.
        VpnStatus.addStateListener(this);

        Intent intent = new Intent(this, OpenVPNService.class);
        intent.setAction("de.blinkt.openvpn.START_SERVICE");
        // BIND_AUTO_CREATE creates the service if it is not running, so the binding is made even
        // before any VPN has been launched.
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        VpnStatus.removeStateListener(this);
        super.onStop();
    }

    @Override
    protected void onDisconnected() {
        // Connect path. It refuses when there is no usable config, and shows an error dialog
        // instead when FlagUtils.isFlagged is true. Otherwise it may show an ad for non-premium
        // users and then connects without waiting for the ad.
        if (selectedServer == null
                || TextUtils.isEmpty(selectedServer.getConfigDataValue())) {
            Toast.makeText(this, getString(R.string.string_main_connect_failed_toast), Toast.LENGTH_SHORT).show();
            return;
        }

        if (FlagUtils.isFlagged(this)) {
            showErrorDialog(getResources().getString(R.string.string_dialog_error_message));
            return;
        }

        if (!isPremium()) {
            if (shouldShowAd()) {
                setAdsVisible(true);
            }
        }

        importAndConnect();
    }

    @Override
    protected void onConnected() {
        // Non-premium users see a close dialog with a banner, and the tunnel stops only when its
        // Callback reports done. Premium users stop at once.
        if (!isPremium()) {
            buildCloseDialog(AdManager.createBanner(this), new Callback() {
                @Override
                public void onDone() {
                    stopAndRefresh();
                }
            }).show();
        } else {
            stopAndRefresh();
        }
    }

    @Override
    protected void checkConnectionState(ListenerRegistrar registrar) {
        // Passes the current connectionState to the registrar's listener.
        registrar.setListener(connectionState);
    }

    @Override
    public void setConnectedVPN(String uuid) {

    }
}
