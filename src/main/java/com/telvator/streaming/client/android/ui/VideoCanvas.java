package com.telvator.streaming.client.android.ui;

import android.view.SurfaceHolder;

/**
 * Where the video is drawn: the game surface's holder and the viewport that maps a frame onto it.
 */
public final class VideoCanvas {
    public SurfaceHolder holder;
    public ScaleAdapter viewport;
}
