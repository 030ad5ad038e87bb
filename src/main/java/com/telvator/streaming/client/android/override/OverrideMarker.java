package com.telvator.streaming.client.android.override;

/**
 * Holder of the String constants reported as overridable settings
 */
public class OverrideMarker {
}
