package com.telvator.streaming.client.android.ui.processor;

/**
 * The gesture in progress on the game's surface.
 */
public enum GestureType {
    NONE, LEFT_CLICK, RIGHT_CLICK, TOGGLE_MENU, TOGGLE_KEYBOARD, MOVE_CURSOR_WITHOUT_CLICKING
}
