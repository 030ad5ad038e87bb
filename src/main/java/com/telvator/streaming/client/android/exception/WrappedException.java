package com.telvator.streaming.client.android.exception;

/**
 * A checked exception that carries the reason a request could not be handled, wrapping its cause.
 */
public class WrappedException extends Exception {

    public WrappedException(String message) {
        super(message);
    }

    public WrappedException(String message, Throwable cause) {
        super(message, cause);
    }
}
