/*
 * Completion listener whose error and completion callbacks both route to closeSession.
 * closeSession reads the owning controller's lifecycle state and returns early when it is already
 * Closing or Closed.
 */
package com.telvator.streaming.client.control;

import com.telvator.streaming.client.net.CompletionListener;
import com.telvator.streaming.client.core.util.LifecycleState;

final class ConnectionCloseListener implements CompletionListener {
	final StandardSessionController controller;

	ConnectionCloseListener(StandardSessionController controller) {
		this.controller = controller;
	}

	private void closeSession() {
		if (this.controller.stateMachine.matches(LifecycleState.Closing))
			return;

		if (this.controller.stateMachine.matches(LifecycleState.Closed))
			return;
	}

	@Override
	public final void onError(final Throwable ex) {
		closeSession();
	}

	@Override
	public final void onComplete() {
		closeSession();
	}
}
