/*
 * Logs the audio transport's failure and closing, reported through completion callbacks once it is
 * registered on that transport's state in startAudio; it only logs and changes no session state.
 */
package com.telvator.streaming.client.control;

import com.telvator.streaming.client.net.CompletionListener;

final class AudioSocketListener implements CompletionListener {
	final StandardSessionController owner;

	AudioSocketListener(StandardSessionController owner) {
		this.owner = owner;
	}

	@Override
	public final void onError(Throwable error) {
		SessionController.LOG.error("StandardSessionController: Audio socket failed with error.", error);
	}

	@Override
	public final void onComplete() {
		SessionController.LOG.info("StandardSessionController: Audio socket closed.");
	}
}
