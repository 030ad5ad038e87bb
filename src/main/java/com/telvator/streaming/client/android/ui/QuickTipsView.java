/*
 * Panel inflated from the device-specific quick-tips layout. Its done button reports action 1,
 * with this view as sender, to the MenuListener given at construction. Its checkbox starts
 * checked, is drawn with custom on and off images, and reports each change through
 * AppMessageBroker. It consumes every touch so views underneath get none.
 */
package com.telvator.streaming.client.android.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.telvator.streaming.client.android.R;
import com.telvator.streaming.client.android.web.AppMessageBroker;
import com.telvator.streaming.client.android.util.DeviceResourceHelper;

public final class QuickTipsView extends RelativeLayout implements View.OnClickListener,CompoundButton.OnCheckedChangeListener
{
    private MenuListener listener = null;
    private CheckBox preferenceCheckBox = null;

    public QuickTipsView(Context context, MenuListener listener)
    {
        super(context);

        this.listener = listener;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        // resourceIdForDevice picks this device's variant of the base layout id.
        int layout = DeviceResourceHelper.resourceIdForDevice(R.layout.quick_tips_view, context);

        View v = inflater.inflate(layout, null, false);

        ImageButton done = (ImageButton) v.findViewById(R.id.done);
        done.setOnClickListener(this);

        this.preferenceCheckBox = (CheckBox) v.findViewById(R.id.chkUserPreference);
        this.preferenceCheckBox.setOnCheckedChangeListener(this);
        // The change listener is already registered, so if the inflated box starts unchecked, this
        // call fires onCheckedChanged and sends sendShowTips(true) during construction.
        this.setPreferenceChecked(true);

        this.addView(v);
    }

    /**
     * The box is drawn from the check_on and check_off drawables, which are swapped by hand on
     * every change.
     */
    private void setPreferenceChecked(boolean checked)
    {
        this.preferenceCheckBox.setChecked(checked);

        if (checked)
        {
            this.preferenceCheckBox.setButtonDrawable(R.drawable.check_on);
        }
        else
        {
            this.preferenceCheckBox.setButtonDrawable(R.drawable.check_off);
        }
    }

    @Override
    public void onClick(View view)
    {
        // Without a listener the done button does nothing.
        if( null != this.listener )
        {
            this.listener.onMenuAction(1,this);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        this.setPreferenceChecked(isChecked);

        // Sent on every change, from user taps and from setChecked calls alike.
        AppMessageBroker.getInstance().sendShowTips(isChecked);
    }

    @Override
    public boolean onTouchEvent(MotionEvent evt)
    {
        return true; // prevents other views from receiving click events
    }
}
