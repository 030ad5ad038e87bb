/*
 * Gives each class a JavaUtilLogger and serves as ClassLogger's default factory.
 */
package com.telvator.streaming.client.core.util;

final class JavaUtilLoggerFactory implements LoggerFactory {
    @Override
    public final LogBackend createLogger(Class clazz) {
        return new JavaUtilLogger(clazz);
    }
}
