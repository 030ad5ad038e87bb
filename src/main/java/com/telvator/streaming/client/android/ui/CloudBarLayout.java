/*
 * A relative layout that consumes every touch landing on it, so views beneath it get none; it
 * holds the GameOverlay passed at construction.
 */
package com.telvator.streaming.client.android.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

final class CloudBarLayout extends RelativeLayout
{
    final GameOverlay overlay;
    public CloudBarLayout(GameOverlay o,Context context)
    {
        super(context);
        this.overlay = o;
    }

    @Override
    public boolean onTouchEvent(MotionEvent evt)
    {
        return true; // consume all touches
    }
}
