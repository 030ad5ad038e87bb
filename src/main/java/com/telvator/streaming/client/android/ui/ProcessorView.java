package com.telvator.streaming.client.android.ui;

import android.content.Context;
import android.view.SurfaceView;

import com.telvator.streaming.client.android.ui.processor.InputProcessor;

/**
 * The game's surface: the video is drawn on it and its touches go to the input processor.
 */
public final class ProcessorView extends SurfaceView {
    private final GameOverlay overlay;

    public ProcessorView(Context context, GameOverlay overlay) {
        super(context);
        this.overlay = overlay;
        getHolder().addCallback(overlay);
    }

    public void setProcessor(InputProcessor processor) {
        setOnTouchListener(processor);
    }

    public void release() {
        setOnTouchListener(null);
        getHolder().removeCallback(overlay);
    }
}
