/*
 * Builds an immutable set of a game's streaming settings from a JSON object: the required game id,
 * a maximum rate, the video dimensions, two audio configurations and a derived aspect ratio. When
 * a section lookup returns null, fixed values are used instead. A missing GAME_ID makes org.json
 * throw JSONException.
 */
package com.telvator.streaming.client.android.config;

import org.json.JSONException;
import org.json.JSONObject;

import com.telvator.streaming.client.android.util.ValueParser;

public final class GameConfig {

    private final String gameId;
    private final int minFrameRate;
    private final int maxFrameRate;
    private final AudioConfig wifiAudioConfig;
    private final AudioConfig threeGAudioConfig;
    private final int width;
    private final int height;
    private final int maxRate;
    private double aspectRatio;

    /**
     * Instantiates a new game configuration, using the configuration found in the JSON object.
     * 
     * @param jsonObject
     *            the JSON object
     */
    public GameConfig(final JSONObject jsonObject) throws JSONException {
        super();

        // Null input is rejected with IllegalArgumentException rather than JSONException, so
        // callers must handle both exception types.
        if (jsonObject == null) {
            throw new IllegalArgumentException("JSONObject may not be null.");
        }

        gameId = jsonObject.getString("GAME_ID");
        maxRate = ValueParser.getInt(jsonObject, "MAX_RATE", 200000);

        final JSONObject videoServerDimensions = ValueParser.getJSONObject(jsonObject, "VIDEO_SERVER_DIMENSIONS");
        if (videoServerDimensions != null) {
            width = ValueParser.getInt(videoServerDimensions, "width", 1024);
            height = ValueParser.getInt(videoServerDimensions, "height", 768);
        } else {
            width = 1024;
            height = 768;
        }

        // The frame rate is fixed; the FRAME_RATE entry is looked up but not used.
        ValueParser.getJSONObject(jsonObject, "FRAME_RATE");
        // Both frame-rate bounds are fixed at 15, whatever the JSON contains.
        minFrameRate = 15;
        maxFrameRate = 15;

        final JSONObject audioConfig = ValueParser.getJSONObject(jsonObject, "AUDIO_CONFIG");
        if (audioConfig != null) {
            // Each network type gets its own AudioConfig, built from the WIFI or the 3G
            // sub-object.
            wifiAudioConfig = new AudioConfig(ValueParser.getJSONObject(audioConfig, "WIFI"));
            threeGAudioConfig = new AudioConfig(ValueParser.getJSONObject(audioConfig, "3G"));
        } else {
            // Without an AUDIO_CONFIG section, both configs are built from null and depend on how
            // ValueParser treats a null object.
            wifiAudioConfig = new AudioConfig(null);
            threeGAudioConfig = new AudioConfig(null);
        }

        // The casts force floating-point division: the 1024x768 fallback gives 1.333..., where
        // integer division would give 1. A zero height yields Infinity instead of throwing an
        // exception.
        aspectRatio = (double) width / (double) height;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final int getMaxRate() {
        return maxRate;
    }

    public final String getGameId() {
        return gameId;
    }

    public final int getMinFrameRate() {
        return minFrameRate;
    }

    public final AudioConfig getWifiAudioConfig() {
        return wifiAudioConfig;
    }

    public final double getAspectRatio() {
        return aspectRatio;
    }

}
