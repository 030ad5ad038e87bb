package com.telvator.streaming.client.android.session;

import android.content.Context;

import com.telvator.streaming.client.android.config.AppInfo;
import com.telvator.streaming.client.android.config.DeviceIdProvider;
import com.telvator.streaming.client.android.config.EndpointConfig;
import com.telvator.streaming.client.android.override.OverrideSettings;
import com.telvator.streaming.client.android.service.LaunchingServiceAgentImpl;
import com.telvator.streaming.client.control.NetworkState;

////
//The SessionManager is the class facade for StreamingLibrary. The application must call connect to load
//the service configuration before starting a game session

public final class SessionManager {

	// A singleton instance
	private static SessionManager instance = null;

	// Application context for notifications
	private Context context = null;

	// Device ID and app info
	private final AppInfo deviceInfo;

	// Connection state
	private boolean connected = false;

	// Some device config settings
	private final DeviceIdProvider settings;

	// Streaming service network configuration
	private EndpointConfig networkState = null;

	private SessionManager(Context context) {
		this.context = context;
		this.deviceInfo = new AppInfo();
		this.settings = new DeviceIdProvider(context);
	}

	/**
	 * When already connected, returns the shared success outcome without checking the network
	 * again. Otherwise a DISCONNECTED network gives code -1.
	 */
	public static Outcome connect(Context context) {
		
		ensureInstance(context);
		
		Outcome result = null; 
		
		if (instance.connected) {
			
			result = Outcome.getInstance();
		} else {
			
			instance.networkState = null;

			NetworkMonitor.init(instance.context);
			
			// Blocks on the first reachability check when the monitor has no state yet.
			NetworkState state = NetworkMonitor.getInstance().getNetworkState();
			if (state == NetworkState.DISCONNECTED) {
				result = Outcome.ofCode(-1);
			} else {
						
				//Load the service configuration
				final LaunchingServiceAgentImpl agent = new LaunchingServiceAgentImpl();
				result = agent.loadServiceConfig();
	
				if (result.isSuccess()) {
					
					// A successful config load is expected to carry an EndpointConfig payload.
					instance.networkState = (EndpointConfig)result.getPayload();
					instance.connected = true;
					// The device id is fetched once, ahead of the page's init.
					instance.settings.getDeviceId();
				}
			}
			
			// On any failure the singleton is dropped, so getInstance returns null and the next
			// connect starts over.
			if (!result.isSuccess()) {
				
				//Clean up
				instance.context = null;
				instance.connected = false;
				instance.networkState = null;
				
				instance = null;
			}

		}
		
		return result;
	}

	
	
	
	
	public static synchronized SessionManager getInstance() {
		return instance;
	}
	
	/**
	 * OverrideSettings is set up only when the singleton is created.
	 */
	private static synchronized void ensureInstance(Context context) {
		
		if (instance == null) {
			instance = new SessionManager(context);
			
			OverrideSettings.initialize(context);
		}
	}

	public EndpointConfig getNetworkState() {
		return networkState;
	}

	public Context getContext() {
		return context;
	}
	
	/**
	 * Valid only after a successful connect; before that networkState is null.
	 */
	public String getNetworkName() {
		return networkState.getGameConfigBaseUrl();
	}
	
	public String getNetworkType() {
		return networkState.getProvisionerUrl();
	}
	
	public String getNetworkLabel() {
		return networkState.getWebEndpointWithoutQuery();
	}

	public AppInfo getDeviceInfo() {
		return deviceInfo;
	}

	public DeviceIdProvider getSettings() {
		return settings;
	}

}
