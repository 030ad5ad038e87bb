/*
 * Decoder and event for video quality messages. Each decode reads six consecutive unsigned 16-bit
 * values, twelve bytes in all, into the quality fields. The INSTANCE decoder holds -1 in every
 * field.
 */
package com.telvator.streaming.client.event.impl;

import com.telvator.streaming.client.event.ServerEvent;
import com.telvator.streaming.client.event.ServerEventCode;
import com.telvator.streaming.client.event.ServerEventDecoder;

import org.jboss.netty.buffer.ChannelBuffer;

public final class VideoQualityEvent extends ServerEvent implements ServerEventDecoder { 

	public static ServerEventDecoder INSTANCE = new VideoQualityEvent();
	
	private final int quality1;
	private final int quality2;
	private final int quality3;
	private final int quality4;
	private final int quality5;
	private final int quality6;

	//restrict visibility
	private VideoQualityEvent() { 
		super(ServerEventCode.VIDEO_QUALITY_MESSAGE);
		// -1 cannot come from readUnsignedShort, whose range is 0..65535, so it marks an instance
		// that was never decoded.
		quality1 = -1;
		quality2 = -1;
		quality3 = -1;
		quality4 = -1;
		quality5 = -1;
		quality6 = -1;
	}

	private VideoQualityEvent(ChannelBuffer message) { 
		super(ServerEventCode.VIDEO_QUALITY_MESSAGE);
		    
		// Fields are filled in wire order; reordering these reads would swap values, and fewer
		// than twelve readable bytes make a read throw.
		quality1 = message.readUnsignedShort();
		quality2 = message.readUnsignedShort();
		quality3 = message.readUnsignedShort();
		quality4 = message.readUnsignedShort();
		quality5 = message.readUnsignedShort();
		quality6 = message.readUnsignedShort();
	}
	
	@Override 
	public final ServerEvent decode(ChannelBuffer message) {
		return new VideoQualityEvent(message);
	}	
}
