/*
 * Lets threads wait until a shared value equals an expected one. set stores the value under the
 * object lock and leaves a permit in the semaphore. waitFor takes a permit, checks the value and
 * releases a permit on every exit, so several waiters take turns polling.
 */
package com.telvator.streaming.client.core.util;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public final class ValueWaiter<T> {
    /**
     * Volatile so that matches can read the latest value without taking the lock.
     */
    protected volatile T value;
    protected final Semaphore permits;

    public ValueWaiter() {
        this.value = null;
        this.permits = new Semaphore(0);
    }

    /**
     * Compares against unchangedValue by identity, not by equals.
     */
    public final synchronized void replaceIfDifferent(T newValue, T unchangedValue) {
        if (this.value != unchangedValue) {
            this.set(newValue);
        }
    }

    public final boolean matches(Object expected) {
        Object current = this.value;
        // A null expected value matches only null; otherwise expected.equals(current) decides.
        return (expected == null && current == null) || (expected != null && current != null && expected.equals(current));
    }

    public final boolean waitFor(Object object, TimeUnit timeUnit) throws InterruptedException {
        // The wait lasts 30 of the given unit, so SECONDS allows 30,000 ms.
        long timeToGo = System.currentTimeMillis() + timeUnit.toMillis(30L);
        while (true) {
            try {
                if (!this.permits.tryAcquire(timeToGo - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) {
                    return false;
                }
                if (timeToGo - System.currentTimeMillis() <= 0L) {
                    return false;
                }
                if (matches(object)) {
                    return true;
                }
                // Sleeps 10 ms before retrying so a waiter does not spin on the permit it just
                // released.
                Thread.sleep(10);
            } finally {
                // Hand the permit back so other waiters are woken as well.
                this.permits.release();
            }
        }
    }

    public final synchronized void set(T object) {
        // Draining first stops earlier permits from piling up, and value is written before the
        // release, so a woken waiter sees the new value.
        this.permits.drainPermits();
        this.value = object;
        this.permits.release();
    }

    @Override
    public final String toString() {
        if (this.value == null) {
            return "null";
        }
        return this.value.toString();
    }
}
