package com.telvator.streaming.client.config;

import com.telvator.streaming.client.core.util.ClassLogger;
import com.telvator.streaming.client.core.util.IntConfig;

/**
 * Configuration settings which are applied to the session controller and data
 * pipeline
 */
public class SessionConfig extends Config {
	protected static final ClassLogger LOG = new ClassLogger(SessionConfig.class);

	private int crf;

	private float width;

	private float height;

	/**
	 * 15 frames per second applies until setFrameRate is called.
	 */
	private int frameRate = 15;

	private float serverHeight;

	private float serverWidth;

	private int maxRate;

	/**
	 * Starts as a default AudioConfig, so the getter is non-null unless setAudioConfig(null) is
	 * called. ControlChannel rejects a session whose audio config is null.
	 */
	private AudioConfig audioConfig = new AudioConfig();

	private String gameId;

	/**
	 * Returns the configuration settings for the audio decoding system
	 * 
	 * @return Audio system configuration object
	 */
	public final AudioConfig getAudioConfig() {
		return audioConfig;
	}

	/**
	 * Sets the visual height of the stream's display surface.
	 * 
	 * @param height
	 *            The height of the stream's display surface
	 * @return SessionConfig object for chaining method calls
	 */
	public final SessionConfig setHeight(float height) {
		this.height = height;
		return this;
	}

	/**
	 * Sets the rate, in frames-per-second, of the video stream.
	 * 
	 * @param frameRate
	 *            Number of frames per-second
	 * @return SessionConfig object for chaining method calls
	 */
	public final SessionConfig setFrameRate(int frameRate) {
		// The argument is passed through intOrDefault before storing, so getFrameRate returns that
		// call's result, not necessarily the argument.
		this.frameRate = IntConfig.INSTANCE.intOrDefault(frameRate);
		return this;
	}

	/**
	 * Sets the configuration options which should be applied to the audio
	 * decoder
	 * 
	 * @param audioConfig
	 *            configuration object holding the settings
	 * @return SessionConfig object for chaining method calls
	 */
	public final SessionConfig setAudioConfig(AudioConfig audioConfig) {
		// Accepts null, but a session holding null here makes the ControlChannel constructor
		// throw.
		this.audioConfig = audioConfig;
		return this;
	}

	/**
	 * Sets the identifier for the game's stream which should be played back.
	 * 
	 * @param gameId
	 *            String representing the game.
	 * @return SessionConfig object for chaining method calls
	 */
	public final SessionConfig setGameId(String gameId) {
		this.gameId = gameId;
		return this;
	}

	/**
	 * Returns the configured quantization setting for incoming video frames
	 * 
	 * @return Frame quantization
	 */
	public final int getCrf() {
		return crf;
	}

	/**
	 * Sets the vertical resolution used by the video server's units of measure.
	 * 
	 * @param height
	 *            Height of the stream's video output
	 * @return SessionConfig object for chaining method calls
	 */
	public final SessionConfig setServerHeight(float height) {
		this.serverHeight = height;
		return this;
	}

	/**
	 * Sets the maximum rate value for the stream.
	 * 
	 * @param maxRate
	 *            Maximum rate that should be used
	 * @return SessionConfig object for chaining method calls
	 */
	public final SessionConfig setMaxRate(int maxRate) {
		this.maxRate = maxRate;
		return this;
	}

	/**
	 * Returns the frame rate which is currently set for the video stream.
	 * 
	 * @return Number of frames per-second
	 */
	public final int getFrameRate() {
		return frameRate;
	}

	/**
	 * Sets the horizontal resolution used by the video server's units of
	 * measure.
	 * 
	 * @param width
	 *            Width of the stream's video content
	 * @return SessionConfig object for chaining method calls
	 */
	public final SessionConfig setServerWidth(float width) {
		this.serverWidth = width;
		return this;
	}

	/**
	 * Returns the display height which is being used by the video stream.
	 * 
	 * @return Height of the stream's display window
	 */
	public final float getHeight() {
		return height;
	}

