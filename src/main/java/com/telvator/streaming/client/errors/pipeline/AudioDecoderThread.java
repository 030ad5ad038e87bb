package com.telvator.streaming.client.errors.pipeline;

import com.telvator.streaming.client.component.ComponentType;
import com.telvator.streaming.client.component.Pair;
import com.telvator.streaming.client.config.AudioConfig;
import com.telvator.streaming.client.net.ByteStreamBuffer;
import com.telvator.streaming.client.core.util.ClassLogger;
import com.telvator.streaming.client.core.util.EventDispatcher;
import com.telvator.streaming.client.core.util.LifecycleState;
import com.telvator.streaming.client.core.util.RunnableTask;
import com.telvator.streaming.client.core.util.ThrottleTimer;
import com.telvator.streaming.client.core.util.ValueWaiter;

import java.util.concurrent.TimeUnit;

/**
 * Reads fixed-size compressed packets, decodes each one and pushes the result into the output ring
 * buffer until stopped.
 */
public class AudioDecoderThread implements RunnableTask {
	static final ClassLogger LOG = new ClassLogger(AudioDecoderThread.class);
	
	public final EventDispatcher callbacks = new EventDispatcher(LOG, AudioDecoderCallbacks.class,
			new AudioDecoderCallbacks[0]);
	
	private volatile boolean stopRequested = false;
	private final ValueWaiter state = new ValueWaiter();
	
	private final Pair monitor = new Pair(
			ComponentType.AUDIO_DECODER, this);
	
	private final AudioConfig config;
	private final ByteStreamBuffer reader;
	private final RingBuffer outputPool;
	private final PacketDecoder decoder;
	private volatile Thread thread;
	
	public AudioDecoderThread(
			AudioConfig config, 
			ByteStreamBuffer reader, 
			PacketDecoder decoder, 
			RingBuffer outputPool) {
		state.set(LifecycleState.Starting);
		
		if (config == null) { throw new IllegalArgumentException("config is required"); }
		this.config = config;
		this.reader = reader;
		this.outputPool = outputPool;
		this.decoder = decoder;
	}

	/**
	 * The flag is set before the interrupt, so a blocked read that wakes up sees it on the next
	 * loop check.
	 */
	public final void stop() {
		stopRequested = true;
		// Before run() has begun there is no thread yet; it stops at its first loop check.
		if (thread != null) {
			thread.interrupt();
		}
	}
	
	public final ValueWaiter getState() { return state; }

	@Override
	public void run() {
		// Only the first caller runs the loop; a second run() on another thread logs a warning and
		// returns.
		synchronized(this) {			
			if (thread != null) {
				LOG.warn("AudioDecoder: Already started audio decoder thread!");
				return;
			} else {
				thread = Thread.currentThread();
			}
		}
		
		// Buffer in compressed audio format
		LOG.debug("AudioDecoder: Audio decoder starting");
		state.set(LifecycleState.Started);
		// Reused for every packet. Its length is the exact packet size that each read must fill.
		byte[] audioEncoded = new byte[config.getCompressedSize()];
		
		// Timer for measuring packet throughput gaps
		ThrottleTimer throughputGapTimer = new ThrottleTimer(TimeUnit.MILLISECONDS);
		
		try { // to be crisp about thread shutdown.
			for (;;) {
				if (stopRequested) { break; }
				
				// Receive a packet
				try {
					// Waits up to 5 seconds for data.
					int bytesReceived = reader.read(
							audioEncoded,
							5,
							TimeUnit.SECONDS);
					
					// A short read, including a timeout, drops the bytes and tries again rather
					// than decoding a partial packet.
					if (audioEncoded.length != bytesReceived) {
						LOG.warn("AudioDecoder: Did not recieve complete audio packet");
						continue;
					}
					
					// Measure time between packets
					long gap = throughputGapTimer.elapsedMillis();
					 
					// Gaps of 0 ms are not logged.
					if (0 < gap) {
						LOG.debug("AudioDecoder: Audio packet recieved gap: %sms",
								gap);
					}
				} catch (InterruptedException ie) {
					// ok loop until stopped. 
					continue; 
				}

				// Decode it and hand it to the output pool.
				Object output = decoder.decode(audioEncoded);
				// Runs only after a complete read, because a short read or an interrupt goes back
				// to the loop top first.
				outputPool.put(output);
			}
			
			// Skipped when the loop throws, since the catch is taken instead.
			decoder.close();
		} catch (Throwable e) {
			// Any error, including one from decode or put, ends the thread after onError.
			LOG.debug("AudioDecoder: Fatal error occured while reading audio", e);
			((AudioDecoderCallbacks) callbacks.getProxy()).onError(e);
		} finally {
			// Runs on every exit, so onClosed follows onError on failure, and the state always
			// ends Closed.
			LOG.debug("AudioDecoder: Audio thread exiting");
			((AudioDecoderCallbacks) callbacks.getProxy()).onClosed();
			state.set(LifecycleState.Closed);
		}
	}
}
