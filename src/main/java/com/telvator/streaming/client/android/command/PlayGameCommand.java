package com.telvator.streaming.client.android.command;

import android.util.Log;

import com.telvator.streaming.client.android.config.SessionInfo;
import com.telvator.streaming.client.android.service.EncryptionServiceAgentImpl;
import com.telvator.streaming.client.android.session.Outcome;
import com.telvator.streaming.client.android.util.Logger;
import com.telvator.streaming.client.android.util.ValueParser;

import java.util.Map;

import org.json.JSONObject;

/**
 * The Class PlayGameCommand. It checks the consistency of the message,
 * merges the init info and the decrypted payload info into the params
 * and assigns the params to the SessionInfo java object.
 */
public class PlayGameCommand extends Command {

	/** The game loader input. */
	private SessionInfo gameLoaderInput = null;

	/**
	 * Instantiates a new play game command.
	 * 
	 * @param params
	 *            the params
	 */
	public PlayGameCommand(Map params) {
		super(params);
	}

	/**
	 * Gets the game loader input.
	 * 
	 * @return the game loader input
	 */
	public final SessionInfo getGameLoaderInput() {
		return gameLoaderInput;
	}

	/**
	 * Validate.
	 * 
	 * @return the outcome
	 */
	@Override
	protected final Outcome validate() {
		// Cleared first so that a failed validation leaves fallback nothing to pass on from an
		// earlier call.
		gameLoaderInput = null;
        
        /* 
         * Check if message parameter objects are initialized. otherwise return failure
         */
		Outcome outcome = null;
		if (getParams() == null || getParams().size() == 0) {
			outcome = Outcome.ofCodeAndText(-7,
					"Either command param is null or has no params.");
            return outcome;
		} else {
            // Flattens initinfo and the decrypted payloadinfo into the params before SessionInfo
            // reads them.
            outcome = mergeInitInfo();
            if (outcome.isSuccess()) {
                SessionInfo gameLoaderInputData = null; 
                try {
                    // SessionInfo is built from the merged params. Any exception it throws is
                    // logged as an error and turned into -8.
                    gameLoaderInputData = new SessionInfo(getParams());
                } catch (Exception e) {
                    Logger.log(Log.ERROR, "PlayGameCommand",
                        "validate:: Exception at the time of constructing play game input data.", e);
                    outcome = Outcome.ofCodeAndText(-8, "Exception at the time of constructing play game input data.");
                    return outcome;
                }
                // Set only after SessionInfo is built, so fallback notifies the listener only for
                // a fully validated command.
                gameLoaderInput = gameLoaderInputData;
                outcome = Outcome.getInstance();
            } else  {
                return outcome;
            }
		}
		
		return outcome;
	}
    
	/**
	 * Flatten the JSON pairs to be added with the other params.
	 * 
	 * @return the outcome
	 */
	private Outcome mergeInitInfo() {
		Outcome outcome = null;
		Map params = getParams();

		if (params == null)
			outcome = Outcome.ofCodeAndText(-7,
					"Either command param is null or has no params.");
		else {
			if (params.containsKey("initinfo")) {
				String jsonString = (String) params.get("initinfo");
				// Removed before parsing, so the key is gone from the params even when the JSON is
				// invalid.
				params.remove("initinfo");
				JSONObject rootJson;
				try {
					rootJson = new JSONObject(jsonString);
					ValueParser.flattenJson(params, rootJson, "");
				} catch (Exception e) {
					outcome = Outcome.ofCodeAndText(-8,
							"Invalid JSON format.");
					return outcome;
				}
			}
			// Runs after initinfo is merged into the same map. A missing or empty payloadinfo
			// fails the whole command with -8, even when initinfo was valid.
			outcome = parsePayloadInfo(params);
			if (!outcome.isSuccess())
				return outcome;

			outcome = Outcome.getInstance();
		}
		return outcome;
	}

	/**
	 * Decrypt and Flatten the JSON pairs to be added with the other params.
	 * 
	 * @param ggsParams
	 *            the target map to be filled by the parameters
	 * @return the outcome
	 */
	private static Outcome parsePayloadInfo(Map ggsParams) {
		Outcome outcome = null;
		// Unlike initinfo, payloadinfo is not removed, so it stays in the params that SessionInfo
		// sees.
		String payloadInfoStr = (String)ggsParams.get("payloadinfo");

        if (payloadInfoStr == null || "".equals(payloadInfoStr)) {
            outcome = Outcome.ofCodeAndText(-8, "Param (payloadinfo) is invalid.");
        } else {
            
            EncryptionServiceAgentImpl encryptionService = new EncryptionServiceAgentImpl();
            // A failing decrypt outcome is returned unchanged. On success, its payload is expected
            // to be the JSON string.
            outcome = encryptionService.decrypt(payloadInfoStr);
            if(outcome == null || !outcome.isSuccess())
                return outcome;
    
            String jsonString = (String)outcome.getPayload();
            JSONObject rootJson;
            try {
                rootJson = new JSONObject(jsonString);
                // Decrypted keys go into the same map as the initinfo keys.
                ValueParser.flattenJson(ggsParams, rootJson, "");
            } catch (Exception e) {
                outcome = Outcome.ofCodeAndText(-8, "Invalid JSON format.");
                return outcome;
            }
            outcome = Outcome.getInstance();
        }
		
    	return outcome;
	}

	/**
	 * Execute fallback.
	 * 
	 * @return the outcome
	 */
	@Override
	protected final Outcome fallback() {
		Outcome outcome = null;
		
		if (gameLoaderInput == null) {
			outcome = Outcome.ofCodeAndText(-7, "Input data not available.");
		} else {
			outcome = notifyListener();
		}
		
		return outcome;
	}

}
