package de.blinkt.openvpn;

import java.io.Serializable;
import java.util.UUID;

/**
 * Stand-in for the OpenVPN engine's profile (the engine is a device-level host that is not rebuilt
 * here): a name, a UUID and the remote host and port read from the config.
 */
public class VpnProfile implements Serializable {
    /**
     * The profile's name.
     */
    public String mName;
    private final UUID uuid;
    private final String remoteHost;
    private final int remotePort;

    public VpnProfile(UUID uuid, String name, String remoteHost, int remotePort) {
        this.uuid = uuid;
        this.mName = name;
        this.remoteHost = remoteHost;
        this.remotePort = remotePort;
    }

    /**
     * The profile read back from what export() wrote.
     */
    public static VpnProfile parse(String exported) {
        String[] parts = exported.split(" ", 4);
        return new VpnProfile(UUID.fromString(parts[0]), parts[3], parts[1], Integer.parseInt(parts[2]));
    }

    public String export() {
        return uuid + " " + remoteHost + " " + remotePort + " " + mName;
    }

    public UUID getUUID() {
        return uuid;
    }

    public String getRemoteHost() {
        return remoteHost;
    }

    public int getRemotePort() {
        return remotePort;
    }
}
