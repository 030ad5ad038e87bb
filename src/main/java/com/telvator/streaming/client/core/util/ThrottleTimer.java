package com.telvator.streaming.client.core.util;

import java.util.concurrent.TimeUnit;

/**
 * A throttle timer that can be used to determine if a repeating event should be throttled.
 */
public final class ThrottleTimer {
    /**
     * This is the threshold in nanoseconds, and deltas below it are reported as zero.
     */
    private long threshold;
    private long lastNanos;

    /**
     * Create a new throttle timer without a usable threshold; every elapsed
     * time is throttled until {@link #setThreshold(TimeUnit)} is called.
     */
    public ThrottleTimer() {
        this.threshold = Long.MAX_VALUE;
        this.lastNanos = Long.MAX_VALUE;
    }

    /**
     * Create a new throttle timer whose threshold is 200 of the specified
     * time unit.
     *
     * @param unit
     *          The time unit to consider when throttling events.
     */
    public ThrottleTimer(TimeUnit unit) {
        this.threshold = Long.MAX_VALUE;
        this.lastNanos = Long.MAX_VALUE;
        this.setThreshold(unit);
    }

    /**
     * Returns the number of elapsed milliseconds that have passed since the
     * last access. For your convenience, if the time that has elapsed since
     * the last access is less than the current threshold, then zero will be
     * returned.
     *
     * @return
     *         The number of milliseconds that have elapsed since the last
     *         access or zero if the threshold has not been reached.
     */
    public final long elapsedMillis() {
        long now = System.nanoTime();
        // Every call restarts the interval, throttled ones included, so calls spaced closer than
        // the threshold never report anything.
        long delta  = now - this.lastNanos;
        this.lastNanos = now;

        // Below the threshold nothing is reported.
        if (delta < this.threshold) {
            return 0;
        }

        // For example, with MILLISECONDS the threshold is 200 ms, so a 350 ms gap returns 350 and
        // a 150 ms gap returns 0.
        return TimeUnit.NANOSECONDS.toMillis(delta);
    }

    /**
     * Sets the throttle time threshold to 200 of the specified time unit.
     *
     * @param unit
     *          The time unit used for determining throttling.
     */
    public final void setThreshold(TimeUnit unit) {
        // For example, SECONDS gives a 200 s threshold, stored as 200,000,000,000 ns.
        this.threshold = unit.toNanos(200);
    }
}
