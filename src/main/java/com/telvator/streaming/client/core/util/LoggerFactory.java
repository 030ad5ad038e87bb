package com.telvator.streaming.client.core.util;

/**
 * Creates the LogBackend behind each ClassLogger, with one call per ClassLogger constructed.
 */
public interface LoggerFactory {
    LogBackend createLogger(Class clazz);
}
