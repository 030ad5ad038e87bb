package com.telvator.streaming.client.android.service;

import com.telvator.streaming.client.android.config.EndpointConfig;
import com.telvator.streaming.client.android.config.EnvironmentConfig;
import com.telvator.streaming.client.android.session.HttpService;
import com.telvator.streaming.client.android.session.Outcome;

import java.io.IOException;

import org.json.JSONException;

/**
 * Loads the startup configuration that names the service's endpoints.
 */
public final class LaunchingServiceAgentImpl {

    /**
     * The payload is the EndpointConfig; an unreachable service gives -1 and a bad answer -1000.
     */
    public Outcome loadServiceConfig() {
        Outcome outcome;
        try {
            EndpointConfig config = new EndpointConfig(HttpService.fetchJson(EnvironmentConfig.initialUrl));
            outcome = Outcome.ofCode(1);
            outcome.setPayload(config);
        } catch (IOException e) {
            outcome = Outcome.ofCodeAndText(-1, e.getMessage());
        } catch (JSONException e) {
            outcome = Outcome.ofCodeAndText(-1000, e.getMessage());
        }
        return outcome;
    }
}
