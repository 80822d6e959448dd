package com.lannevia.vpn.enums;

/**
 * State of the connect button: idle, waiting for the VPN, or connected.
 */
public enum ConnectionState {
    INITIAL,
    CONNECTING,
    CONNECTED
}
