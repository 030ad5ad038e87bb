package com.telvator.streaming.client.android.config;

import java.util.Map;

import com.telvator.streaming.client.android.override.OverrideBase;

public final class GameInfo extends OverrideBase {

    /** The title of the game. */
    private final String title;

    /** The game's unique identifier. */
    private final String gameId;

    /**
     * Instantiates a new <code>GameInfo</code> object.
     *
     * @param initParams
     *            the initialization params
     */
    public GameInfo(final Map initParams) {
        super();

        if (initParams == null) {
            throw new IllegalArgumentException("No data context has been passed.");
        }

        /* Ordering of precedence: game ID, wrapping ID */
        String tmpId = (String) initParams.get("gameInfo.gameID");

        if (tmpId == null || "".equals(tmpId)) {
            tmpId = (String) initParams.get("gameInfo.wrappingID");

            if (tmpId == null || "".equals(tmpId)) {
                throw new IllegalArgumentException("Missing Parameters [Game ID]");
            }
        }

        /* Process the (optional) title. */
        this.title = (String) initParams.get("gameInfo.title");

        /* Finally, set the ID. */
        gameId = tmpId;
    }

    /**
     * Returns the game's unique identifier.
     *
     * @return the game's unique identifier
     */
    public final String getGameId() {
        return getString("gameInfo.gameID", gameId);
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
        if (title != null) {
            sb.append("gameInfo.title: " + "\"" + title + "\"" + ", ");
        }
        if (gameId != null) {
            sb.append("gameInfo.wrappingID: " + "\"" + gameId + "\"");
        }
        sb.append("}");

        return sb.toString();
    }

}
