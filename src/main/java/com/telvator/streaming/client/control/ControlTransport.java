/*
 * Owns the client's control connection to the streaming server. connect builds a Netty client
 * bootstrap whose pipeline ends in this object, and it attaches ConnectListener and CloseListener
 * to the connect and close futures. On success startSession writes the handshake commands, while
 * CloseListener frees resources and marks the transport Closed. The lifecycle state held here is
 * shared with those listeners and gates send, which blocks callers until Started and skips
 * commands once Closing or Closed. Incoming frames arrive in messageReceived and go to the command
 * event manager.
 */
package com.telvator.streaming.client.control;

import com.telvator.streaming.client.errors.StreamErrorCode;
import com.telvator.streaming.client.component.ComponentType;
import com.telvator.streaming.client.component.Pair;
import com.telvator.streaming.client.config.ConnectionConfig;
import com.telvator.streaming.client.config.SessionConfig;
import com.telvator.streaming.client.net.control.command.AuthenticateCommand;
import com.telvator.streaming.client.net.control.command.Command;
import com.telvator.streaming.client.net.control.command.FixedStringCommand;
import com.telvator.streaming.client.net.control.command.InitLaunchCommand;
import com.telvator.streaming.client.net.control.command.InitParametersCommand;
import com.telvator.streaming.client.net.control.command.InitProtocolVersionCommand;
import com.telvator.streaming.client.event.CommandEventManager;
import com.telvator.streaming.client.core.util.ClassLogger;
import com.telvator.streaming.client.core.util.EventDispatcher;
import com.telvator.streaming.client.core.util.LifecycleState;
import com.telvator.streaming.client.core.util.ValueWaiter;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.charset.CharacterCodingException;
import java.security.KeyStore;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.TrustManagerFactory;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFactory;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelHandler;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;

public class ControlTransport extends SimpleChannelHandler 
{
    static final ClassLogger log = new ClassLogger(ControlTransport.class);
    
    /**
     * ConnectListener and CloseListener also report through this dispatcher's proxy.
     */
    public final EventDispatcher<ControlTransportListener> listeners = new EventDispatcher<ControlTransportListener>(
            log, ControlTransportListener.class, new ControlTransportListener[0]);
    
    /**
     * Replaced on every connect call; ReleaseTask frees it after the channel closes, and connect
     * frees it at once when no host is configured.
     */
    protected ChannelFactory channelFactory;
    /**
     * Null until ConnectListener assigns it after a successful connect; while it is null,
     * writeMessage logs and drops commands and close returns null.
     */
    protected Channel channel = null;
    /**
     * Serialises channel writes coming from different sender threads.
     */
    protected final Object lock = new Object();
    /**
     * Read by the pipeline factory; connect overwrites this default from the config before the
     * pipeline is built.
     */
    protected boolean useSsl = true;
    /**
     * Starting from construction, Started after the handshake or after a failed connect, and
     * Closed once the channel closes; send waits on it.
     */
    protected ValueWaiter<LifecycleState> state = new ValueWaiter<LifecycleState>();
    final Pair reporter = new Pair(ComponentType.CONTROL_TRANSPORT, this);
    /**
     * Both values go into the parameters command, so their setters must run before startSession;
     * the defaults are 65535 and 0.
     */
    private int initialBandwidth = 65535;
    private int initialLatency = 0;
    private final NetworkStateProvider networkMonitor;
    private boolean wrapEngine;
    /**
     * Stored by connect and read later by createSslEngine, when the pipeline is built for the new
     * channel.
     */
    private String host;
    private int port;
    
    public ControlTransport(NetworkStateProvider networkMonitor, boolean wrapEngine)
    {
        state.set(LifecycleState.Starting);
        this.networkMonitor = networkMonitor;
        this.wrapEngine = wrapEngine;
    }       
    
    // When enabled, wraps the engine in the named class through its (SSLEngine) constructor, if available
    private SSLEngine wrapSslEngine(String sslEngineClassName, SSLEngine engine)
    {
        if (wrapEngine)
        {
            Class<? extends SSLEngine> wrapper = null;
            // If the class cannot be loaded, the exception is swallowed, wrapper stays null and
            // the engine is returned unchanged.
            try {
                wrapper = (Class<? extends SSLEngine>) Class.forName(sslEngineClassName);
            } catch (Exception e) {
            }
            
            if (null != wrapper)
            {
                try {
                    // Likewise, if the class has no (SSLEngine) constructor or that constructor
                    // throws, the plain engine is kept.
                    engine = wrapper.getConstructor(new Class[]{SSLEngine.class}).newInstance(engine);
                } catch (Exception e) {
                }
            }   
        } 
        return engine;     
    }

