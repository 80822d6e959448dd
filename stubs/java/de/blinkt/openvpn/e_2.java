package de.blinkt.openvpn;

import java.io.Serializable;
import java.util.UUID;

/**
 * Stand-in for the OpenVPN engine's profile (the engine is a device-level host that is not rebuilt
 * here): a name, a UUID and the remote host and port read from the config.
 */
public class e_2 implements Serializable {
    /**
     * The profile's name.
     */
    public String s;
    private final UUID uuid;
    private final String remoteHost;
    private final int remotePort;

    public e_2(UUID uuid, String name, String remoteHost, int remotePort) {
        this.uuid = uuid;
        this.s = name;
        this.remoteHost = remoteHost;
        this.remotePort = remotePort;
    }

    /**
     * The profile read back from what export() wrote.
     */
    public static e_2 parse(String exported) {
        String[] parts = exported.split(" ", 4);
        return new e_2(UUID.fromString(parts[0]), parts[3], parts[1], Integer.parseInt(parts[2]));
    }

    public String export() {
        return uuid + " " + remoteHost + " " + remotePort + " " + s;
    }

    public UUID I() {
        return uuid;
    }

    public String getRemoteHost() {
        return remoteHost;
    }

    public int getRemotePort() {
        return remotePort;
    }
}
