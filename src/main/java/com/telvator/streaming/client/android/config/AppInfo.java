package com.telvator.streaming.client.android.config;

/**
 * The app's own information.
 */
public final class AppInfo {

    public static String getVersionName() {
        return "6.4";
    }
}
