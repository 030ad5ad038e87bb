package com.telvator.streaming.client.android.service;

import com.telvator.streaming.client.android.config.EnvironmentConfig;
import com.telvator.streaming.client.android.session.HttpService;
import com.telvator.streaming.client.android.session.Outcome;

import java.io.IOException;

/**
 * Has the encryption service decrypt a payload the page handed over.
 */
public final class EncryptionServiceAgentImpl {

    /**
     * The payload is the decrypted JSON text; a payload the service refuses gives -8, an
     * unreachable service -1.
     */
    public Outcome decrypt(String payload) {
        Outcome outcome;
        try {
            String text = HttpService.postText(EnvironmentConfig.deviceServicesUrl + "/decrypt", payload);
            if (text == null || "".equals(text)) {
                outcome = Outcome.ofCodeAndText(-8, "Param (payloadinfo) could not be decrypted.");
            } else {
                outcome = Outcome.ofCode(1);
                outcome.setPayload(text);
            }
        } catch (IOException e) {
            outcome = Outcome.ofCodeAndText(-1, e.getMessage());
        }
        return outcome;
    }
}
