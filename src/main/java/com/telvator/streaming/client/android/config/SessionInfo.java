package com.telvator.streaming.client.android.config;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import com.telvator.streaming.client.android.override.OverrideBase;
import com.telvator.streaming.client.android.util.ValueParser;

public final class SessionInfo extends OverrideBase {

    /** The top. */
    private int top;

    /** The left. */
    private int left;

    /** The full screen. */
    private boolean fullscreen;

    /** The show tips. */
    private final boolean showTips;

    /** The reservation token. */
    private String reservationToken;

    /** The JS command listener. */
    private final String jsCommandListener;

    private final String businessUnit;

    private final String extraData;

    private final String streamType;

    /** The width. */
    private int width;

    /** The height. */
    private int height;

    private final GameInfo gameInfo;

    private final UserInfo userInfo;

    private final WebSessionInfo sessionInfo;

    /**
     * Instantiates a new <code>SessionInfo</code>.
     *
     * @param initParams
     *            the initialization params
     */
    public SessionInfo(final Map initParams) {
        super();
        top = 0;
        left = 0;

        if (initParams == null) {
            throw new IllegalArgumentException("No data context has been passed.");
        }

        reservationToken = (String) initParams.get("reservationToken");
        jsCommandListener = (String) initParams.get("jsCommandListener");
        businessUnit = (String) initParams.get("businessUnit");
        extraData = (String) initParams.get("extraData");
        streamType = "TCP_UDP";
        width = (int) ValueParser.getDouble(initParams, "width", 700);
        height = (int) ValueParser.getDouble(initParams, "height", 500);

        /* Default is FALSE. */
        fullscreen = ValueParser.getBoolean(initParams, "isFullscreen", false);

        /* Process the (optional) show tips flag. */
        showTips = ValueParser.getBoolean(initParams, "showTips", true);

        /* Process the window position. */
        top = (int) ValueParser.getDouble(initParams, "top", 0);
        left = (int) ValueParser.getDouble(initParams, "left", 0);

        /* Iterate to determine required params are not missing. */
        final List missingParms = new ArrayList();

        if (reservationToken == null || "".equals(reservationToken)) {
            missingParms.add("Reservation Token");
        }

        if (jsCommandListener == null || "".equals(jsCommandListener)) {
            missingParms.add("JS Command Listener");
        }

        if (businessUnit == null || "".equals(businessUnit)) {
            missingParms.add("Business Unit");
        }

        String parmErrorStr = null;
        if (missingParms.size() > 0) {
            parmErrorStr = "Missing parameters " + Arrays.toString(missingParms.toArray());
        }

        /* All missing required params are collected first so they can be reported together. */
        if (parmErrorStr != null && !"".equals(parmErrorStr)) {
            throw new IllegalArgumentException(parmErrorStr);
        }

        this.gameInfo = new GameInfo(initParams);
        this.userInfo = new UserInfo(initParams);
        this.sessionInfo = new WebSessionInfo(initParams);
    }

    /**
     * Returns the game info.
     *
     * @return the game info
     */
    public final GameInfo getGameInfo() {
        return gameInfo;
    }

    /**
     * Adjusts viewport.
     *
     * @param boundingBox
     *            the bounding box
     * @param aspectRatio
     *            the aspect ratio
     */
    public final void adjustViewport(final Rect boundingBox, final double aspectRatio) {
        boolean autosize = isFullscreen();
        final int boxheight = boundingBox.bottom - boundingBox.top;
        final int boxWidth = boundingBox.right - boundingBox.left;

        if (!autosize) {
            if (height <= 0 || height > boxheight || width <= 0 || width > boxWidth) {
                autosize = true;
            }
        }

        if (autosize) {
            top = 0;
            left = 0;
            height = boxheight;
            width = (int) Math.floor(height * aspectRatio);

            /* In some edge-cases, the default height*aspectRatio will end up spilling over the edge of the display, so
             * clamp it down... */
            if (width > boxWidth) {
                width = boxWidth;
            }

            // Use autosize.
            fullscreen = true;
        }

        // Ensure height and width are even number, rounding down so they stay inside the box.
        if (height % 2 != 0) {
            height--;
        }
        if (width % 2 != 0) {
            width--;
        }
    }

    /**
     * Sets the reservationToken value.
     * 
     * @param token
     *            the reservationToken.
     */
    public final void setReservationToken(final String token) {
        if (token != null && !"".equals(token)) {
            reservationToken = token;
        }
    }

    /**
     * Returns the user info.
     *
     * @return the user info
     */
    public final UserInfo getUserInfo() {
        return userInfo;
    }

    public final WebSessionInfo getSessionInfo() {
        return sessionInfo;
    }

    /**
     * Returns the reservationToken.
     *
     * @return the reservationToken
     */
    public final String getReservationToken() {
        return getString("routing.reservationToken", reservationToken);
    }

    public final String getExtraData() {
        return getString("webSessionMisc.extraData", extraData);
    }

    /**
     * Returns the width.
     *
     * @return the width
     */
    public final int getWidth() {
        return getInt("webSessionMisc.clientWidth", width);
    }

    /**
     * Returns the height.
     *
     * @return the height
     */
    public final int getHeight() {
        return getInt("webSessionMisc.clientHeight", height);
    }

    /**
     * Indicates whether the display is fullscreen.
     * 
     * @return <code>true</code> if the display is fullscreen, <code>false</code> if not.
     */
    public final boolean isFullscreen() {
        final boolean useUserInfoFullscreen = userInfo.getEnableFullscreen();
        return !useUserInfoFullscreen ? fullscreen : useUserInfoFullscreen;
    }

    public final boolean isShowTips() {
        return showTips;
    }

    public final int getLeft() {
        return getInt("webSessionMisc.left", left);
    }

    public final int getTop() {
        return getInt("webSessionMisc.top", top);
    }

    public final String getBusinessUnit() {
        return getString("routing.businessUnit", businessUnit);
    }

    public final String getStreamType() {
        return streamType;
    }

    /**
     * {@inheritDoc}
     *
     * @see java.lang.Object#toString()
     */
    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder();

        sb.append("{");

        sb.append("top: " + top + ", ");
        sb.append("left: " + left + ", ");
        sb.append("width: " + width + ", ");
        sb.append("height: " + height + ", ");
        sb.append("isFullscreen: " + fullscreen + ", ");
        sb.append("showTips: " + showTips + ", ");
        sb.append("streamType: " + streamType + ", ");

        if (jsCommandListener != null) {
            sb.append("jsCommandListener: " + "\"" + jsCommandListener + "\"" + ", ");
        }

        if (businessUnit != null) {
            sb.append("businessUnit: " + "\"" + businessUnit + "\"" + ", ");
        }

        if (reservationToken != null) {
            sb.append("reservationToken: " + "\"" + reservationToken + "\"" + ", ");
        }

        if (extraData != null) {
            sb.append("extraData: " + "\"" + extraData + "\"" + ", ");
        }

        if (gameInfo != null) {
            sb.append("gameInfo: " + gameInfo.toString() + ", ");
        }

        if (userInfo != null) {
            sb.append("userInfo: " + userInfo.toString() + ", ");
        }
        
        if (sessionInfo != null) {
            sb.append("sessionInfo: " + sessionInfo.toString() + ", ");
        }

        sb.append("}");

        return sb.toString();
    }

}
