/*
 * Runs on its own thread for each network change: it waits the configured delay, has
 * NetworkMonitor check the network again, and notifies every listener if the cached state changed.
 * An interrupt during the wait ends the run without a check.
 */
package com.telvator.streaming.client.android.session;

import com.telvator.streaming.client.control.NetworkState;

import java.util.Iterator;

final class RefreshTask implements Runnable {
	
	final NetworkMonitor monitor;
	
	RefreshTask(NetworkMonitor monitor) {
		this.monitor = monitor;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(NetworkMonitor.retryPolicy
					.getWaitTimeToBroadcastStatusChange());
		} catch (InterruptedException iex) {
			return;
		}

		NetworkState oldState = monitor.networkState;

		monitor.updateNetworkState();

		if (oldState != monitor.networkState) {

			Iterator iterator = monitor.listeners.iterator();
			while (iterator.hasNext()) {

				NetworkStateListener listener = (NetworkStateListener) iterator
						.next();

				listener.onNetworkStateChanged(
						((oldState == null) ? NetworkState.DISCONNECTED
								: oldState), monitor.networkState);
			}

		}
	}
}
