package com.telvator.streaming.client.control;

import com.telvator.streaming.client.decoder.DecoderListener;
import com.telvator.streaming.client.errors.pipeline.AudioDecoderCallbacks;
import com.telvator.streaming.client.errors.pipeline.AudioPlayerCallbacks;
import com.telvator.streaming.client.net.CompletionListener;

/**
 * An object notified by a session controller as it changes state
 */
public interface ControllerListener 
	extends
		AudioDecoderCallbacks,
		AudioPlayerCallbacks,
		ControlChannelCallbacks,
		CompletionListener,
		DecoderListener {
	
	/**
	 * Ready to play audio
	 */
	void playAudio();

}
