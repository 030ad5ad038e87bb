package com.telvator.streaming.client.android.config;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import com.telvator.streaming.client.android.override.OverrideBase;

public final class EndpointConfig extends OverrideBase {

    /**
     * Stores the web endpoint.
     */
    private String webEndpoint = null;

    /**
     * Stores the provisioning URL.
     */
    private String provisionerUrl = null;

    /**
     * Stores the game config base URL.
     */
    private String gameConfigBaseUrl = null;

    /**
     * Uri representation of the webEndpoint.
     */
    private Uri webEndpointUri = null;

    /**
     * Instantiates a new endpoint configuration from the startup payload.
     *
     * @param startupData
     *            the startup payload as a JSONObject.
     */
    public EndpointConfig(final JSONObject startupData) throws JSONException {

        // Ensure it is not null
        if (startupData == null)
            throw new JSONException("No JSON string has been passed.");

        webEndpoint = stripTrailingSlash(startupData.getString("webEndpoint"));
        provisionerUrl = stripTrailingSlash(startupData.getString("provisionerURL"));
        gameConfigBaseUrl = stripTrailingSlash(startupData.getString("gameConfigBaseURL"));

    }

    /**
     * Strips a single, trailing slash from a given string.
     *
     * @param input
     *            the input string
     * @return the string with the trailing slash removed, if present.
     */
    private static String stripTrailingSlash(final String input) {
        if (input.endsWith("/")) {
            return input.substring(0, input.lastIndexOf("/"));
        } else {
            return input;
        }
    }

    /**
     * Returns the HOST and the URL minus the query portion.
     */
    public final String getWebEndpointWithoutQuery() {
        String result;
        String tmpResult = getString("startup.webEndpoint", webEndpoint);

        final int queryIndex = tmpResult.indexOf('?');
        if (queryIndex != -1) {
            tmpResult = tmpResult.substring(0, queryIndex);
        }
        result = tmpResult;
        return result;
    }

    /**
     * Returns the web endpoint, including any query portion.
     */
    public final String getWebEndpoint() {
        return getString("startup.webEndpoint", webEndpoint);
    }

    /** Return the provisioning URL. */
    public final String getProvisionerUrl() {
        return getString("startup.provisionerURL", provisionerUrl);
    }

    /** Return the game config base URL. */
    public final String getGameConfigBaseUrl() {
        return getString("startup.gameConfigBaseURL", gameConfigBaseUrl);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String toString() {

        final StringBuilder sb = new StringBuilder();

        sb.append("{");

        if (webEndpoint != null) {
            sb.append("webEndpoint: " + "\"" + webEndpoint + "\"" + ", ");
        }
        if (provisionerUrl != null) {
            sb.append("provisionerURL: " + "\"" + provisionerUrl + "\"" + ", ");
        }
        if (gameConfigBaseUrl != null) {
            sb.append("gameConfigBaseURL: " + "\"" + gameConfigBaseUrl + "\"");
        }

        sb.append("}");

        return sb.toString();
    }

}
