package com.priledor.style.picscollage;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs small background jobs on a shared pool of daemon threads, each job on a thread named after
 * it while it runs.
 */
public class ThreadRunner {
    private static final ExecutorService POOL = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "ThreadRunner");
            t.setDaemon(true);
            return t;
        }
    });

    public static void execute(final Runnable job, final String name) {
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                Thread t = Thread.currentThread();
                String old = t.getName();
                t.setName(name);
                try {
                    job.run();
                } finally {
                    t.setName(old);
                }
            }
        });
    }
}
