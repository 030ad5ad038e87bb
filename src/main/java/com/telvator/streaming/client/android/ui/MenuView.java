package com.telvator.streaming.client.android.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.telvator.streaming.client.android.R;
import com.telvator.streaming.client.android.util.DeviceResourceHelper;

/**
 * The game menu: its button opens and closes the menu's actions, and each action is reported to
 * the listener (1 toggle menu, 2 toggle keyboard, 3 tips, 4 exit, 5 change size).
 */
public final class MenuView extends LinearLayout implements View.OnClickListener {
    private final MenuListener listener;
    private final View items;

    public MenuView(Context context, MenuListener listener, boolean stretchEnabled) {
        super(context);
        this.listener = listener;
        View v = LayoutInflater.from(context).inflate(DeviceResourceHelper.resourceIdForDevice(R.layout.game_menu, context), this, true);
        items = v.findViewById(R.id.menuItems);
        v.findViewById(R.id.menuButton).setOnClickListener(this);
        v.findViewById(R.id.keyboardButton).setOnClickListener(this);
        v.findViewById(R.id.tipsButton).setOnClickListener(this);
        v.findViewById(R.id.exitButton).setOnClickListener(this);
        v.findViewById(R.id.sizeButton).setOnClickListener(this);
    }

    /**
     * Opens the menu's actions, or closes them when they are open.
     */
    public void show() {
        items.setVisibility(isShowing() ? View.GONE : View.VISIBLE);
    }

    public void hide() {
        items.setVisibility(View.GONE);
    }

    public boolean isShowing() {
        return items.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onClick(View button) {
        int id = button.getId();
        int action = id == R.id.menuButton ? 1 : id == R.id.keyboardButton ? 2 : id == R.id.tipsButton ? 3
                : id == R.id.exitButton ? 4 : 5;
        listener.onMenuAction(action, this);
    }
}
