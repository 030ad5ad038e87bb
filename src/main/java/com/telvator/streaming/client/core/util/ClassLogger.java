/*
 * Gives each class a logger that formats messages with String.format and passes them to a
 * LogBackend. Each constructor gets its backend from the shared static factory, which starts as
 * the java.util.logging one. Every public level method goes through the one private log method,
 * which checks the backend level before any formatting is done.
 */
package com.telvator.streaming.client.core.util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a LogBackend with printf-style formatting, and every instance is held in a static list
 * through a weak reference.
 */
public class ClassLogger {
    /**
     * Entries are added only inside the constructor's block that is synchronized on
     * ClassLogger.class.
     */
    private final static List<WeakReference<ClassLogger>> instances;
    private static LoggerFactory factory;
    private final Class loggedClass;
    private LogBackend logger;

    static {
        ClassLogger.factory = JavaUtilLogger.DEFAULT_FACTORY;
        instances = new ArrayList<WeakReference<ClassLogger>>();
    }

    public ClassLogger(Class loggedClass) {
        // Holding the class lock makes reading the factory, creating the backend and appending to
        // the list one step, because the factory and the list are static and ArrayList is not
        // thread-safe.
        synchronized (ClassLogger.class) {
            this.loggedClass = loggedClass;
            this.logger = ClassLogger.factory.createLogger(this.loggedClass);
            // This must come after logger is assigned, because log dereferences the backend.
            this.verbose("Initialized logger for class " + this.loggedClass.getCanonicalName());
            ClassLogger.instances.add(new WeakReference<ClassLogger>(this));
        }
    }

    private void log(LogLevel logLevel, Throwable throwable, String string, Object... objectArray) {
        // Returns early when the backend filters out this level, and also when there is neither a
        // message nor a throwable.
        if ((!this.logger.isLoggable(logLevel)) || (string == null && throwable == null)) {
            return;
        }
        // Formats only when arguments are given, so "50%" passed alone is sent as it is instead of
        // failing in String.format, while debug("got %d", 5) becomes "got 5".
        if (string != null && objectArray != null && objectArray.length > 0) {
            string = String.format(string, objectArray);
        }
        // A throwable with a null message still reaches the backend, with a null string.
        if (throwable == null) {
            this.logger.log(logLevel, string);
        } else {
            this.logger.log(logLevel, string, throwable);
        }
    }

    public final void debug(String string, Object... objectArray) {
        this.log(LogLevel.DEBUG, null, string, objectArray);
    }

    public final void debug(Throwable throwable, String string, Object... objectArray) {
        this.log(LogLevel.DEBUG, throwable, string, objectArray);
    }

    public final void error(String string, Object... objectArray) {
        this.log(LogLevel.ERROR, null, string, objectArray);
    }

    public final void error(Throwable throwable, String string, Object... objectArray) {
        this.log(LogLevel.ERROR, throwable, string, objectArray);
    }

    public final void info(String string, Object... objectArray) {
        this.log(LogLevel.INFO, null, string, objectArray);
    }

    public final void info(Throwable throwable, String string, Object... objectArray) {
        this.log(LogLevel.INFO, throwable, string, objectArray);
    }

    public final void warn(Throwable throwable, String string, Object... objectArray) {
        this.log(LogLevel.WARN, throwable, string, objectArray);
    }

    public final void verbose(String string, Object... objectArray) {
        this.log(LogLevel.VERBOSE, null, string, objectArray);
    }

    public final void warn(String string, Object... objectArray) {
        this.log(LogLevel.WARN, null, string, objectArray);
    }
}
