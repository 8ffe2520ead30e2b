// Stand-in for the EasyThread library (com.lzh.easythread), which is not served: a named thread
// pool on a java.util.concurrent executor, with a callback around each task.
package com.lzh.easythread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class EasyThread {

    private final ExecutorService pool;
    private final String defName;
    private final Callback callback;
    /** The name set by name(String) for the next task the calling thread executes. */
    private final ThreadLocal<String> nextName = new ThreadLocal<>();

    private EasyThread(ExecutorService pool, String defName, Callback callback) {
        this.pool = pool;
        this.defName = defName;
        this.callback = callback;
    }

    /**
     * Names the next task this thread passes to execute; the pool thread carries that name while
     * the task runs.
     */
    public EasyThread name(String name) {
        nextName.set(name);
        return this;
    }

    public void execute(final Runnable runnable) {
        String name = nextName.get();
        nextName.remove();
        final String taskName = name != null ? name : defName;
        pool.execute(new Runnable() {
            @Override
            public void run() {
                Thread thread = Thread.currentThread();
                String oldName = thread.getName();
                thread.setName(taskName);
                try {
                    if (callback != null) {
                        callback.onStart(thread);
                    }
                    runnable.run();
                    if (callback != null) {
                        callback.onCompleted(thread);
                    }
                } catch (Throwable t) {
                    if (callback != null) {
                        callback.onError(thread, t);
                    }
                } finally {
                    thread.setName(oldName);
                }
            }
        });
    }

    public static final class Builder {

        private final int size;
        private String name = "EasyThread";
        private int priority = Thread.NORM_PRIORITY;
        private Callback callback;

        /** size 0 means a cached pool. */
        private Builder(int size) {
            this.size = size;
        }

        public static Builder fixed(int size) {
            return new Builder(size);
        }

        public static Builder cacheable() {
            return new Builder(0);
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        /**
         * Thread priority, Thread.MIN_PRIORITY..MAX_PRIORITY.
         */
        public Builder priority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder callback(Callback callback) {
            this.callback = callback;
            return this;
        }

        public EasyThread build() {
            final String poolName = name;
            final int threadPriority = priority;
            ThreadFactory factory = new ThreadFactory() {
                private final AtomicInteger count = new AtomicInteger();

                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, poolName + "-" + count.incrementAndGet());
                    thread.setPriority(threadPriority);
                    return thread;
                }
            };
            ExecutorService pool = size > 0
                    ? Executors.newFixedThreadPool(size, factory)
                    : Executors.newCachedThreadPool(factory);
            return new EasyThread(pool, poolName, callback);
        }
    }
}
