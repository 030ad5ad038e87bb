package com.telvator.streaming.client.android.listener;

/**
 * Interface for the listeners on network change
 */
public interface ConnectivityListener {
    /**
     * When network connection/disconnection/switch happens this would be invoked
     */
    void onNetworkChanged();
}
