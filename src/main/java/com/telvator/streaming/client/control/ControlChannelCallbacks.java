package com.telvator.streaming.client.control;

import com.telvator.streaming.client.errors.StreamErrorCode;

/**
 * Listener interface for components that wish to handle messages received from
 * a server.
 */
public interface ControlChannelCallbacks {

	/**
	 * Callback that indicates when the control channel encounters a fatal error
	 * during normal operations
	 * 
	 * @param errorCode
	 *            Error code object which can be specific to specific failure
	 *            events
	 */
	void onFailure(StreamErrorCode errorCode);

	/**
	 * ControlChannel never calls this method; it reports closure through onClose.
	 */
	void onDisconnect(StreamErrorCode errorCode);

	/**
	 * The code can be null when the channel was already closing or closed and no reason had been
	 * recorded.
	 */
	void onClose(StreamErrorCode code);

	/**
	 * Triggered when the control channel has successfully connected to its target
	 * server
	 */
	void onStart();

	/**
	 * Triggered when the control channel receives an idle warning from the
	 * server.
	 */
	void onIdleWarning();

	/**
	 * Triggered when the control channel receives an idle disconnect from the
	 * server.
	 */
	void onIdleDisconnect();

}
