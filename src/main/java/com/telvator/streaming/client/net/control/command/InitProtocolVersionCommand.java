package com.telvator.streaming.client.net.control.command;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import com.telvator.streaming.client.control.MessageType;

/**
 * a init protocol version command.
 * 
 */
public final class InitProtocolVersionCommand
        extends Command {

    /**
     * the protocol version.
     */
    public short version;

    protected InitProtocolVersionCommand() {
        this((short) 0);
    }

    /**
     * Instantiates a new InitProtocolVersion command.
     * 
     * @param newVersion
     *            the a version
     */
    public InitProtocolVersionCommand(final short newVersion) {
        super(MessageType.INIT_PROTOCOL_VERSION);
        version = newVersion;
    }

    @Override
    public final ByteBuffer encodePayload() {
        // The payload is the version alone, as a big-endian 16-bit value.
        ByteBuffer command = ByteBuffer.allocate(2).order(ByteOrder.BIG_ENDIAN);
        // An absolute put at index 0 leaves the position at 0, so no rewind is needed here, unlike
        // the relative puts elsewhere.
        command.putShort(0, version);
        return command;
    }
}
