package com.telvator.streaming.client.android.config;

import com.telvator.streaming.client.android.override.OverrideBase;

public final class EnvironmentDefaults extends OverrideBase {

    /**
     * Returns the URL the client initially connects to.
     *
     * @return the URL the client initially connects to
     */
    public static String getInitialUrl() {
        return getString("env.initialUrl", "http://str-conf.streaming.example");
    }

    /**
     * Returns whether the client uses SSL or not.
     *
     * @return <code>true</code> if the client uses SSL, <code>false</code> if not.
     */
    public static boolean isUseSsl() {
        return getBoolean("env.useSSL", true);
    }

    /**
     * Returns whether we're in debug mode or not. Use this flag for environment-specific behaviour that is internal
     * only.
     *
     * @return <code>true</code> if in debug mode, <code>false</code> if not.
     */
    public static boolean isDebugMode() {
        return getBoolean("env.debugMode", false);
    }

    /**
     * Returns whether self-signed certificates are allowed.
     *
     * @return <code>true</code> if self-signed certificates are allowed, <code>false</code> if not.
     */
    public static boolean isSelfSigned() {
        return getBoolean("env.selfSigned", false);
    }

    /**
     * Returns the device services URL.
     *
     * @return the device services URL
     */
    public static String getDeviceServicesUrl() {
        return getString("env.deviceServicesUrl", "https://deviceservices.streaming.example");
    }

    public static boolean isWebDebugMode() {
        return getBoolean("env.webDebugMode", false);
    }

}
