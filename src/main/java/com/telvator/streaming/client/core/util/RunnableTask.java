/*
 * A Runnable subtype that declares no members of its own.
 */
package com.telvator.streaming.client.core.util;

public interface RunnableTask extends Runnable {
}
