/*
 * Single no-argument callback for signalling that some work has finished.
 */
package com.lannevia.vpn.util;

public interface Callback {

    void onDone();
}
