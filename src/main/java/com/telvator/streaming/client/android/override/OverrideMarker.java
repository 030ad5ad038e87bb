/*
 * Names the settings that can be overridden, one String constant for each, grouped by a dotted
 * prefix such as env, startup, network or gestureConfig. OverrideSettings.collectConstants reads
 * every declared String field here by reflection. So any String field added here shows up in the
 * provider's "fetchoverridable" listing, with the field name as its name and the dotted string as
 * its category, and nothing else needs registering.
 */
package com.telvator.streaming.client.android.override;

/**
 * Holder of the String constants reported as overridable settings
 */
public class OverrideMarker {
    /**
     * The dotted value, not the field name, is the key that override data and the override getters
     * look up.
     */
    public static final String ENV_INITIAL_URL = "env.initialUrl";
    public static final String ENV_USE_SSL = "env.useSSL";
    public static final String ENV_DEBUG_MODE = "env.debugMode";
    public static final String ENV_WEB_DEBUG_MODE = "env.webDebugMode";
    public static final String ENV_SELF_SIGNED = "env.selfSigned";
    public static final String ENV_DEVICE_SERVICES_URL = "env.deviceServicesUrl";
    public static final String STARTUP_WEB_ENDPOINT = "startup.webEndpoint";
    public static final String STARTUP_PROVISIONER_URL = "startup.provisionerURL";
    public static final String STARTUP_GAME_CONFIG_BASE_URL = "startup.gameConfigBaseURL";
    public static final String NETWORK_MAX_REACHABILITY_TRIAL = "network.maxReachabilityTrial";
    /**
     * Keys are matched with exact, case-sensitive lookups, so mixed casing such as
     * "ReachabilitySleepTimeout" next to "maxReachabilityTrial" must be kept exactly as written.
     */
    public static final String NETWORK_REACHABILITY_SLEEP_TIMEOUT = "network.ReachabilitySleepTimeout";
    public static final String NETWORK_WAIT_TIME_TO_BROADCAST_STATUS_CHANGE = "network.WaitTimeToBroadcastStatusChange";
    public static final String NETWORK_CONNECTION_TIMEOUT = "network.ConnectionTimeout";
    public static final String NETWORK_SOCKET_TIMEOUT = "network.SocketTimeout";
    public static final String GESTURE_PINCH_ZOOM_MAX = "gestureConfig.pinchZoomMax";
    public static final String GESTURE_MULTI_TOUCH_TIMEOUT = "gestureConfig.multiTouchTimeout";
    public static final String GESTURE_DOUBLE_TAP_TIMEOUT = "gestureConfig.doubleTapTimeout";
    public static final String ROUTING_RESERVATION_TOKEN = "routing.reservationToken";
    public static final String ROUTING_BUSINESS_UNIT = "routing.businessUnit";
    public static final String GAME_INFO_GAME_ID = "gameInfo.gameID";
    public static final String WEB_SESSION_CLIENT_WIDTH = "webSessionMisc.clientWidth";
    public static final String WEB_SESSION_CLIENT_HEIGHT = "webSessionMisc.clientHeight";
    public static final String WEB_SESSION_LEFT = "webSessionMisc.left";
    public static final String WEB_SESSION_TOP = "webSessionMisc.top";
    public static final String WEB_SESSION_EXTRA_DATA = "webSessionMisc.extraData";
    public static final String FLURRY_API_KEY = "flurry.apiKey";
}
