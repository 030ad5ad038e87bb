/*
 * Holds one process-wide game session. Callers set the input data, fetch the game configuration
 * with loadGameConfig, then call startSession with a video canvas. startSession asks the routing
 * service for a cloud host and broadcasts that a host was found. It then copies the host's
 * gateways and credentials, the Wi-Fi audio settings and the screen sizes into connection and
 * session configs, and starts a StreamSession with the shared SessionBroadcaster as its event
 * handler. reset tears this down: it releases the StreamSession, clears every field and drops the
 * singleton, so the next getInstance builds a fresh object.
 */
package com.telvator.streaming.client.android.session;

import android.content.Intent;
import android.os.Build;

import com.telvator.streaming.client.android.config.GameConfig;
import com.telvator.streaming.client.android.config.SessionInfo;
import com.telvator.streaming.client.android.service.GameServiceAgentImpl;
import com.telvator.streaming.client.android.service.RoutingServiceAgentImpl;
import com.telvator.streaming.client.android.ui.VideoCanvas;
import com.telvator.streaming.client.config.AudioConfig;
import com.telvator.streaming.client.config.ConnectionConfig;
import com.telvator.streaming.client.config.SessionConfig;
import com.telvator.streaming.client.control.ControlChannel;
import com.telvator.streaming.client.control.ControlTransport;
import com.telvator.streaming.client.control.SessionController;
import com.telvator.streaming.client.control.SessionHandler;

import java.io.IOException;

////
//The GameSession interacts with the StreamingLibrary to start and provision a game session
//It also makes a call to the router to determine the availability of the cloud host
//Before starting the session by calling StreamingLibrary

public final class GameSession {

	/**
	 * Created lazily by getInstance and set back to null by end, so a session that has been reset
	 * is never handed out again.
	 */
	private static GameSession instance = null;
	
	//Input e.g. game id, screen size
	//Required 
	private SessionInfo inputData = null; 
	
	//Configuration settings for Game e.g. audio format
	private GameConfig gameConfig;
	
	//Cloud host to use
	private com.telvator.streaming.client.android.config.StreamSession gameData;
	
	//Transport to use
	private ControlTransport streamConfig = null;
	
	//Session Request to use
	private ControlChannel sessionRequest = null;
	
	//Session to use
	private SessionController session = null;
	
	/**
	 * Set to true as soon as routing succeeds, before the stream is built; only end sets it back
	 * to false.
	 */
	private boolean started = false;
	
	//Game session event handler
	static SessionHandler  eventHandler = new SessionBroadcaster();
	
	/**
	 * Builds a new session on the first call, or on the first call after reset has dropped the old
	 * one.
	 */
	public static GameSession getInstance() {
				
		if (instance == null) {
			instance = new GameSession();
		}
		
		return instance;
	}
	
	
	/**
	 * Does nothing when no session exists; otherwise ends it, which also releases the static
	 * StreamSession.
	 */
	public static void reset() {
		
		if (instance != null) {
			
			instance.end();
		}
		
	}
	
	/**
	 * Releases the streaming pipeline first and then clears all state, so a later getInstance
	 * starts with no input data and no game config.
	 */
	private void end() {
		
		StreamSession.release();
		
		gameConfig = null; 
		gameData = null;
		inputData = null;
		streamConfig = null;
		sessionRequest = null;
		session = null;
		started = false;
		
		instance = null;
	}
	
