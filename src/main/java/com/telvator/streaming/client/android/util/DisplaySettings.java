package com.telvator.streaming.client.android.util;

/**
 * The game surface's normal and stretched sizes, and which one is in use.
 */
public class DisplaySettings {
    public boolean canStretch;
    public boolean stretched;
    public int normalWidth;
    public int normalHeight;
    public int stretchedWidth;
    public int stretchedHeight;
}
