package com.telvator.streaming.client.net;

import com.telvator.streaming.client.core.util.ClassLogger;
import com.telvator.streaming.client.core.util.LifecycleState;
import com.telvator.streaming.client.core.util.RunnableTask;
import com.telvator.streaming.client.core.util.ValueWaiter;

import java.io.IOException;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * NIO processor
 */
public class NioProcessor implements RunnableTask
{

	/**
	 * One thread runs run(). Other threads queue channels through register(), because
	 * SelectableChannel.register can block while select() is in progress. Registration therefore
	 * happens on this thread, between selects.
	 */
	private static final ClassLogger LOG = new ClassLogger(NioProcessor.class);
	private Thread workerThread;
	private final ValueWaiter lifecycle = new ValueWaiter();
	private volatile boolean stopRequested = false;


    /**
     * pendingRegistrations - a queue of channels needed to be added to the Selector
     */
    private final Queue pendingRegistrations = new ConcurrentLinkedQueue();
    private final Selector selector;
    
    /**
     * Constructor
     * @throws IOException if the NIO selector can't be opened
     */
    public NioProcessor() throws IOException
    {
    	lifecycle.set(LifecycleState.Starting);
    	// Lifecycle reads Starting until run() begins. If Selector.open throws, no processor is
    	// created.
    	selector = Selector.open();
    }

    /**
     * closeSelector - call when we are done with the selector.  Marks the processor as closed.
     */
    private void closeSelector()
    {
        LOG.debug("NioProcess: Closing NIO processor");
        try 
        {
            selector.close();
        } 
        catch (IOException ex) 
        {
            LOG.warn(ex,"NioProcess: Error closing IO selector");
        }        	
        lifecycle.set(LifecycleState.Closed);
    }

    /**
     * Accessor for lifecycle
     * @return
     */
    public final ValueWaiter getLifecycle() { return lifecycle; }
    
    /**
     * register()
     * @param channel		SelectableChannel corresponding to the TCP channel
     * @param interestOps 	interests, expressed as a bitfield
     * @param handler		SelectionHandler to perform actions
     */
    public final void register(SelectableChannel channel, int interestOps, SelectionHandler handler) 
    {
        LOG.debug("NioProcess: Channel %s added to nio processor for operations %s", channel, interestOps);

    	// Shares a lock with the drain in run(), so an entry added during that loop is not dropped
    	// by clear().
    	synchronized( pendingRegistrations )
    	{
            pendingRegistrations.add(new PendingRegistration(channel, interestOps, handler) );    		
    	}
        
        // Breaks a blocking select() so the channel is registered on the next pass. If no select
        // is in progress, the next select returns immediately.
        selector.wakeup();
    }

    /**
     * stop() - stops the run method and closes the selector
     */
    public final void stop() 
    {
        LOG.debug("NioProcess: Stopping NIO processor");
        lifecycle.replaceIfDifferent(LifecycleState.Closing, LifecycleState.Closed);
        // Checked only at the top of the loop, so the wakeup below is needed to get past a
        // blocking select().
        stopRequested = true;
        selector.wakeup();
    }

    
    /**
     * Registers pending channels and passes each ready key to its handler's `onReady()` until stopped
     */
    @Override
    public void run()
    {
    	synchronized(this)
    	{
	    	// run() may execute only once. A second call throws, even after a stop.
	    	if ( workerThread != null )
	    	{
	    		throw new RuntimeException("Already started!");        		
	    	}
	    	
	    	workerThread = Thread.currentThread();
	    	
    	}
    	
        LOG.debug("NioProcess: Starting nio process: %s", this);
        lifecycle.set(LifecycleState.Started);        	

        try
        {
            while( stopRequested == false )
            {
                synchronized( pendingRegistrations )
                {
                	// Attaching the handler lets the ready loop find it. Registering a closed
                	// channel throws, which ends the loop and closes the selector.
                	for ( Object entry : pendingRegistrations )
                	{
                		PendingRegistration pending = (PendingRegistration)entry;
                		
                		(pending.channel.register(selector, pending.interestOps)).attach(pending.handler);
             
                	}
                	
                	pendingRegistrations.clear();                	
                }
            	
            	//select() blocks up until wakeup() is invoked
                selector.select();                                

                for (SelectionKey key : selector.selectedKeys())
                {
                    // Skips keys cancelled or whose channel closed since selection.
                    if (key.isValid())
                    {
                       ((SelectionHandler) key.attachment()).onReady(key.channel(), key);
                    }
                }

                // The selector never removes keys from the selected set itself. Without clear(),
                // the same keys would be handled again on every pass.
                selector.selectedKeys().clear();
            }            	
        }
        catch( Throwable t)
        {
            // Any failure, including one from a handler, ends the processor. It is logged, not
            // rethrown.
            LOG.error(t, "NioProcess: Error processing IO: %s", this);
        }
        finally
		{			
            // Always passes through Closing to Closed, whether the loop stopped or failed.
            lifecycle.set(LifecycleState.Closing);        	
			closeSelector();
		}
    }
}
