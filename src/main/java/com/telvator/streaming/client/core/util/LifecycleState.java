/*
 * Lists four lifecycle phases in order: starting, started, closing and closed.
 */
package com.telvator.streaming.client.core.util;

public enum LifecycleState
{
    Starting,
    Started,
    Closing,
    Closed;
}
