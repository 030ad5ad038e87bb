/*
 * Callback through which views pass a numbered action and their sender upward.
 */
package com.telvator.streaming.client.android.ui;

import android.view.View;

public interface MenuListener
{
    public boolean onMenuAction(int action, View sender);
}
