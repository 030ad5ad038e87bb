package com.telvator.streaming.client.net.control.command;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import com.telvator.streaming.client.control.MessageType;

/**
 * the mouse move command.
 * 
 */
public final class MouseMoveCommand
        extends Command {
    /**
     * the x-coordinate.
     */
    public float posX;
    /**
     * the y-coordinate.
     */
    public float posY;

    protected MouseMoveCommand() {
        this(0, 0);
    }

    /**
     * Instantiates a new mouse move command.
     * 
     * @param newX
     *            the x-coordinate
     * @param newY
     *            the y-coordinate
     */
    public MouseMoveCommand(final float newX, final float newY) {
        super(MessageType.MOUSE_MOVE);
        posX = newX;
        posY = newY;
    }

    @Override
    public final ByteBuffer encodePayload() {
        // No button byte, only x and y, 4 bytes.
        ByteBuffer command = ByteBuffer.allocate(2 + 2).order(ByteOrder.BIG_ENDIAN);
        // The float is truncated toward zero, then only its low 16 bits are kept, so positions
        // must stay within -32768..32767.
        command.putShort((short) posX);
        command.putShort((short) posY);
        ((Buffer) command).rewind();
        return command;
    }
}
