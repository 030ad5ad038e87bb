/*
 * Builds a JSON request from the session's reservation token and business unit, the game id and
 * the app's version name. It posts that request and wraps the answer in a StreamSession, which
 * becomes the outcome's payload.
 */
package com.telvator.streaming.client.android.service;

import com.telvator.streaming.client.android.config.AppInfo;
import com.telvator.streaming.client.android.config.GameConfig;
import com.telvator.streaming.client.android.config.SessionInfo;
import com.telvator.streaming.client.android.config.StreamSession;
import com.telvator.streaming.client.android.session.HttpService;
import com.telvator.streaming.client.android.session.Outcome;
import com.telvator.streaming.client.android.session.SessionManager;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Asks the provisioner for a cloud host to stream the game from.
 */
public final class RoutingServiceAgentImpl {

    /**
     * The payload is the routed host; an unreachable service gives -1 and an answer without a
     * host -1000.
     */
    public Outcome findRoute(SessionInfo sessionInfo, GameConfig gameConfig, AppInfo appInfo) {
        Outcome outcome;
        try {
            JSONObject request = new JSONObject();
            // put throws JSONException for invalid values, which lands in the -1000 branch below.
            request.put("reservationToken", sessionInfo.getReservationToken());
            request.put("businessUnit", sessionInfo.getBusinessUnit());
            request.put("gameID", gameConfig.getGameId());
            // The version comes from the static AppInfo.getVersionName, not from the appInfo
            // argument.
            request.put("clientVersion", AppInfo.getVersionName());
            // The request is posted to the address the session manager's getNetworkType returns. A
            // StreamSession that cannot be built from the answer throws, and that also ends in
            // -1000.
            StreamSession host = new StreamSession(HttpService.postJson(SessionManager.getInstance().getNetworkType(), request));
            outcome = Outcome.ofCode(1);
            outcome.setPayload(host);
        } catch (IOException e) {
            // IOException is caught first, so network failures give -1 before the broad catch can
            // take them.
            outcome = Outcome.ofCodeAndText(-1, e.getMessage());
        } catch (Exception e) {
            // Any other exception, JSON errors included, gives -1000 with the exception's message.
            outcome = Outcome.ofCodeAndText(-1000, e.getMessage());
        }
        return outcome;
    }
}
