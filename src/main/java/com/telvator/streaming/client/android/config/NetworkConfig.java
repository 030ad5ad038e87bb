/*
 * Supplies network timing and retry settings, each read through OverrideBase with a built-in
 * default. For example, the connection and socket timeouts both default to 20000, and HttpService
 * applies them to every request it configures.
 */
package com.telvator.streaming.client.android.config;

import com.telvator.streaming.client.android.override.OverrideBase;

public final class NetworkConfig extends OverrideBase {

    private static NetworkConfig instance = null;

    /**
     * Constructs the network configuration.
     */
    private NetworkConfig() {
        super();
    }

    /**
     * Handle lazy initialization on instance creation.
     *
     * @return the network configuration
     */
    public static synchronized NetworkConfig getInstance() {
        if (instance == null) {
            instance = new NetworkConfig();
        }
        return instance;
    }

    /** Returns <code>network.maxReachabilityTrial</code>. */
    public static int getMaxReachabilityTrial() {
        return getInt("network.maxReachabilityTrial", 3);
    }

    /** Returns <code>network.ReachabilitySleepTimeout</code>. */
    public static long getReachabilitySleepTimeout() {
        // The two wait values are read as long, unlike the int count above and the int timeouts
        // below.
        return getLong("network.ReachabilitySleepTimeout", 2000);
    }

    /**
     * Returns <code>network.WaitTimeToBroadcastStatusChange</code>.
     */
    public static long getWaitTimeToBroadcastStatusChange() {
        return getLong("network.WaitTimeToBroadcastStatusChange", 3000);
    }

    /** Returns the connectionTimeout */
    public static int getConnectionTimeout() {
        // Connection and socket timeouts are separate keys, so either one can be overridden
        // without changing the other.
        return getInt("network.ConnectionTimeout", 20000);
    }

    /** returns the sockettimeout */
    public static int getSocketTimeout() {
        return getInt("network.SocketTimeout", 20000);
    }

}
