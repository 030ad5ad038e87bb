/*
 * Reads an integer from an optional string provider and uses the caller's default when there is no
 * provider or no value. A non-numeric string makes Integer.parseInt throw NumberFormatException.
 */
package com.telvator.streaming.client.core.util;

public class IntConfig {

    static final ClassLogger log = new ClassLogger(IntConfig.class);

    public static final IntConfig INSTANCE = new IntConfig();

    private StringSource provider;

    private IntConfig() {
    }

    public final int intOrDefault(int defaultValue) {
        String value = null;
        if (provider != null) {
            value = provider.get();
        }
        return null != value ? Integer.parseInt(value) : defaultValue;
    }
}
