package com.telvator.streaming.client.android.command;

import com.telvator.streaming.client.android.session.Outcome;

/**
 * The Interface CommandListener.
 */
public interface CommandListener {
    
    /**
     * On command.
     *
     * @param command the command
     * @return the outcome
     */
    public Outcome onCommand(Command command);
}
