package com.telvator.streaming.client.net.control.command;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import com.telvator.streaming.client.control.MessageType;

/**
 * the mouse alt up command (right-click).
 * 
 */
public final class MouseUpAltCommand
        extends Command {
    /**
     * the x-coordinate.
     */
    public float posX;
    /**
     * the y-coordinate.
     */
    public float posY;

    protected MouseUpAltCommand() {
        this(0, 0);
    }

    /**
     * Instantiates a new alt right_click up command.
     * 
     * @param newX
     *            the x-coordinate
     * @param newY
     *            the y-coordinate
     */
    public MouseUpAltCommand(final float newX, final float newY) {
        // Uses the same type as the primary release; only the button byte tells them apart.
        super(MessageType.MOUSE_UP);
        posX = newX;
        posY = newY;
    }

    @Override
    public final ByteBuffer encodePayload() {
        ByteBuffer command = ByteBuffer.allocate(2 + 2 + 1).order(ByteOrder.BIG_ENDIAN);
        // Button 3 marks the alternate button. The layout otherwise matches MouseUpCommand.
        byte button = 3;
        command.put(button);
        command.putShort((short) posX);
        command.putShort((short) posY);
        ((Buffer) command).rewind();
        return command;
    }
}
