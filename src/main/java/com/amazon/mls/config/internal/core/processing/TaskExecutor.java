/*
 * Wraps a single-thread executor so tasks run one after another on a daemon thread named
 * mls-tasks. Each task is wrapped so that any throwable it raises is logged instead of ending the
 * worker. A rejected submission is logged rather than thrown to the caller.
 */
package com.amazon.mls.config.internal.core.processing;

import com.amazon.mls.config.internal.core.logcat.LogLevel;
import com.amazon.mls.config.internal.core.logcat.LogcatProxy;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;

/**
 * Runs tasks one at a time, in the order they were handed in, on one background thread. A task
 * that throws is logged and the next one runs.
 */
public class TaskExecutor {
    private final ExecutorService executorService;

    public TaskExecutor() {
        executorService = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                final Thread thread = new Thread(runnable, "mls-tasks");
                // A daemon thread does not keep the process's JVM alive just because tasks are
                // still queued.
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public void execute(final Task task) {
        try {
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        task.execute();
                    } catch (Throwable t) {
                        LogcatProxy.log(LogLevel.ERROR, "Uncaught exception in MLS task " + task.getClass().getName(), t);
                    }
                }
            });
        } catch (RejectedExecutionException e) {
            LogcatProxy.log(LogLevel.ERROR, "MLS task rejected", e);
        }
    }
}
