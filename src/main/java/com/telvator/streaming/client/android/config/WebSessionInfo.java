/*
 * Reads the stream's starting bandwidth and latency from the play game params once, when the
 * object is built. Each getter then asks the inherited override lookup for the same key, passing
 * the parsed value as the fallback.
 */
package com.telvator.streaming.client.android.config;

import com.telvator.streaming.client.android.util.ValueParser;

import com.telvator.streaming.client.android.override.OverrideBase;

import java.util.Map;

/**
 * The web session's connection profile among the play game params: the bandwidth and latency the
 * stream starts with.
 */
public final class WebSessionInfo extends OverrideBase {
    private final int bandwidth;
    private final int latency;

    public WebSessionInfo(final Map initParams) {
        // 65535 and 0 are the defaults handed to ValueParser for these keys.
        bandwidth = ValueParser.getInt(initParams, "sessionInfo.bandwidth", 65535);
        latency = ValueParser.getInt(initParams, "sessionInfo.latency", 0);
    }

    public final int getBandwidth() {
        // The key is the same one the constructor parsed, so the params and the override lookup
        // use one name.
        return getInt("sessionInfo.bandwidth", bandwidth);
    }

    public final int getLatency() {
        return getInt("sessionInfo.latency", latency);
    }

    @Override
    public final String toString() {
        // Prints the parsed fields, not the getters' results.
        return "{sessionInfo.bandwidth: " + bandwidth + ", sessionInfo.latency: " + latency + "}";
    }
}
