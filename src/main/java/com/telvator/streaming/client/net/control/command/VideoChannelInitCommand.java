/*
 * Builds a payload of exactly bufferSize bytes, with the channel name at the start and zeros after
 * it.
 */
package com.telvator.streaming.client.net.control.command;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import com.telvator.streaming.client.control.MessageType;

/**
 * A video channel initialization command.
 * 
 */
public final class VideoChannelInitCommand extends Command {
    /**
     * the channel name.
     */
    public String channelName;
    /**
     * channel message buffer size.
     */
    public int bufferSize;

    /**
     * Instantiates a new command.
     */
    public VideoChannelInitCommand(final String aChannelName, final int aBufferSize) {
        super(MessageType.VIDEO_CHANNEL_INIT);
        this.channelName = aChannelName;
        this.bufferSize = aBufferSize;
    }

    @Override
    public final ByteBuffer encodePayload() {
        // For "v1" and a size of 8, the payload is v, 1 and six zero bytes, and the frame size
        // prefix is 9. A name longer than bufferSize throws BufferOverflowException.
        ByteBuffer command = ByteBuffer.allocate(this.bufferSize).order(ByteOrder.BIG_ENDIAN);
        command.put(channelName.getBytes(), 0, channelName.getBytes().length);
        ((Buffer) command).rewind();
        return command;
    }
}
