/*
 * Reads the fullscreen flag from the play game params once, when the object is built, and answers
 * it through the inherited override lookup, which is given the parsed value as its fallback.
 */
package com.telvator.streaming.client.android.config;

import com.telvator.streaming.client.android.util.ValueParser;

import com.telvator.streaming.client.android.override.OverrideBase;

import java.util.Map;

/**
 * The player's settings among the play game params.
 */
public final class UserInfo extends OverrideBase {
    private final boolean enableFullscreen;

    public UserInfo(final Map initParams) {
        // The key is read with false passed to ValueParser as its default.
        enableFullscreen = ValueParser.getBoolean(initParams, "userInfo.enableFullscreen", false);
    }

    public final boolean getEnableFullscreen() {
        return getBoolean("userInfo.enableFullscreen", enableFullscreen);
    }

    @Override
    public final String toString() {
        // Prints the value parsed from the params, not what getEnableFullscreen returns.
        return "{userInfo.enableFullscreen: " + enableFullscreen + "}";
    }
}