	////
	//@Name: startSession()
	//Description:
	//Starts the session by calling the routing service
	public Outcome startSession(VideoCanvas canvas) throws IOException {
		
		// Both inputs must be set first: inputData through setInputData, and gameConfig through
		// loadGameConfig, which itself reads the game id from inputData.
		if (inputData == null) {
			throw new IllegalArgumentException("Game session input data is required.");
		}
		
		if (gameConfig == null) {
			throw new IllegalArgumentException("Game config data is required.");
		}
		
		// Clears any host left from an earlier call, so a failed route leaves no stale host
		// behind.
		gameData = null;
		
		//Call Routing Service
		final RoutingServiceAgentImpl agent = new RoutingServiceAgentImpl();
		// Device info is read from SessionManager, whose instance survives only a successful
		// connect, so connect must have succeeded before this call.
		Outcome result = agent.findRoute(inputData, gameConfig, SessionManager.getInstance().getDeviceInfo());
		
		if (result.isSuccess()) {
			//Load cloud host into data model
			gameData = (com.telvator.streaming.client.android.config.StreamSession)result.getPayload();
			// The reservation token returned by routing is copied back onto the caller's input
			// data.
			inputData.setReservationToken(gameData.getReservationToken());
			
			// Broadcasts event id 0 with the session id, so the app learns a host was found before
			// the stream starts.
			Intent intent = new Intent();
			intent.setAction("com.unitedcoders.android.broadcasttest.SHOWTOAST");
			// cloud host found
			intent.putExtra("event.id", 0);
			intent.putExtra("extra.data", gameData.getSessionId());
			SessionManager.getInstance().getContext().sendBroadcast(intent);
		}
		
		if (result.isSuccess()) {
			
			started =true;
			
			// Fills the connection config from the routed host's gateways, ports, entity,
			// credential and session fields, and turns reconnect on.
			ConnectionConfig connectConfig = new ConnectionConfig();
			connectConfig.setRegion(gameData.getAudioGateway());
	        connectConfig.setPort(gameData.getAudioPort());
	    	
	        connectConfig.setHost(gameData.getControlGateway());
	        connectConfig.setBufferSize(gameData.getControlPort());
	    	 
	        connectConfig.setLocale(gameData.getEntityId());
	        connectConfig.setDeviceId(gameData.getUsername());
	        connectConfig.setPlatform(gameData.getPassword());
	        connectConfig.setAuthToken(String.valueOf(gameData.getSessionId()));
	        connectConfig.setVersion(String.valueOf(gameData.getVersion()));
	        connectConfig.setUserId(gameData.getTag());
	        connectConfig.setProtocolVersion(gameData.getTagLength());
	        connectConfig.setSessionToken(gameData.getVideoGateway());
	        
	        connectConfig.setSessionToken(gameData.getVideoGateway());
	        
	        connectConfig.enableReconnect();
	        
	        
			SessionConfig sessionConfig = new SessionConfig();

			// Set audio configuration
			AudioConfig audioConfig = new AudioConfig();
			// Audio settings are always taken from the game config's Wi-Fi profile, whatever
			// network is currently active.
			com.telvator.streaming.client.android.config.AudioConfig audio =  gameConfig.getWifiAudioConfig();
			audioConfig.setChannels(audio.getChannels());
			audioConfig.setClipToLength(audio.getClipToLength());
			audioConfig.setCompressedSize(audio.getCompressedSize());
			audioConfig.setFrameSize(audio.getFrameSize());
			audioConfig.setMaxBufferLength(audio.getMaxBufferLength());
			audioConfig.setSampleFrequency(audio.getSampleFrequency());
			sessionConfig.setAudioConfig(audioConfig);
			
			
			// The frame rate uses the game's minimum rate. Client height and width come from the
			// input data, and server height and width from the game config.
			sessionConfig.setFrameRate(gameConfig.getMinFrameRate());
			sessionConfig.setGameId(gameConfig.getGameId());
			sessionConfig.setHeight((float) inputData.getHeight());
			sessionConfig.setWidth(inputData.getWidth());
			sessionConfig.setMaxRate(gameConfig.getMaxRate());
			sessionConfig.setServerHeight((float) gameConfig.getHeight());
			sessionConfig.setServerWidth(gameConfig.getWidth());
			
			
			// The transport reads network state from the NetworkMonitor singleton, so
			// NetworkMonitor.init must already have run, which SessionManager.connect does. The
			// flag is true on API levels below 11.
			streamConfig = new ControlTransport(NetworkMonitor.getInstance(), Build.VERSION.SDK_INT < 11);
			streamConfig.setInitialBandwidth(inputData.getSessionInfo().getBandwidth());
			streamConfig.setInitialLatency(inputData.getSessionInfo().getLatency());
			// Establish streaming session request
			sessionRequest = new ControlChannel(sessionConfig, connectConfig,  streamConfig);

			//Start Streaming Library to request the game
			session = StreamSession.start(sessionRequest, canvas);
			
			//Force Handler
			session.setHandler(eventHandler);
		}
		
		// Returned on failure as well; in that case no stream is started and the caller inspects
		// the Outcome.
		return result;
	}


	public void setInputData(SessionInfo inputData) {
		this.inputData = inputData;
	}

	public SessionInfo getInputData() {
		return inputData;
	}

	public GameConfig getGameConfig() {
		return gameConfig;
	}
	
	
	/**
	 * Clears the previous config first, so a failed load leaves gameConfig null and startSession
	 * then refuses to run.
	 */
	public Outcome loadGameConfig() {
		
		gameConfig = null;
		
		Outcome result = null; 
		
		final GameServiceAgentImpl agent = new GameServiceAgentImpl();
		
		// Needs inputData to be set beforehand, because the game id comes from its game info.
		result =  agent.getGameConfig(inputData.getGameInfo().getGameId());
		if (result.isSuccess()) {
			
			gameConfig = (GameConfig)result.getPayload();
			
		}
		
		return result;
		
	}
	
	
	/**
	 * Returns null before a stream has been started or after reset; the cast holds because session
	 * is only ever assigned from StreamSession.start.
	 */
	public StreamSession getSession() {
		
		if (session == null) {
			return null;
		}
		
		return (StreamSession)session;
	}
	
	

	public boolean isStarted() {
		return started;
	}


	
}
