package com.telvator.streaming.client.control;

import com.telvator.streaming.client.errors.StreamErrorCode;

/**
 * An object notified by a controller when an established connection reaches 
 * significant lifecycle events
 */
public interface SessionHandler {
	
	/**
	 * The controller notifies the handler through this method that all 
	 * data streamer threads have started
	 */
	void onStarted();
	
	/**
	 * The connection closed
	 * @param cause The reason the connection closed
	 */
	void onError(StreamErrorCode cause);

	/**
	 * @param state The current client state
	 */
	void onStateChanged(ClientCommand state);

	/**
	 * An idle warning was received on the control channel
	 */
	void onIdleWarning();

	/**
	 * The connection was lost or failed
	 */
	void onDisconnected(StreamErrorCode reason);

}
