package com.telvator.streaming.client.errors.pipeline;

/** Callbacks when audio playback thread hits standard thread lifecycle events. */
public interface AudioPlayerCallbacks {
	/** Thread complete, process exit */
	void onExit();

	/** Unrecoverable error - process exit */
	void onError();
}
