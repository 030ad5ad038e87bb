/*
 * Mutable holder for audio pipeline sizes and rates, with defaults in the field initializers and
 * setters that return this so calls can be chained. Setters store values as given, with no range
 * checks. equals and hashCode both cover all six fields, so two configs built with the same
 * settings compare equal and hash alike.
 */
package com.telvator.streaming.client.config;

import com.telvator.streaming.client.core.util.ClassLogger;

/**
 * Configuration settings for the audio pipeline
 */
public class AudioConfig extends Config {
	protected static final ClassLogger LOG = new ClassLogger(AudioConfig.class);

	/**
	 * Defaults apply until a setter overrides them; only frame size, compressed size, frequency
	 * and channel count have getters.
	 */
	private int max_buffer_length = 30000;
	private int clip_to_length = 1024;
	private int frame_size = 256;
	private int compressed_size = 21;
	private int sample_frequency = 32000;
	private int channels = 1;

	public final AudioConfig setMaxBufferLength(int bufferLength) {
		this.max_buffer_length = bufferLength;
		return this;
	}

	public final int getFrameSize() {
		return frame_size;
	}

	public final int getCompressedSize() {
		return compressed_size;
	}

	public final int getSampleFrequency() {
		return sample_frequency;
	}

	public final AudioConfig setClipToLength(int length) {
		this.clip_to_length = length;
		return this;
	}

	public final AudioConfig setFrameSize(int frameSize) {
		this.frame_size = frameSize;
		return this;
	}

	public final int getChannels() {
		return channels;
	}

	public final AudioConfig setCompressedSize(int compressedSize) {
		this.compressed_size = compressedSize;
		return this;
	}

	public final AudioConfig setSampleFrequency(int frequency) {
		this.sample_frequency = frequency;
		return this;
	}

	public final AudioConfig setChannels(int channels) {
		this.channels = channels;
		return this;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// An exact class match is required, so a subclass instance never equals a plain
		// AudioConfig.
		if (getClass() != obj.getClass())
			return false;
		AudioConfig other = (AudioConfig) obj;
		if (max_buffer_length != other.max_buffer_length)
			return false;
		if (clip_to_length != other.clip_to_length)
			return false;
		if (frame_size != other.frame_size)
			return false;
		if (compressed_size != other.compressed_size)
			return false;
		if (sample_frequency != other.sample_frequency)
			return false;
		if (channels != other.channels)
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Each field is folded in with a multiplier of 31. With the defaults, the first step gives
		// 31 * 1 + 30000 = 30031, and each later field is added after multiplying the running
		// value by 31, wrapping on int overflow.
		result = prime * result + max_buffer_length;
		result = prime * result + clip_to_length;
		result = prime * result + frame_size;
		result = prime * result + compressed_size;
		result = prime * result + sample_frequency;
		result = prime * result + channels;
		return result;
	}

	@Override
	public String toString() {
		return "AudioConfig [max_buffer_length=" + max_buffer_length + ", clip_to_length=" + clip_to_length
				+ ", frame_size=" + frame_size + ", compressed_size=" + compressed_size + ", sample_frequency="
				+ sample_frequency + ", channels=" + channels + "]";
	}

}
