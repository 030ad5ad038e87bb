package com.telvator.streaming.client.core.util;

/**
 * Creates the Logger2 behind each ClassLogger, with one call per ClassLogger constructed.
 */
public interface LoggerFactory {
    Logger2 createLogger(Class clazz);
}
