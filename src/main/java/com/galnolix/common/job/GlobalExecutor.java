package com.galnolix.common.job;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * App-wide background executor for short jobs that must stay off the main thread. Jobs run in
 * the order they are queued on a small pool of daemon threads that end when idle.
 */
public final class GlobalExecutor implements Executor {

    private static final int POOL_SIZE = Math.max(2, Math.min(4, Runtime.getRuntime().availableProcessors()));

    private static final GlobalExecutor INSTANCE = new GlobalExecutor();

    private final ExecutorService executor;

    private GlobalExecutor() {
        ThreadPoolExecutor pool = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "global-executor-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        });
        pool.allowCoreThreadTimeOut(true);
        executor = pool;
    }

    public static GlobalExecutor getInstance() {
        return INSTANCE;
    }

    /**
     * Queues the job on a background thread.
     */
    @Override
    public void execute(Runnable job) {
        executor.execute(job);
    }
}
