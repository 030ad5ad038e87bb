package com.telvator.streaming.client.android.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Simple java class that acts as a receiver for network changes & then notifies the registered listeners
 */
public class NetworkListener extends BroadcastReceiver {
    // Callback list

    private static List listeners = new ArrayList();

    /**
     * Adds a listener to the existing listeners
     *
     * @param listener
     */
    public static void addListener(ConnectivityListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * This method is automatically called by Android when there is a network change event
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        for (ConnectivityListener listener : (List<ConnectivityListener>) listeners) {
            listener.onNetworkChanged();
        }
    }
}
