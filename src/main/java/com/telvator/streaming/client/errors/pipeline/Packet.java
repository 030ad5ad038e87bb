/*
 * Pairs a required data object with a mutable timestamp that starts at construction time and can
 * never be null.
 */
package com.telvator.streaming.client.errors.pipeline;

import java.util.Date;

public final class Packet {
	private Date timestamp = new Date();
	
	/**
	 * Typed as Object; the byte slots cast it to byte[].
	 */
	public final Object data;
	
	public Packet(Object data) {
		this(data, new Date());
	}
	
	private Packet(Object data, Date time) {
		if (data == null) { throw new IllegalArgumentException("data is required"); }
		if (time == null) { throw new IllegalArgumentException("time is required"); }
		this.timestamp = time;
		this.data = data;
	}
	
	public final Date getTimestamp() {
		return timestamp;
	}
	
	public final void setTimestamp(Date timestamp) {
		// Null is rejected, so getTimestamp never returns null.
		if (timestamp == null) { throw new IllegalArgumentException("time is required"); }
		this.timestamp = timestamp;
	}
}
