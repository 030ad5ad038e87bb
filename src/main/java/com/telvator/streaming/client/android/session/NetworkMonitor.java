/*
 * Tracks whether the device has a usable network and tells registered listeners when that changes.
 * updateNetworkState reads the active link type from ConnectivityManager. It then downgrades the
 * result to DISCONNECTED unless an HTTP fetch of the configured initial URL succeeds within the
 * retry policy's trials. Each platform connectivity callback starts a RefreshTask thread that
 * waits, checks again and notifies listeners; getNetworkState runs the check on first use.
 * getInstance returns null until init has run.
 */
package com.telvator.streaming.client.android.session;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.telvator.streaming.client.android.config.EnvironmentConfig;
import com.telvator.streaming.client.android.config.NetworkConfig;
import com.telvator.streaming.client.android.listener.ConnectivityListener;
import com.telvator.streaming.client.android.listener.NetworkListener;
import com.telvator.streaming.client.android.util.Logger;
import com.telvator.streaming.client.control.NetworkState;
import com.telvator.streaming.client.control.NetworkStateProvider;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;

public final class NetworkMonitor implements NetworkStateProvider, ConnectivityListener {
	
	/**
	 * Supplies the number of reachability trials, the sleep between them and the delay RefreshTask
	 * waits before checking again; package-visible for RefreshTask.
	 */
	static NetworkConfig retryPolicy = NetworkConfig.getInstance();
	private static NetworkMonitor instance = null;
	private Context context;
	private Thread thread;
	private Runnable refreshTask;
	/**
	 * Cleared by the constructor. While it is true, the listener, state and change-callback
	 * methods return early.
	 */
	private boolean stopped = true;
	/**
	 * Cached result of the last check, null until the first one; it is written under the instance
	 * lock.
	 */
	NetworkState networkState = null;
	List listeners = new ArrayList();
	
	private NetworkMonitor(Context context) {
		super();
		this.context = context;
		stopped = false;
		// Registers for connectivity callbacks, so onNetworkChanged runs whenever the platform
		// reports a change.
		NetworkListener.addListener(this);
	}

	public static NetworkMonitor getInstance() {
		return instance;
	}
	
	public static synchronized void init(Context context) {
		
		if (instance == null) {
			instance = new NetworkMonitor(context);
		}
	}
	
	
	/**
	 * Makes up to getMaxReachabilityTrial fetch attempts and sleeps between them but not after the
	 * last; any exception counts as a failed trial. With 3 trials, a dead link costs three failed
	 * fetches plus two sleeps. An interrupted sleep is ignored, and the next trial runs.
	 */
	private static boolean isInternetReachable(NetworkState state) {
		
		boolean bRet=false;
		
		if (state == NetworkState.DISCONNECTED)
			return bRet;
		
		String url = EnvironmentConfig.initialUrl;
		
		for (int i=0; i < retryPolicy.getMaxReachabilityTrial(); ++i) {
			
			try {
				//Sending HTTP Request to the served url 
				
				HttpService.getInstance().fetchText(url);
				
				bRet=true;
				break;
			}
			catch (ConnectTimeoutException e) {
				Logger.log(Log.ERROR, "AndroidNetwork","isInternetReachable::ConnectTimeoutException ..." , e);
			}
			catch (Exception e) {
				Logger.log(Log.ERROR, "AndroidNetwork","isInternetReachable::exception ..." , e);
			}
			
			
			if (i+1 >= retryPolicy.getMaxReachabilityTrial()) {
				break;
			}
			
			try {
				Thread.sleep(retryPolicy.getReachabilitySleepTimeout());
			} catch (InterruptedException e) {
			}
		}

		return bRet;
	}

	public void addListener(NetworkStateListener netStateListener) {
		if (stopped) return;
		
		if (netStateListener != null) {
			listeners.add(netStateListener);
		}
		
	}

	/**
	 * The first call runs the full check, network requests included, on the caller's thread, so it
	 * can block for the whole retry policy.
	 */
	@Override
	public NetworkState getNetworkState() {
		
		if (stopped) return null;
		
		if (networkState == null) {
			updateNetworkState();
		}
		
		synchronized (instance) {
			return networkState;
		}
		
	}

	public void removeListener(NetworkStateListener netStateListener) {
		if (stopped) return;
		
		if (netStateListener != null) {
			listeners.remove(netStateListener);
		}
	}
	
	/**
	 * On emulator builds any state except DISCONNECTED counts, null included; on devices only WIFI
	 * and MOBILE_3G count. Reads the cache without refreshing it.
	 */
	public boolean isStreamable() {
		
		boolean isStreamable = false;
		
		//codes added to support emulator
		if ("google_sdk".equals( android.os.Build.PRODUCT ) || "sdk".equals( android.os.Build.PRODUCT )){
			if(NetworkState.DISCONNECTED != networkState){
				isStreamable = true;
			}
		} else if(NetworkState.WIFI == networkState || NetworkState.MOBILE_3G == networkState){
			isStreamable = true;
		}		
		
		return isStreamable;
	}

	/**
	 * Reads the cached state: true only on Wi-Fi, the network a running game keeps streaming on.
	 */
	public boolean isConnected() {
		return NetworkState.WIFI == networkState;
	}

	/**
	 * The method is synchronized on the singleton, the same object getNetworkState locks, so a
	 * reader waits while the HTTP trials run. A missing link, a link that is not connected, or a
	 * connected link that is neither WIFI nor MOBILE stays DISCONNECTED.
	 */
	public synchronized void updateNetworkState() {
		if (stopped) return;
		
		ConnectivityManager connectionManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeLink = connectionManager.getActiveNetworkInfo();
		NetworkState ns = NetworkState.DISCONNECTED;
		
		
		if (activeLink != null) {
			if (!activeLink.isConnected()) {
				ns = NetworkState.DISCONNECTED;
			} else {
				
				if (activeLink.getTypeName().compareToIgnoreCase("WIFI") == 0) {
					ns = NetworkState.WIFI;
				} else
				if (activeLink.getTypeName().compareToIgnoreCase("MOBILE") == 0) {
					ns = NetworkState.MOBILE_3G;
				} 
			}
		} 
		
		if (!isInternetReachable(ns)) {
			ns = NetworkState.DISCONNECTED;
		}
		
		synchronized (instance) {
			networkState = ns;
		}
	}

	/**
	 * Interrupts the previous refresh thread, which makes a task still in its initial wait exit
	 * without checking. It then starts a new thread on the one shared RefreshTask, so a burst of
	 * changes within the wait ends in a single check.
	 */
	@Override
	public void onNetworkChanged() {
		if (stopped) return;
		
		if (thread != null) {
			thread.interrupt();
		}
		
		if (refreshTask == null) {
			refreshTask = new RefreshTask(this);
		}
		
		thread = new Thread(refreshTask);
		
		thread.start();

	}
}
