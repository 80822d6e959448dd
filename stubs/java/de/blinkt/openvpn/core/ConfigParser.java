package de.blinkt.openvpn.core;

import de.blinkt.openvpn.VpnProfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.UUID;

/**
 * Stand-in for the OpenVPN engine's config parser (see de.blinkt.openvpn.VpnProfile): reads the
 * first "remote host port" line of an OpenVPN config.
 */
public class ConfigParser {
    private String host;
    private int port;

    /**
     * The config has no usable remote.
     */
    public static class ConfigParseError extends Exception {
        public ConfigParseError(String message) {
            super(message);
        }
    }

    public void parseConfig(Reader reader) throws IOException, ConfigParseError {
        BufferedReader lines = new BufferedReader(reader);
        for (String line = lines.readLine(); line != null && host == null; line = lines.readLine()) {
            String[] words = line.trim().split("\\s+");
            if (words.length >= 3 && words[0].equals("remote")) {
                try {
                    port = Integer.parseInt(words[2]);
                } catch (NumberFormatException e) {
                    throw new ConfigParseError("bad port in: " + line);
                }
                if (port < 1 || port > 65535) {
                    throw new ConfigParseError("bad port in: " + line);
                }
                host = words[1];
            }
        }
        if (host == null) {
            throw new ConfigParseError("no remote host port in the config");
        }
    }

    /**
     * A new profile for the remote that parseConfig read.
     */
    public VpnProfile convertProfile() {
        return new VpnProfile(UUID.randomUUID(), "converted profile", host, port);
    }
}
