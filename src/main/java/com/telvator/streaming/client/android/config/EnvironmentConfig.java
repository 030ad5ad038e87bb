package com.telvator.streaming.client.android.config;

public final class EnvironmentConfig {

    private static EnvironmentDefaults defaults = new EnvironmentDefaults();

    /**
     * Stores the URL the client initially connects to.
     */
    public static String initialUrl = EnvironmentDefaults.getInitialUrl();

    /**
     * Stores whether the client uses SSL or not.
     */
    public static boolean useSsl = EnvironmentDefaults.isUseSsl();

    /**
     * Stores whether we're in debug mode or not. Use this flag for
     * environment-specific behaviour that is internal only.
     */
    public static boolean debugMode = EnvironmentDefaults.isDebugMode();

    /**
     * Stores whether web debug mode is enabled.
     */
    public static boolean webDebugMode = EnvironmentDefaults.isWebDebugMode();

    /**
     * Stores whether self-signed certificates are allowed.
     */
    public static boolean selfSigned = EnvironmentDefaults.isSelfSigned();

    /**
     * Stores the device services URL.
     */
    public static final String deviceServicesUrl = EnvironmentDefaults.getDeviceServicesUrl();

}
