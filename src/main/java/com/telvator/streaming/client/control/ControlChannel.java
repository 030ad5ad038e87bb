package com.telvator.streaming.client.control;

import com.telvator.streaming.client.errors.StreamErrorCode;
import com.telvator.streaming.client.component.ComponentType;
import com.telvator.streaming.client.component.Pair;
import com.telvator.streaming.client.config.ConnectionConfig;
import com.telvator.streaming.client.config.SessionConfig;
import com.telvator.streaming.client.net.control.command.Command;
import com.telvator.streaming.client.event.CommandEventManager;
import com.telvator.streaming.client.event.ServerEvent;
import com.telvator.streaming.client.event.ServerEventCode;
import com.telvator.streaming.client.event.ServerEventListener;
import com.telvator.streaming.client.event.impl.DongEvent;
import com.telvator.streaming.client.event.impl.RequestDisconnectEvent;
import com.telvator.streaming.client.core.util.ClassLogger;
import com.telvator.streaming.client.core.util.EventDispatcher;
import com.telvator.streaming.client.core.util.LifecycleState;
import com.telvator.streaming.client.core.util.ValueWaiter;

/**
 * Allows components to interact with the network channel dedicated to sending
 * control commands and other signaling operations. This keeps low-level details
 * about the internal mechanism hidden.
 */
public class ControlChannel implements ServerEventListener, ControlTransportListener, Runnable {

	static final ClassLogger LOG = new ClassLogger(ControlChannel.class);

	public final ConnectionConfig connectionConfig;

	/**
	 * Null until a cause is recorded. Whatever is here when onDisconnected runs is what onClose
	 * receives.
	 */
	private StreamErrorCode disconnectReason = null;

	/**
	 * {@link EventDispatcher} that generates notification about the state of
	 * the control channel
	 */
	public final EventDispatcher stateMachine = new EventDispatcher(LOG, ControlChannelCallbacks.class,
			new ControlChannelCallbacks[0]);

	private final Pair controlHandler = new Pair(ComponentType.CONTROL_CHANNEL, this);

	/** Configuration settings for this component instance */
	public final SessionConfig sessionConfig;

	/**
	 * Allows code to wait for the control channel to enter one of the listed
	 * states by blocking the calling thread.
	 */
	protected ValueWaiter state = new ValueWaiter();
	private final ControlTransport sessionListener;

	/**
	 * Leaves both configs and the transport null, so send, run and closeWithReason cannot be used
	 * on this instance.
	 */
	ControlChannel() {
		this.sessionConfig = null;
		this.connectionConfig = null;
		this.sessionListener = null;
	}

	/**
	 * Creates a new ControlChannel implementation with an allocated network
	 * connection.
	 * 
	 * @param sessionConfig
	 *            Configuration options for the overall system
	 * @param connectionConfig
	 *            The network configuration options that should be used.
	 * @param sessionListener
	 *            {@link ControlTransport} implementation that handles message
	 *            processing and networking
	 */
	public ControlChannel(SessionConfig sessionConfig, ConnectionConfig connectionConfig,
			ControlTransport sessionListener) {

		// Starting is set first. Only a LAUNCH_RESPONSE event in onEvent moves the state to
		// Started.
		state.set(LifecycleState.Starting);

		if (sessionConfig == null) {
			throw new IllegalArgumentException("sessionConfig is required");
		}
		if (sessionConfig.getAudioConfig() == null) {
			throw new IllegalArgumentException("sessionConfig.getAudioConfig() is required");
		}
		if (connectionConfig == null) {
			throw new IllegalArgumentException("connectionConfig is required");
		}

		this.sessionConfig = sessionConfig;
		this.connectionConfig = connectionConfig;

		this.sessionListener = sessionListener;
		QosManager.getInstance().setTransport(sessionListener);

		// Transport callbacks are registered here, before run() connects, so no connect or error
		// notification is missed.
		sessionListener.listeners.addListener(this);

		// Each code handled in onEvent is subscribed here. A new case in onEvent also needs a
		// matching registration.
		CommandEventManager.getInstance().registerDecoder(RequestDisconnectEvent.INSTANCE, this);
		CommandEventManager.getInstance().registerDecoder(DongEvent.create(ServerEventCode.IDLE_WARNING), this);
		CommandEventManager.getInstance().registerDecoder(DongEvent.create(ServerEventCode.IDLE_DISCONNECT), this);
		CommandEventManager.getInstance().registerDecoder(DongEvent.create(ServerEventCode.FAILURE), this);
		CommandEventManager.getInstance().addListener(ServerEventCode.LAUNCH_RESPONSE, this);

	}

