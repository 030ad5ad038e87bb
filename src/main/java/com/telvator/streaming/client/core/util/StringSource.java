/*
 * Supplies a string on each call to get; IntConfig parses its provider's value.
 */
package com.telvator.streaming.client.core.util;

public interface StringSource {
    String get();
}
