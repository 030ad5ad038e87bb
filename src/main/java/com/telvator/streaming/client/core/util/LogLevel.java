/*
 * Declares seven levels from SUPPRESS to VERBOSE, which JavaUtilLogger maps to java.util.logging
 * levels.
 */
package com.telvator.streaming.client.core.util;

public enum LogLevel {
    SUPPRESS,
    ASSERT,
    ERROR,
    WARN,
    INFO,
    DEBUG,
    VERBOSE
}
