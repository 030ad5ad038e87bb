package com.telvator.streaming.client.android.service;

import com.telvator.streaming.client.android.config.GameConfig;
import com.telvator.streaming.client.android.session.HttpService;
import com.telvator.streaming.client.android.session.Outcome;
import com.telvator.streaming.client.android.session.SessionManager;

import java.io.IOException;

/**
 * Fetches a game's configuration from the game config base URL.
 */
public final class GameServiceAgentImpl {

    /**
     * The payload is the GameConfig; an unreachable service gives -1 and a bad answer -1000.
     */
    public Outcome getGameConfig(String gameId) {
        Outcome outcome;
        try {
            GameConfig config = new GameConfig(HttpService.fetchJson(SessionManager.getInstance().getNetworkName() + "/" + gameId));
            outcome = Outcome.ofCode(1);
            outcome.setPayload(config);
        } catch (IOException e) {
            outcome = Outcome.ofCodeAndText(-1, e.getMessage());
        } catch (Exception e) {
            outcome = Outcome.ofCodeAndText(-1000, e.getMessage());
        }
        return outcome;
    }
}
