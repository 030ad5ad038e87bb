/*
 * Supplies the network kind the transport reads for its session parameters.
 */
package com.telvator.streaming.client.control;

public interface NetworkStateProvider 
{
    NetworkState getNetworkState();
}
