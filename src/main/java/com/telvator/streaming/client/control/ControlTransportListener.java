/*
 * Callbacks through which the control transport reports connection, disconnection, thrown errors
 * and coded failures.
 */
package com.telvator.streaming.client.control;

import com.telvator.streaming.client.errors.StreamErrorCode;

public interface ControlTransportListener 
{
    public void onConnected();
    public void onError(Throwable e);
    public void onFailure(StreamErrorCode errorCode);
    public void onDisconnected();
}
