/*
 * Turns encoded bytes into one output object; close ends decoder use.
 */
package com.telvator.streaming.client.errors.pipeline;

public interface PacketDecoder {
	Object decode(byte[] data);

	void close();
}
