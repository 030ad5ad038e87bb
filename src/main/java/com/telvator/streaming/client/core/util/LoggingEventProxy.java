/*
 * Creates a proxy for an interface that logs each call at debug level with the type, method and
 * arguments, and does nothing else.
 */
package com.telvator.streaming.client.core.util;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;

public final class LoggingEventProxy implements InvocationHandler {
    private final ClassLogger logger;
    private final Object proxy;
    private Class<?> type;

    public LoggingEventProxy(ClassLogger logger, Class<?> type) {
        this.logger = logger;
        this.type = type;
        this.proxy = Proxy.newProxyInstance(logger.getClass().getClassLoader(), new Class[]{type}, this);
    }

    public final Object getProxy() {
        return proxy;
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {
        logger.debug("Event: %s.%s(%s)", type.getSimpleName(), method.getName(), Arrays.toString(args));
        // Every call returns null, so a method with a primitive return type makes the proxy throw
        // NullPointerException, and a call with no arguments logs "(null)".
        return null;
    }
}
