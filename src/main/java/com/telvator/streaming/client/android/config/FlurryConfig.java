package com.telvator.streaming.client.android.config;

import com.telvator.streaming.client.android.override.OverrideBase;

public final class FlurryConfig extends OverrideBase {

    private static FlurryConfig instance = null;

    /**
     * Constructs the Flurry configuration.
     */
    private FlurryConfig() {
        super();
    }

    /**
     * Handle lazy initialization on instance creation.
     *
     * @return the Flurry config
     */
    public static synchronized FlurryConfig getInstance() {
        if (instance == null) {
            instance = new FlurryConfig();
        }
        return instance;
    }

    /**
     * Returns the analytics API key.
     *
     * @return the analytics API key
     */
    public static String getApiKey() {
        return getString("flurry.apiKey", "YOUR_FLURRY_API_KEY");
    }
}
