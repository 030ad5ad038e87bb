package com.telvator.streaming.client.net.control.command;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

import com.telvator.streaming.client.control.MessageType;

/**
 * A fixed length string command. Pads with null bytes if the specified string
 * length is too short.
 * 
 */
public final class FixedStringCommand extends Command {
    /**
     * the fixed buffer len.
     */
    public int size;

    /**
     * the encoded buffer.
     */
    public ByteBuffer buffer;

    /**
     * encoder charset.
     */
    private Charset charset = Charset.forName("UTF-8");
    /**
     * the charset encoder.
     */
    private CharsetEncoder encoder = charset.newEncoder();

    /**
     * Instantiates a new fixed string command.
     * 
     * @param string
     *            the string
     * @param fixedSize
     *            the fixed size
     * @throws CharacterCodingException
     *             the character coding exception
     */
    public FixedStringCommand(final String string, final int fixedSize) throws CharacterCodingException {
        super(MessageType.CONTROL_CHANNEL_INIT);
        this.size = fixedSize;
        // allocate zero-fills, so a shorter string leaves trailing null bytes up to fixedSize. An
        // encoding longer than fixedSize throws BufferOverflowException.
        buffer = ByteBuffer.allocate(size);
        // The strict UTF-8 encoder throws CharacterCodingException on unpaired surrogates instead
        // of replacing them.
        buffer.put(encoder.encode(CharBuffer.wrap(string)));
        ((Buffer) buffer).rewind();
    }

    @Override
    public final ByteBuffer encodePayload() {
        // Returns the same buffer on every call. Because encode reads by array and capacity, all
        // fixedSize bytes are sent.
        return buffer;
    }
}
