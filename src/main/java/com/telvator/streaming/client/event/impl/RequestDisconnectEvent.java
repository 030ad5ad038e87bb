/*
 * Decoder and event for a server-requested disconnect. Each decode reads one unsigned 16-bit value
 * and maps it through StreamErrorCode.fromCode to the reason exposed by getReason.
 */
package com.telvator.streaming.client.event.impl;

import com.telvator.streaming.client.errors.StreamErrorCode;
import com.telvator.streaming.client.event.ServerEvent;
import com.telvator.streaming.client.event.ServerEventCode;
import com.telvator.streaming.client.event.ServerEventDecoder;

import org.jboss.netty.buffer.ChannelBuffer;

public final class RequestDisconnectEvent extends ServerEvent implements ServerEventDecoder { 

	//singleton
	public static ServerEventDecoder INSTANCE = new RequestDisconnectEvent();
	
	private StreamErrorCode reason; 

	public RequestDisconnectEvent() { 
		super(ServerEventCode.REQUEST_DISCONNECT);
		// An instance built without a message reports Unknown as its reason rather than null.
		reason = StreamErrorCode.Unknown;
	}

	private RequestDisconnectEvent(ChannelBuffer message) { 
		super(ServerEventCode.REQUEST_DISCONNECT);
		    
		// Consumes two bytes, giving 0..65535; fewer readable bytes make the read throw.
		final int value =  message.readUnsignedShort();
		reason = StreamErrorCode.fromCode(value);
	}
	
	@Override 
	public final ServerEvent decode(ChannelBuffer message) {
		return new RequestDisconnectEvent(message);
	}
	
	//accessors
	
	public final StreamErrorCode getReason() { return reason; }
}
