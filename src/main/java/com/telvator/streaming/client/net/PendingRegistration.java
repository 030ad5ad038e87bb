/*
 * Holds a channel, its interest-op bitmask and the handler to attach, queued until the selector
 * thread registers the channel.
 */
package com.telvator.streaming.client.net;

import java.nio.channels.SelectableChannel;

final class PendingRegistration 
{
    public SelectableChannel channel; 
    public int interestOps;
    public SelectionHandler handler;

    public PendingRegistration(SelectableChannel itemChannel, int opFlags, SelectionHandler pHandler)
    {
        channel = itemChannel; interestOps = opFlags; handler = pHandler;
    }
}
