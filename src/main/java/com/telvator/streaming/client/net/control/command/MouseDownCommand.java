/*
 * Encodes a primary-button press as a five-byte payload: button byte 1, then x and y as big-endian
 * 16-bit values. Command.encode puts size 6 and the type code in front of it.
 */
package com.telvator.streaming.client.net.control.command;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import com.telvator.streaming.client.control.MessageType;

/**
 * the mouse down command.
 * 
 */
public final class MouseDownCommand
        extends Command {
    /**
     * the x-coordinate.
     */
    public float posX;
    /**
     * the y-coordinate.
     */
    public float posY;

    protected MouseDownCommand() {
        this(0, 0);
    }

    /**
     * Instantiates a new leftclick command.
     * 
     * @param newX
     *            the x-coordinate
     * @param newY
     *            the y-coordinate
     */
    public MouseDownCommand(final float newX, final float newY) {
        super(MessageType.MOUSE_DOWN);
        posX = newX;
        posY = newY;
    }

    @Override
    public final ByteBuffer encodePayload() {
        ByteBuffer command = ByteBuffer.allocate(2 + 2 + 1).order(ByteOrder.BIG_ENDIAN);
        // This byte tells the message apart from MouseDownAltCommand, which has the same type but
        // sends 3.
        byte button = 1;
        command.put(button);
        // The cast drops the fraction, so 12.7 is sent as 12.
        command.putShort((short) posX);
        command.putShort((short) posY);
        ((Buffer) command).rewind();
        return command;
    }
}
