/*
 * Single-method callback that is handed a ConnectionState value.
 */
package com.lannevia.vpn.util;

import com.lannevia.vpn.enums.ConnectionState;

public interface ListenerRegistrar {

    void setListener(ConnectionState connectionState);
}
