package com.telvator.streaming.client.android.ui;

/**
 * The lifecycle state of an activity.
 */
public enum ActivityState {
    Created, Started, Resumed, Paused, Stopped, Other
}
