/*
 * Carries a result code, an optional key, a text and a payload from service calls; code 1 means
 * success. fromKey turns keys made of STR and digits into numeric codes. getMessage resolves a
 * failure's display code through MessageCatalog.
 */
package com.telvator.streaming.client.android.session;

/**
 * Represents an outcome.  Users may always check isSuccess() to determine whether or not it was a success.  isParsed() tells whether the outcome was built from a key that starts with "STR".
 */
public final class Outcome {

	/**
	 * Shared success outcome returned by getInstance, so a payload set on it is seen by every
	 * holder.
	 */
	private static Outcome defaultInstance = null;
	
	// 1 marks success
	private int     code = 1; 
	private String  key = null;
	private String  text  = "";
	private Object  payload  = null;
	private boolean parsed = false;
	
	private Outcome() {
	}
	
	private Outcome(int code) {
		this (code, "");
	}
	
	private Outcome(int code, String text) {
		this.code = code;
		this.text = text;
		this.payload = null;
	}
	
	public static synchronized Outcome getInstance() {
		
		if (defaultInstance == null) {
			defaultInstance = new Outcome();
		}
		
		return defaultInstance;
	}
	
	public static Outcome ofCode(int code) {
		return new Outcome(code);
	}
	
	public static Outcome ofCodeAndText(int code, String text) {
		return new Outcome(code, text);
	}
	
	public static Outcome fromKey(String key, String text) {
		return parse(key, text);
	}
	
	/**
	 * The prefix check ignores case, but replace removes only an uppercase STR. So "STR42" gives
	 * code 42, "STR1" gives code 1, which isSuccess treats as success, and "str42" keeps -1000 yet
	 * is still marked parsed. A non-numeric suffix also leaves -1000.
	 */
	private static Outcome parse(String key, String text) {

		final String STR = "STR";
		
		int   outcomeCode  = -1000;
		boolean hasKey = false;
		if (key != null && key.toLowerCase().startsWith(STR.toLowerCase())) {
			hasKey = true;
			
			try {
				outcomeCode = Integer.parseInt(key.replace(STR, ""));
			} catch (NumberFormatException nfe) {
				// gobble
			}
		}
		
		Outcome outcome = new Outcome(outcomeCode, text);
		outcome.key = key;
		outcome.parsed = hasKey;
		
		return outcome;
	}
	
	public final void setPayload(Object payload) {
		this.payload = payload;
	}

	public final boolean isParsed() {
		return parsed;
	}

	public final boolean isSuccess() {
		return (code == 1);
	}
	
	
	/**
	 * Success gives an empty string. A failure gives the stored key, or else the catalog code for
	 * this code, falling back to entry -1000. That code is then stored in key, so later calls skip
	 * the lookup.
	 */
	public final String getMessage() {
		
		String message=null;
		
		if (isSuccess()) {
			message = "";
		} else
		if (key != null && !"".equals(key)) {
			
			message = key;
		} else { 
	
			key = MessageCatalog.getCode(code);
			if (key == null || "".equals(key)) {
				key = MessageCatalog.getCode(-1000);
			}
			
			message = key;
		}
		
		return message;
	}

	public final int getCode() {
		return code;
	}

	public final String getText() {
		return text;
	}

	public final Object getPayload() {
		return payload;
	}

}
