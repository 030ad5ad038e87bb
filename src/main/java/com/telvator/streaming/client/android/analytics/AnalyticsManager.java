package com.telvator.streaming.client.android.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import com.flurry.android.FlurryAgent;
import com.telvator.streaming.client.android.config.FlurryConfig;

/**
 * Hands the app's analytics to the analytics agent: the install once, a session per started
 * activity, and named events.
 */
public final class AnalyticsManager {
    private static AnalyticsManager instance = null;

    public static synchronized AnalyticsManager getInstance() {
        if (instance == null) {
            instance = new AnalyticsManager();
        }
        return instance;
    }

    /**
     * Logs the install the first time the app runs.
     */
    public void trackInstall(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("analytics", Context.MODE_PRIVATE);
        if (!preferences.getBoolean("installTracked", false)) {
            FlurryAgent.logEvent("Install");
            preferences.edit().putBoolean("installTracked", true).commit();
        }
    }

    public void startSession(Context context) {
        FlurryAgent.onStartSession(context, FlurryConfig.getApiKey());
    }

    public void endSession(Context context) {
        FlurryAgent.onEndSession(context);
    }

    public void logEvent(AnalyticsEvent event) {
        FlurryAgent.logEvent(event.getName());
    }
}
