/*
 * Turns each LogLevel into a java.util.logging Level, builds a LogRecord from the message and an
 * optional throwable, and passes it to the class's logger. The two-argument log calls the
 * three-argument one with a null throwable. isLoggable applies the same mapping to the five levels
 * that log handles, so ClassLogger can skip formatting.
 */
package com.telvator.streaming.client.core.util;

import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Adapts LogBackend to java.util.logging, with one logger per class named after its canonical name.
 */
public final class JavaUtilLogger implements LogBackend {

    /**
     * This is the factory that ClassLogger uses until told otherwise.
     */
    public static final LoggerFactory DEFAULT_FACTORY = new JavaUtilLoggerFactory();

    protected final Logger logger;

    public JavaUtilLogger(Class clazz) {
        // getCanonicalName returns null for anonymous and local classes, and Logger.getLogger
        // rejects a null name with NullPointerException.
        logger = Logger.getLogger(clazz.getCanonicalName());
    }

    @Override
    public final void log(LogLevel logLevel, String message) {
        log(logLevel, message, null);
    }

    @Override
    public final void log(LogLevel logLevel, String s, Throwable throwable) {
        LogRecord logRecord;
        switch(logLevel)
        {
            case ERROR:
                logRecord = new LogRecord(Level.SEVERE, s);
                break;
            case WARN:
                logRecord = new LogRecord(Level.WARNING, s);
                break;
            case INFO:
                logRecord = new LogRecord(Level.INFO, s);
                break;
            case DEBUG:
                logRecord = new LogRecord(Level.FINE, s);
                break;
            case VERBOSE:
                logRecord = new LogRecord(Level.FINEST, s);
                break;
            // ASSERT and SUPPRESS arrive here and return without writing a record.
            default:
                return;

        }

        if (throwable != null) {
            // Attaches the throwable to the record so the handlers receive it together with the
            // message.
            logRecord.setThrown(throwable);
        }

        logger.log(logRecord);
    }

    @Override
    public final boolean isLoggable(LogLevel logLevel) {
        Level level;
        switch (logLevel)
        {
            case ERROR:
                level = Level.SEVERE;
                break;
            case WARN:
                level = Level.WARNING;
                break;
            case INFO:
                level = Level.INFO;
                break;
            case DEBUG:
                level = Level.FINE;
                break;
            case VERBOSE:
                level = Level.FINEST;
                break;
            // ASSERT is tested at WARNING here, while log above has no case for it.
            case ASSERT:
                level = Level.WARNING;
                break;
            case SUPPRESS:
                level = Level.OFF;
                break;
            default:
                level = Level.OFF;
                break;
        }
        // The result follows the logger's effective level, which includes a level inherited from
        // parent loggers.
        return logger.isLoggable(level);
    }
}
