/*
 * Builds the login payload: a one-byte length and the username bytes, then the same for the
 * password. Command.encode adds a two-byte size and the type code in front of it.
 */
package com.telvator.streaming.client.net.control.command;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import com.telvator.streaming.client.control.MessageType;

/**
 * A user authentication command.
 * 
 */
public final class AuthenticateCommand
        extends Command {
    /**
     * the username.
     */
    public String username;
    /**
     * the password.
     */
    public String password;

    protected AuthenticateCommand() {
        this("", "");
    }

    /**
     * Instantiates a new authenticate command.
     * 
     * @param aUsername
     *            the a username
     * @param aPassword
     *            the a password
     */
    public AuthenticateCommand(final String aUsername, final String aPassword) {
        super(MessageType.INIT_AUTHENTICATE);
        username = aUsername;
        password = aPassword;
    }

    @Override
    public final ByteBuffer encodePayload() {
        // The capacity is the two byte counts plus one prefix byte each, so "bob" and "pw" give 3
        // + 2 + 2 = 7 bytes: 03 b o b 02 p w.
        final ByteBuffer command = ByteBuffer.allocate(username.getBytes().length + password.getBytes().length + 2)
                .order(ByteOrder.BIG_ENDIAN);
        // Only the low 8 bits of each byte count are kept in its prefix.
        final byte userNameLength = (byte) username.getBytes().length;
        final byte passwordLength = (byte) password.getBytes().length;
        command.put(userNameLength);
        command.put(username.getBytes());
        command.put(passwordLength);
        command.put(password.getBytes());
        ((Buffer) command).rewind();
        return command;
    }

}
