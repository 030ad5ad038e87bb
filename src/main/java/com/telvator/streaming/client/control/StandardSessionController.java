/*
 * Builds the audio and video pipelines that the base controller starts on a launch response, audio
 * first and then video. Both transports share one NioProcessor, created in the constructor and run
 * by a low-priority daemon thread from start. Audio goes from a UDP transport into a byte buffer
 * and through a decoder thread, with a RingBuffer shared with the player thread; video goes from a
 * TCP transport through a decoder thread into a surface. Teardown and awaitClosed handle
 * transports, processor, decoders and player in one order before the base class.
 */
package com.telvator.streaming.client.control;

import com.telvator.streaming.client.core.util.LifecycleState;
import com.telvator.streaming.client.core.util.TeeDataBuffer;
import com.telvator.streaming.client.component.ComponentType;
import com.telvator.streaming.client.decoder.FrameDecoder;
import com.telvator.streaming.client.decoder.VideoDecoder;
import com.telvator.streaming.client.errors.StreamErrorCode;
import com.telvator.streaming.client.errors.pipeline.AudioDecoderThread;
import com.telvator.streaming.client.errors.pipeline.AudioPlayerThread;
import com.telvator.streaming.client.errors.pipeline.PacketDecoder;
import com.telvator.streaming.client.errors.pipeline.RingBuffer;
import com.telvator.streaming.client.net.ByteStreamBuffer;
import com.telvator.streaming.client.net.NioProcessor;
import com.telvator.streaming.client.net.TcpDataReceiver;
import com.telvator.streaming.client.net.Transport;
import com.telvator.streaming.client.net.UdpDataReceiver;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Controls the flow of an established session.
 */
public abstract class StandardSessionController extends SessionController {
	
	/**
	 * Read only when each pipeline is built, so it must be set before the launch response; when
	 * true, the stream buffer is wrapped in a TeeDataBuffer tied to a file under target.
	 */
	public static boolean useFileInput = false;
	

	/**
	 * The transport that receives compressed audio data
	 */
	protected Transport audioTransport;

	/**
	 * The transport that receives compressed video data
	 */
	protected Transport videoTransport;

	protected Thread transportThread;
	/**
	 * One processor is shared by both transports: the audio transport takes it in its constructor
	 * and the video transport in connect.
	 */
	protected NioProcessor transport;
    protected AudioDecoderThread audioDecoder;
	protected volatile PacketDecoder audioSink;
	protected Thread audioPlayerThread;
	protected Thread videoDecoderThread;
	protected volatile AudioPlayerThread audioPlayer;
	protected ByteStreamBuffer audioStream;
	protected Thread audioStreamerThread;
	protected VideoDecoder videoDecoder;
	protected volatile FrameDecoder videoSurface;
	
	/**
	 * Creates a controller for the given session
	 * @param connection Where to receive events from
	 */
	protected StandardSessionController(
		ControlChannel connection) throws IOException {
		
		super(connection);
		
		transport = new NioProcessor();
	}
	
	/**
	 * Creates an object capable of receiving audio data
	 * @param audioFormat The container receiving the audio buffer
	 */
	protected abstract AudioPlayerThread createAudioPlayer(
		RingBuffer audioFormat);
	
	/**
	 * Creates a container into which audio buffers can be written
	 * @return A container into which audio buffers are written
	 */
	public abstract RingBuffer createAudioFormat();

	public abstract FrameDecoder createVideoSurface(
			int width, int height);

	/**
	 * Creates the decoder used by the audio streamer
	 */
	protected abstract PacketDecoder createAudioDecoder();
	
	
	/**
	 * Called from the base onEvent with the session token as host and the launch response status
	 * as port; any exception it throws is reported there as VideoChannelFailedToConnect.
	 */
	@Override public final void startVideo(String host, int port, int width,
			int height) throws IOException {
		LOG.debug("StandardSessionController: Starting video pipeline");
		
		ByteStreamBuffer videoStream = new ByteStreamBuffer();
		// The wrapped buffer replaces the plain one before the transport and decoder receive it,
		// so both use the same object.
		if (useFileInput) {
			videoStream = new TeeDataBuffer(videoStream, new File("target/video.in"));
		}
		
		TcpDataReceiver videoTransport = new StandardVideoTransport(this, host, port, videoStream, ComponentType.VIDEO_TRANSPORT);
		videoTransport.getGapTimer().setThreshold(TimeUnit.MILLISECONDS);
		// connect is given the shared processor; its returned handle, not the local receiver, is
		// what teardown closes and stats read.
		this.videoTransport = videoTransport.connect(transport); 
			
		this.videoTransport.getState()
			.addListener(listeners.getProxy());
		this.videoTransport.getState()
			.addListener(new ConnectionCloseListener(this));
	
		videoSurface = createVideoSurface(width, height);
		videoDecoder = new VideoDecoder(videoStream, videoSurface, connection);
			
		videoDecoder.listeners.addListener(listeners.getProxy());
		videoDecoder.listeners.addListener(new VideoDecoderListener(this));
			
		StatsCollector.getInstance().setSources(videoSurface, this.videoTransport);
			
		videoDecoderThread = new Thread(videoDecoder, "video-decoder");
		videoDecoderThread.setDaemon(true);
		videoDecoderThread.start();
		LOG.debug("StandardSessionController: Video pipeline initialized");

	}

