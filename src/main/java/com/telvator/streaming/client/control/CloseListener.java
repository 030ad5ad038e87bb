/*
 * Runs when the control channel's close future completes: it tells listeners of the disconnect,
 * starts a separate thread that frees the channel factory's thread pools, then sets the
 * transport's state to Closed.
 */
package com.telvator.streaming.client.control;

import com.telvator.streaming.client.core.util.LifecycleState;

import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;

final class CloseListener implements ChannelFutureListener
{
    final ControlTransport transport;    
    
    CloseListener(ControlTransport transport)
    {
        this.transport = transport;
    }
    
    @Override
    public final void operationComplete(ChannelFuture future)
    {
        ControlTransport.log.debug("ControlTransport: Connection closed");        
        transport.listeners.getProxy().onDisconnected();        
        new Thread(new ReleaseTask(this)).start();
        transport.state.set(LifecycleState.Closed);
    }
}
