/*
 * Slot holding one short array. writeFrom copies a caller's array into it, and readInto copies it
 * out.
 */
package com.telvator.streaming.client.errors.pipeline;

final class ShortPacketSlot extends RingBufferSlot {
	final ShortPacketPool pool;
	final short[] buffer;
	
	ShortPacketSlot(ShortPacketPool pool) {
		super();
		this.pool = pool;
		this.buffer = new short[pool.bufferSize];
	}
	
	@Override
	public final Object getBuffer() {
		return buffer;
	}

	@Override
	protected final void readInto(Object preenqueuedPacket) {
		short[] packet = (short[])preenqueuedPacket;
		
		// Lengths must match exactly; e.g. a 512-sample slot given 256 throws "Expected 512, was
		// 256" and copies nothing.
		if (packet.length != buffer.length) {
			throw new IllegalArgumentException(
					String.format(
							"Invalid array size. Expected %s, was %s",
							buffer.length, 
							packet.length));
		}
		
		// Copies the whole slot into the caller's array, which take then returns as filled.
		System.arraycopy(buffer, 0, packet, 0, packet.length);
	}

	@Override
	protected final void writeFrom(Object preenqueuedPacket) {
		short[] packet = (short[])preenqueuedPacket;
		
		if (packet.length != buffer.length) {
			throw new IllegalArgumentException(
					String.format(
							"Invalid array size. Expected %s, was %s",
							buffer.length, 
							packet.length));
		}
		
		System.arraycopy(packet, 0, buffer, 0, packet.length);
	}
}
