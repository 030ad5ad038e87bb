/*
 * Sends this device's Android id to the device services endpoint as a form and returns the id
 * found in the answer. Every failure, whether from the network or from parsing, ends in the same
 * -1000 outcome.
 */
package com.telvator.streaming.client.android.service;

import android.provider.Settings;

import com.telvator.streaming.client.android.config.EnvironmentConfig;
import com.telvator.streaming.client.android.session.HttpService;
import com.telvator.streaming.client.android.session.Outcome;
import com.telvator.streaming.client.android.session.SessionManager;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * Asks the mobile service for this device's id.
 */
public final class MobileServiceAgentImpl {

    /**
     * The payload is the device id; any failure gives -1000.
     */
    public Outcome getBfgUdid() {
        Outcome outcome;
        try {
            // The content resolver comes from the session manager's context, so that context must
            // already be set when this runs.
            String androidId = Settings.Secure.getString(SessionManager.getInstance().getContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            Hashtable parameters = new Hashtable();
            // Hashtable refuses null values, so an absent Android id is sent as an empty string.
            parameters.put("deviceId", androidId == null ? "" : androidId);
            // The answer must be a JSON object with a "bfgudid" field.
            JSONObject answer = HttpService.postForm(EnvironmentConfig.deviceServicesUrl + "/udid", parameters);
            outcome = Outcome.ofCode(1);
            outcome.setPayload(answer.getString("bfgudid"));
        } catch (Exception e) {
            // A single catch covers IO, JSON and null failures alike, so the caller cannot tell
            // them apart by the code.
            outcome = Outcome.ofCodeAndText(-1000, e.getMessage());
        }
        return outcome;
    }
}
