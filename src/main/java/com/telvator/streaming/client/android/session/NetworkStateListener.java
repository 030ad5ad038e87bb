/*
 * Callback that RefreshTask calls when NetworkMonitor's cached state changes; the old state is
 * never null.
 */
package com.telvator.streaming.client.android.session;

import com.telvator.streaming.client.control.NetworkState;

/**
 * Listen for Network changes
 */
public interface NetworkStateListener {

	void onNetworkStateChanged(NetworkState oldState, NetworkState newState);

}
