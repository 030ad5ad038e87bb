/*
 * Fixed storage for one ring entry: writeFrom copies in, readInto copies out.
 */
package com.telvator.streaming.client.errors.pipeline;

public abstract class RingBufferSlot {
	public abstract Object getBuffer();
	protected abstract void readInto(Object buffer);
	protected abstract void writeFrom(Object packet);
}
