/*
 * Panel inflated from the device-specific tips layout. Its done button reports action 1, with this
 * view as sender, to the MenuListener given at construction. It consumes every touch so views
 * underneath get none.
 */
package com.telvator.streaming.client.android.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.telvator.streaming.client.android.R;
import com.telvator.streaming.client.android.util.DeviceResourceHelper;

public final class TipsView extends RelativeLayout implements View.OnClickListener
{
    private MenuListener listener = null;

    public TipsView(Context context, MenuListener listener)
    {
        super(context);

        this.listener = listener;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        // resourceIdForDevice picks this device's variant of the base layout id.
        int layout = DeviceResourceHelper.resourceIdForDevice(R.layout.tips_view, context);

        View v = inflater.inflate(layout, null, false);

        ImageButton done = (ImageButton) v.findViewById(R.id.done);
        done.setOnClickListener(this);

        this.addView(v);
    }

    public void onClick(View view)
    {
        // Without a listener the done button does nothing.
        if( null != this.listener )
        {
            this.listener.onMenuAction(1,this);
        }
    }

    public boolean onTouchEvent(MotionEvent evt)
    {
        return true; // prevents other views from receiving click events
    }
}
