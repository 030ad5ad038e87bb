/*
 * Turns a running total into a per-second rate: update divides the change since the last value by
 * the elapsed seconds.
 */
package com.telvator.streaming.client.control;

final class RateTracker {
	double lastValue;
	double rate;
	final StatsCollector owner;

	RateTracker(StatsCollector owner) {
		this.owner = owner;
		this.lastValue = 0;
		this.rate = 0;
	}

	final void update(double value, double elapsed) {
		rate = (value - lastValue) / elapsed;
		lastValue = value;
	}
}
