/*
 * One ring slot owning a Packet. RingBuffer.put copies a caller's Packet into it through
 * writeFrom, and take copies it back out through readInto; both the bytes and the timestamp are
 * copied.
 */
package com.telvator.streaming.client.errors.pipeline;

final class BytePacketSlot extends RingBufferSlot {
	final BytePacketPool pool;
	final Packet packet;
	
	BytePacketSlot(BytePacketPool pool) {
		super();
		this.pool = pool;
		this.packet = new Packet(new byte[pool.bufferSize]);
	}
	
	@Override
	public final Object getBuffer() {
		return packet;
	}

	@Override
	protected final void readInto(Object preenqueuedPacket) {
		Packet buffer = (Packet)preenqueuedPacket;
		
		// Array lengths must match exactly; e.g. a 160-byte slot given a 128-byte packet throws
		// "Expected 160, was 128" before copying anything.
		if (((byte[])buffer.data).length != ((byte[])packet.data).length) {
			throw new IllegalArgumentException(
					String.format(
							"Invalid array size. Expected %s, was %s",
							((byte[])packet.data).length, 
							((byte[])buffer.data).length));
		}
		
		System.arraycopy(packet.data, 0, buffer.data, 0, ((byte[])buffer.data).length);
		// The same Date object is shared rather than cloned.
		buffer.setTimestamp(packet.getTimestamp());
	}

	@Override
	protected final void writeFrom(Object preenqueuedPacket) {
		Packet input = (Packet)preenqueuedPacket;
		
		if (((byte[])input.data).length != ((byte[])packet.data).length) {
			throw new IllegalArgumentException(
					String.format(
							"Invalid array size. Expected %s, was %s",
							((byte[])packet.data).length, 
							((byte[])input.data).length));
		}
		
		System.arraycopy(input.data, 0, packet.data, 0, ((byte[])input.data).length);
		packet.setTimestamp(input.getTimestamp());
	}
}
