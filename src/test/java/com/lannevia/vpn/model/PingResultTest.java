/*
 * Runs a PingResult for a null host with ids 2 and 5 on the calling thread. The callback must get
 * a delay from 500 to 599 and both ids unchanged.
 */
package com.lannevia.vpn.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PingResultTest {

    @Test
    public void aHostThatDoesNotAnswerGetsTheFailDelay() {
        int[] reported = new int[3];
        new PingResult(null, 2, 5, (time, first, second) -> {
            reported[0] = time;
            reported[1] = first;
            reported[2] = second;
        }).run();

        assertTrue(reported[0] >= 500 && reported[0] < 600);
        assertEquals(2, reported[1]);
        assertEquals(5, reported[2]);
    }
}