	/**
	 * Sets the horizontal resolution of the display surface on-screen
	 * 
	 * @param width
	 *            Width of the stream's display surface
	 * @return SessionConfig object for chaining method calls
	 */
	public final SessionConfig setWidth(float width) {
		this.width = width;
		return this;
	}

	/**
	 * Returns the maximum rate value for the stream.
	 * 
	 * @return Maximum rate
	 */
	public final int getMaxRate() {
		return maxRate;
	}

	/**
	 * Compares the session configuration with a second instance
	 * 
	 * @param object
	 *            SessionConfig instance to compare with the local object
	 */
	@Override
	public boolean equals(Object object) {
		if (this == object)
			return true;
		if (object == null)
			return false;
		if (getClass() != object.getClass())
			return false;
		SessionConfig other = (SessionConfig) object;
		if (gameId == null) {
			if (other.gameId != null)
				return false;
		} else if (!gameId.equals(other.gameId))
			return false;
		if (audioConfig == null) {
			if (other.audioConfig != null)
				return false;
		} else if (!audioConfig.equals(other.audioConfig))
			return false;
		if (crf != other.crf)
			return false;
		if (frameRate != other.frameRate)
			return false;
		if (maxRate != other.maxRate)
			return false;
		// Floats are compared by bit pattern, so NaN equals NaN and 0.0f differs from -0.0f. This
		// keeps equals consistent with hashCode, which uses the same bits.
		if (Float.floatToIntBits(serverHeight) != Float.floatToIntBits(other.serverHeight))
			return false;
		if (Float.floatToIntBits(serverWidth) != Float.floatToIntBits(other.serverWidth))
			return false;
		if (Float.floatToIntBits(height) != Float.floatToIntBits(other.height))
			return false;
		if (Float.floatToIntBits(width) != Float.floatToIntBits(other.width))
			return false;
		return true;
	}

	/**
	 * Returns the server height setting for the current session
	 * 
	 * @return Height of the payload being streamed from the server
	 */
	public final float getServerHeight() {
		return serverHeight;
	}

	/**
	 * Returns the server width being used by the stream
	 * 
	 * @return Width of the payload being streamed from the server
	 */
	public final float getServerWidth() {
		return serverWidth;
	}

	/**
	 * Returns the client display width for the streaming session
	 * 
	 * @return Width of the pixel area being rendered to
	 */
	public final float getWidth() {
		return width;
	}

	/**
	 * Mixes the same nine fields equals checks and hashes floats through floatToIntBits, so equal
	 * configs hash the same.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((gameId == null) ? 0 : gameId.hashCode());
		result = prime * result + ((audioConfig == null) ? 0 : audioConfig.hashCode());
		result = prime * result + crf;
		result = prime * result + frameRate;
		result = prime * result + Float.floatToIntBits(height);
		result = prime * result + maxRate;
		result = prime * result + Float.floatToIntBits(serverHeight);
		result = prime * result + Float.floatToIntBits(serverWidth);
		result = prime * result + Float.floatToIntBits(width);
		return result;
	}

	/**
	 * Returns the scaling factor for X values
	 * 
	 * @return X scale factor: the server width divided by the display width.
	 */
	public final float getScaleX() {
		// Converts display X to server units, e.g. serverWidth 1280 / width 640 = 2.0. Float
		// division does not throw: width 0 gives Infinity, or NaN when serverWidth is also 0.
		return serverWidth / width;
	}

	/**
	 * Returns the scaling factor for Y values
	 * 
	 * @return Y scale factor: the server height divided by the display height.
	 */
	public final float getScaleY() {
		// serverHeight 720 / height 360 = 2.0. Height 0 gives Infinity, or NaN when serverHeight
		// is also 0.
		return serverHeight / height;
	}

	/**
	 * Converts the SessionConfig object to a String containing individual
	 * attributes and their values.
	 * 
	 * @return String representation of the object
	 */
	@Override
	public String toString() {
		return "SessionConfig [width=" + width + ", height=" + height + ", serverWidth=" + serverWidth
				+ ", serverHeight=" + serverHeight + ", crf=" + crf + ", frameRate=" + frameRate + ", maxRate="
				+ maxRate + ", gameId=" + gameId + ", audioConfig=" + audioConfig + "]";
	}

}
