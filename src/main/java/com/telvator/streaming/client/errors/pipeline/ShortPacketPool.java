/*
 * Ring buffer whose slots each own a short array of the length given to the constructor.
 */
package com.telvator.streaming.client.errors.pipeline;

import com.telvator.streaming.client.core.util.ClassLogger;

/**
 * A pool of short arrays. 
 *
 */
public final class ShortPacketPool extends RingBuffer {
	static final ClassLogger LOG = new ClassLogger(ShortPacketPool.class);

	/**
	 * Every array passed to put or take must have exactly this length.
	 */
	final int bufferSize;
	
	public ShortPacketPool(int bufferSize) {
		this.bufferSize = bufferSize;
	}
	
	@Override
	public final RingBufferSlot createSlot() {
		return new ShortPacketSlot(this);
	}
}
