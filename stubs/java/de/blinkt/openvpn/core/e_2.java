package de.blinkt.openvpn.core;

/**
 * Stand-in for the OpenVPN engine's connection levels (see de.blinkt.openvpn.e_2).
 */
public enum e_2 {
    LEVEL_CONNECTED,
    LEVEL_CONNECTING,
    LEVEL_NOTCONNECTED
}
