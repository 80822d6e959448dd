package com.lannevia.vpn.helper;

import java.io.IOException;
import java.net.InetAddress;

/**
 * Measures how long a host takes to answer.
 */
public final class PingUtils {
    private static final int TIMEOUT_MS = 1000;

    private PingUtils() {
    }

    /**
     * The round trip in whole milliseconds, rounded up, so a host that answers gives at least 1;
     * -1 for a null host, one that does not resolve, or one that does not answer in time.
     */
    public static int ping(String host) {
        if (host == null) {
            return -1;
        }
        try {
            InetAddress address = InetAddress.getByName(host);
            long start = System.nanoTime();
            if (!address.isReachable(TIMEOUT_MS)) {
                return -1;
            }
            long nanos = System.nanoTime() - start;
            return (int) Math.max(1, (nanos + 999_999) / 1_000_000);
        } catch (IOException e) {
            return -1;
        }
    }
}
