/*
 * Lazily creates one process-wide holder of a fixed pool of four threads. getInstance is
 * synchronized so that concurrent first calls still share a single pool, and nothing here ever
 * shuts the pool down.
 */
package com.lannevia.vpn.helper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared pool for background work such as pings and downloads.
 */
public final class AppExecutors {
    private static final int POOL_SIZE = 4;
    private static AppExecutors instance;
    private final ExecutorService fixedThreadPool = Executors.newFixedThreadPool(POOL_SIZE);

    private AppExecutors() {
    }

    public static synchronized AppExecutors getInstance() {
        if (instance == null) {
            instance = new AppExecutors();
        }
        return instance;
    }

    public ExecutorService getFixedThreadPool() {
        return fixedThreadPool;
    }
}
