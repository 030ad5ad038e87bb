package com.telvator.streaming.client.net;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;

/** handles connect and read readiness for the owning {@link TcpDataReceiver} */
final class TcpReadHandler implements SelectionHandler {
	
	final TcpDataReceiver owner;
	
	/** buffer for each read in {@link #onReady(SelectableChannel, SelectionKey)} */
    final ByteBuffer readBuffer = ByteBuffer.wrap(new byte[16384]);

	TcpReadHandler(TcpDataReceiver owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onReady(SelectableChannel base, SelectionKey key) {
		final SocketChannel channel = (SocketChannel) base;
        
        try {
        	// connect
        	if ((key.readyOps() & SelectionKey.OP_CONNECT) != 0) {
                // finishConnect throws if the connection failed. That exception is caught below
                // and reported through onError, and onConnected is not called.
                channel.finishConnect();
                
                this.owner.onConnected();

                key.interestOps(SelectionKey.OP_READ); // update the interests list to read only in the future (connect only occurs once)
        	}
        	// read
        	if ((key.readyOps() & SelectionKey.OP_READ) != 0) {
            	// log if there was a gap since the last packet
        		long gap = this.owner.gapTimer.elapsedMillis();
        		if (gap > 0) {
        			TcpDataReceiver.log.debug("TcpDataReceiver: Tcp recieved gap: %sms", gap);
        		}

        		// Resets the position to zero, so after the read the position equals the bytes
        		// received in this call. At end of stream read returns -1 and leaves position 0,
        		// so nothing is added or written, and the receiver closes: the peer is gone.
        		this.readBuffer.clear();
                if (channel.read(this.readBuffer) < 0) {
                    this.owner.close();
                }
    	        
                this.owner.totalBytesRead += this.readBuffer.position();
                this.owner.byteSink.write(this.readBuffer.array(), 0, this.readBuffer.position());
        	}
        	
		} catch (IOException e) {
			// Errors go to listeners through onError, then the receiver closes, which cancels
			// the key, so a failed or reset connection is not selected again.
			TcpDataReceiver.log.warn("TcpDataReceiver: Exception processing tcp io", e);
			((CompletionListener) this.owner.pool.getProxy()).onError(e);
			this.owner.close();
		}
	}
}