    /**
     * Writes without checking state, which lets startSession send the handshake before Started is
     * set; send is the gated entry point.
     */
    private void writeMessage(Command command)
    {
        if (null != channel)
        {
            ByteBuffer data = command.encode();
            // The bytes written are the entire array returned by encode, not just its
            // position-to-limit range.
            ChannelBuffer message = ChannelBuffers.wrappedBuffer(data.array(), 0, data.array().length);   
            
            StringBuffer hexString = new StringBuffer();
            // Encodes a second time only for the log dump, so the logged bytes match the written
            // ones only if encode gives the same bytes each call.
            ByteBuffer buffer = command.encode();
            for (int i=0; i<buffer.capacity(); i++)
            {                    
                // Negative bytes get 256 added so they print as 00 to FF, e.g. -1 becomes 255 and
                // prints FF; bytes are joined by single spaces with no trailing space.
                hexString.append(String.format("%02X", buffer.get(i) < 0 ? buffer.get(i) + 256 : buffer.get(i)));
                if (i < buffer.capacity()-1)
                {
                    hexString.append(" ");
                }
            }
            
            log.verbose("ControlTransport: Writing %s bytes - %s (%s): %s", 
                    data.capacity(), command.getType(), command.getType().code, hexString.toString());
            
            synchronized (lock)
            {
                channel.write(message);
            }
        }
        else
        {
            log.verbose("ControlTransport: Attempting to write to a non-existant channel");
        }
    }
    
    /**
     * Asks the channel to close and returns its close future, which CloseListener also watches;
     * returns null if no channel was ever assigned.
     */
    public final ChannelFuture close()
    {
        ChannelFuture closeFuture = null;
        if (null != channel)
        {            
            channel.close();            
            closeFuture = channel.getCloseFuture();
        }
        return closeFuture;
    }

    public final void setInitialBandwidth(int initialBandwidth)
    {
        this.initialBandwidth = initialBandwidth;
    }
    
    protected final void connect(ConnectionConfig connectionConfig, SessionConfig streamSettings)
    {
        System.setProperty("java.net.preferIPv6Addresses", "false");
        
        channelFactory = new NioClientSocketChannelFactory(Executors.newCachedThreadPool(),
                Executors.newCachedThreadPool());

        ClientBootstrap bootstrap = new ClientBootstrap(channelFactory);
        
        bootstrap.setPipelineFactory(new ControlPipelineFactory(this));
        
        bootstrap.setOption("tcpNoDelay", true);
        bootstrap.setOption("keepAlive", true);

        // The config's reconnect flag selects TLS and its buffer size is used as the port; these
        // and the host must be set before bootstrap.connect builds the pipeline.
        useSsl = connectionConfig.getReconnect();
        port = connectionConfig.getBufferSize();
        host = connectionConfig.getHost();
        
        // With a null or empty host, the failure is reported and the method returns before any
        // channel exists, leaving the state at Starting.
        if ((null == host) || host.equals(""))
        {
            listeners.getProxy().onFailure(StreamErrorCode.NoControlChannelHost);            
            // nothing to connect to: the pools made above are not needed
            channelFactory.releaseExternalResources();
            return;
        }
        
        log.debug("ControlTransport: Connecting to %s:%s as user %s", host,
                port, connectionConfig.getDeviceId());

        // Creating the address resolves the host name, blocking the calling thread.
        InetSocketAddress address = new InetSocketAddress(host , port);
        address.getAddress();
        
        // connect returns at once; ConnectListener completes setup on a Netty thread when the
        // attempt finishes, and CloseListener runs whenever the channel closes.
        ChannelFuture connect = bootstrap.connect(address);
        ChannelFuture close = connect.getChannel().getCloseFuture();
        connect.addListener(new ConnectListener(this, connectionConfig, streamSettings));
        close.addListener(new CloseListener(this));
    }
    
    /**
     * Drops the command silently once the transport is Closing or Closed; otherwise it blocks the
     * caller until Started and then writes.
     */
    public final void send(Command command)
    {               
        try
        {
            if (!state.matches(LifecycleState.Closed) && !state.matches(LifecycleState.Closing))
            {                
                log.verbose("ControlTransport: " + command.toString());
                if (state.waitFor(LifecycleState.Started, TimeUnit.SECONDS))
                {
                    writeMessage(command);
                }
                else
                {
                    // Turns a false result from waitFor into an InterruptedException, so timeouts
                    // and real interruptions both reach listeners through onError.
                    throw new InterruptedException("Timeout waiting for control transport to connect");
                }          
            }
        }
        catch (InterruptedException e)
        {
            listeners.getProxy().onError(e);
        }        
    }    
    
