/*
 * Receives audio over UDP for a StandardSessionController and builds its keep-alive packets from
 * the owner's host config.
 */
package com.telvator.streaming.client.control;

import com.telvator.streaming.client.net.control.command.PrefixedTextCommand;
import com.telvator.streaming.client.component.ComponentType;
import com.telvator.streaming.client.net.ByteStreamBuffer;
import com.telvator.streaming.client.net.NioProcessor;
import com.telvator.streaming.client.net.UdpDataReceiver;

import java.io.IOException;
import java.nio.ByteBuffer;

final class StandardAudioTransport extends UdpDataReceiver {

	final StandardSessionController owner;
	
	StandardAudioTransport(StandardSessionController owner, String host, int port,
			ByteStreamBuffer buffer, ComponentType type, NioProcessor context) throws IOException {
		super(host, port, buffer, type, context);
		this.owner=owner;
	}

	/**
	 * Send a keep-alive. If version one, a single newline byte will suffice, otherwise send an encoded command
	 */
	@Override
	protected final ByteBuffer createKeepAlivePacket() {
		// Any version other than exactly "1.0", null included, takes the encoded branch; the
		// command carries the user id and protocol version, read from the host config on each
		// call.
		if (! "1.0".equals(owner.getHostConfig().getVersion())) {
		int version=owner.getHostConfig().getProtocolVersion();
		String sessionID=owner.getHostConfig().getUserId();
		return new PrefixedTextCommand(sessionID, version).encode();
		}
		// Version "1.0" gets a one-byte packet holding a newline.
		return ByteBuffer.wrap(new byte[]{ 0x0a});
	}

	
}
