/*
 * Holds the name of an analytics event, which AnalyticsManager.logEvent hands to the agent as it
 * is.
 */
package com.telvator.streaming.client.android.analytics;

/**
 * A named analytics event.
 */
public final class AnalyticsEvent {
    private final String name;

    public AnalyticsEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
