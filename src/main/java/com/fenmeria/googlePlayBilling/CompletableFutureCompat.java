package com.fenmeria.googlePlayBilling;

import java.util.concurrent.CountDownLatch;

/**
 * A value that a billing callback supplies later. get() blocks the calling thread until
 * complete() has run once; later complete() calls are ignored.
 */
public class CompletableFutureCompat<T> {

    private final CountDownLatch latch = new CountDownLatch(1);
    private volatile T value;

    public boolean complete(T value) {
        synchronized (latch) {
            if (latch.getCount() == 0) {
                return false;
            }
            this.value = value;
            latch.countDown();
            return true;
        }
    }

    public T get() throws InterruptedException {
        latch.await();
        return value;
    }
}
