package com.telvator.streaming.client.android.config;

import com.telvator.streaming.client.android.override.OverrideBase;

public final class GestureConfig extends OverrideBase {

    /**
     * Returns the max pinch zoom ratio.
     */
    public static float getPinchZoomMax() {
        return getFloat("gestureConfig.pinchZoomMax");
    }

    /**
     * Returns the multi-touch timeout.
     */
    public static int getMultiTouchTimeout() {
        return getInt("gestureConfig.multiTouchTimeout", 20);
    }

    /** Returns the doubletap timeout.
     *
     * @return the double tap doubleTapTimeout
     */
    public static int getDoubleTapTimeout() {
        return getInt("gestureConfig.doubleTapTimeout", 300);
    }

}
