/*
 * Receives each decoded ServerEvent dispatched under the codes it was registered for.
 */
package com.telvator.streaming.client.event;

public interface ServerEventListener {
	
	public void onEvent(ServerEvent event);
	
}
