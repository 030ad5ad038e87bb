package com.telvator.streaming.client.android.util;

/**
 * Sizes the game surface: normally the stream's own size, stretched to the largest size of the
 * same aspect that fits the view. Stretching is offered only when that is larger.
 */
public final class DisplayScaler extends DisplaySettings {
    public boolean fullscreen;
    public final float density;

    public DisplayScaler(int viewWidth, int viewHeight, int streamWidth, int streamHeight, float density) {
        this.density = density;
        normalWidth = streamWidth;
        normalHeight = streamHeight;
        float scale = Math.min((float) viewWidth / streamWidth, (float) viewHeight / streamHeight);
        stretchedWidth = Math.round(streamWidth * scale);
        stretchedHeight = Math.round(streamHeight * scale);
        canStretch = scale > 1;
    }

    /**
     * How many times the surface's current size is the stream's.
     */
    public float getScale() {
        return stretched ? (float) stretchedWidth / normalWidth : 1;
    }
}
