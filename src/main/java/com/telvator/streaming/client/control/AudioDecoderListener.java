package com.telvator.streaming.client.control;

import com.telvator.streaming.client.errors.pipeline.AudioDecoderCallbacks;

/**
 * Callbacks used by the audio decoder to report the status of its pipeline
 */
final class AudioDecoderListener implements AudioDecoderCallbacks {
	/**
	 * Both callbacks only log. The controller is held but never used, so audio errors do not close
	 * the session.
	 */
	final StandardSessionController controller;

	AudioDecoderListener(StandardSessionController controller) {
		this.controller = controller;
	}

	/**
	 * Sent when the audio decoder has been closed.
	 */
	@Override
	public final void onClosed() {
		SessionController.LOG.info("StandardSessionController: Audio decoder closed.");
	}

	/**
	 * Sent when an exception is encountered by the decoding mechanism
	 * 
	 * @param error
	 *            Exception that was raised
	 */
	@Override
	public final void onError(Throwable error) {
		SessionController.LOG.error("StandardSessionController: Audio decoding failed with error.", error);
	}
}
