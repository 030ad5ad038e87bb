package com.telvator.streaming.client.control;

import com.telvator.streaming.client.errors.StreamErrorCode;
import com.telvator.streaming.client.decoder.DecoderListener;
import com.telvator.streaming.client.core.util.LifecycleState;

/**
 * Receives notifications from the video decoder about the status of its
 * pipeline
 */
final class VideoDecoderListener implements DecoderListener {
	final StandardSessionController controller;

	VideoDecoderListener(StandardSessionController controller) {
		this.controller = controller;
	}

	/**
	 * Triggered when the video decoder is closed
	 */
	@Override
	public final void onFinished() {
		SessionController.LOG.info("StandardSessionController: Video decoder closed.");
	}

	/**
	 * Triggered when the video pipeline encounters an error; closes the session
	 * unless it is already closing or closed
	 */
	@Override
	public final void onError() {
		// The state check stops an error that arrives during or after shutdown from closing a
		// second time. Only a live session is closed with VideoChannelDisconnect.
		if (this.controller.stateMachine.matches(LifecycleState.Closing)
				|| this.controller.stateMachine.matches(LifecycleState.Closed))
			return;

		controller.close(StreamErrorCode.VideoChannelDisconnect);
	}
}
