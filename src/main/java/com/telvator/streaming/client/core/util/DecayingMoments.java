/*
 * Keeps power sums of samples that decay exponentially: each addSample first ages the stored sums
 * by the time since the previous call.
 */
package com.telvator.streaming.client.core.util;

public final class DecayingMoments {

    private double halfLife;

    private double[] moments;

    private double sum;
    private long lastTime;

    /**
     * Keeps the power sums of orders 0 to order; a sum halves when halfLife seconds pass.
     */
    public DecayingMoments(double halfLife, int order) {
        this.halfLife = halfLife;
        this.moments = new double[order + 1];
        // Timestamps are kept in microseconds, so the first sample's age is counted from
        // construction.
        this.lastTime = System.nanoTime() / 1000;
    }

    private synchronized double secondsSinceLast() {
        long currentTimestamp = System.nanoTime() / 1000;
        long deltaTimestampMicros = currentTimestamp - lastTime;
        lastTime = currentTimestamp;
        return deltaTimestampMicros / 1000000.0;
    }

    public final synchronized void addSample(double value) {
        double dt = secondsSinceLast();
        // With halfLife 2 and dt 2, factor is 0.5, and moments[1] goes from 4 to (4 + value) *
        // 0.5, so the new sample is decayed as well.
        double factor = Math.pow(0.5, dt / halfLife);
        // sum collects decayed elapsed seconds, while moments[0] counts decayed samples because
        // Math.pow(value, 0) is 1.
        sum = (sum + dt) * factor;
        for (int i = 0; i < moments.length; i++) {
            moments[i] = (moments[i] + Math.pow(value, i)) * factor;
        }
    }
}
