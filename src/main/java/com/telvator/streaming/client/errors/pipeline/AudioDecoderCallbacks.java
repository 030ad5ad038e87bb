package com.telvator.streaming.client.errors.pipeline;

/** Callbacks when final processing of audio buffers hit standard thread lifecycle events. */
public interface AudioDecoderCallbacks {
	/** Thread complete, process exit */
	void onClosed();

	/** Unrecoverable error - process exit */
	void onError(Throwable cause);
}
