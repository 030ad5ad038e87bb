package com.telvator.streaming.client.android.command;

import com.telvator.streaming.client.android.exception.WrappedException;
import com.telvator.streaming.client.android.session.Outcome;
import com.telvator.streaming.client.android.web.UrlParser;

/**
 * The Class CommandRouter. This class validates URL and 
 * returns appropriate command to execute.
 */
public final class CommandRouter {
    
    /** The single instance. */
    private static CommandRouter instance = null;

    /**
     * Gets the single instance of CommandRouter.
     *
     * @return single instance of CommandRouter
     */
    public static CommandRouter getInstance() {
        if (instance == null)
            instance = new CommandRouter();
        return instance;
    }

    /**
     * Private empty constructor to protect it from being instantiated from the outside
     */
    private CommandRouter() {
        super();
    }

    /**
     * Route.
     *
     * @param url the url
     * @return the outcome
     * @throws WrappedException the wrapped exception
     */
    public static Outcome route(UrlParser url) throws WrappedException {
        Outcome outcome = null;

        // A null URL, or a protocol other than "bfg" in any case, gives code -5.
        if (url == null || !"bfg".toLowerCase().equals(url.getProtocol().toLowerCase())) {
            outcome = Outcome.ofCode(-5);
        } else {
            // The URL host is the command name, and the URL params become the command params.
            Command command = Command.create(url.getHost(), url.getParams());
            if (command == null) 
                outcome = Outcome.ofCode(-6);
            else {
                // The command is only created here, not executed, and the caller takes it from the
                // payload. Unknown hosts give -6 above.
                outcome = Outcome.getInstance();
                outcome.setPayload(command);
            }
        }
        return outcome;
    }

}
