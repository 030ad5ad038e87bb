/*
 * NioProcessor invokes this with the channel and its key each time a valid key is selected.
 */
package com.telvator.streaming.client.net;

import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;

public interface SelectionHandler 
{

	public void onReady(SelectableChannel channel, SelectionKey key); 
	
}
