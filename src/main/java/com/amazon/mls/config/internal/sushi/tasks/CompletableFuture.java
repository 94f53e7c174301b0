/*
 * The value is set once by complete and released to waiting getters through a one-count latch. The
 * volatile field lets get return without blocking once set, and the latch makes get block until
 * complete has run.
 */
package com.amazon.mls.config.internal.sushi.tasks;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A custom implementation of {@link java.util.concurrent.Future} which has a way to complete it.
 */
public class CompletableFuture<T> implements Future<T> {
    private volatile T value;
    private final CountDownLatch countDownLatch = new CountDownLatch(1);

    @Override
    public boolean cancel(final boolean mayInterruptIfRunning) {
        throw new UnsupportedOperationException("The cancel operation is not supported by this future!");
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean isDone() {
        // Done is judged by a non-null value, not by the latch.
        return value != null;
    }

    @Override
    public T get() throws InterruptedException {
        if (value == null) {
            return waitingGet();
        }
        return value;
    }

    @Override
    public T get(final long timeout, final TimeUnit unit)
            throws InterruptedException, TimeoutException {

        if (value == null) {
            return waitingGet(timeout, unit);
        } else {
            return value;
        }
    }

    public void complete(final T value) {
        // Once a non-null value is stored, later calls are ignored and the latch is not counted
        // down again.
        if (this.value == null) {
            this.value = value;
            countDownLatch.countDown();
        }
    }

    private T waitingGet() throws InterruptedException {
        countDownLatch.await();
        return value;
    }

    private T waitingGet(final long timeout, final TimeUnit unit)
            throws InterruptedException, TimeoutException {

        // await returns false when the time runs out before complete, and this is turned into a
        // TimeoutException.
        final boolean didFinish = countDownLatch.await(timeout, unit);

        if (!didFinish) {
            throw new TimeoutException(String.format("Timeout elapsed for %d %s", timeout, unit.toString()));
        } else {
            return value;
        }
    }
}
