/*
 * Decoder and event for state-change replies. Each decode reads a single unsigned byte and maps it
 * through ClientCommand.fromCode. The raw number is kept in stateCode, but only the mapped
 * ClientCommand is exposed.
 */
package com.telvator.streaming.client.event.impl;

import com.telvator.streaming.client.control.ClientCommand;
import com.telvator.streaming.client.event.ServerEvent;
import com.telvator.streaming.client.event.ServerEventCode;
import com.telvator.streaming.client.event.ServerEventDecoder;

import org.jboss.netty.buffer.ChannelBuffer;

public final class SetStateResponseEvent extends ServerEvent implements ServerEventDecoder { 

	//singleton
	public static final ServerEventDecoder INSTANCE = new SetStateResponseEvent();
	
	private int stateCode;
	/**
	 * Stays null on the INSTANCE decoder, which never reads a message.
	 */
	private ClientCommand state;
	
	//restrict visibility
	private SetStateResponseEvent() { 
		super(ServerEventCode.SET_STATE_RESPONSE);
	}

	private SetStateResponseEvent(ChannelBuffer message) { 
		super(ServerEventCode.SET_STATE_RESPONSE);
		
		// Only one byte is consumed, so the code is limited to 0..255.
		stateCode = message.readUnsignedByte();
		state = ClientCommand.fromCode(stateCode);
	}
	
	@Override 
	public final ServerEvent decode(ChannelBuffer message) {		
		return new SetStateResponseEvent(message);
	}

	//accessors 
	
	public final ClientCommand getState() { return this.state; }
	
}
