package com.telvator.streaming.client.android.command;

import com.telvator.streaming.client.android.exception.WrappedException;
import com.telvator.streaming.client.android.session.Outcome;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

/**
 * The Class Command. Base class of the commands that are created
 * by their name and executed with their params.
 */
public abstract class Command {
    
    /** The commands. */
    private static final Map commands;
    
    static {
        // Keys are lower case because create lowercases the name before the lookup. Each
        // registered class needs a public constructor taking a single Map, which create finds by
        // reflection.
        commands = new HashMap();
        commands.put("playgame", PlayGameCommand.class);
        commands.put("playend", PlayEndCommand.class);
        commands.put("playad", PlayAdCommand.class);
        commands.put("jslistener", JsListenerCommand.class);
    }
    
    /** The params. */
    private final Map params;
    
    /** The listener. */
    protected CommandListener listener = null;

    /**
     * Instantiates a new command.
     *
     * @param params the params
     */
    public Command(Map params) {
        super();
        this.params = params;
    }

    /**
     * Creates the UI command.
     *
     * @param commandName the command name
     * @param params the params
     * @return a new Command object, or null if the name is not known
     * @throws WrappedException the wrapped exception
     */
    public static Command create(String commandName, Map params) throws WrappedException {
        // Makes command names case-insensitive, so "PlayGame" and "playgame" give the same
        // command.
        commandName = commandName.toLowerCase();
        Command commandObj = null;
        Class commandClass = (Class) commands.get(commandName);
        // An unknown name is not an error. In that case create returns null and the caller decides
        // what to do.
        if (commandClass != null) {
            String fullyQualifyingClassName = commandClass.getName();
            try {
                // Every reflection failure is wrapped in a WrappedException rather than giving
                // null. This includes an exception thrown by the subclass constructor.
                Object obj = Class.forName(fullyQualifyingClassName).getConstructor(new Class[]{Map.class}).newInstance(new Object[] {params});
                commandObj = (Command)obj;
            } catch (InstantiationException ie) {
                throw new WrappedException("Unable to create a command object. InstantiationException", ie);
            } catch (IllegalAccessException iae) {
                throw new WrappedException("Unable to create a command object. IllegalAccessException", iae);
            } catch (ClassNotFoundException cnfe) {
                throw new WrappedException("Unable to create a command object. ClassNotFoundException", cnfe);
            } catch (IllegalArgumentException ia) {
                throw new WrappedException("Unable to create a command object. IllegalArgumentException", ia);
            } catch (InvocationTargetException ite) {
                throw new WrappedException("Unable to create a command object. InvocationTargetException", ite);
            } catch (SecurityException se) {
                throw new WrappedException("Unable to create a command object. SecurityException", se);
            } catch (NoSuchMethodException nsme) {
                throw new WrappedException("Unable to create a command object. NoSuchMethodException", nsme);
            }
        }
        return commandObj;
    }
    
    /**
     * Validate.
     *
     * @return the outcome
     */
    protected abstract Outcome validate();
    
    /**
     * Execute fallback.
     *
     * @return the outcome
     */
    protected abstract Outcome fallback();
    
    /**
     * Sets the listener.
     *
     * @param listener the new listener
     */
    public final void setListener(CommandListener listener) {        
        this.listener = listener;
    }

    /**
     * Execute.
     *
     * @return the outcome
     */
    public final Outcome execute() {
        // Fallback runs only when validate succeeds or returns null. A failing validation outcome
        // is returned as is, and the listener is not called.
        Outcome outcome = validate();
        if (outcome == null || outcome.isSuccess())
            outcome = fallback();
        // A null from fallback becomes a default Outcome, so execute never returns null.
        if (outcome == null)
            outcome = Outcome.getInstance();
        return outcome;
    }
    
    /**
     * Gets the params.
     *
     * @return the params
     */
    public final Map getParams() {
        return params;
    }
    
    /**
     * Notifies the listener, if any, of this command.
     *
     * @return the outcome, or null if there is no listener
     */
    protected final Outcome notifyListener() {
		// With no listener this gives null, which execute then turns into a default Outcome.
		Outcome outcome = (listener != null)? listener.onCommand(this): null;
        return outcome;
    }
}
