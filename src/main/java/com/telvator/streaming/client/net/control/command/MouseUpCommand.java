package com.telvator.streaming.client.net.control.command;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import com.telvator.streaming.client.control.MessageType;

/**
 * the mouse up command (left-click).
 * 
 */
public final class MouseUpCommand
        extends Command {
    /**
     * the x-coordinate.
     */
    public float posX;
    /**
     * the y-coordinate.
     */
    public float posY;

    protected MouseUpCommand() {
        this(0, 0);
    }

    /**
     * Instantiates a new mouse up command.
     * 
     * @param newX
     *            the x-coordinate
     * @param newY
     *            the y-coordinate
     */
    public MouseUpCommand(final float newX, final float newY) {
        // Shares MOUSE_UP with MouseUpAltCommand, which differs only in the button byte.
        super(MessageType.MOUSE_UP);
        posX = newX;
        posY = newY;
    }

    @Override
    public final ByteBuffer encodePayload() {
        ByteBuffer command = ByteBuffer.allocate(2 + 2 + 1).order(ByteOrder.BIG_ENDIAN);
        // Button 1 marks the primary button, matching MouseDownCommand.
        byte button = 1;
        command.put(button);
        // Coordinates are truncated toward zero and narrowed to 16 bits, so 640.8 becomes 640.
        command.putShort((short) posX);
        command.putShort((short) posY);
        ((Buffer) command).rewind();
        return command;
    }
}
