/*
 * Samples throughput once per second. start creates a Timer and four RateTrackers, then schedules
 * a StatsSampleTask whose run calls sample on the Timer's background thread. sample reads the
 * frame, byte and decode counts from whichever sources have been set and turns each into a
 * per-second rate. One eagerly created instance is shared through getInstance; reset cancels the
 * timer and drops the trackers so start can run again.
 */
package com.telvator.streaming.client.control;

import com.telvator.streaming.client.decoder.FrameCounter;
import com.telvator.streaming.client.decoder.FrameDecoder;
import com.telvator.streaming.client.net.Transport;
import com.telvator.streaming.client.core.util.ClassLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

/**
 * Tracks per-session metrics from decoders and net-channels, sampled once per
 * second.
 */
public class StatsCollector {
	static HashMap registry = new HashMap<>();

	static ArrayList listeners = new ArrayList<>();

	static final ClassLogger LOG = new ClassLogger(StatsCollector.class);

	private static StatsCollector instance = new StatsCollector();

	public static boolean enabled = true;

	private final int interval = 1000;

	private Timer timer;

	private long lastSampleTime = 0;

	private FrameDecoder sourceStats;

	private Transport inboundChannel;

	private Transport outboundChannel;

	private FrameCounter decoderStats;

	private int latencyMs = 0;

	private ArrayList pending = new ArrayList();
	private RateTracker sourceRate;
	private RateTracker decodeRate;
	private RateTracker outboundRate;
	private RateTracker inboundRate;

	boolean started = false;

	public static StatsCollector getInstance() {
		return instance;
	}

	public final void setLatencyMs(final int latencyMs) {
		this.latencyMs = latencyMs;
	}

	public final void setOutboundChannel(final Transport outboundChannel) {
		this.outboundChannel = outboundChannel;
	}

	public final void setSources(final FrameDecoder sourceStats, final Transport inboundChannel) {
		this.sourceStats = sourceStats;
		this.inboundChannel = inboundChannel;
	}

	public final void reset() {
		if (timer != null) {
			timer.cancel();
		}
		timer = null;
		lastSampleTime = 0;
		this.latencyMs = 0;

		sourceRate = null;
		decodeRate = null;
		outboundRate = null;
		inboundRate = null;

		pending.clear();

		started = false;
		decoderStats = null;
	}

	/**
	 * The started flag makes repeat calls do nothing until reset clears it.
	 */
	public final void start() {
		if (started)
			return;

		started = true;

		this.timer = new Timer();
		sourceRate = new RateTracker(this);
		decodeRate = new RateTracker(this);
		outboundRate = new RateTracker(this);
		inboundRate = new RateTracker(this);

		// The first sample runs one interval (1000 ms) after scheduling. Fixed-rate scheduling may
		// run late tasks close together, and sample divides by the real elapsed time, so those
		// runs still give per-second rates.
		timer.scheduleAtFixedRate(new StatsSampleTask(this), interval, interval);
		lastSampleTime = System.currentTimeMillis();

	}

	/**
	 * Valid only after start, since the trackers are created there and set to null by reset.
	 */
	final double getSourceRate() {
		return sourceRate.rate;
	}

	final double getOutboundRate() {
		return outboundRate.rate;
	}

	final double getInboundRate() {
		return inboundRate.rate;
	}

	protected final void sample() {
		final double elapsed = (System.currentTimeMillis() - lastSampleTime) / 1000.0;

		this.lastSampleTime = System.currentTimeMillis();

		if (sourceStats != null) {
			sourceRate.update(sourceStats.getFrameCount(), elapsed);
		}

		// byte counts are converted to kilobits
		if (outboundChannel != null) {
			// Example: 12800 bytes is 12800 * 8 / 1024 = 100 kilobits. If the previous reading was
			// 50 and one second elapsed, the rate is 50 kilobits per second.
			outboundRate.update(outboundChannel.getSize() * 8L / 1024.0, elapsed);
		}
		if (inboundChannel != null) {
			inboundRate.update(inboundChannel.getSize() * 8L / 1024.0, elapsed);
		}
		if (decoderStats != null) {
			decodeRate.update(decoderStats.getCount(), elapsed);
		}
	}
}
