package com.telvator.streaming.client.android.command;

import com.telvator.streaming.client.android.session.Outcome;

import java.util.Map;

/**
 * The Class PlayEndCommand.
 */
public class PlayEndCommand extends Command {

    /**
     * Instantiates a new play end command.
     *
     * @param params the params
     */
    public PlayEndCommand(Map params) {
        super(params);
    }

    /**
     * Validate.
     *
     * @return the outcome
     */
    @Override
    protected final Outcome validate() {
        // Always succeeds, so execute always goes on to notify the listener. No params are read.
        return Outcome.getInstance();
    }
    
    /**
     * Execute fallback.
     *
     * @return the outcome
     */
    @Override
    protected final Outcome fallback() {
        return notifyListener();
    }
}