    /**
     * Runs from the pipeline factory for each new channel when useSsl is set; if any step below
     * throws, the exception is swallowed and null is returned.
     */
    protected final SSLEngine createSslEngine()
    {
        SSLEngine engine = null;       
        
        SSLContext ctx = null;
        
        try
        {
            // The platform default context comes already initialised; only when it is unavailable
            // is a TLS context built and initialised by hand.
            ctx = SSLContext.getInstance("Default");
        }
        catch(Exception e)
        {
        }           
        
        try
        {
            if (null == ctx)
            {
                ctx = SSLContext.getInstance("TLS");
            
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());                
        
                kmf.init(null, null);
                tmf.init((KeyStore) null);
                
                ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
            }            
            
            // The engine knows the peer, and the handshake checks the certificate's host name
            // against it.
            engine = wrapSslEngine("com.bfg.harmony.xnet.provider.jsse.SSLEngineImpl", ctx.createSSLEngine(host, port));           
            engine.setUseClientMode(true);
            engine.setNeedClientAuth(false);
            // getSSLParameters returns a copy, so the changed parameters take effect only once
            // written back with setSSLParameters.
            SSLParameters parameters = engine.getSSLParameters();
            parameters.setEndpointIdentificationAlgorithm("HTTPS");
            engine.setSSLParameters(parameters);
        }
        catch (Exception e2)
        {
        }
        
        return engine;
    }

    public final void setInitialLatency(int initialLatency)
    {
        this.initialLatency = initialLatency;
    }

    /**
     * Writes the handshake in a fixed order and sets Started only at the end, so commands waiting
     * in send cannot slip in before the launch command.
     */
    public final void startSession(ConnectionConfig connectionConfig, SessionConfig sessionSettings)
    {
        String login = connectionConfig.getDeviceId();        
        String token = connectionConfig.getPlatform();
        byte celtVersion = (byte) 1; 
        
        // Any version other than exactly "1.0", including null, gets the extra fixed-string
        // command first; if encoding it fails, the error is reported and the handshake continues
        // without it.
        if (!"1.0".equals(connectionConfig.getVersion()))
        {
            try
            {
                writeMessage(new FixedStringCommand(connectionConfig.getUserId(), connectionConfig.getProtocolVersion()));
            }
            catch (CharacterCodingException e)
            {
                listeners.getProxy().onError(e);
            }
        }        
        
        writeMessage(new InitProtocolVersionCommand((short)1));        
        writeMessage(new AuthenticateCommand(login, token));        
        
        int serverWidth = (int) sessionSettings.getServerWidth();
        int serverHeight = (int) sessionSettings.getServerHeight();
        NetworkState networkType = networkMonitor.getNetworkState();
        int frameRate = sessionSettings.getFrameRate();
        int maxRate = sessionSettings.getMaxRate();
        int crf = sessionSettings.getCrf();
        int width = (int) sessionSettings.getWidth();
        int height = (int) sessionSettings.getHeight();
        int codecId = 28;
        int bandwidth = initialBandwidth;
        int latency = initialLatency;
        
        log.verbose("ControlTransport: Server Width: %s", serverWidth);
        log.verbose("ControlTransport: Server Height: %s", serverHeight);
        log.verbose("ControlTransport: Network State: %s", networkType);
        log.verbose("ControlTransport: Frame Rate: %s", frameRate);
        log.verbose("ControlTransport: Max Rate: %s", maxRate);
        log.verbose("ControlTransport: Crf: %s", crf);
        log.verbose("ControlTransport: Width: %s", width);
        log.verbose("ControlTransport: Height: %s", height);
        log.verbose("ControlTransport: Codec ID: %s", codecId);
        log.verbose("ControlTransport: Celt Version: %s", celtVersion);
        log.verbose("ControlTransport: Initial Bandwidth: %s", bandwidth);
        log.verbose("ControlTransport: Initial Latency: %s", latency);
        
        writeMessage(new InitParametersCommand(                              
                                serverWidth,
                                serverHeight,
                                networkType,
                                frameRate,
                                maxRate,
                                crf,
                                width,
                                height,
                                codecId, 
                                celtVersion,
                                bandwidth,
                                latency));
        writeMessage(new InitLaunchCommand());
        
        state.set(LifecycleState.Started);
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e)
    {     
        log.debug(e.getCause(), "ControlTransport: Received exception on %s", e.getChannel());
        
        // Only a ClosedChannelException leads to close, whose completion then runs CloseListener;
        // other exceptions are only logged.
        if (e.getCause() instanceof ClosedChannelException)
        {
            close();
        }
    }

    @Override
    public void messageReceived(ChannelHandlerContext ctx, MessageEvent e)
    {
        // The frame decoder has already stripped the 2-byte length prefix, so each buffer holds
        // one message body.
        ChannelBuffer buffer = (ChannelBuffer) e.getMessage();
        CommandEventManager.getInstance().dispatch(buffer);
    }
}
