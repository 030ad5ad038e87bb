package com.telvator.streaming.client.net;

import com.telvator.streaming.client.core.util.ClassLogger;
import com.telvator.streaming.client.core.util.EventDispatcher;
import com.telvator.streaming.client.core.util.ThrottleTimer;
import com.telvator.streaming.client.component.ComponentType;
import com.telvator.streaming.client.component.Pair;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.util.Timer;

/** connects to a UDP stream */
public class UdpDataReceiver implements Transport {
    static final ClassLogger log = new ClassLogger(UdpDataReceiver.class);
    
    public final EventDispatcher pool = new EventDispatcher(log, CompletionListener.class, new CompletionListener[0]);
	
	/** the number of bytes received */
	long totalBytesRead = 0;

	/** how often keep alive packets sent */
	private final long KEEPALIVE_INTERVAL_MS = 50000;
	
	final ThrottleTimer gapTimer = new ThrottleTimer();

	/** Write all received packets here */ 
	final ByteStreamBuffer sink; 

	/** address used for sending/receiving */
	protected final InetSocketAddress address;
	
	/** pairs the component type with this receiver */
	final Pair listener;
	
	ByteBuffer keepAlivePacket;
	
	private final NioProcessor selector;
	final DatagramChannel channel;

	/** used to send keep alive data */
	private final Timer keepAliveTimer;
	
	public UdpDataReceiver(String inetAddress, int port, ByteStreamBuffer byteStream, ComponentType componentType, NioProcessor selector) throws IOException {
		
		// connection
		this.sink = byteStream;
		// The host name is resolved once, here. A lookup failure surfaces as UnknownHostException
		// from the constructor.
		this.address = new InetSocketAddress(InetAddress.getByName(inetAddress), port);
		this.listener = new Pair(componentType, this);

		// connect
		this.selector = selector;

		UdpDataReceiver.log.debug("UdpDataReceiver: Starting UDP connection: %s", this.address);
        DatagramChannel channel = DatagramChannel.open();
        // Non-blocking mode is required for selector registration. Connecting the datagram channel
        // limits reads to packets from this address.
        channel.configureBlocking(false);
        channel.connect(this.address);
        this.channel = channel;
        
        // send keep-alive packets periodically
		this.keepAliveTimer = new Timer();

		this.selector.register(this.channel, SelectionKey.OP_READ, new UdpReadHandler(this));
	}

	/** starts the keep-alive; called once the receiver, subclass fields included, is constructed */
	public final void startKeepAlive() {
		this.keepAlivePacket = createKeepAlivePacket();
		// Delay 0 sends the first keep-alive immediately, then one every 50000 ms.
		this.keepAliveTimer.schedule(new KeepAliveTask(this), 0, this.KEEPALIVE_INTERVAL_MS);
	}
	
	/** override to create the keep-alive packet sent periodically to this receiver's connection.
	 * The default implementation sends the single byte 10 */
	protected ByteBuffer createKeepAlivePacket() {
		return ByteBuffer.wrap(new byte[] { 0xa });
	}

	/** 
	 * @return the dispatcher for this transport's completion events
	 */
	@Override
	public final EventDispatcher getState() {
		return this.pool;
	}

	/** the number of bytes received as per {@link #totalBytesRead} */
	@Override
	public final long getSize() {
		return this.totalBytesRead;
	}

	/** closes the socket */
	@Override
	public final void close() {
		try {
			if (this.channel != null) {
				// The timer is cancelled before the channel closes, so no new keep-alive is
				// scheduled onto a closed channel. A send already in progress fails and is only
				// logged.
				this.keepAliveTimer.cancel();
				
				this.channel.close();
				
				((CompletionListener) this.pool.getProxy()).onComplete();
			}
		} catch (IOException e) {
			UdpDataReceiver.log.info(e, "UdpDataReceiver: Error closing udp channel");
		}
	}

	/** for implementing subclasses to get the {@link ThrottleTimer} that records all received packets */
	public final ThrottleTimer getGapTimer() {
		return this.gapTimer;
	}

	@Override
	public String toString() {
		final StringBuilder string = new StringBuilder();
		string.append("UdpDataReceiver [address=");
		string.append(this.address);
		string.append(", totalBytes=");
		string.append(this.totalBytesRead);
		string.append("]");
		return string.toString();
	}
}
