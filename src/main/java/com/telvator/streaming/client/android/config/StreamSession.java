/*
 * Parses a stream session description from a JSON object into immutable fields: the reservation
 * token, the session id, credentials, and gateway hosts with their ports. Ten fields are mandatory
 * and are read with org.json getters, which throw JSONException when a key is absent or cannot be
 * converted. version, tagLength and tag are read through ValueParser instead. toString renders the
 * fields for logging, with the password masked.
 */
package com.telvator.streaming.client.android.config;

import org.json.JSONException;
import org.json.JSONObject;

import com.telvator.streaming.client.android.util.ValueParser;

public final class StreamSession {

    private final String reservationToken;
    private final long sessionId;
    private final String entityId;
    private final String username;
    private final String password;
    private final String audioGateway;
    private final int audioPort;
    private final String videoGateway;
    private final String controlGateway;
    private final int controlPort;
    private final double version;
    private final int tagLength;
    private final String tag;

    public StreamSession(final JSONObject jsonObject) throws JSONException {

        super();

        // A null object is rejected with IllegalArgumentException before any parsing, separately
        // from the JSONException that the getters raise.
        if (jsonObject == null) {
            throw new IllegalArgumentException("JSONObject may not be null.");
        }

        // Mandatory keys are read first, and the first missing one aborts construction, so a
        // partially filled session is never returned.
        reservationToken = jsonObject.getString("reservationToken");
        // sessionID is read as a long, so ids beyond the int range are kept intact.
        sessionId = jsonObject.getLong("sessionID");
        entityId = jsonObject.getString("entityID");
        username = jsonObject.getString("username");
        password = jsonObject.getString("password");
        audioGateway = jsonObject.getString("audioGateway");
        audioPort = jsonObject.getInt("audioPort");
        videoGateway = jsonObject.getString("videoGateway");
        controlGateway = jsonObject.getString("controlGateway");
        controlPort = jsonObject.getInt("controlPort");
        // version is read without a fallback value, unlike the two tag fields that follow it.
        version = ValueParser.getDouble(jsonObject, "version");
        // The fallback values supplied here are 0 for tagLength and an empty string for tag.
        tagLength = ValueParser.getInt(jsonObject, "tagLength", 0);
        tag = ValueParser.getString(jsonObject, "tag", "");

    }

    public final long getSessionId() {
        return sessionId;
    }

    public final String getEntityId() {
        return entityId;
    }

    public final String getUsername() {
        return username;
    }

    public final String getPassword() {
        return password;
    }

    public final String getAudioGateway() {
        return audioGateway;
    }

    public final int getAudioPort() {
        return audioPort;
    }

    public final String getVideoGateway() {
        return videoGateway;
    }

    public final String getControlGateway() {
        return controlGateway;
    }

    public final int getControlPort() {
        return controlPort;
    }

    public final double getVersion() {
        return version;
    }

    public final int getTagLength() {
        return tagLength;
    }

    public final String getTag() {
        return tag;
    }

    public final String getReservationToken() {
        return reservationToken;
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

        // reservationToken is written without quotes, unlike the string fields further down.
        sb.append("reservationToken: " + reservationToken + ", ");
        sb.append("sessionID: " + sessionId + ", ");
        sb.append("version: " + version + ", ");
        sb.append("tagLength: " + tagLength + ", ");
        if (tag != null) {
            sb.append("tag: " + "\"" + tag + "\"");
        }
        if (entityId != null) {
            sb.append("entityID: " + "\"" + entityId + "\"");
        }
        if (username != null) {
            sb.append("username: " + "\"" + username + "\"");
        }
        if (password != null) {
            // The output shows only that a password is present; its value is masked as *** so the
            // text never contains it.
            sb.append("password: " + "\"***\"");
        }
        if (audioGateway != null) {
            sb.append("audioGateway: " + "\"" + audioGateway + "\"");
        }
        // The two ports are primitive ints and are always written, while each string field appears
        // only when it is non-null.
        sb.append("audioPort: " + audioPort + ", ");
        if (videoGateway != null) {
            sb.append("videoGateway: " + "\"" + videoGateway + "\"");
        }
        if (controlGateway != null) {
            sb.append("controlGateway: " + "\"" + controlGateway + "\"");
        }
        sb.append("controlPort: " + controlPort + ", ");

        sb.append("}");

        return sb.toString();
    }
}
