package com.selrelor.baselib.tools;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs background work (database reads, file writes, log flushes, list building) off the main
 * thread. Tasks run in parallel on a pool that grows as needed and drops idle threads.
 */
public class TaskExecutor {

    final ExecutorService executor;

    TaskExecutor() {
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "TaskExecutor-" + count.incrementAndGet());
                // Daemon threads never keep the process alive once the app itself is done.
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public static TaskExecutor getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Returns at once; the task runs later on a pool thread, so it must post back to the main
     * thread (SingleContainer.getMainHandler()) to touch views.
     */
    public void execute(Runnable task) {
        executor.execute(task);
    }

    static class InstanceHolder {
        static final TaskExecutor INSTANCE = new TaskExecutor();
    }
}
