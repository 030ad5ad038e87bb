/*
 * Output side of ClassLogger: writes messages with an optional throwable and reports which levels
 * are enabled.
 */
package com.telvator.streaming.client.core.util;

public interface LogBackend {
    void log(LogLevel logLevel, String string);

    void log(LogLevel logLevel, String string, Throwable throwable);

    boolean isLoggable(LogLevel logLevel);
}
