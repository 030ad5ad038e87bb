/*
 * Network kinds with the integer codes they carry; disconnected is -1.
 */
package com.telvator.streaming.client.control;

public enum NetworkState 
{
    MOBILE_3G(0), DISCONNECTED(-1), WIFI(1);
    
    public final int code;
    
    private NetworkState(int code)
    {
        this.code = code;
    } 
}
