package com.telvator.streaming.client.android.ui;

import com.telvator.streaming.client.android.util.DisplayScaler;

/**
 * The viewport through which the codec draws each frame: a frame of the stream's size is scaled
 * onto the surface the display scaler gives it (stretched by default when it can be).
 */
public final class ScaleAdapter {
    public boolean preScale = false;
    public float preScaleX = 1;
    public float preScaleY = 1;
    public float scaleX;
    public float scaleY;
    public float pivotX = 0;
    public float pivotY = 0;
    public float offsetX = 0;
    public float offsetY = 0;
    public final DisplayScaler scaler;

    public ScaleAdapter(DisplayScaler scaler) {
        this.scaler = scaler;
        follow(scaler.canStretch);
    }

    /**
     * Draws each frame at the surface's current size: stretched, or the stream's own size.
     */
    public void follow(boolean stretched) {
        scaleX = stretched ? (float) scaler.stretchedWidth / scaler.normalWidth : 1;
        scaleY = stretched ? (float) scaler.stretchedHeight / scaler.normalHeight : 1;
    }
}
