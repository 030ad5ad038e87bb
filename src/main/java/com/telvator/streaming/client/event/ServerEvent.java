/*
 * Base for decoded server messages; each carries a non-null ServerEventCode, and the constructor
 * throws IllegalArgumentException when given null.
 */
package com.telvator.streaming.client.event;

public abstract class ServerEvent {

	ServerEventCode code;
	
	public ServerEvent(ServerEventCode code) { 

		if ( code == null  ) { throw new IllegalArgumentException("Unsupported server event code."); }		
		
		this.code = code;
	}
	
	//accesors
	
	public final ServerEventCode getCode() { return this.code; }
	
}
