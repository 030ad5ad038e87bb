/*
 * Receives video over TCP for a StandardSessionController and, once connected, sends a channel
 * init command unless the host version is "1.0".
 */
package com.telvator.streaming.client.control;

import com.telvator.streaming.client.net.control.command.VideoChannelInitCommand;
import com.telvator.streaming.client.component.ComponentType;
import com.telvator.streaming.client.net.ByteStreamBuffer;
import com.telvator.streaming.client.net.TcpDataReceiver;

import java.io.IOException;
import java.nio.ByteBuffer;

final class StandardVideoTransport extends TcpDataReceiver {
	final StandardSessionController owner;
	
	StandardVideoTransport(StandardSessionController owner, 
			String host, int port,
			ByteStreamBuffer buffer,
			ComponentType type) {
		super(host, port, buffer, type);
		this.owner = owner;
	}
	
	@Override public final void onConnected() {
		// A null version does not match, so it still sends the init command.
		if ("1.0".equals(owner.getHostConfig().getVersion()))
			return;
	
		int version=owner.getHostConfig().getProtocolVersion();
		String sessionID=owner.getHostConfig().getUserId();
		ByteBuffer command=new VideoChannelInitCommand(sessionID, version).encode();
		try {
			write(command.array());
		} catch (IOException e) {
			// A failed write is reported to the owner's control channel instead of being thrown
			// from the connect callback.
			owner.connection.onError(e);
		}
	}

}