	/**
	 * Called when the networking layer is disconnected from the server.
	 * 
	 */
	@Override
	public final void onDisconnected() {

		// A disconnect while not closing is treated as unexpected. The reason becomes
		// ControlChannelDisconnect only if nothing was recorded earlier, e.g. by
		// REQUEST_DISCONNECT or closeWithReason.
		if (!state.matches(LifecycleState.Closing) && !state.matches(LifecycleState.Closed)
				&& this.disconnectReason == null) {
			this.disconnectReason = StreamErrorCode.ControlChannelDisconnect;
		}

		((ControlChannelCallbacks) stateMachine.getProxy()).onClose(this.disconnectReason);
		// Closed is set only after onClose has been dispatched.
		state.set(LifecycleState.Closed);

	}

	/**
	 * Event callback that notifies listeners when the control channel encounters
	 * an error during normal operations.
	 * 
	 * @param reason
	 *            Reason code object describing the error
	 */
	@Override
	public final void onFailure(StreamErrorCode reason) {
		((ControlChannelCallbacks) stateMachine.getProxy()).onFailure(reason);
	}

	/**
	 * Sends the command over the control channel to the server for processing.
	 * 
	 * @param command
	 *            Command object containing data
	 */
	public final void send(Command command) {
		sessionListener.send(command);
	}

	/**
	 * Event callback that handles {@link ServerEvent} messages received by the
	 * control channel.
	 * 
	 * @param event
	 *            Server command event
	 */
	@Override
	public final void onEvent(ServerEvent event) {
		// Codes without a case here are ignored.
		switch (event.getCode()) {

		case IDLE_WARNING:
			((ControlChannelCallbacks) stateMachine.getProxy()).onIdleWarning();
			break;
		case IDLE_DISCONNECT:
			((ControlChannelCallbacks) stateMachine.getProxy()).onIdleDisconnect();
			break;

		case FAILURE:
			((ControlChannelCallbacks) stateMachine.getProxy())
					.onFailure(StreamErrorCode.ControlChannelFailureResponse);
			break;

		case REQUEST_DISCONNECT:

			// The cast expects every REQUEST_DISCONNECT event to be a RequestDisconnectEvent; any
			// other type throws ClassCastException.
			RequestDisconnectEvent disconnectEvent = (RequestDisconnectEvent) event;
			StreamErrorCode reason = disconnectEvent.getReason();
			LOG.info("ControlChannel: DisconnectReason %s", reason);

			// The reason is stored before closing, so onDisconnected reports it instead of
			// ControlChannelDisconnect if it runs afterwards.
			this.disconnectReason = reason;
			this.sessionListener.close();

			break;

		case LAUNCH_RESPONSE:
			state.set(LifecycleState.Started);

			break;
		}

	}

	/**
	 * Event callback that handles exceptions arising from the network layer
	 * 
	 * @param cause
	 *            Exception that was encountered
	 */
	@Override
	public final void onError(Throwable cause) {
		LOG.warn("ControlChannel: Closing control channel due to exception", cause);
		closeWithReason(StreamErrorCode.IoException);
	}

	/**
	 * Event callback that is triggered when the networking layer has successfully
	 * connected to the server.
	 */
	@Override
	public final void onConnected()

	{
		((ControlChannelCallbacks) stateMachine.getProxy()).onStart();
	}

	/**
	 * Overwrites any recorded reason; the last value set before onDisconnected is the one passed
	 * to onClose.
	 */
	public final void setDisconnectReason(StreamErrorCode errorCode) {
		this.disconnectReason = errorCode;
	}

	/**
	 * Retrieves ValueWaiter object which can be polled to determine the enumerated
	 * LifecycleState value of the component at any time.
	 * 
	 * @return {@link ValueWaiter} object which allows blocking calls to wait for
	 *         the state to change.
	 */
	public final ValueWaiter getState() {
		return this.state;
	}

	/**
	 * Records the reason before closing the transport, so a following onDisconnected reports this
	 * reason.
	 */
	public final void closeWithReason(StreamErrorCode reason) {
		this.disconnectReason = reason;
		state.replaceIfDifferent(LifecycleState.Closing, LifecycleState.Closed);
		sessionListener.close();
	}

	/**
	 * Connects on whichever thread runs this Runnable. Results come back through the
	 * ControlTransportListener callbacks.
	 */
	@Override
	public void run() {
		sessionListener.connect(connectionConfig, sessionConfig);
	}
}
