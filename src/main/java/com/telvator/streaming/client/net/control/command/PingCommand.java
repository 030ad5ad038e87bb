/*
 * Supplies an empty payload for the DING message, so the encoded frame is only the size 1 and the
 * type code.
 */
package com.telvator.streaming.client.net.control.command;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import com.telvator.streaming.client.control.MessageType;

/**
 * A ping command.
 * 
 */
public final class PingCommand extends Command {

    /**
     * Instantiates a new ping command.
     */
    public PingCommand() {
        super(MessageType.DING); // no payload
    }

    @Override
    public final ByteBuffer encodePayload() {
        // Nothing follows the type byte on the wire.
        ByteBuffer command = ByteBuffer.allocate(0).order(ByteOrder.BIG_ENDIAN);
        return command;
    }
}
