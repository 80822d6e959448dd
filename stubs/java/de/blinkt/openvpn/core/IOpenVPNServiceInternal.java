package de.blinkt.openvpn.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * Stand-in for the OpenVPN engine's service interface (see de.blinkt.openvpn.VpnProfile), bound in
 * the same process.
 */
public interface IOpenVPNServiceInternal {
    /**
     * Stops the VPN.
     */
    boolean stopVPN(boolean replaceConnection) throws RemoteException;

    abstract class Stub extends Binder implements IOpenVPNServiceInternal {
        /**
         * The service behind the binder, or null for none.
         */
        public static IOpenVPNServiceInternal asInterface(IBinder binder) {
            return binder instanceof IOpenVPNServiceInternal ? (IOpenVPNServiceInternal) binder : null;
        }
    }
}
