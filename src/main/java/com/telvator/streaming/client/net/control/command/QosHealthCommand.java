/*
 * Packs five integer readings into a ten-byte payload of big-endian 16-bit values, in field order.
 * Command.encode puts size 11 and the type code in front of it.
 */
package com.telvator.streaming.client.net.control.command;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import com.telvator.streaming.client.control.MessageType;

/**
 * A Quality of Service Health Command.
 * 
 */
public final class QosHealthCommand
        extends Command {
    /**
     * These fields are package-private and are set only by the constructors. The no-argument
     * constructor leaves all five at zero.
     */
    int value0;
    int value1;
    int value2;
    int value3;
    int value4;

    protected QosHealthCommand() {
        this(0, 0, 0, 0, 0);
    }

    /**
     * Instantiates a new QoS health command.
     * 
     * @param newValue0
     *            value 0
     * @param newValue1
     *            value 1
     * @param newValue2
     *            value 2
     * @param newValue3
     *            value 3
     * @param newValue4
     *            value 4
     */
    public QosHealthCommand(final int newValue0, final int newValue1, final int newValue2, final int newValue3,
            final int newValue4) {
        super(MessageType.QOS_CLIENT_HEALTH);
        value0 = newValue0;
        value1 = newValue1;
        value2 = newValue2;
        value3 = newValue3;
        value4 = newValue4;
    }

    @Override
    public final ByteBuffer encodePayload() {
        // The buffer holds two bytes for each of the five values.
        final ByteBuffer command = ByteBuffer.allocate(2 * 5).order(ByteOrder.BIG_ENDIAN);
        // Each cast keeps the low 16 bits, so 70000 is sent as 4464 and -1 as FF FF.
        command.putShort((short) value0);
        command.putShort((short) value1);
        command.putShort((short) value2);
        command.putShort((short) value3);
        command.putShort((short) value4);
        ((Buffer) command).rewind();
        return command;
    }

}
