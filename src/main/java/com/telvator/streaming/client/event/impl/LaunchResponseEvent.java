/*
 * Decoder and event for launch responses. The static INSTANCE serves only as a decoder and its
 * status stays 0. Each decode reads one unsigned 16-bit status into a new event, which getStatus
 * exposes.
 */
package com.telvator.streaming.client.event.impl;

import com.telvator.streaming.client.event.ServerEvent;
import com.telvator.streaming.client.event.ServerEventCode;
import com.telvator.streaming.client.event.ServerEventDecoder;

import org.jboss.netty.buffer.ChannelBuffer;

public final class LaunchResponseEvent extends ServerEvent implements ServerEventDecoder { 

	//singleton
	public static final ServerEventDecoder INSTANCE = new LaunchResponseEvent();
	
	private int status;

	//restrict visibility
	private LaunchResponseEvent() { 
		super(ServerEventCode.LAUNCH_RESPONSE);
	}

	private LaunchResponseEvent(ChannelBuffer message) { 
		super(ServerEventCode.LAUNCH_RESPONSE);
		// Consumes two bytes, giving 0..65535 and advancing the reader index; a buffer with fewer
		// readable bytes makes Netty throw IndexOutOfBoundsException.
		status = message.readUnsignedShort();
	}
	
	@Override 
	public final ServerEvent decode(ChannelBuffer message) {		
		return new LaunchResponseEvent(message);
	}
	
	//accessors
	
	public final int getStatus() { return status; }
}
