package com.telvator.streaming.client.net.control.command;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import com.telvator.streaming.client.control.MessageType;

/**
 * A command with prefixed text
 * 
 */
public final class PrefixedTextCommand extends Command {
    /**
     * the text.
     */
    public String text;
    /**
     * buffer len.
     */
    public int length;

    /**
     * Instantiates a new prefixed text command.
     * 
     * @param text
     *            the text
     * @param length
     *            the length
     */
    public PrefixedTextCommand(final String text, final int length) {
        super(MessageType.AUDIO_CHANNEL_INIT);
        this.text = text;
        this.length = length;
    }

    /**
     * Builds the complete frame itself: marker byte 10, the channel type code, a 2-byte length,
     * then the text zero-padded to length bytes.
     */
    @Override
    public final ByteBuffer encodePayload() {
        // Four header bytes plus the text area. For example, length 8 gives 12 bytes, and "abc"
        // leaves 5 trailing zeros. Text bytes beyond length throw BufferOverflowException.
        ByteBuffer command = ByteBuffer.allocate(length + 4).order(ByteOrder.BIG_ENDIAN);
        command.put((byte) 10);
        command.put((byte) getType().code);
        command.putShort((short) length);
        command.put(text.getBytes(), 0, text.getBytes().length);
        ((Buffer) command).rewind();
        return command;
    }

    /**
     * the payload already carries its own header, so it is sent as is
     * @return the encoded command
     */
    @Override
    public final ByteBuffer encode() {
        return encodePayload();
    }
}
