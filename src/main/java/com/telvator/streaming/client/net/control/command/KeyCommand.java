package com.telvator.streaming.client.net.control.command;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import com.telvator.streaming.client.control.MessageType;

/**
 * A keyboard input command.
 * 
 */
public final class KeyCommand
        extends Command {

    /**
     * the key type.
     */
    public MessageType keyType;
    /**
     * the key text.
     */
    public String keyText;

    protected KeyCommand() {
        this(MessageType.KEY, "");
    }

    /**
     * Instantiates a new key command.
     * 
     * @param newKeyType
     *            the a key type
     * @param newKeyText
     *            the a key text
     */
    public KeyCommand(final MessageType newKeyType, final String newKeyText) {
        super(newKeyType);
        keyType = newKeyType;
        keyText = newKeyText;
    }

    @Override
    public final ByteBuffer encodePayload() {
        // The payload is the raw key text with no length prefix; the frame's length field carries
        // its size. Bytes come from the platform default charset, and an empty string gives a
        // 3-byte frame.
        final ByteBuffer command = ByteBuffer.allocate(keyText.getBytes().length);
        command.put(keyText.getBytes(), 0, keyText.getBytes().length);
        ((Buffer) command).rewind();
        return command;
    }

}
