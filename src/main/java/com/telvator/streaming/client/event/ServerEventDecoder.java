/*
 * Turns a message payload into a ServerEvent for the code that getCode reports.
 */
package com.telvator.streaming.client.event;

import org.jboss.netty.buffer.ChannelBuffer;

public interface ServerEventDecoder { 

	public ServerEventCode getCode();
	
	public ServerEvent decode(ChannelBuffer data);
}
