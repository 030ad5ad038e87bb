/*
 * Read handler for a UdpDataReceiver: on each readiness it reads one datagram into a reused 16 KB
 * buffer, adds its length to the owner's byte count, hands the bytes to the owner's sink, and logs
 * any gap the owner's timer reports.
 */
package com.telvator.streaming.client.net;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;

final class UdpReadHandler implements SelectionHandler {
	
	final UdpDataReceiver owner;
	
	/** receive buffer for each incoming datagram */
    final ByteBuffer readBuffer = ByteBuffer.allocate(16384);

	UdpReadHandler(UdpDataReceiver owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onReady(SelectableChannel base, SelectionKey key) {
		final DatagramChannel channel = (DatagramChannel) base;
		try {
			// Clearing resets the position, so afterwards it equals this datagram's length; a
			// datagram larger than 16384 bytes is cut to fit.
			this.readBuffer.clear();
			channel.read(this.readBuffer);
	        
	        this.owner.totalBytesRead += this.readBuffer.position();
	        this.owner.sink.write(this.readBuffer.array(), 0, this.readBuffer.position());
        	long gap = this.owner.gapTimer.elapsedMillis();
        	if (gap > 0) {
        		UdpDataReceiver.log.debug("UdpDataReceiver: Udp recieved gap: %sms", gap);
        	}

		} catch (IOException e) {
			// Listeners are told of the error, but the channel stays open and later datagrams are
			// still read.
			UdpDataReceiver.log.info(e, "UdpDataReceiver: Exception processing udp io");
			((CompletionListener) this.owner.pool.getProxy()).onError(e);
		}
	}
}
