package com.jalsatec.android.libs.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool {

    private static final int DEFAULT_MAX_THREADS = 10;

    private static ExecutorService pool;

    static {
        // The pool is created with 10 threads when the class loads, so submit works without
        // calling init.
        initThreadPool(DEFAULT_MAX_THREADS);
    }

    /**
     * 初始化线程池
     *
     * @param threads 最大线程数
     */
    public static void initThreadPool(int threads) {
        // Replaces the pool reference. Tasks already handed to the old pool keep running there,
        // and its threads end once they are done.
        if (pool != null) pool.shutdown();
        pool = Executors.newFixedThreadPool(threads);
    }

    public static void submit(Runnable run) {
        pool.submit(run);
    }

}
