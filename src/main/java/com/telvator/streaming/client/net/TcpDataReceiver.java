package com.telvator.streaming.client.net;

import com.telvator.streaming.client.core.util.ClassLogger;
import com.telvator.streaming.client.core.util.EventDispatcher;
import com.telvator.streaming.client.core.util.ThrottleTimer;
import com.telvator.streaming.client.component.ComponentType;
import com.telvator.streaming.client.component.Pair;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;

/**
 * Reads a TCP stream through an NioProcessor and copies every read into byteSink. Subclasses
 * decide what happens once the connection is up.
 */
public abstract class TcpDataReceiver implements Transport {
    static final ClassLogger log = new ClassLogger(TcpDataReceiver.class);
    
    public final EventDispatcher pool = new EventDispatcher(log, CompletionListener.class, new CompletionListener[0]);
    
    private final long readTimeoutMs = 5000;
    private int soTimeoutMs = 5000;
    private boolean keepAlive = false;
    private int sendBufferSize = 256000;
    private int receiveBufferSize = 1048576;
    final ThrottleTimer gapTimer = new ThrottleTimer();
    
    private SocketChannel channel;
    
    long totalBytesRead = 0;
    private InetSocketAddress address;
    
    /** where the received bytes are written */
    final ByteStreamBuffer byteSink;
    
    /** pairs the component type with this receiver */
    final Pair listener;
    
	public TcpDataReceiver(String inetAddress, int port, ByteStreamBuffer byteSink, ComponentType componentType) {
		this.byteSink = byteSink;
		this.listener = new Pair(componentType, this);
		
		this.address = new InetSocketAddress(inetAddress, port);
	}
	
	/**
	 * Starts a non-blocking connect to the address; the connect and later reads are handled
	 * through the given processor
	 * @throws IOException 
	 */
	public final TcpDataReceiver connect(NioProcessor proc) throws IOException {
		log.debug("TcpDataReceiver: Connecting to %s", address);
        final SocketChannel channel = SocketChannel.open();
        
        channel.socket().setSoTimeout(this.soTimeoutMs);
        channel.socket().setKeepAlive(this.keepAlive);
        // Set before connect, because TCP window scaling for buffers above 64 KB is agreed during
        // the handshake.
        channel.socket().setReceiveBufferSize(this.receiveBufferSize);
        
        // The channel must be non-blocking before it is registered with a selector. Because of
        // this, connect returns at once and TcpReadHandler completes the connection.
        channel.configureBlocking(false);
        channel.connect(address);
        this.channel = channel;

        // Registered for both connect and read. TcpReadHandler narrows the interest to read once
        // finishConnect succeeds.
        proc.register(this.channel, SelectionKey.OP_CONNECT | SelectionKey.OP_READ, new TcpReadHandler(this));
        
        return this;
	}
    
	/** callback to be called when {@link #connect(NioProcessor)} finishes */
    public abstract void onConnected();

    /**
     * Writes the data to the non-blocking channel.
     * 
     * @throws IOException 
     */
    public final void write(byte[] data) throws IOException {
    	
    	TcpDataReceiver.log.info("TcpDataReceiver: Writing %s bytes on tcp stream", data.length);
    	
        // Requires a prior connect(); until then channel is null. A non-blocking write may take
        // only part of the data, so it is repeated until all is written.
        final ByteBuffer buffer = ByteBuffer.wrap(data);
        while (buffer.hasRemaining()) {
            this.channel.write(buffer);
        }
    }

	@Override
	public final EventDispatcher getState() {
		return this.pool;
	}

	@Override
	public final long getSize() {
		return this.totalBytesRead;
	}

	@Override
	public final void close() {
		// Does nothing if connect() was never called. onComplete fires only after the channel
		// closes without throwing.
		try {
			if (this.channel != null) {
				this.channel.close();
				
				((CompletionListener) this.pool.getProxy()).onComplete();
			}
		} catch (IOException e) {
			TcpDataReceiver.log.warn("TcpDataReceiver: Error closing TCP socket");
		}
	}

	/** for implementing subclasses to get the {@link ThrottleTimer} that records all received packets */
	public final ThrottleTimer getGapTimer() {
		return this.gapTimer;
	}

	@Override
	public String toString() {
		final StringBuilder string = new StringBuilder();
		string.append("TcpDataReceiver [address=");
		string.append(this.address);
		string.append(", totalBytesRead=");
		string.append(this.totalBytesRead);
		string.append(", socketTimeoutMs=");
		string.append(this.soTimeoutMs);
		string.append("]");
		return string.toString();
	}
}
