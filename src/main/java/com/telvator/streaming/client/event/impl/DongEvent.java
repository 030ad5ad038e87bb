/*
 * Decoder and event for a code that carries no payload: decode reads nothing from the buffer and
 * returns a new DongEvent bearing the decoder's own code.
 */
package com.telvator.streaming.client.event.impl;

import com.telvator.streaming.client.event.ServerEvent;
import com.telvator.streaming.client.event.ServerEventCode;
import com.telvator.streaming.client.event.ServerEventDecoder;

import org.jboss.netty.buffer.ChannelBuffer;

public final class DongEvent extends ServerEvent implements ServerEventDecoder { 

	private DongEvent(ServerEventCode code) { 
		super(code);
	}

	/**
	 * The events a decoder made here produces carry whatever code it was given, and a null code
	 * throws.
	 */
	public static ServerEventDecoder create(ServerEventCode code) { return new DongEvent(code); }
	
	//restrict visibility
	protected DongEvent() { 
		// The no-argument form fixes the code to DONG.
		super(ServerEventCode.DONG);
	}

	@Override 
	public final ServerEvent decode(ChannelBuffer buffer) {		
		return new DongEvent(this.getCode());
	}	
}
