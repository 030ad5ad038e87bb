/*
 * Contract for a transport exposing a state dispatcher, a size and close.
 */
package com.telvator.streaming.client.net;

import com.telvator.streaming.client.core.util.EventDispatcher;

public interface Transport 
{

	public abstract EventDispatcher getState(); 

	public abstract long getSize();

	public abstract void close();

}
