/*
 * Declares no members, so only Exception's implicit no-argument constructor is available.
 */
package com.telvator.streaming.client.errors;

public final class StreamException extends Exception { 
}
