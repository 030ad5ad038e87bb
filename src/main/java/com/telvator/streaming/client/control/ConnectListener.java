package com.telvator.streaming.client.control;

import com.telvator.streaming.client.errors.StreamErrorCode;
import com.telvator.streaming.client.config.ConnectionConfig;
import com.telvator.streaming.client.config.SessionConfig;
import com.telvator.streaming.client.core.util.LifecycleState;

import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;

final class ConnectListener implements ChannelFutureListener
{
    final ControlTransport transport;
    final ConnectionConfig connectionInfo;
    final SessionConfig streamSettings;
    
    ConnectListener(ControlTransport transport, ConnectionConfig connectionInfo, SessionConfig streamSettings)
    {
        this.transport = transport;
        this.connectionInfo = connectionInfo;
        this.streamSettings = streamSettings;
    }

    @Override
    public final void operationComplete(ChannelFuture channelFuture)
    {
        if (!channelFuture.isSuccess())
        {
            // Set to Started even on failure, which releases waiting senders. Their commands then
            // find no channel and are dropped with a log line. On success startSession sets it,
            // once the channel is assigned and the handshake written.
            transport.state.set(LifecycleState.Started);
            ControlTransport.log.debug("ControlTransport: Connection failed");            
            transport.listeners.getProxy().onFailure(StreamErrorCode.ControlChannelFailedToConnect);
        }
        else
        {            
            ControlTransport.log.debug("ControlTransport: Connected");            
            transport.listeners.getProxy().onConnected();
            
            // The channel must be assigned before startSession, because writeMessage drops
            // everything while it is null.
            transport.channel = channelFuture.getChannel();
            
            transport.startSession(connectionInfo, streamSettings);
        }
    }
}
