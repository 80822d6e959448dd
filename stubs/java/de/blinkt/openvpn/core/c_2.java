package de.blinkt.openvpn.core;

import de.blinkt.openvpn.e_2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.UUID;

/**
 * Stand-in for the OpenVPN engine's config parser (see de.blinkt.openvpn.e_2): reads the first
 * "remote host port" line of an OpenVPN config.
 */
public class c_2 {
    private String host;
    private int port;

    /**
     * The config has no usable remote.
     */
    public static class a extends Exception {
        public a(String message) {
            super(message);
        }
    }

    public void m(Reader reader) throws IOException, a {
        BufferedReader lines = new BufferedReader(reader);
        for (String line = lines.readLine(); line != null && host == null; line = lines.readLine()) {
            String[] words = line.trim().split("\\s+");
            if (words.length >= 3 && words[0].equals("remote")) {
                try {
                    port = Integer.parseInt(words[2]);
                } catch (NumberFormatException e) {
                    throw new a("bad port in: " + line);
                }
                if (port < 1 || port > 65535) {
                    throw new a("bad port in: " + line);
                }
                host = words[1];
            }
        }
        if (host == null) {
            throw new a("no remote host port in the config");
        }
    }

    /**
     * A new profile for the remote that m read.
     */
    public e_2 d() {
        return new e_2(UUID.randomUUID(), "converted profile", host, port);
    }
}
