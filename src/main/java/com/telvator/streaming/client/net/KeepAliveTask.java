/*
 * Timer task that rewinds the owning UDP receiver's shared keep-alive buffer and resends it to the
 * receiver's address, logging any send failure instead of throwing.
 */
package com.telvator.streaming.client.net;

import java.io.IOException;
import java.util.TimerTask;

final class KeepAliveTask extends TimerTask {
	
	final UdpDataReceiver owner;
	
	KeepAliveTask(UdpDataReceiver owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		try {
	        this.owner.keepAlivePacket.rewind();
	        this.owner.channel.send(this.owner.keepAlivePacket, this.owner.address);
		} catch (IOException e) {
			UdpDataReceiver.log.info(e, "UdpDataReceiver: Error sending keep-alive udp packet");
		}
	}
}
