/*
 * Timer task that forwards each scheduled run to the collector's sample method, on the Timer's own
 * thread.
 */
package com.telvator.streaming.client.control;

import java.util.TimerTask;

final class StatsSampleTask extends TimerTask {
	final StatsCollector collector;

	StatsSampleTask(StatsCollector collector) {
		this.collector = collector;
	}

	@Override
	public final void run() {
		collector.sample();
	}

}
