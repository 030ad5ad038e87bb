/*
 * A touch listener that consumes only move events and lets down, up and other actions pass on; it
 * holds the WebViewContainer it was given.
 */
package com.telvator.streaming.client.android.ui;

import android.view.MotionEvent;
import android.view.View;

final class MoveTouchListener implements View.OnTouchListener
{
    final WebViewContainer container;

    MoveTouchListener(WebViewContainer c)
    {
        this.container = c;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        return (event.getAction() == MotionEvent.ACTION_MOVE);
    }
}
