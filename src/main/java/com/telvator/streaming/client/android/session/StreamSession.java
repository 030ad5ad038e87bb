/*
 * Android controller that the base StandardSessionController calls back into to build its
 * pipeline. Video goes to an FFmpeg codec given the display canvas, and audio goes through a CELT
 * codec, a short packet pool sized by the frame size, and an audio player. The decoder and player
 * factories build their component once and return the same object afterwards. start replaces the
 * static instance and starts it. release detaches the handler, shuts down whichever components
 * were built and clears the instance; GameSession reaches it through end.
 */
package com.telvator.streaming.client.android.session;

import com.telvator.streaming.client.android.AndroidCeltCodec;
import com.telvator.streaming.client.android.AndroidFfmpegCodec;
import com.telvator.streaming.client.android.AudioPlayer;
import com.telvator.streaming.client.android.ui.VideoCanvas;
import com.telvator.streaming.client.control.ControlChannel;
import com.telvator.streaming.client.control.StandardSessionController;
import com.telvator.streaming.client.decoder.FrameDecoder;
import com.telvator.streaming.client.errors.pipeline.AudioPlayerThread;
import com.telvator.streaming.client.errors.pipeline.PacketDecoder;
import com.telvator.streaming.client.errors.pipeline.RingBuffer;
import com.telvator.streaming.client.errors.pipeline.ShortPacketPool;

import java.io.IOException;

/**
 * A StreamSession orchestrates a remote game streaming session. <br>
 */

public final class StreamSession extends StandardSessionController {

	private static StreamSession instance = null;
	
	// The FFMPEG codec instance
	private AndroidFfmpegCodec ffmpegCodec;

	// The CELT codec instance
	private AndroidCeltCodec celtCodec;

	// The audio stream player instance
	private AudioPlayer streamCodec;

	// The UI canvas on which the streamed video is painted
	private VideoCanvas display;

	private StreamSession(ControlChannel connection, VideoCanvas canvas) throws IOException {
		super(connection);
		this.ffmpegCodec = null;
		this.celtCodec = null;

		this.display = canvas;
	}

	/**
	 * Overwrites any previous instance without releasing it, so release afterwards acts only on
	 * the latest one.
	 */
	public static synchronized StreamSession start(ControlChannel conn, VideoCanvas canvas) throws IOException {
		instance = new StreamSession(conn, canvas);
		instance.start();
		
		return instance;
	}

	/**
	 * When no session exists, this only sets the reference to null.
	 */
	public static synchronized void release() {
		if (instance != null) {
			instance.setHandler(null);
			
			if (instance.ffmpegCodec != null) {
				instance.ffmpegCodec.release();
			}
			
			if (instance.celtCodec != null) {
				instance.celtCodec.close();
			}
			
			if(instance.streamCodec != null) {
				instance.streamCodec.onThreadExit();
			}
			
			instance.ffmpegCodec = null;
			instance.celtCodec = null;
			instance.streamCodec = null;
		}
		
		instance = null;
	}

	@Override
	protected AudioPlayerThread createAudioPlayer(RingBuffer audioFormat) {

		if (streamCodec == null) {
			// The player uses the session config's audio settings, which GameSession copied from
			// the Wi-Fi profile.
			streamCodec = new AudioPlayer(connection.sessionConfig.getAudioConfig(), audioFormat);
		}
		
		return streamCodec;
	}

	@Override
	public RingBuffer createAudioFormat() {
        return new ShortPacketPool(connection.sessionConfig.getAudioConfig().getFrameSize());
	}

	@Override
	public FrameDecoder createVideoSurface(int w, int h) {
        // The first call fixes the decoder's width and height; later calls with other sizes get
        // the same decoder back.
        if (ffmpegCodec == null) {
        	ffmpegCodec = new AndroidFfmpegCodec(display, w, h);
        }
        
        			
		return ffmpegCodec;
	}
	
	@Override
	protected PacketDecoder createAudioDecoder() {
		if (celtCodec == null) { 
			celtCodec = new AndroidCeltCodec(connection.sessionConfig.getAudioConfig());
		}
		
		return celtCodec;
	}

}
