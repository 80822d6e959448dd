package com.lannevia.vpn.model;

import com.lannevia.vpn.helper.PingUtils;

import java.util.Random;

/**
 * Pings host on whatever thread runs it and reports the delay through the one callback its
 * constructor set.
 */
public class PingResult implements Runnable {
    /**
     * The Host.
     */
    private String host;
    /**
     * The Simple callback.
     */
    private SimpleCallback simpleCallback;
    /**
     * The Detail callback.
     */
    private DetailCallback detailCallback;
    /**
     * The First.
     */
    private int first;

    /**
     * The Second.
     */
    private int second;

    /**
     * The Ping result.
     *
     * @param host           the host
     * @param simpleCallback the simple callback
     */
    public PingResult(String host, SimpleCallback simpleCallback) {
        this.host = host;
        this.simpleCallback = simpleCallback;
        // Both set to -1 mark simple mode, which run() checks to pick simpleCallback.
        this.first = -1;
        this.second = -1;
    }

    /**
     * Instantiates a new Ping result.
     *
     * @param host           the host
     * @param first          the first
     * @param second         the second
     * @param detailCallback the detail callback
     */
    public PingResult(String host, int first, int second, DetailCallback detailCallback) {
        // first and second must not both be -1. Otherwise run() calls simpleCallback, which this
        // constructor leaves unset.
        this.host = host;
        this.detailCallback = detailCallback;
        this.first = first;
        this.second = second;
    }

    // Delay reported when the ping gives no result
    private int randomFailDelay() {
        // Range 500 to 599 ms, so failed hosts rank behind typical successful pings.
        return 500 + (new Random().nextInt(100));
    }

    @Override
    public void run() {
        int delay = PingUtils.ping(host);
        // Zero or negative from ping counts as failure and is reported as a random fail delay
        // rather than the raw value.
        if (delay <= 0) {
            if (first == -1 && second == -1) {
                simpleCallback.onResult(randomFailDelay());
            } else {
                detailCallback.onResult(randomFailDelay(), first, second);
            }
        } else {
            if (first == -1 && second == -1) {
                simpleCallback.onResult(delay);
            } else {
                detailCallback.onResult(delay, first, second);
            }

        }
    }

    /**
     * The interface Simple callback.
     */
    public interface SimpleCallback {
        /**
         * On result.
         *
         * @param time the time
         */
        void onResult(int time);
    }

    /**
     * The interface Detail callback.
     */
    public interface DetailCallback {
        /**
         * On result.
         *
         * @param time   the time
         * @param first  the first
         * @param second the second
         */
        void onResult(int time, int first, int second);
    }
}
