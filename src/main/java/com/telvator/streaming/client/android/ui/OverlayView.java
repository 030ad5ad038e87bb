package com.telvator.streaming.client.android.ui;

import android.content.Context;
import android.view.View;

/**
 * A see-through layer over the whole screen; a tap on it closes it (action 1).
 */
public final class OverlayView extends View implements View.OnClickListener {
    private final MenuListener listener;

    public OverlayView(Context context, MenuListener listener) {
        super(context);
        this.listener = listener;
        setBackgroundColor(0x99000000);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        listener.onMenuAction(1, this);
    }
}
