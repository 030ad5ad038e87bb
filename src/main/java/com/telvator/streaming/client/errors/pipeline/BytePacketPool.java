/*
 * Ring buffer whose slots each own a Packet wrapping a byte array.
 */
package com.telvator.streaming.client.errors.pipeline;

import com.telvator.streaming.client.core.util.ClassLogger;

/**
 * A pool of byte arrays. 
 *
 */
public class BytePacketPool extends RingBuffer {
	static final ClassLogger LOG = new ClassLogger(BytePacketPool.class);

	/**
	 * Read once per slot, when RingBuffer first creates it.
	 */
	int bufferSize;
	
	@Override
	public final RingBufferSlot createSlot() {
		return new BytePacketSlot(this);
	}
}
