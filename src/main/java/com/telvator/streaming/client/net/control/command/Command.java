package com.telvator.streaming.client.net.control.command;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import com.telvator.streaming.client.control.MessageType;

/**
 * A base control channel command.
 * 
 */
public abstract class Command {
    /**
     * the message type.
     */
    protected final MessageType type;

    /**
     * Instantiates a new command.
     * 
     * @param type
     *            the type
     */
    public Command(final MessageType type) {
        this.type = type;
    }
    /**
     * encode the payload into a ByteBuffer
     * @return the encoded payload
     */
    public abstract ByteBuffer encodePayload();
    /**
     * encode the command into a ByteBuffer to be sent on the wire
     * @return the encoded command
     */
    public ByteBuffer encode() {
        // Frame layout is a 2-byte length, a 1-byte type code, then the payload. The length counts
        // the type byte but not itself, so a 5-byte payload gives length 6 and an 8-byte frame.
        final ByteBuffer payload = encodePayload();
        final ByteBuffer wire = ByteBuffer.allocate(2 + 1 + payload.capacity()).order(ByteOrder.BIG_ENDIAN);
        wire.putShort((short) (payload.capacity() + 1));
        wire.put((byte) type.code);
        // Copies the backing array from index 0 up to capacity, ignoring position, so every
        // payload must be a heap buffer whose content starts at index 0.
        wire.put(payload.array(), 0, payload.capacity());
        ((Buffer) wire).rewind();
        return wire;
    }

    /**
     * Get the message type - an enum for the command type
     * 
     * @return the type of command this is
     */
    public final MessageType getType() {
        return type;
    }
    
    /**
     * for debugging - the string representation of the object
     * @return the string representation
     */
    @Override
    public String toString(){
    	return this.getClass().getSimpleName()+" [command="+type+"]";
    }
}