	/**
	 * Closes the transports and stops the transport, audio and video
	 * components before the base teardown runs.
	 * @param overrideReason The reason passed to the control channel on close
	 */
	@Override
	protected final void teardown(StreamErrorCode overrideReason) {
		// Transports close first and the processor stops before the decoders and player, then the
		// base closes the control channel; the null checks cover a teardown before launch or after
		// a partial pipeline start.
		if (audioTransport != null) {		audioTransport.close();		}
		if (videoTransport != null) {		videoTransport.close();		}
		if (transport != null) {	    	transport.stop();	        }
		if (audioDecoder != null) {		audioDecoder.stop();		}
		if (audioPlayer != null) {		audioPlayer.stop();			}
		if (videoDecoder != null) {		videoDecoder.stop(); 		}

		super.teardown(overrideReason);	
	}
	
	/**
	 * Starts the control channel and the IO transport thread
	 */
	@Override public final void start() {		
		// The base start runs first, so the control channel thread and launch registration exist
		// before the IO thread starts.
		super.start();

		transportThread = new Thread(transport, "IO Transport");
		transportThread.setDaemon(true);
		transportThread.setPriority(Thread.MIN_PRIORITY);
		transportThread.start();
	}

	/**
	 * Waits for the transport, audio and video components to close
	 * @throws InterruptedException If a component does not close in time
	 */
	@Override
	protected final void awaitClosed() throws InterruptedException {		
		// Waits in teardown's order; the first component not Closed in time throws, the remaining
		// waits and the base wait are skipped, and close logs it and still marks the controller
		// Closed.
		if (transport != null &&
			!transport.getLifecycle().waitFor(LifecycleState.Closed, TimeUnit.SECONDS))
			throw new InterruptedException("Timeout while closing transport");
		
		if (audioDecoder != null &&
			!audioDecoder.getState().waitFor(LifecycleState.Closed, TimeUnit.SECONDS))
			throw new InterruptedException("Timeout while closing audio decoder");
		
		if (audioPlayer != null &&
			!audioPlayer.getState().waitFor(LifecycleState.Closed, TimeUnit.SECONDS))
			throw new InterruptedException("Timeout while closing audio player");
		
		if (videoDecoder != null &&
			!videoDecoder.getState().waitFor(LifecycleState.Closed, TimeUnit.SECONDS))
			throw new InterruptedException("Timeout while closing video decoder");
		
		super.awaitClosed();
	}
	
	/**
	 * Runs before startVideo on a launch response; an exception here is logged by the base
	 * onEvent, which may then abandon the launch.
	 */
	@Override 
	protected final void startAudio() throws IOException {
		LOG.debug("StandardSessionController: Starting audio pipeline");
		audioStream = new ByteStreamBuffer();
		if (useFileInput) {
			audioStream = new TeeDataBuffer(audioStream, new File("target/audio.in"));
		}
		
		// This one RingBuffer is handed both to the decoder thread and to the player created
		// below.
		RingBuffer audioFormat = createAudioFormat();
		this.audioSink = createAudioDecoder();
		// A null or empty region is reported to listeners as NoAudioChannelHost, but setup still
		// continues with that host.
		String host = this.getHostConfig().getRegion();
		if (host == null || host.equals("")) {
			listeners.getProxy().onFailure(StreamErrorCode.NoAudioChannelHost);
		}

		// Unlike video, the port comes from the host config rather than the launch response.
		UdpDataReceiver audioTransport = new StandardAudioTransport(this, host, getHostConfig().getPort(), audioStream, ComponentType.AUDIO_TRANSPORT, transport);
		audioTransport.getGapTimer().setThreshold(TimeUnit.MILLISECONDS);
		// Keep-alive packets are built by StandardAudioTransport.createKeepAlivePacket from the
		// host version.
		audioTransport.startKeepAlive();
        this.audioTransport = audioTransport;
        
		this.audioTransport.getState()
			.addListener(listeners.getProxy());
		this.audioTransport.getState()
			.addListener(new AudioSocketListener(this));

		// The decoder reads the buffer filled by the transport and uses the sink and the session's
		// audio config.
		this.audioDecoder = new AudioDecoderThread(this.connection.sessionConfig.getAudioConfig(), audioStream, audioSink, audioFormat);
		
		this.audioDecoder.callbacks.addListener(listeners.getProxy());
		this.audioDecoder.callbacks.addListener(new AudioDecoderListener(this));
		
		audioPlayer = createAudioPlayer(audioFormat);
		audioPlayer.callbacks.addListener(listeners.getProxy());
		
		StatsCollector.getInstance().setOutboundChannel(this.audioTransport);
		
		// The player thread starts before the decoder's streamer thread; both are daemon threads.
		audioPlayerThread = new Thread(audioPlayer, "audio-player");
		audioPlayerThread.setDaemon(true);
		audioPlayerThread.start();
	
		audioStreamerThread = new Thread(audioDecoder, "audio-streamer");
		audioStreamerThread.setDaemon(true);
		audioStreamerThread.start();
		LOG.debug("StandardSessionController: Audio pipeline initialized");
	}
	
}
