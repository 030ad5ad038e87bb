/*
 * Reports the end of an operation: onError with its cause, or onComplete when it finishes
 * normally.
 */
package com.telvator.streaming.client.net;

public interface CompletionListener 
{
 
    public void onError(Throwable e);
    public void onComplete();
}
