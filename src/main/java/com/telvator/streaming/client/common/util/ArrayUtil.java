/*
 * Static helper that copies part of a byte array through the standard library.
 */
package com.telvator.streaming.client.common.util;

import java.util.Arrays;

/**
 * Array helpers.
 */
public final class ArrayUtil {

    private ArrayUtil() {
    }

    /**
     * Index to is excluded; a to past the end pads the copy with zeros.
     */
    public static byte[] copyOfRange(byte[] source, int from, int to) {
        return Arrays.copyOfRange(source, from, to);
    }
}
