package com.telvator.streaming.client.errors.pipeline;

import com.telvator.streaming.client.component.ComponentType;
import com.telvator.streaming.client.component.Pair;
import com.telvator.streaming.client.core.util.ClassLogger;
import com.telvator.streaming.client.core.util.EventDispatcher;
import com.telvator.streaming.client.core.util.LifecycleState;
import com.telvator.streaming.client.core.util.RunnableTask;
import com.telvator.streaming.client.core.util.ValueWaiter;

import java.util.concurrent.TimeUnit;

/**
 * Pulls buffers from the pool and hands them to play() until stopped. Subclasses supply play().
 */
public abstract class AudioPlayerThread implements RunnableTask {
	private static final ClassLogger LOG = new ClassLogger(AudioPlayerThread.class);
	
	public final EventDispatcher callbacks = new EventDispatcher(LOG, AudioPlayerCallbacks.class,
			new AudioPlayerCallbacks[0]);
	
	private volatile boolean stopRequested = false;
	private final ValueWaiter state = new ValueWaiter();
	
	private final Pair monitor = new Pair(
			ComponentType.AUDIO_PLAYER, this);

	private final RingBuffer pool;
	private volatile Thread thread;
	
	protected AudioPlayerThread(RingBuffer pool) {
		state.set(LifecycleState.Starting);
		
		this.pool = pool;
	}
	
	/** Stop audio playback thread */
	public final void stop() {
		state.replaceIfDifferent(LifecycleState.Closing, LifecycleState.Closed);
		stopRequested = true;
		// Before run() has begun there is no thread yet; it stops at its first loop check.
		if (thread != null) {
			thread.interrupt();
		}
	}
	
	public final ValueWaiter getState() { return state; }
	
	/**
	 * Receives the same buffer object on every call, and the next take overwrites its contents.
	 */
	protected abstract void play(Object buffer);
	
	/**
	 * Hook that runs on the playback thread before onExit and before the state becomes Closed.
	 */
	protected void onThreadExit() { }
	
	@Override
	public void run() {
		// Only the first caller runs the loop; a later run() logs a warning and returns.
		synchronized(this) {			
			if (thread != null) {
				LOG.warn("AudioPlayer: Already started audio player thread!");
				return;
			} else {
				thread = Thread.currentThread();
			}
		}
		
		AudioDecoderThread.LOG.debug("AudioPlayer: Starting audio playback thread");
		state.set(LifecycleState.Started);
		
		try {
			// A scratch buffer from a fresh slot, shaped like the pool's own slots so that
			// readInto's size check passes.
			Object buffer = pool.createSlot().getBuffer();
			
			// Main playback loop
			for (;;) {
				if (stopRequested) { break; }

				// Wait briefly for the next buffer from the pool
				if (!pool.take(buffer, TimeUnit.MILLISECONDS)) {
					continue;
				}

				// If you managed to get an audio buffer, please play...
				play(buffer);
			}	
		} catch (Throwable e) {
			// Any throw from take or play ends playback. onError fires here and onExit fires in
			// finally.
			AudioDecoderThread.LOG.error(e, "AudioPlayer: Error in audio playback thread");
			((AudioPlayerCallbacks) callbacks.getProxy()).onError();
		} finally {	
			AudioDecoderThread.LOG.debug("AudioPlayer: Exiting audio playback thread");
	
			onThreadExit();
			((AudioPlayerCallbacks) callbacks.getProxy()).onExit();
			state.set(LifecycleState.Closed);
		}
	}
}
