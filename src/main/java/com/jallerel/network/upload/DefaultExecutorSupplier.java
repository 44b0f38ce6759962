package com.jallerel.network.upload;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Shared thread pools: one for background work, one for light background work and one for
 * uploads and downloads, so callers can run several tasks at once and ask how many are active.
 */
public class DefaultExecutorSupplier {

    private static final int NUMBER_OF_CORES = Runtime.getRuntime().availableProcessors();
    private static DefaultExecutorSupplier sInstance;

    private final ThreadPoolExecutor mForBackgroundTasks;
    private final ThreadPoolExecutor mForLightWeightBackgroundTasks;
    private final ThreadPoolExecutor mForUploadingTasks;

    public static synchronized DefaultExecutorSupplier getInstance() {
        if (sInstance == null) {
            sInstance = new DefaultExecutorSupplier();
        }
        return sInstance;
    }

    private DefaultExecutorSupplier() {
        mForBackgroundTasks = newPool(NUMBER_OF_CORES * 2);
        mForLightWeightBackgroundTasks = newPool(NUMBER_OF_CORES * 2);
        mForUploadingTasks = newPool(NUMBER_OF_CORES * 2);
    }

    private static ThreadPoolExecutor newPool(int size) {
        return new ThreadPoolExecutor(size, size, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    }

    public ThreadPoolExecutor forBackgroundTasks() {
        return mForBackgroundTasks;
    }

    public ThreadPoolExecutor forLightWeightBackgroundTasks() {
        return mForLightWeightBackgroundTasks;
    }

    public ThreadPoolExecutor forUploadingTasks() {
        return mForUploadingTasks;
    }
}
