package com.telvator.streaming.client.errors.pipeline;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * A ringbuffer of pooled packets for simple arbitration using a mutex.
 * 
 */
public abstract class RingBuffer {
	private int readIndex = 0;
	private int writeIndex = 0;
	private final Semaphore available = new Semaphore(0);
	/**
	 * 31 slots hold at most 30 unread items, because equal indices after a write mean the buffer
	 * is full.
	 */
	private final RingBufferSlot[] slots = new RingBufferSlot[31];
	
	/**
	 * Slots are created on first use, so an unused pool allocates nothing.
	 */
	private RingBufferSlot slotAt(int index) {
		RingBufferSlot slot = this.slots[index];
		
		if (slot == null) {
			slot = createSlot();
			this.slots[index] = slot;
		}
		
		return slot;
	}
	
	public abstract RingBufferSlot createSlot();
	
	/**
	 * Copies the packet into the next slot. The caller keeps ownership of its object.
	 */
	public final void put(Object preenqueuedPacket) {
		RingBufferSlot slot;
		synchronized(this) {
			slot = slotAt(writeIndex);
			// The packet is copied in before the slot is signalled, so a reader never takes a
			// slot that is still being written.
			slot.writeFrom(preenqueuedPacket);
			writeIndex = (writeIndex + 1) % slots.length;
			
			// If the writer caught up with the reader, the buffer is full:
			// drop the oldest slot instead of signalling new data.
			if (readIndex == writeIndex) {
				readIndex = (readIndex + 1) % slots.length;
			} else {
				available.release(1);
			}
		}
	}
	
	public final boolean take(Object packet, TimeUnit unit) {
		try {
			// One permit equals one unread slot. The wait is 10 units of the caller's unit.
			if (!available.tryAcquire(10, unit)) {
				return false;
			}
		} catch (InterruptedException e) {
			// the interrupt stays set for the caller's loop to see
			Thread.currentThread().interrupt();
			return false;
		}
		// Get a reference to my packet before you dequeue it from the front
		// Reader can't catch up to writer
		RingBufferSlot slot;
		synchronized(this) {
			slot = slotAt(readIndex);
			readIndex = (readIndex + 1) % slots.length;
		}
		
		slot.readInto(packet);		
		
		return true;
	}
}
