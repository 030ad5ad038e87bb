package com.telvator.streaming.client.control;

/**
 * Stores the available command codes which can be received by the client's
 * control channel.
 */
public enum ClientCommand {
	/**
	 * Codes are not in declaration order and skip 8 to 19. Look commands up by code, never by
	 * ordinal.
	 */
	HIDE_KEYBOARD(7), HIDE_LOADING_SCREEN(2), SHOW_AD(3), SHOW_BROWSER(5), SHOW_KEYBOARD(6), SHOW_LOADING_SCREEN(
			1), SHOW_POPUP(4), CONTENT_TRIAL_TIME_LEFT(20), CONTENT_TRIAL_EXPIRED(21), CONTENT_TRIAL_TIME_REMINDER(
			22);

	public final int code;

	ClientCommand(int code) {
		this.code = code;
	}

	/**
	 * Looks up a ClientCommand enumeration value based on its code.
	 * 
	 * @param request
	 *            Numeric command code
	 * @return ClientCommand object matching the provided code, or null if no
	 *         matches can be found.
	 */
	public static ClientCommand fromCode(int request) {
		// Linear scan over values(). Unknown codes return null, so callers must handle null.
		for (ClientCommand r : ClientCommand.values()) {
			if (r.code == request)
				return r;
		}

		return null;
	}
}
