/*
 * Frees the transport's channel factory resources; CloseListener runs it on its own thread after
 * the channel closes.
 */
package com.telvator.streaming.client.control;

final class ReleaseTask implements Runnable 
{
    final CloseListener listener;
    
    ReleaseTask(CloseListener listener)
    {
        this.listener = listener;
    }    

    @Override
    public final void run()
    {
        listener.transport.channelFactory.releaseExternalResources();
    }
}
