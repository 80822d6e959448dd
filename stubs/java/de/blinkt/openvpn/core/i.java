package de.blinkt.openvpn.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * Stand-in for the OpenVPN engine's service interface (see de.blinkt.openvpn.e_2), bound in the
 * same process.
 */
public interface i {
    /**
     * Stops the VPN.
     */
    boolean a(boolean replaceConnection) throws RemoteException;

    abstract class b_2 extends Binder implements i {
        /**
         * The service behind the binder, or null for none.
         */
        public static i c(IBinder binder) {
            return binder instanceof i ? (i) binder : null;
        }
    }
}
