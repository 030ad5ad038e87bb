package com.telvator.streaming.client.net.control.command;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import com.telvator.streaming.client.control.MessageType;
import com.telvator.streaming.client.control.NetworkState;

/**
 * A network parameters command.
 * 
 */
public final class InitParametersCommand
        extends Command {
    /**
     * the session id.
     */
    public int sessionId;
    /**
     * the client id.
     */
    public int clientId;
    /**
     * the current network state.
     */
    public NetworkState state;
    /**
     * the network flags.
     */
    public int flags;
    /**
     * the timeout.
     */
    public int timeout;
    /**
     * the number of retries.
     */
    public int retries;
    /**
     * the port.
     */
    public int port;
    /**
     * the buffer size.
     */
    public int bufferSize;
    /**
     * the message sequence.
     */
    public int sequence;
    /**
     * the client mode.
     */
    public byte mode;
    /**
     * the quality setting.
     */
    public int quality;
    /**
     * the scale.
     */
    public int scale;

    protected InitParametersCommand() {
        // The no-arg form sends a DISCONNECTED state and zeros everywhere else.
        this(0, 0, NetworkState.DISCONNECTED, 0, 0, 0, 0, 0, 0, (byte) 0, 0, 0);
    }

    /**
     * Instantiates a new init parameters command.
     * 
     * @param newSessionId
     *            the a session id
     * @param newClientId
     *            the a client id
     * @param newState
     *            the a state
     * @param newFlags
     *            the a flags
     * @param newTimeout
     *            the a timeout
     * @param newRetries
     *            the a retries
     * 
     * @param newPort
     *            the a port
     * @param newBufferSize
     *            the a buffer size
     * @param newSequence
     *            the a sequence
     * @param newMode
     *            the a mode
     * @param newQuality
     *            the a quality level
     * @param newScale
     *            the a scaling parameter
     */
    public InitParametersCommand(final int newSessionId, final int newClientId, final NetworkState newState,
            final int newFlags, final int newTimeout, final int newRetries, final int newPort, final int newBufferSize,
            final int newSequence, final byte newMode, final int newQuality, final int newScale) {
        super(MessageType.INIT_PARAMETERS);
        this.sessionId = newSessionId;
        this.clientId = newClientId;
        this.state = newState;
        this.flags = newFlags;
        this.timeout = newTimeout;
        this.retries = newRetries;
        this.port = newPort;
        this.bufferSize = newBufferSize;
        this.sequence = newSequence;
        this.mode = newMode;
        this.quality = newQuality;
        this.scale = newScale;
    }

    @Override
    public final ByteBuffer encodePayload() {
        // 24 bytes in all. The wire order differs from field order: session, client, state,
        // sequence, flags, mode, timeout, retries, port, buffer size, quality, scale. Keep these
        // sizes matched to the puts below.
        final ByteBuffer command = ByteBuffer.allocate(2 + 2 + 1 + 4 + 1 + 1 + 4 + 1 + 2 + 2 + 2 + 2)
                .order(ByteOrder.BIG_ENDIAN);
        // Session and client ids keep only their low 16 bits.
        command.putShort((short) sessionId);
        command.putShort((short) clientId);
        // Only the low 8 bits of the state code are sent.
        final byte c = (byte) state.code;
        command.put(c);
        // Sequence is written right after state and before flags, at full 32-bit width.
        command.putInt(sequence);
        // Flags, and retries below, each go out as a single byte.
        final byte f = (byte) flags;
        command.put(f);
        command.put(mode);
        command.putInt(timeout);
        final byte r = (byte) retries;
        command.put(r);
        // Port keeps its low 16 bits, so 50000 is sent as 0xC350 even though the short reads
        // -15536.
        command.putShort((short) port);
        command.putShort((short) bufferSize);
        command.putShort((short) quality);
        command.putShort((short) scale);
        ((Buffer) command).rewind();
        return command;
    }

}
