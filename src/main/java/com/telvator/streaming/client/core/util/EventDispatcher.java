/*
 * Builds a dynamic proxy for a listener interface and passes each call on the proxy to the
 * registered listeners, in the order they were added. Constructors create the proxy first and then
 * add the given listeners. The logging constructor adds a LoggingEventProxy after those listeners,
 * so it sees each event after them.
 */
package com.telvator.streaming.client.core.util;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public final class EventDispatcher<T> implements InvocationHandler {

    private final List<T> listeners = new ArrayList<T>();
    private T proxy;

    public EventDispatcher(ClassLogger log, Class<T> clazz, T... listeners) {
        this(clazz, listeners);
        addListener(clazz.cast(new LoggingEventProxy(log, clazz).getProxy()));
    }

    public EventDispatcher(Class<T> clazz, T... listeners) {
        this.proxy = clazz.cast(Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { clazz }, this));
        for (T listener : listeners) {
            addListener(listener);
        }
    }

    public final T getProxy() {
        return proxy;
    }

    public final void addListener(T listener) {
        listeners.add(listener);
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        // Every non-void method reaches the throw below, including toString and hashCode called on
        // the proxy.
        if (method.getReturnType().equals(Void.TYPE)) {
            for (Object listener : listeners) {
                // A listener that throws ends the loop, so the listeners after it do not get the
                // event.
                method.invoke(listener, args);
            }
        } else {
            throw new RuntimeException("EventDispatcher expects void return types");
        }
        return null;
    }
}
