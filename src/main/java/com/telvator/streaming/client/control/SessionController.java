package com.telvator.streaming.client.control;

import com.telvator.streaming.client.core.util.ClassLogger;
import com.telvator.streaming.client.core.util.EventDispatcher;
import com.telvator.streaming.client.core.util.LifecycleState;
import com.telvator.streaming.client.core.util.ValueWaiter;
import com.telvator.streaming.client.component.ComponentType;
import com.telvator.streaming.client.component.Pair;
import com.telvator.streaming.client.config.ConnectionConfig;
import com.telvator.streaming.client.errors.StreamErrorCode;
import com.telvator.streaming.client.event.CommandEventManager;
import com.telvator.streaming.client.event.ServerEvent;
import com.telvator.streaming.client.event.ServerEventListener;
import com.telvator.streaming.client.event.impl.LaunchResponseEvent;
import com.telvator.streaming.client.event.impl.SetStateResponseEvent;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Controls the flow of an established session.
 */
public abstract class SessionController 
	implements ServerEventListener, ControlChannelCallbacks {

	final static ClassLogger LOG = new ClassLogger(SessionController.class);

	/**
	 * The current state of the controller
	 */
	public final ValueWaiter stateMachine = new ValueWaiter();

	/**
	 * The set of objects to notify as this controller changes state
	 */
	public final EventDispatcher<ControllerListener> listeners = new EventDispatcher<ControllerListener>(
		ControllerListener.class, new ControllerListener[0]);
	
	/**
	 * The handle to this controller as a component in the streaming game client
	 */
	protected final Pair sessionEvents = new Pair(
		ComponentType.SESSION_CONTROLLER, this);
	
	/**
	 * The control channel connection
	 */
	protected final ControlChannel connection;

	protected Thread controlThread;
	protected SessionHandler handler;
	
	private InputForwarder inputForwarder;
	private boolean audioPipelineStarted;
	private StreamErrorCode overrideReason;
	
	/**
	 * Creates a controller for the given session
	 * @param connection Where to receive events from
	 */
	public SessionController(ControlChannel connection) {
		// The state is Starting from construction, before any channel listener is registered or
		// any thread runs.
		this.stateMachine.set(LifecycleState.Starting);
		this.connection = connection;
	}
	
	/**
	 * Forwards a reported failure to the handler as a disconnection
	 */
	@Override public final void onFailure(StreamErrorCode cause) {
		if (handler != null)
			handler.onDisconnected(cause);
	}
	
	/**
	 * Notifies the controller of a server event
	 * @param event The server event
	 */
	@Override public final void onEvent(ServerEvent event) {
		switch (event.getCode()) {
		case LAUNCH_RESPONSE:
			int width, height;
			LaunchResponseEvent e = 
				(LaunchResponseEvent)event;
			int status = e.getStatus();
			
			String host;
			try {
				// If audio fails and the pipeline flag is not set, listeners get a disconnect and
				// the launch ends here: video never starts and the state stays Starting.
				startAudio();
			}
			catch (Exception err) {
				LOG.warn(err, "SessionController: Error starting audio pipeline");
				if (!audioPipelineStarted) {
					listeners.getProxy().onDisconnect(StreamErrorCode.AudioChannelFailedToConnect);
					// Without audio the launch is abandoned
					break;
				}
			}
			host = this.connection.connectionConfig.getSessionToken();
			if (host == null || host.equals("")) {
				listeners.getProxy().onFailure(StreamErrorCode.NoVideoChannelHost);
			}
			try {
				width = (int)this.connection.sessionConfig.getWidth();
				height = (int)this.connection.sessionConfig.getHeight();
				// The launch status is passed as the video port. Width and height are cast to int
				// from the session config.
				startVideo(host, status, width, height);
			} catch (Exception err) {
				listeners.getProxy().onFailure(StreamErrorCode.VideoChannelFailedToConnect);
			}

            // This is reached whether or not the video channel connected. Only the audio branch
            // above can skip it.
            stateMachine.set(LifecycleState.Started);

            // These shared services start only once the session is Started. Teardown resets and
            // stops them.
            StatsCollector.getInstance().start();
			QosManager.getInstance().start();
			
			if (this.handler != null)
				this.handler.onStarted();

			// Listeners are told to play audio last, after the handler has heard onStarted.
			listeners.getProxy().playAudio();
			
			break;
		case SET_STATE_RESPONSE:
			SetStateResponseEvent ev = (SetStateResponseEvent) event;
			if (this.handler != null)
				this.handler.onStateChanged(ev.getState());
			break;
		}
	}

	/**
	 * The handler may be null. Every callback checks for it, so events that arrive before a
	 * handler is set are dropped.
	 */
	public final void setHandler(SessionHandler listener) {
		this.handler = listener;
	}
	
	/**
	 * Starts the video feed
	 * @param host The Host IP to use
	 * @param port The port to use. NOTE: This is not the port defined in Config
	 * @param width The width to use
	 * @param height The height to use
	 */
	protected abstract void startVideo(String host, int port, 
		int width, int height) throws IOException;

	/**
	 * The connection terminated
	 */
	@Override public final void onDisconnect(StreamErrorCode reason) {
		if (handler != null)
			handler.onDisconnected(reason);
	}
	
	/**
	 * The connection closed
	 * @param cause The reported reason, replaced by the override reason when one is set
	 */
	@Override public final void onClose(StreamErrorCode cause) {
		// A non-null override reason takes precedence over the cause reported by the channel.
		if (handler != null)
			handler.onError(overrideReason != null ? overrideReason : cause);
	}
	
	@Override public final void onStart() {
	}

	/**
	 * Stops the shared statistics, quality and event services and closes the
	 * control channel. Subclasses chain their own teardown before this one.
	 * @param overrideReason The reason passed to the control channel on close
	 */
	protected void teardown(StreamErrorCode overrideReason) {
		StatsCollector.getInstance().reset();
		QosManager.getInstance().stop();
		CommandEventManager.getInstance().clear();
		
		if (connection != null) {
			connection.closeWithReason(overrideReason);
		}
	}
	
	/**
	 * Closes the session unless it is already closing or closed
	 */
	@Override	public final void onIdleDisconnect() {
		// This guard stops an idle disconnect from starting a second shutdown while one is in
		// progress or done.
		if (!stateMachine.matches(LifecycleState.Closing)
			&& !stateMachine.matches(LifecycleState.Closed)) {
			close(StreamErrorCode.IdleDisconnect);
		}
	}
	

	/**
	 * Performs an orderly shutdown
	 */
	public final void close(StreamErrorCode reason) {
		try {
			stateMachine.replaceIfDifferent(
				LifecycleState.Closing, 
				LifecycleState.Closed);
			
			// Components are torn down before waiting on them. A timeout from awaitClosed arrives
			// as InterruptedException and is only logged.
			teardown(reason);
			awaitClosed();
		}
		catch (Throwable e) {
			LOG.warn(e, "SessionController: Could not gracefully terminate video game");
		}
		finally {
			// Closed is set even when teardown or the wait threw.
			stateMachine.set(LifecycleState.Closed);
		}
	}
	
	/**
	 * Respond to idle warning
	 */
	@Override	public final void onIdleWarning() {
		if (handler != null)
			handler.onIdleWarning();
	}
	
	/**
	 * Starts the control channel thread and registers for launch and state
	 * responses
	 */
	public void start() {		
		// Control channel state changes reach both this controller and every registered listener.
		this.connection.stateMachine.addListener(this);
		this.connection.stateMachine.addListener(listeners.getProxy());
		
		controlThread = new Thread(this.connection, "control channel");
		// This is a daemon thread, so the control channel alone does not keep the JVM running.
		controlThread.setDaemon(true);
		controlThread.start();
		
		CommandEventManager.getInstance().registerDecoder(LaunchResponseEvent.INSTANCE, this);
		CommandEventManager.getInstance().registerDecoder(SetStateResponseEvent.INSTANCE, this);
		
		// The forwarder exists only after start, so getInputForwarder returns null before then.
		inputForwarder = new InputForwarder(connection);
	}

	/**
	 * Waits for the control channel to close
	 * @throws InterruptedException If the control channel does not close in time
	 */
	protected void awaitClosed() throws InterruptedException {		
		// A false result from waiting on Closed becomes an InterruptedException, which close()
		// catches and logs.
		if (connection != null &&
			!connection.getState().waitFor(LifecycleState.Closed, TimeUnit.SECONDS))
			throw new InterruptedException("Timeout while closing control channel");
	}
	
	public final ConnectionConfig getHostConfig() {
		return this.connection.connectionConfig;
	}

	/**
	 * Starts the audio feed
	 */
	protected abstract void startAudio() throws IOException;

	public final InputForwarder getInputForwarder() {
		return inputForwarder;
	}

}
